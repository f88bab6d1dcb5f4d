/*
 * Robolectric tests drive LoginActivity through AppDriver against a backend that
 * AppDriver.backend() starts once for the class. They check the screen opened next, the user
 * fields left in BaseApplication, and the dialogs and toasts shown. The form helper builds a
 * filled-in login that a test then submits itself: it grants permissions, waits for the topic
 * list, clicks a login-method tab, picks the second topic from the popup, and types the
 * credentials and captcha. Tests depend on state that outlives one activity, namely
 * BaseApplication statics and what a previous login or remember-me tick left behind.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in against the backend stand-in, and the first-use guide. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Runs once before every test in the class, so all of them share one backend.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	@Test
	public void firstLoginKeepsTheUserAndOpensTheGuide() throws Exception {
		// A first login for this user lands on LaunchActivity, the guide, rather than the home
		// screen.
		Activity next = AppDriver.login("zhangsan", "123456");

		assertEquals(LaunchActivity.class, next.getClass());
		assertEquals("zhangsan", BaseApplication.userName);
		assertEquals("101", BaseApplication.userId);
		assertEquals("张三", BaseApplication.userNick);
	}

	@Test
	public void wrongPasswordShowsTheMessageAndStaysOnLogin() {
		final LoginActivity login = AppDriver.typeLogin("zhangsan", "wrong");
		// The error arrives asynchronously, so the test idles until a dialog exists before reading
		// its text.
		assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("用户名或密码错误"));
		// A null here means LoginActivity started nothing after the refused login.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	/** The login form filled in, with a topic picked, not yet sent. */
	private static LoginActivity form(int tab, String userName, String password) {
		AppDriver.grantPermissions();
		// The wait on BaseApplication.topicNames makes sure the topic popup opened below has rows;
		// performItemClick(1) then picks the second one.
		AppDriver.idleUntil(() -> !BaseApplication.topicNames.isEmpty());
		LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
		// The tab is a login-method id; the tests pass tv_login_method1 or tv_login_method2.
		login.findViewById(tab).performClick();
		login.findViewById(R.id.rl_selector).performClick();
		// The topic list is read from the application's latest popup window, not from the
		// activity's own views.
		shadowOf((ListView) shadowOf(login.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview)).performItemClick(1);
		((EditText) login.findViewById(R.id.input_username)).setText(userName);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		// AppDriver.typeCaptcha fills the captcha field so that the local checks pass and only the
		// backend decides.
		AppDriver.typeCaptcha(login);
		return login;
	}

	@Test
	public void oaLoginSendsTheEncodedAccountAndLaterLoginsOpenHome() throws Exception {
		AppDriver.login("zhangsan", "123456"); // the first login has opened the guide
		// The OA tab is sent the account "lisi.oa", and the assertion below expects
		// BaseApplication.userName to be "lisi".
		LoginActivity login = form(R.id.tv_login_method1, "lisi.oa", "654321");
		login.findViewById(R.id.login_btn).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// read it below.
		assertTrue(AppDriver.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));

		// Unlike the first login above, this login opens HomePageActivity.
		assertEquals(HomePageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("lisi", BaseApplication.userName);
	}

	@Test
	public void formChecksComeBeforeAnyCall() {
		// Nothing is typed, so the first click must stop at the username check, which shows a
		// dialog.
		AppDriver.grantPermissions();
		LoginActivity login = AppDriver.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入用户名"));

		((EditText) login.findViewById(R.id.input_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.input_password)).setText("123456");
		((EditText) login.findViewById(R.id.et_yan)).setText("0000"); // no code has a 0
		// Username and password are now set but the captcha is wrong; the captcha message is a
		// dialog, and since no toast has appeared, no later check ran.
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入正确的验证码"));
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		AppDriver.typeCaptcha(login);
		login.findViewById(R.id.login_btn).performClick();
		// With a correct captcha but no topic picked, the refusal is a toast, and no activity is
		// started.
		assertEquals("请先选择专题", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberMeFillsTheFormNextTime() throws Exception {
		LoginActivity login = form(R.id.tv_login_method2, "zhangsan", "123456");
		((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();

		LoginActivity again = AppDriver.start(LoginActivity.class, new Intent());
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.input_username)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.input_password)).getText().toString());
	}

	@Test
	public void guidePagesAdvanceAndEnterOpensHome() throws Exception {
		Activity guide = AppDriver.login("zhangsan", "123456");
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp);
		// The guide has three pages; index 2 is the last one, where iv_enter is clicked.
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		guide.findViewById(R.id.iv_enter).performClick();

		// AppDriver.follow gives the activity that the guide started next.
		assertEquals(HomePageActivity.class, AppDriver.follow(guide).getClass());
	}
}
