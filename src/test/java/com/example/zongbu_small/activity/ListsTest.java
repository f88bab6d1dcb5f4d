/*
 * Checks the work-order lists, team lists, workbenches and notifications: which rows each list
 * shows for a login and a filter, and what a tapped row opens. Each test logs in, starts the
 * screen, and waits with shows until the expected texts appear, since rows arrive asynchronously.
 * Rows are tapped by list position, where position 0 is the pull-to-refresh header. A tap stores
 * the order's id in BaseApplication.demandId. Pulls are made by calling the list's own refresh
 * listener, found by reflection, and filter choices are clicked in the latest popup window.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The work-order lists and notifications against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall screen, so that every row of a page is laid out
public class ListsTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	@Test
	public void myPublishedOrdersListNewestFirstAndOpenTheDetail() throws Exception {
		AppDriver.login("lisi", "654321");
		// flag 0 lists the orders the login published.
		MyAppealActivity screen = AppDriver.start(MyAppealActivity.class, new Intent().putExtra("flag", 0));

		assertTrue(shows(screen, "建议增加自助查询", "宽带无法连接"));
		// Orders published by others do not appear.
		assertFalse(AppDriver.texts(screen).contains("4G信号弱"));
		click(screen, R.id.lv, 1);
		// Position 1 gives id 1003, the newest order, which shows the list is newest first.
		assertEquals(1003, BaseApplication.demandId);
		assertEquals(ProblemDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followedOrdersAndFollowedTeamsTabs() throws Exception {
		AppDriver.login("zhangsan", "123456");
		// Built with a controller so the same screen can be recreated later.
		ActivityController<MyAttentionActivity> controller = Robolectric.buildActivity(MyAttentionActivity.class,
				new Intent().putExtra("flag", 0)).setup();
		MyAttentionActivity screen = controller.get();
		assertTrue(shows(screen, "建议增加自助查询", "宽带无法连接"));

		screen.findViewById(R.id.rl_attention_team).performClick();
		assertTrue(shows(screen, "全部", "宽带专家团", "移动网络团队", "测速结果偏低", "4G信号弱"));

		// a page more, then a pull down: the tab shows its first page again
		Fragment all = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		// Kept so the test can see that the refresh replaced the page's view.
		View before = all.getView();
		PullToRefreshListView teamList = (PullToRefreshListView) before.findViewById(R.id.lv);
		pullUp(teamList);
		// Lets the next page's load run on the looper for about a second of real time before the
		// pull down.
		long paged = System.currentTimeMillis() + 1000;
		AppDriver.idleUntil(() -> System.currentTimeMillis() > paged);
		pull(teamList).onPullDownToRefresh(teamList);
		// A new view that holds the first-page orders shows the tab was rebuilt from its first
		// page.
		assertTrue(AppDriver.idleUntil(() -> all.getView() != before && AppDriver.texts(all.getView()).containsAll(List.of("测速结果偏低", "4G信号弱"))));

		// turning the screen re-creates the teams' pages
		MyAttentionActivity turned = controller.recreate().get();
		turned.findViewById(R.id.rl_attention_team).performClick();
		assertTrue(shows(turned, "全部", "宽带专家团", "测速结果偏低", "4G信号弱"));
	}

	@Test
	public void ordersOfTheLoginTopic() throws Exception {
		AppDriver.login("zhangsan", "123456");
		AppDriver.start(HomePageActivity.class, new Intent()); // its topic page keeps the login topic as "zt"
		// zy 1000 chooses the topic mode; the next test uses 0 for the interested mode.
		AllAppealActivity screen = AppDriver.start(AllAppealActivity.class, new Intent().putExtra("zy", 1000));

		assertTrue(shows(screen, "宽带", "建议增加自助查询", "宽带无法连接"));
		assertFalse(AppDriver.texts(screen).contains("4G信号弱"));
		// Position 2 is the second order row, id 1001.
		click(screen, R.id.lv_searchList, 2);
		assertEquals(1001, BaseApplication.demandId);
	}

	@Test
	public void interestedModeListsOthersOrdersOfMyMajor() throws Exception {
		AppDriver.login("zhangsan", "123456");
		AllAppealActivity screen = AppDriver.start(AllAppealActivity.class, new Intent().putExtra("zy", 0));

		assertTrue(shows(screen, "感兴趣", "建议增加自助查询", "宽带无法连接"));
		assertFalse(AppDriver.texts(screen).contains("测速结果偏低"));
		click(screen, R.id.lv_searchList, 1);
		assertEquals(1003, BaseApplication.demandId);
	}

	@Test
	public void anotherTopicReloadsAndAnEmptyNextPageKeepsTheRows() throws Exception {
		AppDriver.login("zhangsan", "123456");
		AppDriver.start(HomePageActivity.class, new Intent()); // its topic page keeps the login topic as "zt"
		AllAppealActivity screen = AppDriver.start(AllAppealActivity.class, new Intent().putExtra("zy", 1000));
		assertTrue(shows(screen, "建议增加自助查询"));

		screen.findViewById(R.id.tv).performClick();
		// The topic list sits in a popup. The row index comes from the preloaded topic names, so
		// the test does not depend on where the topic is.
		ListView topics = (ListView) latestPopup().findViewById(R.id.lv);
		shadowOf(topics).performItemClick(BaseApplication.topicNames.indexOf("移动网络"));
		assertTrue(shows(screen, "移动网络", "测速结果偏低", "4G信号弱"));
		assertFalse(AppDriver.texts(screen).contains("建议增加自助查询"));

		// Pulling up when no page is left shows the all-loaded toast and keeps the rows already
		// shown.
		pullUp((PullToRefreshListView) screen.findViewById(R.id.lv_searchList));
		assertTrue(AppDriver.idleUntil(() -> "已经加载全部数据...".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(shows(screen, "测速结果偏低", "4G信号弱"));
	}

	@Test
	public void ordersOfMyTeamsFilteredByStatus() throws Exception {
		AppDriver.login("zhangsan", "123456");
		TeamOfMajorActivity screen = AppDriver.start(TeamOfMajorActivity.class, new Intent().putExtra("flag", 0));
		// The status popup opens, and each choice in it is a view that is clicked directly.
		screen.findViewById(R.id.rl_2).performClick();
		latestPopup().findViewById(R.id.tv_11).performClick();
		assertTrue(shows(screen, "全部", "建议增加自助查询", "宽带无法连接"));
		screen.findViewById(R.id.rl_2).performClick();
		latestPopup().findViewById(R.id.tv_15).performClick();
		// The test waits for the removed order to vanish first, so a list that has not reloaded
		// cannot pass the next check.
		assertTrue(AppDriver.idleUntil(() -> !AppDriver.texts(screen).contains("宽带无法连接")));
		assertTrue(shows(screen, "已解决", "建议增加自助查询"));
	}

	@Test
	public void myPendingOrders() throws Exception {
		AppDriver.login("lisi", "654321");
		WaitForDealWithActivity screen = AppDriver.start(WaitForDealWithActivity.class, new Intent());

		assertTrue(shows(screen, "测速结果偏低", "4G信号弱"));
		assertFalse(AppDriver.texts(screen).contains("宽带无法连接"));
		// Position 2 is the second pending order, id 1002.
		click(screen, R.id.deal_with_lv, 2);
		assertEquals(1002, BaseApplication.demandId);
	}

	@Test
	public void circleWorkbenchListsMyTeamsOrdersByStatus() throws Exception {
		AppDriver.login("lisi", "654321");
		WorkBenchActivity screen = AppDriver.start(WorkBenchActivity.class, new Intent());

		// The tab opens a popup, and its tv2 entry selects the teams' orders.
		screen.findViewById(R.id.rb_tab1).performClick();
		latestPopup().findViewById(R.id.tv2).performClick();
		assertTrue(shows(screen, "测速结果偏低", "建议增加自助查询", "4G信号弱", "宽带无法连接"));
		screen.findViewById(R.id.bt_status).performClick();
		latestPopup().findViewById(R.id.tv_22).performClick();
		// As above, the test waits for the filtered-out order to go before checking what is left.
		assertTrue(AppDriver.idleUntil(() -> !AppDriver.texts(screen).contains("建议增加自助查询")));
		assertTrue(shows(screen, "未解决", "测速结果偏低", "宽带无法连接"));
	}

	@Test
	public void expertWorkbenchPendingAndTeamOrders() throws Exception {
		AppDriver.login("lisi", "654321");
		Experts_WorkBenchActivity screen = AppDriver.start(Experts_WorkBenchActivity.class, new Intent());
		assertTrue(shows(screen, "测速结果偏低", "4G信号弱"));

		screen.findViewById(R.id.rb_tab1).performClick();
		latestPopup().findViewById(R.id.tv2).performClick();
		assertTrue(shows(screen, "所属团队的", "建议增加自助查询", "宽带无法连接"));
		click(screen, R.id.lv, 1);
		assertEquals(1004, BaseApplication.demandId);
	}

	@Test
	public void notificationsShowTheUnreadCountAndOpenTheOrderAsRead() throws Exception {
		AppDriver.login("lisi", "654321");
		WorkOrderNotificationActivity screen = AppDriver.start(WorkOrderNotificationActivity.class, new Intent());
		assertTrue(shows(screen, "2", "4G信号弱", "建议增加自助查询", "宽带无法连接"));

		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) screen.findViewById(R.id.swipe_target);
		// The first card is clicked on its ll_item view.
		list.getChildAt(0).findViewById(R.id.ll_item).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002, BaseApplication.demandId);
		// Opening the order marks the notice read on the backend, which stores state 2.
		assertTrue(AppDriver.idleUntil(() -> state("9001") == 2));

		screen.findViewById(R.id.icon_more_menu).performClick();
		// The menu entry is reached with a touch-down event rather than performClick.
		touch(latestPopup().findViewById(R.id.tv_selector1));
		assertTrue(AppDriver.idleUntil(() -> "已全部置为已读.".equals(ShadowToast.getTextOfLatestToast())));
		// Marking all as read sets the other notice to 2 as well.
		assertEquals(2, state("9002"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the reload's layout, before the next test
	}

	private static int state(String noticeId) {
		try {
			// The lambdas that call this cannot throw checked exceptions, so an IOException
			// becomes an AssertionError.
			return AppDriver.backend().find("notifications", "noticeId", noticeId).get("noticeState").getAsInt();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the screen shows all the texts. */
	private static boolean shows(Activity screen, String... texts) {
		// idleUntil reports whether all the texts appeared, so callers assert on the result.
		return AppDriver.idleUntil(() -> AppDriver.texts(screen).containsAll(List.of(texts)));
	}

	/** Taps row position (the pull-to-refresh header is position 0). */
	private static void click(Activity screen, int listId, int position) {
		ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		// The laid-out row at that position is passed as the view, which needs the row on screen.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The user pulls the list up for the next page. */
	private static void pullUp(PullToRefreshListView list) throws Exception {
		// Calls the same listener a real pull-up would reach, so the screen's own next-page code
		// runs.
		pull(list).onPullUpToRefresh(list);
	}

	/** The list's own pull listener, which the user's pulls reach. */
	@SuppressWarnings("unchecked")
	private static com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> pull(PullToRefreshListView list) throws Exception {
		// The library keeps the listener in a private field, so reflection reads it.
		java.lang.reflect.Field listener = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		return (com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list);
	}

	private static View latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Throws if no popup has been shown yet.
		return popup.getContentView();
	}

	private static void touch(View view) {
		// A single ACTION_DOWN at time 0 and point (0, 0); no up event follows.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}
}
