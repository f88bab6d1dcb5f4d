package com.dalritra.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.browser.MeJsApi;
import com.dalritra.android.me.browser.MeWebView;
import com.dalritra.android.me.browser.SkimActivity;
import com.example.zongbu_small.AppDriver;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.app.AppActionController;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.DepartBookManager;
import com.dalritra.android.me.app.VersionBean;
import com.dalritra.android.me.app.VersionManager;
import com.dalritra.android.me.im.Department;
import com.dalritra.android.me.im.RongCloudAssortMessageManager;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.im.SessionMessage;
import com.dalritra.android.me.service.ForegroundService;
import com.dalritra.android.me.service.PollingService;
import com.dalritra.android.util.ExtendItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.MeServer;

/** The framework joined to the app, and its jobs against its server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest {
	static final String PHONE = "13800000001";
	static MeServer server;

	@BeforeClass
	public static void servers() throws Exception {
		AppDriver.backend();
		server = MeServer.ensureRunning();
	}

	static UltraMeApplication me() {
		return (UltraMeApplication) ((UltraApplocationWapper) RuntimeEnvironment.getApplication()).getApp();
	}

	/** What the host's login leaves: the account, its CA boot token, the opened database. */
	static UltraMeApplication signIn(String phone) {
		UltraMeApplication me = me();
		me.getConfig().setUserPhone(phone);
		me.getConfig().setUserName("张三");
		me.getAppSessionManager().storeBootToken("bt-" + phone);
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
		assertTrue(me().isInited());
		assertEquals("com.example.zongbu_small", Contants.pkg);
	}

	@Test
	public void subTokenComesFromTheCaForTheStoredBootToken() throws Exception {
		String token = signIn(PHONE).getAppSessionManager().getSubToken("ULTRAME");

		assertEquals(PHONE, server.subTokens.get(token)[0]);
		assertEquals("ULTRAME", server.subTokens.get(token)[1]);
	}

	@Test
	public void subTokenErrors() {
		try {
			signIn("13800000002").getAppSessionManager().getSubToken("ULTRAME");
			fail();
		} catch (Exception e) {
			assertEquals("CA超时", e.getMessage());
		}
		try {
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
		assertTrue(AppDriver.idleUntil(() -> !apps.getAllAppServiceList().isEmpty()));
		assertEquals(List.of("公告", "欢迎"), names(apps.getAllAppServiceList()));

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

		apps.proformAction(apps.getAppSessionByAppKey("notice").getAppAction(), null);

		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityBrowser.class.getName(), it.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + Contants.httpServerPort + "/MeOpen/lightapp/notice.html?appKey=notice", it.getDataString());
		assertEquals("公告", it.getStringExtra("title"));
	}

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
		me.getAppMessagePollManager().startPollService(RuntimeEnvironment.getApplication());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);

		LightAppSession notice = apps.getAppSessionByAppKey("notice");
		assertTrue(AppDriver.idleUntil(() -> notice.getAppMessageList().size() == 1));
		assertEquals("停电通知", notice.getAppMessageList().get(0).getTitle());
		assertEquals(1, notice.getBackgroundMsgCount());
		assertTrue(AppDriver.idleUntil(() -> MeDbReq.getInstence(me.getContext()).checkMessageTempIDExist("p2")));
	}

	@Test
	public void departmentBookLoadsTheVisibleTree() {
		signIn(PHONE);
		List<ExtendItem> items = new ArrayList<ExtendItem>();
		int[] what = { 0 };
		me().getDepartBookManager().getAllDeptFromNet(new Handler(Looper.getMainLooper(), m -> (what[0] = m.what) > 0), items);

		assertTrue(AppDriver.idleUntil(() -> what[0] != 0));
		assertEquals(DepartBookManager.LOAD_SUCCESS, what[0]);
		Department root = (Department) items.get(0);
		assertEquals("通讯录", root.getName());
		assertEquals("总部", ((Department) root.items.get(0)).getName());
		assertEquals(2, root.items.get(0).items.size());
	}

	@Test
	public void versionCheckFindsTheNewerVersion() {
		VersionBean[] found = { null };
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
		new RongCloudAssortMessageManager(me()).getRongToken("", me().getAppSessionManager().getSubToken(""));

		assertEquals("rong-" + PHONE, server.imTokens.get(PHONE));
	}

	@Test
	public void crashReportIsPostedToPushLog() {
		signIn(PHONE);
		int before = server.logs.size();
		DebugUtil.sendError("空指针", RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(AppDriver.idleUntil(() -> server.logs.size() > before));
		assertEquals(PHONE, server.logs.get(before).get("phone"));
		assertTrue(server.logs.get(before).get("content").endsWith("空指针"));
	}

	@Test
	public void welcomeCallbackIsCalledOnce() throws Exception {
		AppSessionManager apps = loadApps(PHONE);
		AppAction welcome = apps.getAppSessionByAppKey("welcome").getAppAction();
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
		int before = server.callbacks.size();
		apps.proformAction(welcome, listener);
		assertTrue(AppDriver.idleUntil(() -> done[0] == 1));
		assertEquals("张三", server.callbacks.get(before).get("userName"));
		assertTrue(apps.hasAppWelcomeFlag("welcome", "1"));

		apps.proformAction(welcome, listener);
		assertEquals(before + 1, server.callbacks.size());
	}

	@Test
	public void jsBridgeSetsTheTitleAndPreviewsImages() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ActivityBrowser.class);
		it.setData(android.net.Uri.parse("http://127.0.0.1:" + Contants.httpServerPort + "/MeOpen/lightapp/notice.html"));
		ActivityBrowser browser = AppDriver.start(ActivityBrowser.class, it);
		MeWebView web = (MeWebView) browser.findViewById(com.dalritra.android.me.core.R.id.browser_web);
		MeJsApi js = (MeJsApi) shadowOf(web).getJavascriptInterface(MeWebView.JS_INTERFACE_NAME);

		js.exec("setTitle", null, "停电公告");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.texts(browser).contains("停电公告"));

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
		db.ExecuteSQL("insert or replace into HISTORY_IMS values ('i1','','lisi','" + PHONE + "','2024-01-01 09:00:00','YES','IM','你好','text')");
		db.ExecuteSQL("insert or replace into HISTORY_IMS values ('i2','','" + PHONE + "','lisi','2024-01-01 09:01:00','YES','IM','收到','text')");
		db.ExecuteSQL("insert or replace into LATEST_HISTORY_IMS values ('i2','lisi','2024-01-01 09:01:00')");
		me.getSessionManager().loadSessionFromHistoryDb();

		assertTrue(AppDriver.idleUntil(() -> me.getSessionManager().hasSession("lisi")));
		Session lisi = me.getSessionManager().getSessionList().get("lisi");
		lisi.loadMoreMsgFromHistory();
		List<SessionMessage> messages = lisi.getMessageList();
		assertEquals(2, messages.size());
		assertEquals(-1, messages.get(0).getMsgType());
		assertEquals(1, messages.get(1).getMsgType());
	}

	@Test
	public void newMessageInTheBackgroundShowsTheForegroundNotification() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
		Intent browser = new Intent(app, ActivityBrowser.class);
		me().sendForegroundMsg(browser, "公告", "停电通知", null);

		Intent started = shadowOf(app).getNextStartedService();
		ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("停电通知", shadowOf(service).getLastForegroundNotification().tickerText.toString());

		// the notification's screen has no page to show; back still works there
		ActivityBrowser opened = AppDriver.start(ActivityBrowser.class, browser);
		assertTrue(opened.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
