/*
 * Covers the employee edition against the stub backend: login from LoginYGActivity by password or
 * OA account, YGHomeActivity's hot items and knowledge categories, its robot screen, and the
 * circles tab. It reuses RobotConversationTest's row helpers for the robot screen, so before any
 * test runs it points that class's static backend at the server fetched here. Login outcomes are
 * read from the activity the login screen starts, from BaseApplication's static user fields, or
 * from the error dialog.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The YG (employee) edition: its login, home with hot items and knowledge categories, its robot, company circles. */
@RunWith(RobolectricTestRunner.class)
public class YGEditionTest {

	static BackendServer backend;

	@BeforeClass
	public static void backend() throws Exception {
		backend = AppDriver.backend();
		// RobotConversationTest.last reads that class's own static backend, so the field must be
		// set here when this class runs without it.
		RobotConversationTest.backend = backend;
	}

	/** The YG login screen, the edition's own launcher entry, with the form sent. */
	static LoginYGActivity typeLogin(String userName, String password) {
		AppDriver.grantPermissions();
		LoginYGActivity login = AppDriver.start(LoginYGActivity.class, new Intent());
		((EditText) login.findViewById(R.id.input_username)).setText(userName);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		AppDriver.typeCaptcha(login);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	static boolean shows(Activity screen, String text) {
		// Searches the string form of the whole text list, so a match may be part of a longer view
		// text.
		return AppDriver.texts(screen).toString().contains(text);
	}

	@Test
	public void loginOpensTheHomeWhoseHotItemsOpen() throws Exception {
		final LoginYGActivity login = typeLogin("lisi", "654321");
		// The home screen starts only after the backend answers, so the started intent is polled
		// for.
		assertTrue(AppDriver.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
		final Activity home = AppDriver.follow(login);
		assertEquals(YGHomeActivity.class, home.getClass());
		// A successful login leaves the user name and nickname in BaseApplication's static fields.
		assertEquals("lisi", BaseApplication.userName);
		assertEquals("李四", BaseApplication.userNick);

		assertTrue(AppDriver.idleUntil(() -> shows(home, "云公司年度合作伙伴大会") && shows(home, "多云平台上线新区域")));
		RecyclerView hots = (RecyclerView) home.findViewById(R.id.swipe_target2);
		// Adapter position 1 is the second hot item, whose title and body the detail screen must
		// show.
		hots.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_hot).performClick();
		final Activity detail = AppDriver.follow(home);
		assertEquals(YGHotDetailActivity.class, detail.getClass());
		assertTrue(AppDriver.texts(detail).toString(), AppDriver.idleUntil(() -> shows(detail, "多云平台上线新区域") && shows(detail, "华南区域已开放申请。")));
	}

	@Test
	public void categoryOpensTheRobotOnItsKnowledgeAndAnAnswerIsRatedUnsatisfied() throws Exception {
		AppDriver.login("zhangsan", "123456");
		final YGHomeActivity home = AppDriver.start(YGHomeActivity.class, new Intent());
		final Intent[] opened = new Intent[1];
		// The click is repeated on each poll until the started intent carries a categoryId, since
		// earlier clicks may come before the categories have loaded.
		assertTrue(AppDriver.idleUntil(() -> {
			home.findViewById(R.id.ll_dy).performClick();
			opened[0] = shadowOf(home).getNextStartedActivity();
			return opened[0].getStringExtra("categoryId") != null;
		}));
		assertEquals("603", opened[0].getStringExtra("categoryId"));

		// The robot is started with the same intent, so it receives categoryId 603.
		final SmallRobotConversationYGActivity robot = AppDriver.start(SmallRobotConversationYGActivity.class, opened[0]);
		// With a category, the YG robot starts with two rows, the second being the
		// related-knowledge list; there is no 分类推荐 row.
		assertTrue(AppDriver.idleUntil(() -> RobotConversationTest.rows(robot).size() == 2));
		List<String> related = RobotConversationTest.rows(robot).get(1);
		assertEquals("【为您推送以下相关知识】", related.get(1));
		assertEquals("云主机开通流程", related.get(2));
		assertFalse(shows(robot, "分类推荐"));

		RobotConversationTest.ask(robot, "云主机怎么开通");
		assertTrue(RobotConversationTest.rows(robot).get(3).contains("云主机在多云平台自助开通，审批后一小时内可用。"));
		// tv_cancel rates the reply unsatisfied: resolveType 51001 and isSatisfy 0, against 51000
		// and 1 for tv_confirm.
		RobotConversationTest.row(robot, 3).findViewById(R.id.tv_cancel).performClick();
		final String qaId = RobotConversationTest.last("robotQa").get("qa_id").getAsString();
		assertTrue(AppDriver.idleUntil(() -> backend.find("robotQa", "qa_id", qaId).has("resolveType")
				&& qaId.equals(RobotConversationTest.last("robotSatisfy").get("answerCode").getAsString())));
		assertEquals("51001", backend.find("robotQa", "qa_id", qaId).get("resolveType").getAsString());
		assertEquals("0", RobotConversationTest.last("robotSatisfy").get("isSatisfy").getAsString());
	}

	@Test
	public void circlesTabListsTheCompanyCircles() {
		final YGHomeActivity home = AppDriver.start(YGHomeActivity.class, new Intent());
		home.findViewById(R.id.quna_zi).performClick();
		assertTrue(AppDriver.idleUntil(() -> shows(home, "云公司产品圈") && shows(home, "圈主：李四") && shows(home, "云公司运维圈")));
	}

	@Test
	public void oaAccountLogsInWrongPasswordAndUnknownHotItemAreShown() throws Exception {
		AppDriver.grantPermissions();
		final LoginYGActivity oa = AppDriver.start(LoginYGActivity.class, new Intent());
		// tv_login_method1 switches the form to the OA account before the same fields are filled.
		oa.findViewById(R.id.tv_login_method1).performClick();
		((EditText) oa.findViewById(R.id.input_username)).setText("lisi.oa");
		((EditText) oa.findViewById(R.id.input_password)).setText("654321");
		AppDriver.typeCaptcha(oa);
		oa.findViewById(R.id.login_btn).performClick();
		assertTrue(AppDriver.idleUntil(() -> shadowOf(oa).peekNextStartedActivity() != null));
		assertEquals(YGHomeActivity.class.getName(), shadowOf(oa).getNextStartedActivity().getComponent().getClassName());
		assertEquals("102", BaseApplication.userId);

		final LoginYGActivity login = typeLogin("lisi", "wrong");
		// A wrong password shows a dialog with the error text and starts no screen.
		assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("用户名或密码错误"));
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		AppDriver.start(YGHotDetailActivity.class, new Intent().putExtra("hotId", "999"));
		// An unknown hotId is reported by a toast, which is polled for because the detail loads
		// asynchronously.
		assertTrue(AppDriver.idleUntil(() -> "该热点不存在".equals(ShadowToast.getTextOfLatestToast())));
	}
}
