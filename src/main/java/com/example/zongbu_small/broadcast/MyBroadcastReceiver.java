/*
 * Handles push notification events from the Rong push library: arrivals are passed through
 * untouched, and clicks decide which screen opens. When the push flag is "false", the conversation
 * target id picks either the robot conversation screen or the work-order notification screen, and
 * that system conversation's unread status is cleared first. For any other flag, the app's
 * launcher activity is looked up through the package manager and started. The boolean returned
 * from the click handler tells the push library whether this receiver handled the click itself.
 */
package com.example.zongbu_small.broadcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.example.zongbu_small.activity.SmallRobotConversationActivity;
import com.example.zongbu_small.activity.WorkOrderNotificationActivity;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

//通知广播接收中间类
public class MyBroadcastReceiver extends PushMessageReceiver {
    //通知到达,收到通知时
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        // Returning false handles nothing here and leaves arrival processing to the push library.
        return false;
    }

    //通知被点击时调用onNotificationMessageClicked()
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        boolean flag = false;
        // Only the exact string "false" takes the target-id routing; any other flag value,
        // including null, falls to the launcher branch below.
        if("false".equals(pushNotificationMessage.getPushFlag())){
        Intent intent = new Intent();
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        /**
         * 根据会话id判断要打开哪个页面
         */
        if ("ultra_wgd_robot".equals(pushNotificationMessage.getTargetId())) {
            // For a target id that matches neither case, flag stays false, no activity starts and
            // the library is told the click was not handled.
            flag = true;
            // The clear request is asynchronous, so the screen may open before the unread status
            // has changed.
            clearUnread(pushNotificationMessage.getTargetId());
            intent.setClass(context,SmallRobotConversationActivity.class);
            context.startActivity(intent);
        }else if ("ultra_wgd_system".equals(pushNotificationMessage.getTargetId())) {
            flag = true;
            clearUnread(pushNotificationMessage.getTargetId());
            intent.setClass(context,WorkOrderNotificationActivity.class);
            context.startActivity(intent);
        }
        }else{
            /**
             * 打开应用的启动入口Activity
             */
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launcherIntent.setPackage("com.example.zongbu_small");

            PackageManager pManager = context.getPackageManager();
            // 通过包名查询启动入口信息
            List<ResolveInfo> appList = pManager.queryIntentActivities(launcherIntent, 0);
            // Requires at least one launcher activity in this package; the first match is used.
            ResolveInfo resolveInfo = appList.iterator().next();
            // 打开程序：包名，类名
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.name);
            intent.setComponent(componentName);
            context.startActivity(intent);
            flag  = true;
        }
        return flag;
    }
    /**
     * 清除该系统会话的未读消息状态
     * @param targetId 会话id
     */
    private void clearUnread(String targetId) {
        // The conversation is always cleared as a SYSTEM conversation, and the outcome of the
        // callback is ignored.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onUnreadCleared((Boolean) o);
            }
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
            public void onUnreadCleared(Boolean o) {
            }
        });
    }


}
