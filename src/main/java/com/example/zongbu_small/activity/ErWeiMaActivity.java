/*
 * Screen with a back control and an image. Tapping the image opens the ShareSDK one-key share UI
 * for the image file word.png in the app directory.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;

public class ErWeiMaActivity extends Activity {

	private TextView backView;
	private ImageView qrImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!BaseApplication.allowScreenshot){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_erweima);

		//返回
		backView = (TextView) findViewById(R.id.tv_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.move_left_in_activity,R.anim.move_right_out_activity);
			}
		});

		qrImage = (ImageView) findViewById(R.id.iv2);
		qrImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareQrCode();
			}
		});
	}

	/**
	 * MOB分享二维码
	 */
	private void shareQrCode() {
		// The shared image is read from a file under BaseApplication.appDirPath, not from the
		// ImageView, so that file must exist when the user taps.
		OnekeyShare share = new OnekeyShare();
		share.disableSSOWhenAuthorize();
		//图片文件路径
		share.setImagePath(BaseApplication.appDirPath + "/word.png");

		//启动MOB分享GUI
		share.show(this);
	}

}
