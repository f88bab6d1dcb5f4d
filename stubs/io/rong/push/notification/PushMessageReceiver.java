/*
 * Stand-in for RongCloud's PushMessageReceiver (the push cloud is not rebuilt): a broadcast whose
 * action ends in MESSAGE_ARRIVED or MESSAGE_CLICKED (io.rong.push.intent.MESSAGE_ARRIVED,
 * MI_MESSAGE_ARRIVED, MESSAGE_CLICKED, MI_MESSAGE_CLICKED), with String extras "targetId" and
 * "pushFlag", is handed to the matching callback. An arrival counts one unread message in the
 * system conversation of that target, which the RongIMClient stand-in holds.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("targetId"),
                intent.getStringExtra("pushFlag"));
        if (action.endsWith("MESSAGE_ARRIVED")) {
            if (message.getTargetId() != null) {
                Conversation c = RongIMClient.getInstance()
                        .conversation(Conversation.ConversationType.SYSTEM, message.getTargetId());
                c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            }
            onNotificationMessageArrived(context, message);
        } else if (action.endsWith("MESSAGE_CLICKED")) {
            onNotificationMessageClicked(context, message);
        }
    }
}
