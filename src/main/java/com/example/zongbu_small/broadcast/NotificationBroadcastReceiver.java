/*
 * Stops UpdateService when the "notification_cancelled" action arrives and ignores any other
 * action. Stopping a service that is not running does nothing.
 */
package com.example.zongbu_small.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.zongbu_small.service.UpdateService;

/**
 * 下载进度通知被用户划掉时（UpdateService 发出 "notification_cancelled"）停止下载服务。
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            context.stopService(new Intent(context, UpdateService.class));
        }
    }
}
