/*
 * Stand-in for RongCloud's RongPushClient (the Xiaomi and Huawei push services are devices'
 * cloud services, not rebuilt): registering does nothing. Pushes reach the app as the broadcasts
 * that io.rong.push.notification.PushMessageReceiver reads.
 */
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void registerMiPush(Context context, String appId, String appKey) {
    }

    public static void registerHWPush(Context context) {
    }
}
