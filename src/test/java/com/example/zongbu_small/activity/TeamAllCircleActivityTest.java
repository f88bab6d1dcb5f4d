/*
 * Checks More_AllCircleActivity's team list against the stub backend's circles table. It first
 * expects all stored teams, then only those whose level-1 category id matches the first spinner's
 * selection. The expected names are computed from the table rather than fixed, and compared in
 * order with the first text of each list row. Choosing a level-1 category also refills the second
 * spinner with that category's sub-categories plus 全部.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** All teams, filtered by the three category spinners. */
@RunWith(RobolectricTestRunner.class)
public class TeamAllCircleActivityTest {

	private static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = AppDriver.backend();
	}

	@Test
	public void allTeamsThenTheTeamsOfOneCategory() throws Exception {
		AppDriver.login("zhangsan", "123456");
		More_AllCircleActivity teams = AppDriver.start(More_AllCircleActivity.class, new Intent());
		// Waits until the list shows every stored team in table order.
		assertTrue(AppDriver.idleUntil(() -> names(teams).equals(stored(null))));

		Spinner level1 = (Spinner) teams.findViewById(R.id.sp1);
		// The spinner fills asynchronously; more than two items must exist before position 2 can
		// be selected.
		assertTrue(AppDriver.idleUntil(() -> level1.getAdapter() != null && level1.getAdapter().getCount() > 2));
		assertEquals("移动业务", items(level1).get(2));
		// Position 2 holds 移动业务, whose level-1 id in the table is "2".
		level1.setSelection(2);

		// The emptiness check stops the wait from passing on an empty list that merely matches an
		// empty expectation.
		assertTrue(AppDriver.idleUntil(() -> names(teams).equals(stored("2")) && !names(teams).isEmpty()));
		Spinner level2 = (Spinner) teams.findViewById(R.id.sp2);
		// the second spinner now offers the sub-categories of 移动业务 only
		assertTrue(AppDriver.idleUntil(() -> level2.getAdapter().getCount() > 1));
		// Compared as sets, so the order of the two items is not checked.
		assertEquals(Set.of("全部", "网络覆盖"), new HashSet<String>(items(level2)));
	}

	/** The names of the stored teams of level-1 category id (null: all). */
	private static List<String> stored(String id) {
		List<String> names = new ArrayList<String>();
		for (JsonElement row : server.table("circles")) {
			JsonObject team = row.getAsJsonObject();
			// A null id keeps every row; otherwise only rows whose circleSystypeId1 equals the id
			// are kept.
			if (id == null || id.equals(team.get("circleSystypeId1").getAsString())) {
				names.add(team.get("circleName").getAsString());
			}
		}
		return names;
	}

	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Only the first text of each item view is taken as its label.
			items.add(AppDriver.texts(spinner.getAdapter().getView(i, null, spinner)).get(0));
		}
		return items;
	}

	private static List<String> names(More_AllCircleActivity teams) {
		ListView list = ((PullToRefreshListView) teams.findViewById(R.id.lv)).getRefreshableView();
		Adapter adapter = list.getAdapter();
		// Headers wrap the adapter, so it is unwrapped to list only the team rows.
		adapter = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(AppDriver.texts(adapter.getView(i, null, list)).get(0));
		}
		return names;
	}
}
