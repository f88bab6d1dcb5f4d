/*
 * Colors the activity's status bar with the app's red color resource on API 21 and later; older
 * versions are left unchanged.
 */
package com.example.zongbu_small.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.example.zongbu_small.R;

/**
 * 状态栏着色：把状态栏涂成应用的主题红色（R.color.red）。
 */
public class StatusBarHelper {

    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only shows once translucency is cleared and the window is set to
            // draw its own system-bar background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.red));
        }
    }
}
