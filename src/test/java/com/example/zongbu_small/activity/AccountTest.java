/*
 * Drives the account actions of the settings tab against the shared backend: changing the
 * password, the checks that refuse a bad one, and logging out. Each test logs in as lisi with
 * 654321 and works the screens through AppDriver. The backend starts once for the class, and its
 * user records are shared with other classes. That is why the test that changes the password puts
 * the stored one back afterwards.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** The account in the settings tab: change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Kept so the tests can read and repair the user records directly, without going through the
	 * app.
	 */
	static BackendServer backend;

	@BeforeClass
	public static void backend() throws Exception {
		backend = AppDriver.backend();
	}

	/**
	 * Logs in first so the home screen opens with a session, then passes fragment 4, which the
	 * tests below expect to show the account rows.
	 */
	private static HomePageActivity settingsTab() throws Exception {
		AppDriver.login("lisi", "654321");
		return AppDriver.start(HomePageActivity.class, new Intent().putExtra("fragment", 4));
	}

	/**
	 * Types the three fields on the same change screen, taps confirm and returns the texts of the
	 * newest dialog as one string, so callers check for a message with contains.
	 */
	private static String dialogAfter(ChangeActivity change, String old, String password, String again) {
		((EditText) change.findViewById(R.id.change_oldpassword)).setText(old);
		((EditText) change.findViewById(R.id.change_newpassword)).setText(password);
		((EditText) change.findViewById(R.id.change_newpasswordagain)).setText(again);
		change.findViewById(R.id.btn1).performClick();
		return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
	}

	@Test
	public void changedPasswordWorksAtTheNextLogin() throws Exception {
		HomePageActivity home = settingsTab();
		home.findViewById(R.id.rl_change_password).performClick();
		final ChangeActivity change = (ChangeActivity) AppDriver.follow(home);
		((EditText) change.findViewById(R.id.change_oldpassword)).setText("654321");
		((EditText) change.findViewById(R.id.change_newpassword)).setText("pass&word1");
		((EditText) change.findViewById(R.id.change_newpasswordagain)).setText("pass&word1");
		change.findViewById(R.id.btn1).performClick();
		// The finally block writes 654321 back even when an assert fails, because other tests log
		// in as lisi with that password.
		try {
			assertTrue(AppDriver.idleUntil(() -> change.isFinishing()));
			// 999 is the result code the screen is expected to report once the backend accepts the
			// change.
			assertEquals(999, shadowOf(change).getResultCode());

			// Clearing the name first means the next assert proves that this login set it, not the
			// earlier session.
			BaseApplication.userName = null;
			AppDriver.login("lisi", "pass&word1");
			assertEquals("lisi", BaseApplication.userName);
		} finally {
			backend.find("users", "userName", "lisi").addProperty("password", "654321");
		}
	}

	@Test
	public void passwordRulesShowTheirMessages() throws Exception {
		AppDriver.login("lisi", "654321");
		ChangeActivity change = AppDriver.start(ChangeActivity.class, new Intent());

		// The cases cover the same password, a short one, two entries that differ and a wrong old
		// password, each with its own message.
		assertTrue(dialogAfter(change, "654321", "654321", "654321").contains("您的新密码和旧密码一样"));
		assertTrue(dialogAfter(change, "654321", "short1", "short1").contains(change.getString(R.string.oldpassword2)));
		assertTrue(dialogAfter(change, "654321", "newpass123", "newpass124").contains("您两次输入的密码不一致"));
		assertTrue(dialogAfter(change, "wrong1", "newpass123", "newpass123").contains(change.getString(R.string.oldpassword1)));
		// None of the refused attempts may reach the backend, so the stored password is still the
		// seeded one.
		assertEquals("654321", backend.find("users", "userName", "lisi").get("password").getAsString());
	}

	@Test
	public void logoutGoesBackToLoginAndClosesTheScreens() throws Exception {
		HomePageActivity home = settingsTab();
		home.findViewById(R.id.rl_exit).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleUntil(() -> true);

		// Reading the next started activity takes it off the queue; the login screen must be the
		// one started, and the home screen must be closing.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
