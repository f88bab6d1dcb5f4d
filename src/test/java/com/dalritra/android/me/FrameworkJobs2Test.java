package com.dalritra.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.chat.ChatFiles;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.debug.ErrorSendReceiver;
import com.dalritra.android.debug.GMailSender;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppCacheCleanUtil;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.calendar.CalendarManager;
import com.dalritra.android.me.calendar.MeetingRoomBean;
import com.dalritra.android.me.calendar.ScheduleAlarmBroadCast;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.im.SessionMessage;
import com.dalritra.android.util.CacheUtil;
import com.dalritra.android.util.HttpUtil;
import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.MeServer;

/** More of the framework's jobs against its server's stand-in (setup as in FrameworkJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class FrameworkJobs2Test {
	static final String PHONE = FrameworkJobsTest.PHONE;
	static MeServer server;

	@BeforeClass
	public static void servers() throws Exception {
		AppDriver.backend();
		server = MeServer.ensureRunning();
	}

	static int[] scheduleAdds(CalendarManager calendar) {
		int[] added = { 0, -1 };
		calendar.setOnScheduleAddListener(count -> {
			added[0]++;
			added[1] = count;
		});
		return added;
	}

	@Test
	public void meetingPushIsStoredInTheCalendar() {
		UltraMeApplication me = FrameworkJobsTest.signIn(PHONE);
		int[] added = scheduleAdds(me.getCalendarManager());
		me.getAppMessagePollManager().StartGetMessageIDPollRun("single", PHONE, "p2");

		MeDbReq db = MeDbReq.getInstence(me.getContext());
		assertTrue(AppDriver.idleUntil(() -> db.checkMessageTempIDExist("p2")));
		List<ScheduleBean> meetings = db.loadScheduleBean("当面会议");
		assertEquals(1, meetings.size());
		assertEquals("周例会", meetings.get(0).getTitle());
		assertEquals("三楼会议室", meetings.get(0).getPlace());
		assertEquals(1, added[0]);
		assertEquals(0, added[1]);
	}

	@Test
	public void taskPushIsStoredNewAndSetsItsAlarm() throws Exception {
		UltraMeApplication me = FrameworkJobsTest.signIn(PHONE);
		int[] added = scheduleAdds(me.getCalendarManager());
		me.getAppMessagePollManager().StartGetMessageIDPollRun("single", PHONE, "p3");

		assertTrue(AppDriver.idleUntil(() -> added[0] == 1));
		assertEquals(1, added[1]);
		ScheduleBean task = MeDbReq.getInstence(me.getContext()).loadScheduleBean("个人任务").get(0);
		assertEquals("提交周报", task.getTitle());
		assertTrue(task.isNew());

		// The alarm fires 15 minutes before the start, at ScheduleAlarmBroadCast, whose notification
		// opens the host's task screen (not here).
		ShadowAlarmManager alarms = shadowOf((AlarmManager) me.getContext().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2099-01-06 09:15").getTime(), alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ScheduleAlarmBroadCast.class.getName(), fired.getComponent().getClassName());
		assertEquals(task.get_id(), ((ScheduleBean) fired.getSerializableExtra("ScheduleBean")).get_id());
	}

	@Test
	public void meetingRoomGridComesFromTheScheduleApp() throws Exception {
		UltraMeApplication me = FrameworkJobsTest.signIn(PHONE);
		FrameworkJobsTest.loadApps(PHONE);
		CalendarManager calendar = me.getCalendarManager();
		List<String> called = new ArrayList<String>();
		List<ArrayList<Integer>> grid = new ArrayList<ArrayList<Integer>>();
		calendar.setOnTotalMeetingRoomListener(new CalendarManager.TotalMeetingRoomListener() {
			public ArrayList<String> onMeetingRoomNotChanged() {
				called.add("same");
				return new ArrayList<String>(Arrays.asList("r2"));
			}

			public ArrayList<String> onNewTotalMeetingRoom(ArrayList<MeetingRoomBean> rooms) {
				called.add(rooms.get(0).getName() + "," + rooms.get(1).getName());
				return new ArrayList<String>(Arrays.asList(rooms.get(0).getPid(), rooms.get(1).getPid()));
			}

			public void onFinalBookingRoomSuccess(ArrayList<ArrayList<Integer>> items) {
				grid.clear();
				grid.addAll(items);
			}
		});
		String reply = HttpUtil.getMsg(calendar.getGetMeetingRoom());
		String[] blocks = { "09:00", "09:30", "10:00", "10:30" };

		assertEquals("", calendar.parsePlaceBookMD5Json("", reply, blocks, "2099-01-05"));
		assertEquals(List.of("三楼会议室,五楼会议室"), called);
		assertEquals(List.of(List.of(0, 0, 0, 0), List.of(1, 1, 1, 0)), grid);

		// The same room list (its md5 kept in the settings) asks the screen for its rows instead.
		calendar.parsePlaceBookMD5Json(me.getConfig().getMeetingRoomMD5(), reply, blocks, "2099-01-05");
		assertEquals("same", called.get(1));
		assertEquals(List.of(List.of(1, 1, 1, 0)), grid);
		assertEquals("网络访问异常", calendar.parsePlaceBookMD5Json("", "<html>", blocks, "2099-01-05"));
	}

	@Test
	public void crashReportIsPostedEvenWhenTheMailFails() throws Exception {
		FrameworkJobsTest.signIn(PHONE);
		List<String> mails = new ArrayList<String>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			BroadcastReceiver receiver = w.getBroadcastReceiver();
			if (receiver instanceof ErrorSendReceiver) {
				Field sender = ErrorSendReceiver.class.getDeclaredField("sender");
				sender.setAccessible(true);
				sender.set(receiver, new GMailSender("debug.reports@mail.example", "wrong") {
					public synchronized void sendMail(String subject, String body, String from, String to) throws Exception {
						mails.add(subject);
						throw new Exception("535 authentication failed");
					}
				});
			}
		}
		int before = server.logs.size();
		DebugUtil.sendError("数组越界", RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(AppDriver.idleUntil(() -> !mails.isEmpty()));
		assertEquals("com.example.zongbu_small程序bug", mails.get(0));
		assertTrue(server.logs.get(before).get("content").endsWith("数组越界"));
	}

	@Test
	public void audioMessagePlaysOnceAndStopEndsIt() throws Exception {
		UltraMeApplication me = FrameworkJobsTest.signIn(PHONE);
		File audio = new File(me.getContext().getFilesDir(), "a1.3gp");
		new FileOutputStream(audio).close();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MeDbReq db = MeDbReq.getInstence(me.getContext());
		db.ExecuteSQL("insert or replace into HISTORY_IMS values ('a1','','lisi','" + PHONE + "','2024-01-01 09:00:00','YES','IM','"
				+ ChatFiles.buildFileInfoXml("md5-a1", "AUDIO") + "','text')");
		db.ExecuteSQL("insert or replace into LATEST_HISTORY_IMS values ('a1','lisi','2024-01-01 09:00:00')");
		db.ExecuteSQL("insert or replace into recv_files values ('md5-a1','" + audio.getPath() + "','AUDIO')");
		me.getSessionManager().loadSessionFromHistoryDb();
		assertTrue(AppDriver.idleUntil(() -> me.getSessionManager().hasSession("lisi")));
		Session lisi = me.getSessionManager().getSessionList().get("lisi");
		List<String> changes = new ArrayList<String>();
		lisi.setSessionListener(null, new Session.SessionListener() {
			public void onMessageAdd(SessionMessage msg) {
			}

			public void onMessageRemove(SessionMessage msg) {
			}

			public void onMessageStateChange(SessionMessage msg) {
				changes.add(msg.isPlaying() ? "play" : "end");
			}

			public void onMessageClean() {
			}
		});
		lisi.loadMoreMsgFromHistory();
		SessionMessage voice = lisi.getMessageList().get(0);
		assertEquals(-3, voice.getMsgType());

		lisi.playMusic(voice);
		lisi.playMusic(voice);
		assertEquals(List.of("play"), changes);
		lisi.stopPlay();
		assertEquals(List.of("play", "end"), changes);
		assertFalse(voice.isPlaying());
	}

	@Test
	public void cacheClearEmptiesTheHistoryAndReloads() {
		UltraMeApplication me = FrameworkJobsTest.signIn(PHONE);
		AppSessionManager apps = FrameworkJobsTest.loadApps(PHONE);
		MeDbReq db = MeDbReq.getInstence(me.getContext());
		db.ExecuteSQL("insert or replace into HISTORY_IMS values ('i1','','lisi','" + PHONE + "','2024-01-01 09:00:00','YES','IM','你好','text')");
		assertTrue(CacheUtil.hasCache(PHONE + "_applist"));
		List<String> steps = cleanSteps(me);
		apps.getAllAppServiceList().clear();
		me.cheanCache();

		assertTrue(AppDriver.idleUntil(() -> steps.size() == 2));
		assertEquals(List.of("start", "end"), steps);
		assertEquals(0, db.QuerySQL("select msg_id from HISTORY_IMS").size());
		assertTrue(AppDriver.idleUntil(() -> apps.getAllAppServiceList().size() == 2));
		assertTrue(CacheUtil.hasCache(PHONE + "_applist"));
	}

	static List<String> cleanSteps(UltraMeApplication me) {
		List<String> steps = new ArrayList<String>();
		me.getAppCacheCleanUtil().setCacheCleanListener(new AppCacheCleanUtil.CacheCleanListener() {
			public void stratClean() {
				steps.add("start");
			}

			public void endClean() {
				steps.add("end");
			}

			public void cleanError() {
				steps.add("error");
			}
		});
		return steps;
	}

	@Test
	public void cacheClearWithoutASignedInDatabaseReportsTheError() {
		List<String> steps = cleanSteps(FrameworkJobsTest.me());
		FrameworkJobsTest.me().cheanCache();

		assertTrue(AppDriver.idleUntil(() -> steps.size() == 2));
		assertEquals(List.of("start", "error"), steps);
	}

	@Test
	public void callappOpensTheAppScreenWithTheUserInfo() throws Exception {
		AppSessionManager apps = FrameworkJobsTest.signIn(PHONE).getAppSessionManager();
		AppAction open = AppAction.createByActivity(Contants.pkg, LoginActivity.class.getName(), null);
		open.addActionParam("hasUserInfo", "true");
		apps.proformAction(open, null);

		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(PHONE, it.getStringExtra("userPhone"));
		assertEquals("张三", it.getStringExtra("userName"));

		// Without a package nothing is opened.
		apps.proformAction(AppAction.createByPackage("", null), null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
