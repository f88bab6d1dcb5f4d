/*
 * Shows a maintenance notice built from two intent extras: bodyTime is placed inside the notice
 * sentence and andfootTime is shown as is.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;

/**
 * @description 系统维护升级提示页
 */
public class SecondLaunchActivity extends Activity{
	private TextView tv_tips;
	private TextView tv_notice;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screenshots of this page follow the same app-wide setting as the other pages.
		if(!BaseApplication.allowScreenshot){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.launch_activity_1);
		tv_tips = (TextView) findViewById(R.id.tv_4);
		tv_notice = (TextView) findViewById(R.id.tv_3);
		tv_time = (TextView) findViewById(R.id.tv_time);
		Intent in = getIntent();
		String bodyTime = in.getStringExtra("bodyTime");//升级时间
		// A missing bodyTime extra shows as the text null inside the sentence, because string
		// concatenation turns null into that word.
		String andFootTime = in.getStringExtra("andfootTime");
		tv_notice.setText("        为了给您更好的用户体验，沃工单平台(web 版和APP 版)将于"+bodyTime+"期间，进行系统维护升级。");
		tv_tips.setText("        系统维护期间，沃工单平台会暂停使用。给您造成的不便，我们深表歉意，感谢您的理解与支持!");
		tv_time.setText(andFootTime);
	}
}
