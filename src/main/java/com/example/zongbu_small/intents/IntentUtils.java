/*
 * Helper that asks the package manager whether any broadcast receiver matches an intent.
 */
package com.example.zongbu_small.intents;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtils {
	/**
	 * android 判断某个intent是否有接受者（广播形式）
	 */
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        final PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> mResolves = mPackageManager.queryBroadcastReceivers(intent, 0);
        // Flags 0 add no extra filtering, and both a null and an empty result give false.
        return mResolves != null && mResolves.size() > 0;
    }
}
