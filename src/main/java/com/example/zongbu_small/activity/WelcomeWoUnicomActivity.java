/*
 * Shows a welcome screen with two images: the enter image opens NewActivityActivity, and the close
 * image finishes this screen. Screenshots are blocked unless the application-wide switch allows
 * them, and the screen is registered in ActivityStack so a finishAll call closes it too.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.base.BaseApplication;

public class WelcomeWoUnicomActivity extends Activity implements View.OnClickListener{
    private ImageView enterView;
    private ImageView closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!BaseApplication.allowScreenshot){
        //设置禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
        ActivityStack.getInstance().push(this);
        setContentView(R.layout.activity_welcome_share);
        enterView = (ImageView) findViewById(R.id.icon_share_enter);
        closeView = (ImageView) findViewById(R.id.icon_share_close);
        enterView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_share_enter:
                Intent intent = new Intent(WelcomeWoUnicomActivity.this, NewActivityActivity.class);
                // This screen stays open underneath, so backing out of the new screen returns
                // here.
                startActivity(intent);
                break;
            case R.id.icon_share_close:
                finish();
                break;
        }
    }
}
