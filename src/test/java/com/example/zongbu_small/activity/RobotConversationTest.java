/*
 * Exercises the robot conversation screen end to end against a stub backend. Tests start
 * SmallRobotConversationActivity, read its ListView rows as lists of view texts, type questions
 * and tap buttons. They then check both the rendered rows and the records stored in the robotQa,
 * robotSatisfy and robotSessionRecords tables. The static backend field and the helpers rows, row,
 * ask and last are also used by YGEditionTest, which sets that field itself. Row positions assume
 * the screen starts with three rows and that each question adds two: the question and the reply.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Asking the robot 小沃: recommendations, answers from the knowledge records, ratings, related work orders. */
@RunWith(RobolectricTestRunner.class)
public class RobotConversationTest {

	/**
	 * Shared stub server, assigned in backend() here and also by YGEditionTest's setup; last()
	 * reads whichever server was assigned most recently.
	 */
	static BackendServer backend;

	@BeforeClass
	public static void backend() throws Exception {
		backend = AppDriver.backend();
	}

	/** Each row of the conversation as the list shows it: the texts of its view. */
	static List<List<String>> rows(Activity robot) {
		ListView list = (ListView) robot.findViewById(R.id.lv_conversation);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through the adapter with no recycled view, so its texts
			// reflect the current data whether or not the row is laid out on screen.
			rows.add(AppDriver.texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The robot's row of recommendations under the title. */
	static List<String> titled(Activity robot, String title) {
		for (List<String> row : rows(robot)) {
			// Index 1 is compared because a recommendation row's second text is its title; rows
			// with fewer than two texts are skipped, and null is returned when no row matches.
			if (row.size() > 1 && title.equals(row.get(1))) {
				return row;
			}
		}
		return null;
	}

	static View row(Activity robot, int position) {
		ListView list = (ListView) robot.findViewById(R.id.lv_conversation);
		return list.getAdapter().getView(position, null, list);
	}

	static void ask(final Activity robot, String question) {
		// The count is taken before sending, so the wait below passes only once both the question
		// row and the reply row exist, e.g. 3 rows become 5.
		final int before = rows(robot).size();
		((EditText) robot.findViewById(R.id.input_username)).setText(question);
		robot.findViewById(R.id.icon_send).performClick();
		assertTrue(AppDriver.idleUntil(() -> rows(robot).size() == before + 2));
	}

	static JsonObject last(String table) {
		// Tables are JSON arrays in insertion order, so the last element is the newest record; an
		// empty table gives index -1 and the get throws.
		JsonElement row = backend.table(table).get(backend.table(table).size() - 1);
		return row.getAsJsonObject();
	}

	@Test
	public void recommendationsLoadAndAnAnswerIsRated() throws Exception {
		AppDriver.login("zhangsan", "123456");
		final SmallRobotConversationActivity robot = AppDriver.start(SmallRobotConversationActivity.class, new Intent());
		// The screen loads three rows before any question, two of them the titled recommendation
		// lists read below.
		assertTrue(AppDriver.idleUntil(() -> rows(robot).size() == 3));
		List<String> viewed = titled(robot, "【为您推送以下热门知识】");
		// Only the relative order is checked: the 651 item must come before the password item in
		// the popular list.
		assertTrue(viewed.toString(), viewed.indexOf("宽带错误651的处理方法") < viewed.indexOf("密码重置指引"));
		// subList(2, 5) skips the row's first text and its title, leaving the three item titles in
		// the order shown.
		assertEquals(Arrays.asList("4G信号弱", "密码重置指引", "宽带错误651的处理方法"), titled(robot, "【为您推送以下最近更新】").subList(2, 5));

		ask(robot, "宽带拨号报错651怎么办");
		// Row 4 is the reply to the question at row 3, after the three start rows.
		List<String> answer = rows(robot).get(4);
		assertTrue(answer.toString(), answer.contains("错误651多为光猫连接异常：请重启光猫，检查网线后重新拨号。"));
		assertTrue(rows(robot).get(3).contains("宽带拨号报错651怎么办"));

		// Tapping tv_confirm rates the reply satisfied; the wait then pairs the robotQa record's
		// resolveType with a robotSatisfy record naming the same qa_id.
		row(robot, 4).findViewById(R.id.tv_confirm).performClick();
		final String qaId = last("robotQa").get("qa_id").getAsString();
		assertTrue(AppDriver.idleUntil(() -> backend.find("robotQa", "qa_id", qaId).has("resolveType")
				&& qaId.equals(last("robotSatisfy").get("answerCode").getAsString())));
		// 51000 is the resolveType stored for a satisfied rating, against 51001 for tv_cancel in
		// YGEditionTest.
		assertEquals("51000", backend.find("robotQa", "qa_id", qaId).get("resolveType").getAsString());
		assertEquals("zhangsan", last("robotQa").get("userCode").getAsString());
		assertEquals("1", last("robotSatisfy").get("isSatisfy").getAsString());

		robot.findViewById(R.id.ll_publish).performClick();
		// peek leaves the intent queued, so the follow() call on the next line still finds it.
		assertEquals("日常类问题", shadowOf(robot).peekNextStartedActivity().getStringExtra("title"));
		assertEquals(ProblemActivity.class, AppDriver.follow(robot).getClass());
	}

	@Test
	public void unansweredQuestionListsRelatedWorkOrdersThatOpen() {
		AppDriver.grantPermissions();
		final SmallRobotConversationActivity robot = AppDriver.start(SmallRobotConversationActivity.class, new Intent());
		assertTrue(AppDriver.idleUntil(() -> rows(robot).size() == 3));

		ask(robot, "宽带连不上");
		List<String> related = rows(robot).get(4);
		assertEquals("【为您推送以下相似知识】", related.get(1));
		assertEquals("宽带无法连接", related.get(2));
		assertFalse(related.contains("4G信号弱"));

		findText(row(robot, 4), "宽带无法连接").performClick();
		// Tapping a related work order stores its id in the static BaseApplication.demandId before
		// ProblemDetailActivity starts.
		assertEquals(1001, BaseApplication.demandId);
		assertEquals(ProblemDetailActivity.class.getName(), shadowOf(robot).getNextStartedActivity().getComponent().getClassName());
		final String qaId = last("robotQa").get("qa_id").getAsString();
		// The wait requires both a session record and that its qaID is this question's, so a
		// record from an earlier question cannot satisfy it.
		assertTrue(AppDriver.idleUntil(() -> backend.table("robotSessionRecords").size() > 0
				&& qaId.equals(last("robotSessionRecords").get("qaID").getAsString())));
		assertEquals("1001", last("robotSessionRecords").get("knowledgeCode").getAsString());
		// a second unanswered question searches from the first page too
		ask(robot, "宽带还是连不上");
		// Rows 5 and 6 are the second question and its reply, so index 6 is the new related list,
		// and its first item is text 2.
		assertEquals("宽带无法连接", rows(robot).get(6).get(2));
	}

	@Test
	public void openedWorkOrderLeadsTheRecentlyViewedAndEmptyQuestionIsRefused() {
		final SmallRobotConversationActivity robot = AppDriver.start(SmallRobotConversationActivity.class, new Intent());
		assertTrue(AppDriver.idleUntil(() -> rows(robot).size() == 3));
		// Sending with an empty field is refused with a toast and adds no row, so the count stays
		// at 3.
		robot.findViewById(R.id.icon_send).performClick();
		assertEquals("请先输入想要咨询的内容.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(robot).size());

		ask(robot, "4G信号不好");
		findText(row(robot, 4), "4G信号弱").performClick();
		// 1002 is the stub's id for 4G信号弱, just as 1001 is for 宽带无法连接 above.
		assertTrue(AppDriver.idleUntil(() -> backend.table("robotSessionRecords").size() > 0
				&& "1002".equals(last("robotSessionRecords").get("knowledgeCode").getAsString())));

		// A fresh screen reloads the popular list, which now places the order just opened first,
		// at index 2.
		final SmallRobotConversationActivity again = AppDriver.start(SmallRobotConversationActivity.class, new Intent());
		assertTrue(AppDriver.idleUntil(() -> rows(again).size() == 3));
		assertEquals("4G信号弱", titled(again, "【为您推送以下热门知识】").get(2));
		// tv_recommend adds one row, the 【精华推荐】 list, numbered 01. to 03. in the same order as the
		// popular list.
		again.findViewById(R.id.tv_recommend).performClick();
		assertTrue(AppDriver.idleUntil(() -> rows(again).size() == 4));
		assertEquals(Arrays.asList("【精华推荐】", "01.", "4G信号弱", "02.", "密码重置指引", "03.", "宽带错误651的处理方法"),
				rows(again).get(3).subList(1, 8));
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals the given text,
	 * or null; a partial match does not count.
	 */
	static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
