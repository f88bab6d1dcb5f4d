/*
 * Robolectric integration tests that drive the framework embedded in the app, reached through the
 * wrapped Application, against a local MeServer set up once for the class. Most tests call signIn
 * first, which sets the phone and the user name, stores a boot token and opens that phone's
 * database. Asynchronous work is awaited through AppDriver.idleUntil with a condition, and the
 * results are checked both in the app and in the tokens, logs and callbacks the server recorded.
 */
package com.dalritra.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import app.chat.ChatFiles;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.debug.ErrorSendReceiver;
import com.dalritra.android.debug.GMailSender;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionController;
import com.dalritra.android.me.app.AppCacheCleanUtil;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.DepartBookManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.app.VersionBean;
import com.dalritra.android.me.app.VersionManager;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.browser.MeJsApi;
import com.dalritra.android.me.browser.MeWebView;
import com.dalritra.android.me.browser.SkimActivity;
import com.dalritra.android.me.calendar.CalendarManager;
import com.dalritra.android.me.calendar.MeetingRoomBean;
import com.dalritra.android.me.calendar.ScheduleAlarmBroadCast;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.im.Department;
import com.dalritra.android.me.im.RongCloudAssortMessageManager;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.im.SessionMessage;
import com.dalritra.android.me.service.ForegroundService;
import com.dalritra.android.me.service.PollingService;
import com.dalritra.android.util.CacheUtil;
import com.dalritra.android.util.ExtendItem;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.MeServer;

