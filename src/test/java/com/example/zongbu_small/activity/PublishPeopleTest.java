/*
 * Tests run on a tall w360dp-h1600dp screen so that lists lay out many rows. They log in, choose a
 * major in ProblemActivity, open the team picker and add teams through SearchPeopleActivity. A
 * team is added either by keyword, in the "keyFragment" list, or by walking the major tree in the
 * "fragment" list, and the test checks that the added team shows as selected in gv_addition.
 * Another test publishes an order and finds it in MyAppealActivity. Screens started for a result
 * are opened by hand: open clicks a view and starts the requested activity, answer checks the
 * picker finished with the expected code and feeds its result back, and row lays a list out
 * repeatedly until a child with the text appears.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding teams in the publish screen's team picker through the search screen (by keyword and by the
 * major tree), and the published order in "my published".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PublishPeopleTest {

	/**
	 * Runs once for the class, so all tests share the backend and the logged-in state.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	@Test
	public void teamFoundByKeywordIsAddedSelected() throws Exception {
		Activity teams = teamPicker();
		// ll_addcircle opens the search screen, which offers both keyword and by-major search.
		SearchPeopleActivity search = (SearchPeopleActivity) open(teams, R.id.ll_addcircle);
		assertTrue(AppDriver.texts(search).containsAll(java.util.Arrays.asList("搜索团队", "按专业")));
		((EditText) search.findViewById(R.id.et_search)).setText("ERP");
		// Setting the text alone fills the keyFragment list; no search button is clicked.
		View row = row(list(search, "keyFragment"), "ERP支撑团队");
		row.findViewById(R.id.item).performClick();

		// In the keyword path the search screen must finish with result code 201; the tree path
		// expects 211.
		answer(teams, search, 201);
		assertAdded(teams, "ERP支撑团队");
	}

	@Test
	public void teamCheckedInTheMajorTreeIsAddedSelected() throws Exception {
		Activity teams = teamPicker();
		// The loop has an empty body: each call pops one queued request, so none are left and the
		// request read after the click belongs to ll_addcircle.
		while (shadowOf(teams).getNextStartedActivityForResult() != null) {
		}
		teams.findViewById(R.id.ll_addcircle).performClick();
		// The search screen is built with a controller rather than AppDriver.start so that it can
		// be recreated and cycled through pause and resume below.
		ActivityController<SearchPeopleActivity> controller = Robolectric.buildActivity(SearchPeopleActivity.class,
				shadowOf(teams).getNextStartedActivityForResult().intent).setup();
		controller.get().findViewById(R.id.tv_department).performClick();
		// turning the screen re-creates the tree's fragment
		SearchPeopleActivity search = controller.recreate().get();
		search.findViewById(R.id.tv_department).performClick();
		AbsListView tree = list(search, "fragment");
		// Each click opens one level of the tree; the three names are the path down to the team's
		// row.
		for (String name : new String[] { "移动业务", "网络覆盖", "信号弱" }) {
			View row = row(tree, name);
			int position = tree.getPositionForView(row);
			// The item id passed here is the position itself, unlike majorChosen, which passes the
			// adapter's item id.
			tree.performItemClick(row, position, position);
		}
		// The team is ticked through its cb checkbox, not by a row click.
		row(tree, "无线网络团队").findViewById(R.id.cb).performClick();
		// the user leaves the app a moment before confirming
		controller.pause().stop().restart().start().resume();
		search.findViewById(R.id.btn_ok).performClick();

		answer(teams, search, 211);
		assertAdded(teams, "无线网络团队");
	}

	@Test
	public void keywordSearchAsksForAWordAndSaysWhenNothingMatches() {
		// Started directly, with no login, with the extras type 1 and isdbss false.
		SearchPeopleActivity search = AppDriver.start(SearchPeopleActivity.class,
				new Intent().putExtra("type", 1).putExtra("isdbss", false));
		// Searching with an empty field only gives a toast.
		search.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.et_search)).setText("不存在的团队");
		// Typing alone triggers the search; when nothing matches, a toast appears and the keyword
		// list stays at zero rows.
		assertTrue(AppDriver.idleUntil(() -> "暂无相关数据".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, list(search, "keyFragment").getCount());
	}

	@Test
	public void publishedOrderIsListedInMyPublished() throws Exception {
		ProblemActivity problem = majorChosen();
		((EditText) problem.findViewById(R.id.title_ed)).setText("路由器指示灯不亮");
		((EditText) problem.findViewById(R.id.miaosu_ed)).setText("电源灯亮，网络灯一直不亮。");
		problem.findViewById(R.id.btn_tijiao).performClick();
		// Publishing succeeds with only a title, a description and a major; no team or person is
		// picked here.
		assertTrue(AppDriver.idleUntil(() -> "发布工单成功...".equals(ShadowToast.getTextOfLatestToast())));

		// follow returns the activity the publish screen started, expected to be MyAppealActivity.
		Activity mine = AppDriver.follow(problem);
		assertEquals(MyAppealActivity.class, mine.getClass());
		// The list loads asynchronously, so the test idles until the new title shows.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(mine).contains("路由器指示灯不亮")));
	}

	/** After login, the publish screen with the major 宽带业务 > 拨号 > 错误651 chosen. */
	private static ProblemActivity majorChosen() throws Exception {
		AppDriver.login("zhangsan", "123456");
		ProblemActivity problem = AppDriver.start(ProblemActivity.class, new Intent().putExtra("title", "信息系统"));
		// rl_zhuanye opens the major picker for a result.
		Activity major = open(problem, R.id.rl_zhuanye);
		for (String name : new String[] { "宽带业务", "拨号", "错误651" }) {
			AbsListView list = (AbsListView) major.findViewById(R.id.lv_result);
			View row = row(list, name);
			int position = list.getPositionForView(row);
			// Each click goes one level down, and the click on the third level finishes the
			// picker.
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		// The major picker must finish with result code 2.
		answer(problem, major, 2);
		return problem;
	}

	/** The team picker of the publish screen, its default team shown. */
	private static Activity teamPicker() throws Exception {
		// The team picker is reached only after a major is chosen; its default team appears once
		// loaded.
		Activity teams = open(majorChosen(), R.id.rl_tuandui);
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(teams).contains("宽带支撑团队")));
		return teams;
	}

	private static void assertAdded(Activity teams, String name) {
		View team = row((AbsListView) teams.findViewById(R.id.gv_addition), name);
		// A team counts as selected when its iv_selected mark is visible.
		assertEquals(View.VISIBLE, team.findViewById(R.id.iv_selected).getVisibility());
	}

	/** Clicks view, and opens the screen from started for a result (the last one). */
	@SuppressWarnings("unchecked")
	private static Activity open(Activity from, int view) throws Exception {
		// The loop has an empty body and pops every queued request, so the click below queues the
		// only one read afterwards.
		while (shadowOf(from).getNextStartedActivityForResult() != null) {
		}
		from.findViewById(view).performClick();
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		// The class comes from the request's component, so any picker can be started with the
		// intent it was asked with.
		return AppDriver.start((Class<Activity>) Class.forName(request.getComponent().getClassName()), request);
	}

	/** Hands the result the picker finished with (of this code) back to from. */
	private static void answer(Activity from, Activity picker, int code) {
		assertTrue(picker.isFinishing());
		assertEquals(code, shadowOf(picker).getResultCode());
		// The picker's own start intent is passed as the request intent, with code as the result
		// code.
		shadowOf(from).receiveResult(picker.getIntent(), code, shadowOf(picker).getResultIntent());
	}

	/** The list of the search screen's fragment with this tag. */
	private static AbsListView list(SearchPeopleActivity search, String tag) {
		// Pending transactions run first so that findFragmentByTag sees a fragment just added by a
		// tab click.
		search.getSupportFragmentManager().executePendingTransactions();
		return (AbsListView) search.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_result);
	}

	/** The row of list showing text, once it shows (laid out on a tall screen). */
	private static View row(AbsListView list, String text) {
		// A one-element array lets the lambda hand the found view out.
		View[] hit = new View[1];
		assertTrue(text, AppDriver.idleUntil(() -> {
			// The list is measured 720 wide and at most 3000 high so that enough rows exist as
			// children; only children are searched.
			list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 720, list.getMeasuredHeight());
			for (int i = 0; i < list.getChildCount(); i++) {
				// Later matches overwrite earlier ones, so the last child showing the text is
				// returned.
				if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
					hit[0] = list.getChildAt(i);
				}
			}
			return hit[0] != null;
		}));
		return hit[0];
	}
}
