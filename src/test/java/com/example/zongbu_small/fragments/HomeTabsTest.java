/*
 * Drives the app's home screen under Robolectric after a real login as zhangsan, against the
 * backend that AppDriver.backend() returns, and checks what each tab shows and which screen or
 * service each control starts. The helpers wait through AppDriver.idleUntil for text, toasts,
 * started activities or popups, and they find views by their visible text because list rows are
 * bound after the data arrives. Started intents are read from the shadow of the activity that
 * started them, and some tests then launch that screen through AppDriver to check it too. Tests
 * that change shared backend state, such as the endpoints map or the version JSON, put the old
 * value back in a finally block so later tests see it unchanged.
 */
package com.example.zongbu_small.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.HomePageActivity;
import com.example.zongbu_small.activity.LaunchActivity;
import com.example.zongbu_small.activity.NoticeBaseListActivity;
import com.example.zongbu_small.activity.NoticeDetailActivity;
import com.example.zongbu_small.activity.ProblemDetailActivity;
import com.example.zongbu_small.activity.SearchListActivity;
import com.example.zongbu_small.activity.WeiClassVideoDetailActivity;
import com.example.zongbu_small.activity.WorkWebViewActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.service.UpdateService;

import io.rong.imkit.StandInConversationActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The home screen after a real login, and its tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/**
	 * This is the path prefix of the backend's endpoint keys; aFailedLoadShowsTheRetryPopup builds
	 * a key from it to look up and replace one handler.
	 */
	private static final String APP = "/helpyourself/";

	/**
	 * This runs once, before any test in the class, so the backend exists before the first login.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	/** Logs zhangsan in (topic 宽带) and passes the first-run guide. */
	private static HomePageActivity home() throws Exception {
		// A login that lands on the first-run guide (LaunchActivity) is moved past it by pressing
		// iv_enter and following the screen that starts; any other screen is returned as it is.
		Activity next = AppDriver.login("zhangsan", "123456");
		if (next instanceof LaunchActivity) {
			next.findViewById(R.id.iv_enter).performClick();
			next = AppDriver.follow(next);
		}
		// The cast throws ClassCastException when login leads anywhere but the home page, so a
		// test fails here and not later.
		return (HomePageActivity) next;
	}

	private static boolean shows(Activity screen, String text) {
		// contains needs an element equal to the whole text, not one that merely includes it;
		// substring checks use a stream instead, as aNativeVideoOpensThePlayerAndOthersTheWebView
		// does.
		return AppDriver.idleUntil(() -> AppDriver.texts(screen).contains(text));
	}

	private static boolean toast(String text) {
		// Only the latest toast is compared, so an earlier toast with this text no longer counts
		// once another has replaced it; calling equals on text also copes with a null latest
		// toast.
		return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent started(Activity from, Class<?> screen) {
		// peekNextStartedActivity waits without taking the intent off the queue;
		// getNextStartedActivity below takes it, so the next call to started on the same activity
		// sees the following intent.
		AppDriver.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The page of the topic pager (0 微课程, 1 工单, 2 话题). */
	private static View page(Activity home, int index) {
		// The pager's child order need not follow page indexes, so after the page is selected,
		// findPage identifies it by a view id that it contains.
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_more);
		pager.setCurrentItem(index);
		AppDriver.idleUntil(() -> true);
		return findPage(pager, index);
	}

	private static View findPage(ViewPager pager, int index) {
		// ids[index] marks the page, giving swipe_target for 0, lvfs for 1 and pt_listView for 2;
		// any index above 2 throws ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.swipe_target, R.id.lvfs, R.id.pt_listView };
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(ids[index]) != null) {
				return pager.getChildAt(i);
			}
		}
		// The result is null when no attached child holds the marking id yet.
		return null;
	}

	/** Clicks the list row (of a ListView or a RecyclerView) that shows the text. */
	private static void clickRow(View root, String text) {
		// lets the list's layout frames run too, so new rows get bound
		AppDriver.idleUntil(() -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			return AppDriver.texts(root).contains(text);
		});
		// find returns the first TextView, depth first, whose whole text equals text, so a
		// matching label nested earlier in the tree wins over a later row.
		View row = find(root, text);
		assertTrue(text + " not in " + AppDriver.texts(root), row != null);
		// The loop climbs from the label to the first ancestor that has a click listener or sits
		// directly in an AbsListView. A ListView row goes through the list's item click, and any
		// other row, such as a RecyclerView row, gets its own click.
		while (!row.hasOnClickListeners() && !(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof AbsListView) {
			AbsListView list = (AbsListView) row.getParent();
			// Passing the row's adapter position to performItemClick reaches the list's
			// OnItemClickListener, which a plain performClick on the row view would not call.
			list.performItemClick(row, list.getPositionForView(row), 0);
		} else {
			row.performClick();
		}
	}

	private static View find(View view, String text) {
		// The instanceof check also accepts Button and EditText, since both extend TextView; a
		// parent is tested before its children.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static PopupWindow popup() {
		// This is the most recent popup the app showed, which may come from an earlier action, so
		// callers also look for an id in its content view that marks the popup they expect.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void pickingAnotherTopicRebuildsThePagesAndTheSameOneSaysSo() throws Exception {
		HomePageActivity home = home();
		assertTrue(AppDriver.idleUntil(() -> "暂无".equals(((TextView) home.findViewById(R.id.name)).getText().toString()))); // 宽带业务 has no expert
		home.findViewById(R.id.tv_mess).performClick();
		ListView topics = (ListView) popup().getContentView().findViewById(R.id.lv);
		assertEquals(BaseApplication.topicNames.size(), topics.getAdapter().getCount());

		// Row 0 is the current topic 宽带, so the test expects only a toast; row 1 should switch the
		// topic, show the new expert and pages, and store the new name under zhuanti in
		// preferenced_test.
		shadowOf(topics).performItemClick(0);
		assertTrue(toast("当前选择的正是宽带"));

		shadowOf(topics).performItemClick(1);
		assertTrue(shows(home, "李四")); // the expert of 移动业务, the new topic's
		assertTrue(AppDriver.texts(home).containsAll(java.util.Arrays.asList("移动网络", "微课程", "工单", "话题")));
		assertEquals("移动网络", home.getSharedPreferences("preferenced_test", Context.MODE_PRIVATE).getString("zhuanti", null));
	}

	@Test
	public void dashboardShowsTheTopicAndEachItemOpensItsScreen() throws Exception {
		HomePageActivity home = home();
		assertTrue(shows(home, "4.测速"));
		// These texts are checked without waiting, so the test relies on them having loaded along
		// with 4.测速.
		assertTrue(AppDriver.texts(home).containsAll(java.util.Arrays.asList("宽带无法连接", "宽带支撑团队", "1.错误651", "2.光猫", "3.拨号")));
		assertTrue(shows(home, "系统升级通知"));
		assertFalse(AppDriver.texts(home).contains("建议增加自助查询")); // resolved
		ViewPager banner = (ViewPager) home.findViewById(R.id.vpm);
		// The banner counts as ready once its first page is an ImageView with a drawable set.
		assertTrue(AppDriver.idleUntil(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null));

		home.findViewById(R.id.rc1).performClick();
		// started takes each intent off the queue after its click, so every check sees only the
		// screen that the click just before it started.
		assertEquals("错误651", started(home, SearchListActivity.class).getStringExtra("rc"));
		clickRow(home.findViewById(R.id.lvfs), "宽带无法连接");
		started(home, ProblemDetailActivity.class);
		// The test checks the chosen problem's id on the static BaseApplication.demandId and reads
		// nothing from the intent.
		assertEquals(1001, BaseApplication.demandId);
		home.findViewById(R.id.main_ts).performClick();
		Intent notice = started(home, NoticeDetailActivity.class);
		assertEquals("1", notice.getStringExtra("id"));
		assertTrue(notice.getBooleanExtra("flag_enter", false));
		home.findViewById(R.id.team).performClick(); // hot teams: switchTab(8)
		assertTrue(shows(home, "热门圈子"));
	}

	@Test
	public void aFailedLoadShowsTheRetryPopup() throws Exception {
		Map<String, BackendServer.Endpoint> endpoints = endpoints();
		String path = APP + "wapSysTypeSpecialController/getAllHotWordsBySysTypeSpecial.do";
		BackendServer.Endpoint real = endpoints.get(path);
		// The hot-words endpoint is swapped for one that throws, so the home page's load of it
		// fails; finally puts the real handler back so later tests get data again.
		endpoints.put(path, r -> {
			throw new IllegalStateException("down");
		});
		try {
			home();
			// The popup that holds tv_topAndDown is the retry prompt that the failed load has to
			// show.
			assertTrue(AppDriver.idleUntil(() -> popup() != null && popup().getContentView().findViewById(R.id.tv_topAndDown) != null));
		} finally {
			endpoints.put(path, real);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, BackendServer.Endpoint> endpoints() throws Exception {
		// endpoints is a private field, so it is read by reflection, and the tests then edit the
		// map the server itself uses; because the cast is unchecked, the method carries
		// SuppressWarnings.
		Field field = BackendServer.class.getDeclaredField("endpoints");
		field.setAccessible(true);
		return (Map<String, BackendServer.Endpoint>) field.get(AppDriver.backend());
	}

	@Test
	public void aNativeVideoOpensThePlayerAndOthersTheWebView() throws Exception {
		HomePageActivity home = home();
		View videos = page(home, 0);
		videos.findViewById(R.id.ll_3).performClick(); // classify 2: the 移动业务 courses
		clickRow(videos, "4G基站巡检");
		Intent play = started(home, WeiClassVideoDetailActivity.class);
		// A native course has an mp4 URL under SERVER_15, passed to the player in the url extra.
		assertEquals(BaseApplication.SERVER_15 + "/itHelpService/video/2014.mp4", play.getStringExtra("url"));
		// Robolectric only records a started activity, so the intent is launched through
		// AppDriver.start to check the player screen itself.
		Activity detail = AppDriver.start(WeiClassVideoDetailActivity.class, play);
		assertTrue(shows(detail, "4G基站巡检"));
		assertTrue(AppDriver.texts(detail).stream().anyMatch(t -> t.contains("/itHelpService/video/2014.mp4") && t.contains("正在播放")));

		videos.findViewById(R.id.ll_2).performClick(); // classify 1, the web course among them
		// The test waits for the previous classify's row to disappear so that the clickRow below
		// cannot match a row left from the old list.
		assertTrue(AppDriver.idleUntil(() -> !AppDriver.texts(videos).contains("4G基站巡检")));
		((android.support.v7.widget.RecyclerView) videos.findViewById(R.id.swipe_target)).scrollToPosition(5);
		// The scroll above brings a later row into range; clickRow can only find rows that have
		// been bound to views.
		clickRow(videos, "宽带营业受理规范");
		// A course whose URL points to an .html page opens in WorkWebViewActivity and not in the
		// player.
		assertEquals(BaseApplication.SERVER_15 + "/kfs/course/2007.html", started(home, WorkWebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void crowdTopicsListAndOpenTheirDetail() throws Exception {
		HomePageActivity home = home();
		View themes = page(home, 2);
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(themes).contains("营业厅排队优化")));
		themes.findViewById(R.id.rl_5).performClick(); // 我参与的
		clickRow(themes, "偏远地区宽带提速方案");
		// DetailOfThemeActivity has no import, so it is declared in this package,
		// com.example.zongbu_small.fragments.
		Activity detail = AppDriver.start(DetailOfThemeActivity.class, started(home, DetailOfThemeActivity.class));
		assertTrue(shows(detail, "李四: 提供好思路获得50积分"));
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(detail).containsAll(java.util.Arrays.asList("偏远地区宽带提速方案", "200",
				"张三: 提供好思路获得70积分", "用无线补充覆盖", "宽带业务"))));
		assertTrue(shows(detail, "建议先做无线补充覆盖。"));
	}

	@Test
	public void anEmptyTopicTabSaysAllIsLoaded() throws Exception {
		View themes = page(home(), 2);
		// Clearing the toasts makes sure toast() cannot match a toast from before this click.
		ShadowToast.reset();
		themes.findViewById(R.id.rl_4).performClick(); // 已解决: none yet
		assertTrue(toast("已经加载全部数据..."));
	}

	@Test
	public void circlesFilterByTheSystemTree() throws Exception {
		HomePageActivity home = home();
		home.findViewById(R.id.quna_zi).performClick();
		assertTrue(shows(home, "无线网络团队"));
		assertTrue(AppDriver.texts(home).contains("圈主：李四"));
		home.findViewById(R.id.rl_select1).performClick();
		// The system-tree popup is recognised by its gv grid; picking 宽带业务 should leave only that
		// system's circles in the list.
		AppDriver.idleUntil(() -> popup() != null && popup().getContentView().findViewById(R.id.gv) != null);
		clickRow(popup().getContentView(), "宽带业务");
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(home).contains("宽带支撑团队") && !AppDriver.texts(home).contains("无线网络团队")));
	}

	@Test
	public void groupsOpenTheirChatAndMessagesListConversations() throws Exception {
		HomePageActivity home = home();
		// she_qu opens the message tab, which has no conversations at first; tv_group then
		// switches to the groups list.
		home.findViewById(R.id.she_qu).performClick();
		assertTrue(shows(home, "暂无会话"));
		home.findViewById(R.id.tv_group).performClick();
		assertTrue(shows(home, "宽带保障群"));
		assertFalse(AppDriver.texts(home).contains("移动专家群")); // lisi's alone
		clickRow(home.findViewById(R.id.pr_lv), "宽带保障群");
		Intent chat = started(home, StandInConversationActivity.class);
		// The chat screen receives the group's id in the targetId extra.
		assertEquals("g501", chat.getStringExtra("targetId"));
	}

	@Test
	public void settingsShowTheUserAndRowsOpenTheirScreens() throws Exception {
		HomePageActivity home = home();
		home.findViewById(R.id.geng_duo).performClick();
		assertTrue(shows(home, "13800000001"));
		home.findViewById(R.id.rl_version).performClick();
		assertTrue(AppDriver.texts(home).containsAll(java.util.Arrays.asList("张三", "zhangsan@example.com", "1.0 ")));
		home.findViewById(R.id.rl_hot_team).performClick();
		assertTrue(shows(home, "热门圈子"));
	}

	@Test
	public void anEmptyPhoneCannotBeCalled() throws Exception {
		HomePageActivity home = home();
		// The static number is emptied after login and before settings open, so the tv_phone click
		// sees an empty value.
		BaseApplication.userPhoneNum = "";
		home.findViewById(R.id.geng_duo).performClick();
		AppDriver.idleUntil(() -> true);
		home.findViewById(R.id.tv_phone).performClick();
		assertTrue(toast("电话为空啦."));
	}

	@Test
	public void checkForUpdateOffersANewerVersionOnly() throws Exception {
		HomePageActivity home = home();
		home.findViewById(R.id.geng_duo).performClick();
		AppDriver.idleUntil(() -> true);
		home.findViewById(R.id.rl_update1).performClick();
		// While the backend's version matches the app's 1.0, the check shows only this toast and
		// no dialog.
		assertTrue(toast("当前已是最新版本"));

		com.google.gson.JsonObject version = AppDriver.backend().data.getAsJsonObject("version");
		// Raising v in the backend's shared JSON makes the next check see a newer version; finally
		// restores 1.0 for the other tests.
		version.addProperty("v", "1.1");
		try {
			home.findViewById(R.id.rl_update1).performClick();
			assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The dialog's positive button should start UpdateService with an updateUrl ending in
			// the apk path.
			AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
			assertTrue(service.getStringExtra("updateUrl").endsWith("/kfs/apk/zongbu_small.apk"));
		} finally {
			version.addProperty("v", "1.0");
		}
	}

	/** The page of the notice type tab 系统 (type 1). */
	private static View systemTab(Activity notices) {
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) notices).getSupportFragmentManager().getFragments()) {
			// A fragment without arguments is skipped; the result is null when no fragment has
			// flag 1, and a matching fragment still gives null until its view exists.
			if (f.getArguments() != null && f.getArguments().getInt("flag") == 1) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void noticesByTypeAndTheirDetail() throws Exception {
		HomePageActivity home = home();
		assertTrue(shows(home, "系统升级通知"));
		home.findViewById(R.id.main_ts).performClick();
		// AppDriver.follow gives the screen that the main_ts click started, which is the notice
		// detail.
		Activity detail = AppDriver.follow(home);
		assertTrue(shows(detail, "本周六晚系统升级。"));
		detail.findViewById(R.id.tv_more).performClick();
		Activity notices = AppDriver.follow(detail);
		assertTrue(shows(notices, "年终总结"));
		((ViewPager) notices.findViewById(R.id.viewPager)).setCurrentItem(1); // 系统
		// The test waits until the 系统 fragment exists before it reads that fragment's view.
		AppDriver.idleUntil(() -> systemTab(notices) != null);
		View system = systemTab(notices);
		clickRow(system, "系统升级通知");
		// The 系统 tab lists only its own type, so 年终总结 from the first tab is absent.
		assertFalse(AppDriver.texts(system).contains("年终总结"));
		assertEquals(NoticeBaseListActivity.class, notices.getClass());
		assertEquals("1", started(notices, NoticeDetailActivity.class).getStringExtra("id"));
	}
}
