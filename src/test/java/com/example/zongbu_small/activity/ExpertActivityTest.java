/*
 * Drives the expert-list screens through the app against a backend started once per class, and
 * checks which expert names each list shows. Each test logs in or starts a screen, taps views,
 * then waits with AppDriver.idleUntil until the lists hold the expected names, because rows load
 * asynchronously. names and collect walk the window's view tree and read the first text of every
 * row of each shown PullToRefreshListView. popupGrid and pick reach the filter drop-downs through
 * the latest popup window that Robolectric recorded for the application.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Experts: hot and all with the three-level filter, by system in tabs, and the team screen. */
@RunWith(RobolectricTestRunner.class)
public class ExpertActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	@Test
	public void hotExpertsFromMoreThenAllExpertsByType() throws Exception {
		AppDriver.login("zhangsan", "123456");
		// The "fragment" extra opens the home screen on its more tab, where the hot-experts row
		// is.
		Intent more = new Intent().putExtra("fragment", HomePageActivity.TAB_MORE);
		HomePageActivity home = AppDriver.start(HomePageActivity.class, more);
		home.findViewById(R.id.rl_hot_zj).performClick();
		ExpertActivity experts = (ExpertActivity) AppDriver.follow(home);

		// The hot list is awaited because its rows arrive from the backend after the screen is
		// created.
		assertTrue(AppDriver.idleUntil(() -> names(experts).size() == 2));
		assertEquals("李四", names(experts).get(0)); // most answers first
		assertEquals("赵六", names(experts).get(1));

		experts.findViewById(R.id.tv_all).performClick();
		assertTrue(AppDriver.idleUntil(() -> names(experts).size() == 4));
		experts.findViewById(R.id.rl_select1).performClick();
		// The type grid lives in a popup window, not in the activity's views, so it is found
		// through the application's latest popup.
		assertTrue(AppDriver.idleUntil(() -> popupGrid() != null));
		GridView types = popupGrid();
		assertEquals("移动业务", AppDriver.texts(types.getAdapter().getView(2, null, types)).get(0));
		// Position 2 is the row whose first text was just checked, and the same number is passed
		// as its id.
		types.performItemClick(null, 2, 2);

		// Choosing that type narrows the four experts to a single one.
		assertTrue(AppDriver.idleUntil(() -> names(experts).equals(List.of("王五"))));
	}

	@Test
	public void expertsBySystemInTabsWithTheBottomBar() throws Exception {
		AppDriver.login("zhangsan", "123456");
		HomePageActivity home = AppDriver.start(HomePageActivity.class, new Intent());
		home.findViewById(R.id.tv_expert).performClick();
		MoreExpertActivity bySystem = (MoreExpertActivity) AppDriver.follow(home);

		assertTrue(AppDriver.idleUntil(() -> ((ViewPager) bySystem.findViewById(R.id.vp_more)).getAdapter() != null));
		ViewPager pager = (ViewPager) bySystem.findViewById(R.id.vp_more);
		assertEquals("宽带业务", pager.getAdapter().getPageTitle(0));
		assertTrue(AppDriver.texts(bySystem).contains("移动业务"));
		// the page shown and the next one are loaded, each with the experts of its system
		assertTrue(AppDriver.idleUntil(() -> names(bySystem).equals(List.of("李四", "赵六", "王五"))));
		// Moving to the third page creates its list, and its rows then join the collected names.
		pager.setCurrentItem(2);
		assertTrue(AppDriver.idleUntil(() -> names(bySystem).contains("钱七")));

		bySystem.findViewById(R.id.geng_duo).performClick();
		Intent next = shadowOf(bySystem).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		// The bottom bar's more button returns to home on tab 4. The extra is read with -1 as the
		// default, so a missing extra fails the check.
		assertEquals(4, next.getIntExtra("fragment", -1));
	}

	@Test
	public void theTeamScreenListsAllAndHotExperts() {
		TeamActivity team = AppDriver.start(TeamActivity.class, new Intent());
		assertTrue(AppDriver.idleUntil(() -> names(team).size() == 4));

		team.findViewById(R.id.tv_re).performClick();
		// tv_re switches the team screen from all four experts to the hot ones, in their order.
		assertTrue(AppDriver.idleUntil(() -> names(team).equals(List.of("李四", "赵六"))));
	}

	@Test
	public void aNewLevelTwoTypeDropsTheLevelThreeFilter() {
		TeamActivity team = AppDriver.start(TeamActivity.class, new Intent());
		assertTrue(AppDriver.idleUntil(() -> names(team).size() == 4));
		team.findViewById(R.id.rl_select1).performClick();
		assertTrue(AppDriver.idleUntil(() -> popupGrid() != null));
		popupGrid().performItemClick(null, 1, 1); // 宽带业务
		assertTrue(AppDriver.idleUntil(() -> names(team).equals(List.of("李四", "赵六"))));
		// pick waits until the level-two grid holds three types before it chooses position 1.
		pick(team, R.id.rl_select2, 3, 1); // 拨号
		assertTrue(AppDriver.idleUntil(() -> names(team).equals(List.of("李四"))));
		pick(team, R.id.rl_select3, 2, 1); // 错误651
		assertTrue(AppDriver.idleUntil(() -> names(team).equals(List.of("李四"))));

		// Choosing another level-two type clears the level-three choice, so only the level-two
		// filter applies and a different expert is left.
		pick(team, R.id.rl_select2, 3, 2); // 营业
		assertTrue(AppDriver.idleUntil(() -> names(team).equals(List.of("赵六"))));
	}

	/** Opens a filter's drop-down once its types have loaded (count of them) and picks one. */
	private static void pick(Activity screen, int filter, int count, int position) {
		// The filter is clicked again on every poll of the wait. The condition passes only once
		// the latest popup's grid has count entries, so a popup that opened before its types
		// loaded is replaced by a later one.
		assertTrue(AppDriver.idleUntil(() -> screen.findViewById(filter).performClick() && popupGrid().getCount() == count));
		popupGrid().performItemClick(null, position, position);
	}

	private static GridView popupGrid() {
		// Robolectric's application shadow returns the most recent popup window shown, or null
		// before any popup.
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null ? null : (GridView) popup.getContentView().findViewById(R.id.gv);
	}

	/** The expert names of every list shown (first text of each row). */
	static List<String> names(Activity screen) {
		// Names come in depth-first tree order, so rows of an earlier list come before rows of a
		// later one.
		List<String> names = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), names);
		return names;
	}

	private static void collect(View view, List<String> names) {
		// Lists that are not shown are skipped, so hidden tabs or pages add no names.
		if (view instanceof PullToRefreshListView && view.isShown()) {
			ListView list = ((PullToRefreshListView) view).getRefreshableView();
			Adapter adapter = list.getAdapter();
			// A list with header views wraps its adapter. Unwrapping it keeps the pull-to-refresh
			// header out, so index i is always a data row.
			adapter = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Each row is built fresh from the adapter without a convert view, so rows that
				// are not laid out on screen are read too. The row's first text is trimmed before
				// it is added.
				names.add(AppDriver.texts(adapter.getView(i, null, list)).get(0).trim());
			}
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), names);
			}
		}
	}
}
