/*
 * Turns an alarm broadcast into a status-bar notification for the ScheduleBean carried in the
 * intent's "ScheduleBean" extra. The entry's type picks the icon, the ticker text and the detail
 * activity that a tap opens, and the same bean is passed to that activity under the same extra
 * key.
 */
package com.dalritra.android.me.calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalritra.android.me.Contants;
import com.dalritra.android.me.core.R;

import java.util.Random;

public class ScheduleAlarmBroadCast extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Random random = new Random(System.currentTimeMillis());
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The sender must supply this extra, because the bean is used below without a null check.
		ScheduleBean bean = (ScheduleBean)(intent.getSerializableExtra("ScheduleBean"));
		
		int iconResId = R.drawable.schedule_mission;
		String name = "任务提醒";
		
		// Only phone meetings change the defaults; face-to-face meetings and personal tasks keep
		// the task icon and label.
		if(bean.getType() == CalendarManager.PHONEMEETINGSCHEDULE){
			iconResId = R.drawable.schedule_phone;
			name = "电话会议";
		}
		
		Notification n = new Notification(iconResId, name,
				System.currentTimeMillis());
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.defaults = Notification.DEFAULT_SOUND;
		
		Intent notificationIntent = null;
		// 类型2为个人任务，其余为会议
		if(bean.getType() == CalendarManager.MISSIONSCHEDULE){
			notificationIntent = new Intent(context.getApplicationContext(),Contants.activityScheduleMissionDetail);
		}else{
			notificationIntent = new Intent(context.getApplicationContext(),Contants.activityScheduleMeetingDetail);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("ScheduleBean", bean);
		// The entry's _id is the request code, so each entry has its own pending intent, and
		// FLAG_CANCEL_CURRENT replaces an older one so a tap carries the latest bean.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,bean.get_id(), notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		n.contentIntent = pendingIntent;
		
		// The id is random, so each alarm posts a new notification instead of replacing an earlier
		// one for the same entry.
		notificationManager.notify(random.nextInt(),n);
	}

}
