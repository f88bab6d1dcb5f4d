/*
 * Keeps the app's schedule data in step with pushed server messages and server replies.
 * onAppServiceMessageReceive reads each push, and its "result" field picks one of three branches:
 * add meetings, delete a meeting or add tasks. New or removed rows go through MeDbReq. A
 * schedule-change broadcast, the ScheduleAddListener callbacks with the capped unread count, a
 * status-bar notification and a ring then follow. Other parse methods turn server replies into
 * room lists, a room-by-time-block booking grid, and update or delete results for the single-slot
 * listeners. Action parameters come from the first schedule app session in onServiceLoadSuccess,
 * and close clears them and the stored meeting-room MD5.
 */
package com.dalritra.android.me.calendar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.core.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarManager implements Closeable, AppSessionManager.AppServiceWatcher {
	/**
	 * Values for ScheduleBean's type; meeting types are parsed as ints from the server's
	 * meetingtype field, so these numbers must match the values the server sends.
	 */
	public static final int PHONEMEETINGSCHEDULE = 0;
	public static final int ROOMMEETINGSCHEDULE = 1;
	/**
	 * parseGetMission sets this type on every task.
	 */
	public static final int MISSIONSCHEDULE = 2;
	/**
	 * The four action parameters are copied from the schedule app session in onServiceLoadSuccess;
	 * they are null before that and again after close.
	 */
	private String getMeetingRoom = null;// 获取会议室数据
	private String getMeetingInfo = null;// 获取会议信息（日程）
	private String addMeeting = null;// 添加会议
	private String delMeeting = null;// 删除会议
	/**
	 * Set by the constructor or by onServiceLoadSuccess and never cleared here, not even by close.
	 */
	private boolean loadSuccess = false;

	private UltraMeApplication mApp;
	/**
	 * Guarded against null and duplicates on add; onServiceLoadSuccess calls these listeners in
	 * registration order.
	 */
	private ArrayList<onScheduleLoadDataListener> scheduleLoadDataListenerList;
	/**
	 * No null or duplicate check on add, so a listener added twice is called twice; every send
	 * loop skips null entries instead.
	 */
	private ArrayList<ScheduleAddListener> onScheduleAddListenerList;
	/**
	 * Single slot, replaced by its setter; parseUpdateSchedule skips the callback while it is
	 * null.
	 */
	private updateSchedule onUpdateScheduleListener;
	/**
	 * Single slot; while it is null, parsePlaceBookMD5Json still updates the database but builds
	 * no booking grid.
	 */
	private TotalMeetingRoomListener onTotalMeetingRoomListener;

	/**
	 * Only onScheduleLoadDataSuccess is called by this class, from onServiceLoadSuccess.
	 */
	public interface onScheduleLoadDataListener {
		void onScheduleLoadDataSuccess();

		void onScheduleLoadDataFail();
	}

	/**
	 * Called after adds and after deletes alike, always with the unread count capped at 999.
	 */
	public interface ScheduleAddListener {
		void onScheduleAdd(int scheduleCount);
	}

	/**
	 * updateScheduleFail receives the server's pid text on a non-1 result, or a fixed
	 * network-error text when the reply cannot be parsed.
	 */
	public interface updateSchedule {
		void updateScheduleSuccess(ScheduleBean scheduleBean);

		void updateScheduleFail(ScheduleBean scheduleBean, String message);
	}

	/**
	 * parsePlaceBookMD5Json calls one of the first two methods, whose returned room ids fix the
	 * grid's row order, then passes the grid to onFinalBookingRoomSuccess; the grid is null if its
	 * parse failed.
	 */
	public interface TotalMeetingRoomListener {
		ArrayList<String> onMeetingRoomNotChanged();

		ArrayList<String> onNewTotalMeetingRoom(ArrayList<MeetingRoomBean> totalMeetingRoomItems);

		void onFinalBookingRoomSuccess(ArrayList<ArrayList<Integer>> bookingInfoItems);
	}

	/**
	 * Even when loadSuccess is set here, the action parameter fields stay null until
	 * onServiceLoadSuccess fills them.
	 */
	public CalendarManager(UltraMeApplication context) {
		this.mApp = context;
		scheduleLoadDataListenerList = new ArrayList<CalendarManager.onScheduleLoadDataListener>();
		onScheduleAddListenerList = new ArrayList<ScheduleAddListener>();

		AppSessionManager appSessionManager = mApp.getAppSessionManager();
		// STATE_APP_LOAD_SUCCESS counts as already loaded. Otherwise loadSuccess waits for onServiceLoadSuccess.
		if (appSessionManager.getState() == AppSessionManager.STATE_APP_LOAD_SUCCESS)
			this.loadSuccess = true;
	}

	/**
	 * The message JSON text is read from index 5 of params and cast to String.
	 */
	public void onAppServiceMessageReceive(Object[] params) {
		String receiveMsg = (String) params[5];
		onAppServiceMessageReceive(receiveMsg);
	}

	/**
	 * The first array element's result field picks the branch: 1 adds meetings, 3 deletes one, 11
	 * adds tasks; an unreadable message yields "0" and falls to default.
	 */
	public void onAppServiceMessageReceive(String receiveMsg) {
		int recMsgType = Integer.parseInt(parsePushScheduleJson(receiveMsg));
		switch (recMsgType) {
		case 1:// 增加会议
			ArrayList<ScheduleBean> scheduleBeans = parseGetSchedule(receiveMsg);
			int count = scheduleBeans.size();
			// Only beans whose id is not yet stored are inserted, so a repeated push, or an empty
			// list, breaks out before any broadcast, callback, notification or sound, and get(0)
			// is never reached on an empty list.
			boolean hasNew = false;
			for (int i = 0; i < count; i++) {
				if (!MeDbReq.getInstence(mApp.getContext()).CheckScheduleMeetingExist(
						scheduleBeans.get(i).getScheduleId())) {
					MeDbReq.getInstence(mApp.getContext()).addSchedule(scheduleBeans.get(i));
					hasNew = true;
				}
			}
			if (!hasNew)
				break;
			mApp.getContext().sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
			for (ScheduleAddListener listener : onScheduleAddListenerList) {
				if (listener != null) {
					listener.onScheduleAdd(getAllUnReadMessageCount());
				}
			}
			// Only the first bean decides the notification, and it is skipped when that bean's
			// isOutTime reports true.
			if (!scheduleBeans.get(0).isOutTime()) {
				onPushAddNotify(scheduleBeans.get(0));
			}
			mApp.ringNewmsg();
			break;
		case 3:// 删除会议
			// The first element's pid names the meeting; nothing happens unless a row with that id
			// exists locally.
			String delSchedulePid = parsePushDelectScheduleJson(receiveMsg);
			if (MeDbReq.getInstence(mApp.getContext()).CheckScheduleMeetingExist(delSchedulePid)) {
				// The notification is raised before the row is deleted, and the unread count sent
				// below is read after the deletion.
				onPushDelectNotify(delSchedulePid);
				MeDbReq.getInstence(mApp.getContext()).delectSchedule(delSchedulePid);
				mApp.getContext().sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
				for (ScheduleAddListener listener : onScheduleAddListenerList) {
					if (listener != null) {
						listener.onScheduleAdd(getAllUnReadMessageCount());
					}
				}
				mApp.ringNewmsg();
			}
			break;
		case 11:// 增加任务
			ArrayList<ScheduleBean> missionBeans = parseGetMission(receiveMsg);
			int count2 = missionBeans.size();
			boolean hasNew2 = false;
			for (int i = 0; i < count2; i++) {
				// Tasks are de-duplicated with CheckScheduleMissionExist, a separate check from
				// the meeting one above.
				if (!MeDbReq.getInstence(mApp.getContext()).CheckScheduleMissionExist(missionBeans.get(i).getScheduleId())) {
					MeDbReq.getInstence(mApp.getContext()).addSchedule(missionBeans.get(i));
					// The new row id is read back right after the insert and kept on the bean; it
					// becomes the alarm's PendingIntent request code, so RemoveAlarmTime can later
					// cancel the alarm with the same id.
					int insertId = MeDbReq.getInstence(mApp.getContext()).getLastSchedule();
					missionBeans.get(i).set_id(insertId);
					if (missionBeans.get(i).isAlertEnable()) {
						// The alarm fires getMissionEarlier minutes before the task starts; a task
						// at 09:30 with 15 gives an alarm at 09:15 that day.
						AddAlarmTime(mApp.getContext(), missionBeans.get(i).getMissionEarlier(), missionBeans.get(i),
								insertId);
					}
					hasNew2 = true;
				}
			}
			if (!hasNew2)
				break;
			mApp.getContext().sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
			for (ScheduleAddListener listener : onScheduleAddListenerList) {
				if (listener != null) {
					listener.onScheduleAdd(getAllUnReadMessageCount());
				}
			}
			// Unlike the meeting branch, the task notification is shown without checking whether
			// the task is past.
			onPushMissionNotify(missionBeans.get(0));
			mApp.ringNewmsg();
			break;
		default:
			break;
		}

	}

	private void onPushMissionNotify(ScheduleBean bean) {
		// The clock-seeded Random supplies both the PendingIntent request code and the
		// notification id.
		Random random = new Random(System.currentTimeMillis());
		NotificationManager mNotificationManager = (NotificationManager) mApp.getContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		String msg = "新的任务"; // 消息提示栏显示的文字
		Notification notification = new Notification(R.drawable.schedule_mission, msg, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(mApp.getContext(), Contants.activityScheduleMissionDetail);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("ScheduleBean", bean);

		// A fresh request code with FLAG_CANCEL_CURRENT gives each notification its own
		// PendingIntent, so a later push does not replace the ScheduleBean extra of an earlier
		// one.
		notification.contentIntent = PendingIntent.getActivity(mApp.getContext(), random.nextInt(), notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mNotificationManager.notify(random.nextInt(), notification);
	}

	/**
	 * No bean is attached and the main screen opens, because the caller deletes the meeting row
	 * right after this call.
	 */
	private void onPushDelectNotify(String pid) {
		Random random = new Random(System.currentTimeMillis());
		NotificationManager mNotificationManager = (NotificationManager) mApp.getContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		String msg = "会议取消"; // 消息提示栏显示的文字
		Notification notification = new Notification(R.drawable.schedule_mission, msg, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(mApp.getContext(), Contants.activityMain);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		notification.contentIntent = PendingIntent.getActivity(mApp.getContext(), random.nextInt(), notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mNotificationManager.notify(random.nextInt(), notification); // 随机ID，保证每条通知都单独显示
	}

	/**
	 * Same steps as onPushMissionNotify, but the notification opens the meeting detail screen.
	 */
	private void onPushAddNotify(ScheduleBean bean) {
		Random random = new Random(System.currentTimeMillis());
		NotificationManager mNotificationManager = (NotificationManager) mApp.getContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		String msg = "日程提醒"; // 消息提示栏显示的文字
		Notification notification = new Notification(R.drawable.schedule_mission, msg, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(mApp.getContext(), Contants.activityScheduleMeetingDetail);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("ScheduleBean", bean);

		notification.contentIntent = PendingIntent.getActivity(mApp.getContext(), random.nextInt(), notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mNotificationManager.notify(random.nextInt(), notification);
	}

	@SuppressWarnings("unused")
	private void debugParams(Object[] params) {
		int count = params.length;
		for (int i = 0; i < count; i++) {
		}
	}

	/**
	 * 获取会议室数据
	 */
	public ArrayList<HashMap<String, String>> parsePlaceJson(String receiveMsg) {
		// Returns null when the text is not a JSON array; if a later element lacks roomid or
		// roomname, the rooms read up to that point are returned.
		ArrayList<HashMap<String, String>> mlist = null;
		try {
			JSONArray jsonArray = new JSONArray(receiveMsg);
			mlist = new ArrayList<HashMap<String, String>>();
			int arrayLength = jsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("pid", jsonObject.getString("roomid"));
				hm.put("roomname", jsonObject.getString("roomname"));
				mlist.add(hm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlist;
	}
	
	/**
	 * Stored rooms win: the JSON is parsed only when the database holds none, and a non-empty
	 * parse is then saved, so later calls return the stored list and ignore receiveMsg.
	 */
	public ArrayList<MeetingRoomBean> parseAllMeetingRoomJson(String receiveMsg) {
		ArrayList<MeetingRoomBean> meetingRoomBeans = MeDbReq.getInstence(mApp.getContext()).getAllMeetingRoom();
		if(meetingRoomBeans == null || meetingRoomBeans.size() == 0) {
			try {
				JSONArray jsonArray = new JSONArray(receiveMsg);
				meetingRoomBeans = new ArrayList<MeetingRoomBean>();
				int arrayLength = jsonArray.length();
				for (int i = 0; i < arrayLength; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MeetingRoomBean bean = new MeetingRoomBean();
					bean.setName(jsonObject.getString("roomname"));
					bean.setPid(jsonObject.getString("roomid"));
					bean.setAreaPid(jsonObject.getString("item_value"));
					bean.setAreaName(jsonObject.getString("item_name"));
					meetingRoomBeans.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A single missing field drops the whole list, and nothing is saved.
				return null;
			}
			if(meetingRoomBeans != null && meetingRoomBeans.size() != 0) {
				MeDbReq.getInstence(mApp.getContext()).addScheduleMeetingRoom(meetingRoomBeans);
			}
		}
		return meetingRoomBeans;
	}

	/**
	 * result is the MD5 of the room list the caller holds; returns an empty string on success, the
	 * server's message when its result is not "1", or a fixed network-error text when the JSON is
	 * bad.
	 */
	public String parsePlaceBookMD5Json(String result, String receiveMsg, String[] timeBlockData, String nowTime) {
		String box = "网络访问异常";
		try {
			JSONObject jsonObject = new JSONObject(receiveMsg);
			String newMD5 = jsonObject.getString("md5");
			if (jsonObject.getString("result").equals("1")) {
				// A matching MD5 means the room list is unchanged and the listener supplies its
				// current ids; otherwise the rooms are replaced from totalmeetingroom.
				if (result.equals(newMD5)) {
					if (onTotalMeetingRoomListener != null) {
						ArrayList<String> roomIds = onTotalMeetingRoomListener.onMeetingRoomNotChanged();
						ArrayList<ArrayList<Integer>> bookingInfoItems = parsePlaceBookJson(
								jsonObject.getString("bookingmeetingroom"), roomIds, timeBlockData, nowTime);
						onTotalMeetingRoomListener.onFinalBookingRoomSuccess(bookingInfoItems);
					}
				} else {
					// Deleting first is what makes parseAllMeetingRoomJson parse the new JSON
					// instead of returning the old database rows.
					MeDbReq.getInstence(mApp.getContext()).delectTotalMeetingRoom();
					ArrayList<MeetingRoomBean> totalMeetingRoomItems = parseAllMeetingRoomJson(jsonObject
							.getString("totalmeetingroom"));
					// The new MD5 is stored only when the room list parsed, so a failed parse does
					// not record it.
					if (totalMeetingRoomItems != null)
						mApp.getConfig().setMeetingRoomMD5(newMD5);
					if (onTotalMeetingRoomListener != null) {
						ArrayList<String> roomIds = onTotalMeetingRoomListener.onNewTotalMeetingRoom(totalMeetingRoomItems);
						ArrayList<ArrayList<Integer>> bookingInfoItems = parsePlaceBookJson(
								jsonObject.getString("bookingmeetingroom"), roomIds, timeBlockData, nowTime);
						onTotalMeetingRoomListener.onFinalBookingRoomSuccess(bookingInfoItems);
					}

				}
				// Success is reported even when no listener is registered and no grid was built.
				box = "";
			} else {
				box = jsonObject.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return box;
	}
	

	/**
	 * 
	 * @param meetingRoomIds 所有会议室id数组
	 */
	public ArrayList<ArrayList<Integer>> parsePlaceBookJson(String receiveMsg, ArrayList<String> meetingRoomIds, String[] timeBlockData, String nowTime) {
		// Builds one row per room id, in meetingRoomIds order, with one cell per time block: 5 for
		// a block already past, 0 for free, 1 for booked; returns null on any parse failure.
		ArrayList<ArrayList<Integer>> checkList = null;
		try {
			JSONArray jsonArray = new JSONArray(receiveMsg);		
			checkList = new ArrayList<ArrayList<Integer>>();
			int timeBlockCount = timeBlockData.length;
			int roomCount = meetingRoomIds.size();
			for (int i = 0; i < roomCount; i ++) {
				ArrayList<Integer> row = new ArrayList<Integer>();
				for(int j = 0; j < timeBlockCount; j++) {
					// nowTime holds the day as yyyy-MM-dd and each block an HH:mm time, so a block
					// of 09:00 becomes that day's 09:00, and any block before the current moment
					// is marked 5.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date fTime = sdf.parse(nowTime + " " + timeBlockData[j]);
					Date now = Calendar.getInstance().getTime();
					if(fTime.before(now)) {
						row.add(5);
						continue;
					}
					row.add(0);
				}
				checkList.add(row);
			}
			
			// Bookings are compared as times of day only, so their date is ignored, and a 1
			// overwrites a past marker of 5.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			int arrayLength = jsonArray.length();
			for(int i = 0 ; i <arrayLength ;i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String roomId = jsonObject.getString("roomid");
				Date starttime = sdf.parse(jsonObject.getString("starttime"));
				Date endtime = sdf.parse(jsonObject.getString("endtime"));
				// Bookings for rooms outside meetingRoomIds are skipped; indexOf finds the row
				// because rows follow that list's order.
				if(meetingRoomIds.contains(roomId)) {
					ArrayList<Integer> row = checkList.get(meetingRoomIds.indexOf(roomId));
					for (int index = 0; index < timeBlockCount; index++) {
						// A booking marks each block from starttime to endtime inclusive: 09:00 to
						// 10:00 over blocks 08:30, 09:00, 09:30, 10:00, 10:30 marks the middle
						// three.
						if(starttime.after(sdf.parse(timeBlockData[index])) || endtime.before(sdf.parse(timeBlockData[index])))
							continue;
						row.set(index, 1);
					}
				}				
			}		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return checkList;
	}

	/**
	 * On result 1 the server's pid is written into the bean before updateScheduleSuccess, but only
	 * while a listener is set; on any other result pid carries the failure text.
	 */
	public void parseUpdateSchedule(String receiveMsg, ScheduleBean bean) {
		try {
			JSONArray jsonArray = new JSONArray(receiveMsg);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if (jsonObject.getString("result").equals("1")) {
				if (onUpdateScheduleListener != null) {
					bean.setScheduleId(jsonObject.getString("pid"));
					onUpdateScheduleListener.updateScheduleSuccess(bean);
				}
			} else {
				if (onUpdateScheduleListener != null) {
					onUpdateScheduleListener.updateScheduleFail(bean, jsonObject.getString("pid"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (onUpdateScheduleListener != null)
				onUpdateScheduleListener.updateScheduleFail(bean, "网络访问异常");
		}
	}

	/**
	 * Defaults to "0" so an unreadable push falls into the router's default case.
	 */
	private String parsePushScheduleJson(String receiveMsg) {
		String result = "0";
		try {
			JSONArray jsonArray = new JSONArray(receiveMsg);
			result = jsonArray.getJSONObject(0).getString("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when the pid cannot be read.
	 */
	private String parsePushDelectScheduleJson(String receiveMsg) {
		String result = null;
		try {
			JSONArray jsonArray = new JSONArray(receiveMsg);
			result = jsonArray.getJSONObject(0).getString("pid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A bad element stops the loop and the beans read so far are returned, so the list may be
	 * empty but is never null.
	 */
	private ArrayList<ScheduleBean> parseGetSchedule(String receiveMsg) {
		ArrayList<ScheduleBean> mlist = new ArrayList<ScheduleBean>();
		try {
			JSONArray jsonArray = new JSONArray(receiveMsg);
			int arrayLength = jsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ScheduleBean bean = new ScheduleBean();
				bean.setPersonPhoneNumber(jsonObject.getString("comobile"));
				bean.setOwnerPhoneNumber(jsonObject.getString("mobile"));
				bean.setEndDay(jsonObject.getString("endday"));
				bean.setEndTime(jsonObject.getString("endtime"));
				// An empty startday falls back to meetingday.
				bean
						.setStartDay(jsonObject.getString("startday").equals("") ? jsonObject
								.getString("meetingday")
								: jsonObject.getString("startday"));
				bean.setStartTime(jsonObject.getString("starttime"));
				bean.setType(Integer.parseInt(jsonObject.getString("meetingtype")));
				bean.setScheduleId(jsonObject.getString("pid"));
				bean.setPlace(jsonObject.getString("roomname"));
				bean.setOwner(jsonObject.getString("username"));
				bean.setPerson(jsonObject.getString("corpman"));
				bean.setTitle(jsonObject.getString("title"));
				bean.setRemarks(jsonObject.getString("memo"));
				// Only the first element gets the new flag: it is true unless the owner's phone is
				// the user's own number, and false whenever isOutToday reports true; other
				// elements keep ScheduleBean's initial value.
				if (i == 0) {
					bean.setNew(!mApp.getSelfInfoManager().getSelfInfo().getStrPhone()
							.equals(bean.getOwnerPhoneNumber()));
					if (bean.isOutToday()) {
						bean.setNew(false);
					}
				}
				// The type string is derived from the numeric meetingtype just set.
				bean.setMissionTypeString(bean.getTypeString());
				mlist.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlist;
	}

	/**
	 * Always returns both keys; on failure result is "-1" and pid holds a failure message.
	 */
	public HashMap<String, String> parseDelectJson(String receiveMsg) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONArray jsonArray = new JSONArray(receiveMsg);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			map.put("result", jsonObject.getString("result"));
			map.put("pid", jsonObject.getString("pid"));
		} catch (Exception e) {
			map.put("result", "-1");
			map.put("pid", "删除失败");
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Unlike parseGetSchedule, every task gets the new flag, the type is fixed, the place is
	 * empty, the remarks repeat the title, and the type string comes from taskType.
	 */
	private ArrayList<ScheduleBean> parseGetMission(String receiveMsg) {
		ArrayList<ScheduleBean> mlist = new ArrayList<ScheduleBean>();
		try {
			JSONArray jsonArray = new JSONArray(receiveMsg);
			int arrayLength = jsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ScheduleBean bean = new ScheduleBean();
				bean.setPersonPhoneNumber(jsonObject.getString("comobile"));
				bean.setOwnerPhoneNumber(jsonObject.getString("mobile"));
				bean.setEndDay(jsonObject.getString("endday"));
				bean.setEndTime(jsonObject.getString("endtime"));
				bean.setStartDay(jsonObject.getString("meetingday"));
				bean.setStartTime(jsonObject.getString("starttime"));
				bean.setType(MISSIONSCHEDULE);
				bean.setScheduleId(jsonObject.getString("pid"));
				bean.setPlace("");
				bean.setOwner(jsonObject.getString("username"));
				bean.setPerson(jsonObject.getString("corpman"));
				bean.setTitle(jsonObject.getString("title"));
				bean.setRemarks(jsonObject.getString("title"));
				// earlyAlertTime is the number of minutes AddAlarmTime subtracts from the start;
				// any earlyAlertStatus other than "0" enables the alert.
				bean.setMissionEarlier(Integer.parseInt(jsonObject.getString("earlyAlertTime")));
				bean.setAlertEnable(!jsonObject.getString("earlyAlertStatus").equals("0"));

				bean.setNew(!mApp.getSelfInfoManager().getSelfInfo().getStrPhone()
						.equals(bean.getOwnerPhoneNumber()));
				if (bean.isOutToday()) {
					bean.setNew(false);
				}
				bean.setMissionTypeString(jsonObject.getString("taskType"));
				mlist.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlist;
	}

	/**
	 * Opens the new-schedule screen with a start month (yyyy-MM) and day (dd) taken from
	 * defaultCal, or from today when it is null; showAddMission travels as toMission.
	 */
	public void addMissionFromOtherActivity(Context context, Calendar defaultCal, String remark,
			boolean showAddMission) {
		Intent intent = new Intent(context, Contants.activityGroupNewSchedule);
		SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat d = new SimpleDateFormat("dd");
		String ymStr;
		String dStr;
		if (defaultCal == null) {
			Calendar calendar = Calendar.getInstance();
			ymStr = ym.format(calendar.getTime());
			dStr = d.format(calendar.getTime());
		} else {
			ymStr = ym.format(defaultCal.getTime());
			dStr = d.format(defaultCal.getTime());
		}

		intent.putExtra("defaultStartMonth", ymStr);
		intent.putExtra("defaultStartDay", dStr);
		intent.putExtra("toMission", showAddMission);
		intent.putExtra("remark", remark);
		context.startActivity(intent);
	}

	/**
	 * Parses start day and time as yyyy-MM-dd HH:mm and subtracts earlier minutes; a start of
	 * 14:00 with 30 gives 13:30, and 0 fires at the start itself. A start that fails to parse sets
	 * no alarm.
	 */
	public void AddAlarmTime(Context context, int earlier, ScheduleBean bean, int id) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = sdf.parse(bean.getStartDay() + " " + bean.getStartTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MINUTE, -earlier);
			AddAlarmTime(context, calendar, bean, id);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * id is the PendingIntent request code, so calls with the same id match the same
	 * PendingIntent, and RemoveAlarmTime relies on that.
	 */
	public void AddAlarmTime(Context context, Calendar calendar, ScheduleBean bean, int id) {
		Intent intent = new Intent(context, ScheduleAlarmBroadCast.class);
		intent.putExtra("ScheduleBean", bean);
		// 注册一个PendingIntent
		PendingIntent operation = PendingIntent.getBroadcast(context.getApplicationContext(), id, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
	}

	/**
	 * Intent matching ignores extras, so this bean-less Intent with the same id finds the
	 * PendingIntent that AddAlarmTime registered and cancels its alarm.
	 */
	public void RemoveAlarmTime(Context context, int id) {
		Intent intent = new Intent(context, ScheduleAlarmBroadCast.class);
		PendingIntent operation = PendingIntent.getBroadcast(context.getApplicationContext(), id, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(operation);
	}

	public int getAllUnReadMessageCount() {
		int allCount = MeDbReq.getInstence(mApp.getContext()).getUnReadScheduleCount();
		// Caps the badge count, so 1200 unread rows are reported as 999.
		return allCount > 999 ? 999 : allCount;
	}

	/**
	 * Sends the current count to every non-null add listener without changing any data.
	 */
	public void getAllUnReadMessageCountAndNotity() {
		for (ScheduleAddListener listener : onScheduleAddListenerList) {
			if (listener != null) {
				listener.onScheduleAdd(getAllUnReadMessageCount());
			}
		}
	}

	public updateSchedule getOnUpdateScheduleListener() {
		return onUpdateScheduleListener;
	}

	public void setOnUpdateScheduleListener(updateSchedule onUpdateScheduleListener) {
		this.onUpdateScheduleListener = onUpdateScheduleListener;
	}

	@Override
	public void onServiceChange() {
	}

	/**
	 * Only the first schedule app session is used; with none, nothing changes and no listener is
	 * called. The four fields are set before the listeners run, so they can read the getters.
	 */
	@Override
	public void onServiceLoadSuccess() {
		if (mApp.getAppSessionManager().getScheduleAppList().size() > 0) {
			loadSuccess = true;
			LightAppSession scheduleAppSession = mApp.getAppSessionManager().getScheduleAppList().get(0);
			AppAction scheduleAction = scheduleAppSession.getAppAction();
			getMeetingRoom = scheduleAction.getActionParam("getMeetingRoom");
			getMeetingInfo = scheduleAction.getActionParam("getMeetingInfo");
			addMeeting = scheduleAction.getActionParam("addMeeting");
			delMeeting = scheduleAction.getActionParam("delMeeting");
			for (int i = 0; i < scheduleLoadDataListenerList.size(); i++) {
				scheduleLoadDataListenerList.get(i).onScheduleLoadDataSuccess();
			}
		}
	}

	@Override
	public void onServiceLoadFailed() {
	}

	public String getGetMeetingRoom() {
		return getMeetingRoom;
	}

	public String getGetMeetingInfo() {
		return getMeetingInfo;
	}

	public String getAddMeeting() {
		return addMeeting;
	}

	public String getDelMeeting() {
		return delMeeting;
	}

	public boolean isLoadSuccess() {
		return loadSuccess;
	}

	/**
	 * Null and already-registered listeners are ignored.
	 */
	public void addScheduleLoadDataListener(onScheduleLoadDataListener listener) {
		if (listener != null && !scheduleLoadDataListenerList.contains(listener))
			scheduleLoadDataListenerList.add(listener);
	}

	public void removeScheduleLoadDataListener(onScheduleLoadDataListener listener) {
		if (listener != null && scheduleLoadDataListenerList.contains(listener))
			scheduleLoadDataListenerList.remove(listener);
	}

	/**
	 * Appends with no checks; removeScheduleAddListener drops only the first matching entry.
	 */
	public void setOnScheduleAddListener(ScheduleAddListener listener) {
		onScheduleAddListenerList.add(listener);
	}

	public void removeScheduleAddListener(ScheduleAddListener listener) {
		onScheduleAddListenerList.remove(listener);
	}

	public TotalMeetingRoomListener getOnTotalMeetingRoomListener() {
		return onTotalMeetingRoomListener;
	}

	public void setOnTotalMeetingRoomListener(TotalMeetingRoomListener listener) {
		this.onTotalMeetingRoomListener = listener;
	}

	/**
	 * Empties the stored meeting-room MD5 and drops the action parameters; the listeners and
	 * loadSuccess are left as they are.
	 */
	@Override
	public void close() {
		mApp.getConfig().setMeetingRoomMD5("");
		addMeeting = null;
		getMeetingRoom = null;
		getMeetingInfo = null;
		delMeeting = null;
	}

}
