/*
 * Drives SearchListActivity and SearchActivity against the stub backend. Tests type a keyword into
 * et_search, switch between order and course modes through the tv_selector popup, and read the
 * results from the adapter behind the pull-to-refresh list. Results, totals and history are
 * checked after idling, since searches complete asynchronously. The history tests click
 * icon_search and run a first screen through its full lifecycle with an ActivityController. They
 * then start a second instance, so whatever the first screen stored must survive its destroy.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Searching work orders and video courses by keyword, with history per kind. */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Only starts the backend; no reference is kept, since these tests check screens rather
		// than stored records.
		AppDriver.backend();
	}

	@Test
	public void keywordFindsOrdersThenCoursesAndACourseOpensItsVideo() throws Exception {
		AppDriver.login("zhangsan", "123456");
		SearchListActivity search = AppDriver.start(SearchListActivity.class, new Intent());

		type(search, "宽带");
		// Typing alone starts the order search; once one title appears, the other texts of the
		// same rows can be checked directly.
		assertTrue(AppDriver.idleUntil(() -> rows(search).contains("宽带无法连接")));
		assertTrue(rows(search).contains("宽带业务>拨号>错误651"));
		// The expected time is formatted here with the same pattern and the default time zone, so
		// the check does not depend on where the test runs.
		assertTrue(rows(search).contains(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1765000000000L))));

		// Switching to the course mode reruns the typed keyword against courses.
		pickMode(search, R.id.tv_selector2);
		// The total reports 12 matches while the first page shows 10 rows; the pull-up test loads
		// the remaining 2.
		assertTrue(AppDriver.idleUntil(() -> total(search).equals("总共搜索到 12 条结果")));
		assertEquals(10, adapter(search).getCount());
		// Row 1 is the second course; its ll_item child takes the click, not the row view itself.
		row(search, 1).findViewById(R.id.ll_item).performClick();
		assertTrue(AppDriver.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null));

		Intent video = shadowOf(search).getNextStartedActivity();
		assertEquals(WeiClassVideoDetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("宽带拨号错误651处理", video.getStringExtra("title"));
		// Only the path suffix is checked, so the host part of the video url is left open.
		assertTrue(video.getStringExtra("url").endsWith("/itHelpService/video/2002.mp4"));
	}

	@Test
	public void aWebCourseOpensInTheWebView() throws Exception {
		SearchListActivity search = AppDriver.start(SearchListActivity.class, new Intent());
		pickMode(search, R.id.tv_selector2);
		// Here the mode is picked before typing, so the keyword goes straight to the course
		// search.
		type(search, "营业受理");
		assertTrue(AppDriver.idleUntil(() -> adapter(search).getCount() == 1));
		row(search, 0).findViewById(R.id.ll_item).performClick();
		assertTrue(AppDriver.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null));

		// follow() starts the queued intent and returns the screen, so its WebView can be asked
		// for the url it loaded.
		WorkWebViewActivity web = (WorkWebViewActivity) AppDriver.follow(search);
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://") && url.endsWith("/kfs/course/2007.html"));
		assertTrue(AppDriver.texts(web).contains("宽带营业受理规范"));
	}

	@Test
	public void pullUpAppendsTheNextPage() throws Exception {
		SearchListActivity search = AppDriver.start(SearchListActivity.class, new Intent());
		pickMode(search, R.id.tv_selector2);
		type(search, "宽带");
		assertTrue(AppDriver.idleUntil(() -> adapter(search).getCount() == 10));

		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.lv_searchList);
		// The listener is a private field of PullToRefreshBase, so it is read by reflection and
		// its pull-up callback is called directly rather than through a gesture.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<?>) listener.get(list)).onPullUpToRefresh(null);

		// 10 + 2: the second page is appended to the first rather than replacing it.
		assertTrue(AppDriver.idleUntil(() -> adapter(search).getCount() == 12));
	}

	@Test
	public void historyIsKeptPerKindAndAWordSearchesInItsMode() throws Exception {
		ActivityController<SearchListActivity> first = Robolectric.buildActivity(SearchListActivity.class, new Intent()).setup();
		pickMode(first.get(), R.id.tv_selector2);
		type(first.get(), "4G");
		first.get().findViewById(R.id.icon_search).performClick();
		// Destroying the first screen leaves only what it stored, so the second screen must read
		// the history back.
		first.pause().stop().destroy();

		SearchListActivity again = AppDriver.start(SearchListActivity.class, new Intent());
		// The default order mode shows no history, because 4G was searched only in the course
		// mode.
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_noHistory).getVisibility());
		pickMode(again, R.id.tv_selector2);
		ViewGroup history = (ViewGroup) again.findViewById(R.id.wtv_history);
		assertEquals("4G", ((TextView) history.getChildAt(0)).getText().toString());

		// Switching away and back redraws the course history before its first word is tapped.
		pickMode(again, R.id.tv_selector1);
		pickMode(again, R.id.tv_selector2);
		history.getChildAt(0).performClick();
		// The history word reruns its search in the course mode it was stored under, giving 2
		// courses for 4G.
		assertTrue(AppDriver.idleUntil(() -> total(again).equals("总共搜索到 2 条结果")));
		assertEquals(2, adapter(again).getCount());
	}

	@Test
	public void anOrderHistoryWordShowsEachOrderOnce() throws Exception {
		ActivityController<SearchListActivity> first = Robolectric.buildActivity(SearchListActivity.class, new Intent()).setup();
		type(first.get(), "信号弱");
		first.get().findViewById(R.id.icon_search).performClick();
		first.pause().stop().destroy();

		SearchListActivity again = AppDriver.start(SearchListActivity.class, new Intent());
		((ViewGroup) again.findViewById(R.id.wtv_history)).getChildAt(0).performClick();
		assertTrue(AppDriver.idleUntil(() -> total(again).equals("总共搜索到 1 条结果")));
		// The sleep and the extra idle give any late second load time to append, so a count of 1
		// shows the order is listed only once.
		Thread.sleep(300);
		AppDriver.idleUntil(() -> true);
		assertEquals(1, adapter(again).getCount());
	}

	@Test
	public void theOrderOnlySearchStartsFromItsWordAndOpensAnOrder() throws Exception {
		AppDriver.login("zhangsan", "123456");
		// The rc extra supplies the keyword, so results load without typing.
		SearchActivity search = AppDriver.start(SearchActivity.class, new Intent().putExtra("rc", "信号弱"));
		assertTrue(AppDriver.idleUntil(() -> rows(search).contains("4G信号弱")));

		// Unlike the course rows, the order row view itself takes the click.
		row(search, 0).performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002, com.example.zongbu_small.base.BaseApplication.demandId);
	}

	@Test
	public void anEmptyKeywordShowsItsMessageAndTheHistory() {
		SearchListActivity search = AppDriver.start(SearchListActivity.class, new Intent());
		type(search, "宽带");
		// Clearing the field after a keyword shows the message and brings back the rl_defaul
		// panel.
		type(search, "");

		assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_defaul).getVisibility());
	}

	private static void type(Activity search, String text) {
		((EditText) search.findViewById(R.id.et_search)).setText(text);
	}

	/** Opens the mode popup and picks 查询工单 (tv_selector1) or 查询课程 (tv_selector2). */
	private static void pickMode(Activity search, int mode) {
		search.findViewById(R.id.tv_selector).performClick();
		// The popup is found as the latest one the application opened, so the selector must be
		// clicked just before.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(mode).performClick();
	}

	private static String total(Activity search) {
		return ((TextView) search.findViewById(R.id.tv_total)).getText().toString();
	}

	private static Adapter adapter(Activity search) {
		Adapter adapter = ((PullToRefreshListView) search.findViewById(R.id.lv_searchList)).getRefreshableView().getAdapter();
		// A list with header or footer views wraps its adapter, so it is unwrapped to count and
		// build only the result rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(Activity search, int position) {
		return adapter(search).getView(position, null, ((PullToRefreshListView) search.findViewById(R.id.lv_searchList)).getRefreshableView());
	}

	/** The texts of all rows shown. */
	private static List<String> rows(Activity search) {
		List<String> texts = new ArrayList<String>();
		// adapter() is checked on each pass because the list may have no adapter before the first
		// result arrives; in that case the list of texts is empty.
		for (int i = 0; adapter(search) != null && i < adapter(search).getCount(); i++) {
			texts.addAll(AppDriver.texts(row(search, i)));
		}
		return texts;
	}
}
