/*
 * Clears the launcher icon badge. It takes the component of the app's launch intent from the
 * package manager and broadcasts BADGE_COUNT_UPDATE with count 0, plus that component's package
 * and class name.
 */
package com.example.zongbu_small.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标未读角标。clearBadge 通过启动器的角标广播把本应用图标上的数字清零
 * （支持此广播的启动器会更新角标，其它启动器忽略）。
 */
public class BadgeUtils {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void clearBadge(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app without a launchable activity has no component to name, so nothing is broadcast.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName launcher = launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