/** The framework joined to the app, and its jobs against its server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest {
	/**
	 * Account used by most tests; one test uses a second number, for which the server answers with
	 * an error.
	 */
	static final String PHONE = "13800000001";
	/**
	 * Shared by all tests, so tests compare against a count taken beforehand instead of assuming
	 * the server's lists are empty.
	 */
	static MeServer server;

	@BeforeClass
	public static void servers() throws Exception {
		// Runs once for the class; every test then shares the same server and its recorded state.
		AppDriver.backend();
		server = MeServer.ensureRunning();
	}

	static UltraMeApplication me() {
		// The test Application has to be an UltraApplocationWapper; otherwise this cast throws
		// ClassCastException.
		return (UltraMeApplication) ((UltraApplocationWapper) RuntimeEnvironment.getApplication()).getApp();
	}

	/** What the host's login leaves: the account, its CA boot token, the opened database. */
	static UltraMeApplication signIn(String phone) {
		UltraMeApplication me = me();
		me.getConfig().setUserPhone(phone);
		me.getConfig().setUserName("张三");
		// The boot token is "bt-" followed by the phone, so each account gets its own token.
		me.getAppSessionManager().storeBootToken("bt-" + phone);
		// Opens the database for this phone; every test that reads MeDbReq depends on this step.
		me.initDB(phone);
		return me;
	}

	static List<String> names(List<LightAppSession> apps) {
		List<String> names = new ArrayList<String>();
		for (LightAppSession app : apps) {
			names.add(app.getDestName());
		}
		return names;
	}

	@Test
	public void theAppStartsTheFramework() {
		// isInited shows that the framework application was set up when the test application
		// started.
		assertTrue(me().isInited());
		// Later tests build app actions with Contants.pkg, so it has to match this app's package.
		assertEquals("com.example.zongbu_small", Contants.pkg);
	}

	@Test
	public void subTokenComesFromTheCaForTheStoredBootToken() throws Exception {
		String token = signIn(PHONE).getAppSessionManager().getSubToken("ULTRAME");

		// The server stores each token it issues with the phone at index 0 and the requested app
		// key at index 1.
		assertEquals(PHONE, server.subTokens.get(token)[0]);
		assertEquals("ULTRAME", server.subTokens.get(token)[1]);
	}

	@Test
	public void subTokenErrors() {
		try {
			// For this second number the CA request fails, and its message must reach the caller
			// unchanged.
			signIn("13800000002").getAppSessionManager().getSubToken("ULTRAME");
			fail();
		} catch (Exception e) {
			assertEquals("CA超时", e.getMessage());
		}
		try {
			// The boot token " bt" is passed in directly and rejected with the illegal-parameter
			// message.
			me().getTokenManager().getSubTokenCode("ULTRAME", " bt");
			fail();
		} catch (Exception e) {
			assertEquals("参数非法", e.getMessage());
		}
	}

	@Test
	public void lightAppListLoadsAndIsCached() {
		AppSessionManager apps = signIn(PHONE).getAppSessionManager();
		apps.loadAppServiceListFromNet();
		// The load runs asynchronously, so the test waits for the list to fill before reading the
		// names.
		assertTrue(AppDriver.idleUntil(() -> !apps.getAllAppServiceList().isEmpty()));
		assertEquals(List.of("公告", "欢迎"), names(apps.getAllAppServiceList()));

		// Clearing the in-memory list and loading again must bring back the same two apps in the
		// same order.
		apps.getAllAppServiceList().clear();
		apps.loadAppServiceListFromNet();
		assertTrue(AppDriver.idleUntil(() -> !apps.getAllAppServiceList().isEmpty()));
		assertEquals(List.of("公告", "欢迎"), names(apps.getAllAppServiceList()));
	}

	@Test
	public void newwebOpensTheBrowserOnTheAppPage() throws Exception {
		AppSessionManager apps = signIn(PHONE).getAppSessionManager();
		apps.loadAppServiceListFromNet();
		assertTrue(AppDriver.idleUntil(() -> !apps.getAllAppServiceList().isEmpty()));

		// A null listener is accepted; the outcome is read from the next started activity.
		apps.proformAction(apps.getAppSessionByAppKey("notice").getAppAction(), null);

		// Robolectric records started activities instead of launching them, so the intent is read
		// back from the shadow application.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityBrowser.class.getName(), it.getComponent().getClassName());
		// The page URL points at the local server's port and carries the appKey as a query
		// parameter.
		assertEquals("http://127.0.0.1:" + Contants.httpServerPort + "/MeOpen/lightapp/notice.html?appKey=notice", it.getDataString());
		assertEquals("公告", it.getStringExtra("title"));
	}

	/**
	 * Signs in and waits for the app list, so callers can look apps up by key right away.
	 */
	static AppSessionManager loadApps(String phone) {
		AppSessionManager apps = signIn(phone).getAppSessionManager();
		apps.loadAppServiceListFromNet();
		assertTrue(AppDriver.idleUntil(() -> !apps.getAllAppServiceList().isEmpty()));
		return apps;
	}

	@Test
	public void pollingServiceFetchesPushesIntoTheApps() {
		UltraMeApplication me = me();
		AppSessionManager apps = loadApps(PHONE);
		// startPollService only asks for the service; Robolectric does not run it, so the test
		// builds the service from the captured intent and starts it by hand.
		me.getAppMessagePollManager().startPollService(RuntimeEnvironment.getApplication());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);

		LightAppSession notice = apps.getAppSessionByAppKey("notice");
		assertTrue(AppDriver.idleUntil(() -> notice.getAppMessageList().size() == 1));
		assertEquals("停电通知", notice.getAppMessageList().get(0).getTitle());
		// The push also counts as exactly one background message on the app session.
		assertEquals(1, notice.getBackgroundMsgCount());
		// Besides the in-memory list, the push id p2 must also be recorded in the database.
		assertTrue(AppDriver.idleUntil(() -> MeDbReq.getInstence(me.getContext()).checkMessageTempIDExist("p2")));
	}

	@Test
	public void departmentBookLoadsTheVisibleTree() {
		signIn(PHONE);
		List<ExtendItem> items = new ArrayList<ExtendItem>();
		// One-element array so the lambda can write the received message code.
		int[] what = { 0 };
		// The handler callback stores each message's what and reports the message handled only
		// when what is positive.
		me().getDepartBookManager().getAllDeptFromNet(new Handler(Looper.getMainLooper(), m -> (what[0] = m.what) > 0), items);

		assertTrue(AppDriver.idleUntil(() -> what[0] != 0));
		// The first non-zero code must be LOAD_SUCCESS, not a failure code.
		assertEquals(DepartBookManager.LOAD_SUCCESS, what[0]);
		Department root = (Department) items.get(0);
		assertEquals("通讯录", root.getName());
		assertEquals("总部", ((Department) root.items.get(0)).getName());
		assertEquals(2, root.items.get(0).items.size());
	}

	@Test
	public void versionCheckFindsTheNewerVersion() {
		VersionBean[] found = { null };
		// Only notLastVersion records anything; any other outcome leaves found null, and the wait
		// below fails.
		me().getVersionManager().setOnLastVersion(new VersionManager.LastVersion() {
			public void isLastVersion() {
			}

			public void notLastVersion(VersionBean data) {
				found[0] = data;
			}

			public void networkFail(String msg) {
			}
		});
		me().getVersionManager().checkNewVersion();

		assertTrue(AppDriver.idleUntil(() -> found[0] != null));
		assertEquals(91, found[0].getV());
		assertEquals("修复若干问题", found[0].getT());
	}

	@Test
	public void imConfigIsFetchedWithTheSubToken() throws Exception {
		signIn(PHONE);
		// The IM manager gets the sub-token; the server then records an IM token for the signed-in
		// phone, which is checked below.
		new RongCloudAssortMessageManager(me()).getRongToken("", me().getAppSessionManager().getSubToken(""));

		assertEquals("rong-" + PHONE, server.imTokens.get(PHONE));
	}

	@Test
	public void crashReportIsPostedToPushLog() {
		signIn(PHONE);
		// Counts from the log size taken before the call, because earlier tests may already have
		// posted logs to the shared server.
		int before = server.logs.size();
		DebugUtil.sendError("空指针", RuntimeEnvironment.getApplication());
		// Drains the work posted to the main thread before waiting on the server's log list.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(AppDriver.idleUntil(() -> server.logs.size() > before));
		assertEquals(PHONE, server.logs.get(before).get("phone"));
		// Only the end is checked, because the posted content carries the error text after
		// whatever prefix the report adds.
		assertTrue(server.logs.get(before).get("content").endsWith("空指针"));
	}

	@Test
	public void welcomeCallbackIsCalledOnce() throws Exception {
		AppSessionManager apps = loadApps(PHONE);
		AppAction welcome = apps.getAppSessionByAppKey("welcome").getAppAction();
		// A failure writes -1, so reaching 1 takes exactly one success with no failure before it.
		int[] done = { 0 };
		AppActionController.AppActionListener listener = new AppActionController.AppActionListener() {
			public void onActionSuccess(AppAction action) {
				done[0]++;
			}

			public void onActionFail(AppAction action) {
				done[0] = -1;
			}

			public void onActionLocationFail(AppAction action) {
			}

			public void onActionConcel() {
			}

			public void onActionLocationStart() {
			}
		};
		// Callbacks are counted from here, so the test can show that the second perform adds none.
		int before = server.callbacks.size();
		apps.proformAction(welcome, listener);
		assertTrue(AppDriver.idleUntil(() -> done[0] == 1));
		// The callback carries the user name that signIn stored.
		assertEquals("张三", server.callbacks.get(before).get("userName"));
		// After the first success the app is flagged as welcomed, the state the second call is
		// checked against.
		assertTrue(apps.hasAppWelcomeFlag("welcome", "1"));

		// Performing again must not post another callback; the count is checked at once, without
		// waiting.
		apps.proformAction(welcome, listener);
		assertEquals(before + 1, server.callbacks.size());
	}

	@Test
	public void jsBridgeSetsTheTitleAndPreviewsImages() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ActivityBrowser.class);
		it.setData(android.net.Uri.parse("http://127.0.0.1:" + Contants.httpServerPort + "/MeOpen/lightapp/notice.html"));
		ActivityBrowser browser = AppDriver.start(ActivityBrowser.class, it);
		MeWebView web = (MeWebView) browser.findViewById(com.dalritra.android.me.core.R.id.browser_web);
		// The JS bridge object is taken from the shadow WebView under its registered interface
		// name, so exec runs without any page script.
		MeJsApi js = (MeJsApi) shadowOf(web).getJavascriptInterface(MeWebView.JS_INTERFACE_NAME);

		js.exec("setTitle", null, "停电公告");
		// Idles the looper so that any main-thread work from setTitle has run before the text is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.texts(browser).contains("停电公告"));

		// current is the second of the two URLs, so the gallery must open with two pages at index
		// 1.
		js.exec("previewImage", null, "{\"current\":\"http://img/2.png\",\"urls\":[\"http://img/1.png\",\"http://img/2.png\"]}");
		Intent skim = shadowOf(browser).getNextStartedActivity();
		assertEquals(SkimActivity.class.getName(), skim.getComponent().getClassName());
		SkimActivity gallery = AppDriver.start(SkimActivity.class, skim);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(com.dalritra.android.me.core.R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void chatHistoryGivesSessionsAndMessagesOfBothSides() {
		UltraMeApplication me = signIn(PHONE);
		MeDbReq db = MeDbReq.getInstence(me.getContext());
		// One row from the peer and one row to the peer, plus a latest-history row naming the
		// peer, fill the tables the sessions are loaded from.
		db.ExecuteSQL("insert or replace into HISTORY_IMS values ('i1','','lisi','" + PHONE + "','2024-01-01 09:00:00','YES','IM','你好','text')");
		db.ExecuteSQL("insert or replace into HISTORY_IMS values ('i2','','" + PHONE + "','lisi','2024-01-01 09:01:00','YES','IM','收到','text')");
		db.ExecuteSQL("insert or replace into LATEST_HISTORY_IMS values ('i2','lisi','2024-01-01 09:01:00')");
		me.getSessionManager().loadSessionFromHistoryDb();

		assertTrue(AppDriver.idleUntil(() -> me.getSessionManager().hasSession("lisi")));
		Session lisi = me.getSessionManager().getSessionList().get("lisi");
		lisi.loadMoreMsgFromHistory();
		List<SessionMessage> messages = lisi.getMessageList();
		assertEquals(2, messages.size());
		// Messages come back oldest first, and the two directions carry different type values.
		assertEquals(-1, messages.get(0).getMsgType());
		assertEquals(1, messages.get(1).getMsgType());
	}

	@Test
	public void newMessageInTheBackgroundShowsTheForegroundNotification() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		// Reports the app's process as cached, so the app counts as being in the background when
		// the message arrives.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
		Intent browser = new Intent(app, ActivityBrowser.class);
		me().sendForegroundMsg(browser, "公告", "停电通知", null);

		// sendForegroundMsg asks for a service; the service is built and started by hand, because
		// Robolectric only records the request.
		Intent started = shadowOf(app).getNextStartedService();
		ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
		// Moves the main looper on by a second, so delayed work in the service runs before the
		// notification is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("停电通知", shadowOf(service).getLastForegroundNotification().tickerText.toString());

		// the notification's screen has no page to show; back still works there
		ActivityBrowser opened = AppDriver.start(ActivityBrowser.class, browser);
		// onKeyDown must report the back key as handled even though this intent carries no page
		// URL.
		assertTrue(opened.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	static int[] scheduleAdds(CalendarManager calendar) {
		// Slot 0 counts listener calls and slot 1 keeps the last count passed; it starts at -1, so
		// a listener that was never called shows.
		int[] added = { 0, -1 };
		calendar.setOnScheduleAddListener(count -> {
			added[0]++;
			added[1] = count;
		});
		return added;
	}

	@Test
	public void meetingPushIsStoredInTheCalendar() {
		UltraMeApplication me = signIn(PHONE);
		int[] added = scheduleAdds(me.getCalendarManager());
		// Fetches the single push with id p2 for this phone, the same push the polling test
		// delivers.
		me.getAppMessagePollManager().StartGetMessageIDPollRun("single", PHONE, "p2");

		MeDbReq db = MeDbReq.getInstence(me.getContext());
		assertTrue(AppDriver.idleUntil(() -> db.checkMessageTempIDExist("p2")));
		List<ScheduleBean> meetings = db.loadScheduleBean("当面会议");
		assertEquals(1, meetings.size());
		assertEquals("周例会", meetings.get(0).getTitle());
		assertEquals("三楼会议室", meetings.get(0).getPlace());
		// The add listener fires once, with count 0 for this meeting push.
		assertEquals(1, added[0]);
		assertEquals(0, added[1]);
	}

	@Test
	public void taskPushIsStoredNewAndSetsItsAlarm() throws Exception {
		UltraMeApplication me = signIn(PHONE);
		int[] added = scheduleAdds(me.getCalendarManager());
		me.getAppMessagePollManager().StartGetMessageIDPollRun("single", PHONE, "p3");

		// Here the wait is on the listener call, after which the stored task is read directly.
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
		// The alarm intent carries the whole ScheduleBean as a serializable extra, matched here by
		// id.
		assertEquals(task.get_id(), ((ScheduleBean) fired.getSerializableExtra("ScheduleBean")).get_id());
	}

	@Test
	public void meetingRoomGridComesFromTheScheduleApp() throws Exception {
		UltraMeApplication me = signIn(PHONE);
		// Also loads the app list before the calendar manager builds its room request.
		loadApps(PHONE);
		CalendarManager calendar = me.getCalendarManager();
		List<String> called = new ArrayList<String>();
		List<ArrayList<Integer>> grid = new ArrayList<ArrayList<Integer>>();
		calendar.setOnTotalMeetingRoomListener(new CalendarManager.TotalMeetingRoomListener() {
			// Returns the ids of the rooms the screen already shows; here that is only r2, so only
			// that room's row comes back.
			public ArrayList<String> onMeetingRoomNotChanged() {
				called.add("same");
				return new ArrayList<String>(Arrays.asList("r2"));
			}

			public ArrayList<String> onNewTotalMeetingRoom(ArrayList<MeetingRoomBean> rooms) {
				called.add(rooms.get(0).getName() + "," + rooms.get(1).getName());
				// Both room ids are returned, so the grid gets one row for each room.
				return new ArrayList<String>(Arrays.asList(rooms.get(0).getPid(), rooms.get(1).getPid()));
			}

			public void onFinalBookingRoomSuccess(ArrayList<ArrayList<Integer>> items) {
				grid.clear();
				grid.addAll(items);
			}
		});
		// Fetches the reply once and parses it more than once, so every run sees the same room
		// list.
		String reply = HttpUtil.getMsg(calendar.getGetMeetingRoom());
		String[] blocks = { "09:00", "09:30", "10:00", "10:30" };

		// An empty stored md5 makes the list count as new; an empty return string marks success.
		assertEquals("", calendar.parsePlaceBookMD5Json("", reply, blocks, "2099-01-05"));
		assertEquals(List.of("三楼会议室,五楼会议室"), called);
		// Each row has one entry per time block, so four here; the second room has 1 in its first
		// three blocks.
		assertEquals(List.of(List.of(0, 0, 0, 0), List.of(1, 1, 1, 0)), grid);

		// The same room list (its md5 kept in the settings) asks the screen for its rows instead.
		calendar.parsePlaceBookMD5Json(me.getConfig().getMeetingRoomMD5(), reply, blocks, "2099-01-05");
		assertEquals("same", called.get(1));
		assertEquals(List.of(List.of(1, 1, 1, 0)), grid);
		// A reply that is not JSON gives the network-error message instead of an empty string.
		assertEquals("网络访问异常", calendar.parsePlaceBookMD5Json("", "<html>", blocks, "2099-01-05"));
	}

	@Test
	public void crashReportIsPostedEvenWhenTheMailFails() throws Exception {
		signIn(PHONE);
		List<String> mails = new ArrayList<String>();
		// Finds the registered crash receiver and uses reflection to replace its private sender
		// field with one that records the subject and then throws.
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

		// Waits for the mail attempt; by then the log post must already have reached the server,
		// which is checked without a further wait.
		assertTrue(AppDriver.idleUntil(() -> !mails.isEmpty()));
		// The subject is the package name followed by a fixed suffix.
		assertEquals("com.example.zongbu_small程序bug", mails.get(0));
		assertTrue(server.logs.get(before).get("content").endsWith("数组越界"));
	}

	@Test
	public void audioMessagePlaysOnceAndStopEndsIt() throws Exception {
		UltraMeApplication me = signIn(PHONE);
		File audio = new File(me.getContext().getFilesDir(), "a1.3gp");
		// An empty file is enough, because the media info provider below supplies the duration.
		new FileOutputStream(audio).close();
		// Every data source reports 3000 ms of audio and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MeDbReq db = MeDbReq.getInstence(me.getContext());
		// The message body is the file-info XML keyed by the md5 name, and recv_files maps that
		// name to the file path.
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
		// A second play on a message that is already playing must not report another state change.
		lisi.playMusic(voice);
		assertEquals(List.of("play"), changes);
		lisi.stopPlay();
		assertEquals(List.of("play", "end"), changes);
		// stopPlay reports the end and also clears the playing flag on the message itself.
		assertFalse(voice.isPlaying());
	}

	@Test
	public void cacheClearEmptiesTheHistoryAndReloads() {
		UltraMeApplication me = signIn(PHONE);
		AppSessionManager apps = loadApps(PHONE);
		MeDbReq db = MeDbReq.getInstence(me.getContext());
		db.ExecuteSQL("insert or replace into HISTORY_IMS values ('i1','','lisi','" + PHONE + "','2024-01-01 09:00:00','YES','IM','你好','text')");
		// Loading the app list leaves a cache entry for the phone, which has to exist again after
		// the clear.
		assertTrue(CacheUtil.hasCache(PHONE + "_applist"));
		List<String> steps = cleanSteps(me);
		// Emptied so that the wait below proves the list was loaded again.
		apps.getAllAppServiceList().clear();
		me.cheanCache();

		assertTrue(AppDriver.idleUntil(() -> steps.size() == 2));
		assertEquals(List.of("start", "end"), steps);
		// The history rows are gone once the clean has ended.
		assertEquals(0, db.QuerySQL("select msg_id from HISTORY_IMS").size());
		assertTrue(AppDriver.idleUntil(() -> apps.getAllAppServiceList().size() == 2));
		assertTrue(CacheUtil.hasCache(PHONE + "_applist"));
	}

	static List<String> cleanSteps(UltraMeApplication me) {
		List<String> steps = new ArrayList<String>();
		// Records the callbacks in order; the tests wait until two of them have arrived.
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
		List<String> steps = cleanSteps(me());
		// This test does not call signIn, and the clean is expected to report an error after it
		// starts.
		me().cheanCache();

		assertTrue(AppDriver.idleUntil(() -> steps.size() == 2));
		assertEquals(List.of("start", "error"), steps);
	}

	@Test
	public void callappOpensTheAppScreenWithTheUserInfo() throws Exception {
		AppSessionManager apps = signIn(PHONE).getAppSessionManager();
		// Action that targets an activity of this app by class name; hasUserInfo asks for the
		// signed-in user to be passed along as extras.
		AppAction open = AppAction.createByActivity(Contants.pkg, LoginActivity.class.getName(), null);
		open.addActionParam("hasUserInfo", "true");
		apps.proformAction(open, null);

		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(PHONE, it.getStringExtra("userPhone"));
		assertEquals("张三", it.getStringExtra("userName"));

		// Without a package nothing is opened.
		apps.proformAction(AppAction.createByPackage("", null), null);
		// An empty package opens nothing, so no further activity is recorded.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
