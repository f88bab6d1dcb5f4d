/*
 * Tests start FirstLaunchActivity with a "usertoken" extra and check where it leads: the home
 * screen after the promo screen, a work-order detail when a "url" extra is present, or a toast
 * refusing a token whose person has no account. The next helper grants permissions, starts the
 * launcher, and idles until the launcher either starts an activity or shows a toast. It then
 * returns the launcher's next started intent.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One-tap login: the launcher started with the sign-in SDK's access token in the extra "usertoken". */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	/**
	 * Returns null when the launcher only showed a toast and started nothing.
	 */
	static Intent next(Intent launch) {
		AppDriver.grantPermissions();
		final Activity first = AppDriver.start(FirstLaunchActivity.class, launch);
		AppDriver.idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		return shadowOf(first).getNextStartedActivity();
	}

	@Test
	public void tokenLogsInAndOpensTheHome() {
		Intent promo = next(new Intent(Intent.ACTION_MAIN).putExtra("usertoken", "wo-at-zhangsan"));
		// The home screen is started through the application context, so its intent is read from
		// the application's shadow rather than the launcher's.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		assertEquals(WelcomeWoUnicomActivity.class.getName(), promo.getComponent().getClassName());
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("zhangsan", BaseApplication.userName);
		assertEquals("101", BaseApplication.userId);
		assertEquals("张三", BaseApplication.userNick);
	}

	@Test
	public void tokenWithAWorkOrderUrlOpensThatWorkOrder() {
		Intent detail = next(new Intent().putExtra("usertoken", "wo-at-zhangsan")
				.putExtra("url", "http%3A%2F%2Fhelp.example%2Fdemand%2Fdetail%2F1002"));

		assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002, BaseApplication.demandId);
		final Activity shown = AppDriver.start(ProblemDetailActivity.class, detail);
		// Starting the detail screen with that intent loads order 1002 from the backend, whose
		// text includes "4G信号弱".
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(shown).contains("4G信号弱")));
	}

	@Test
	public void signedInPersonWithoutAnAccountIsRefused() {
		Intent next = next(new Intent().putExtra("usertoken", "wo-at-wangwu"));

		// No activity is started; only the login-failure toast is shown.
		assertNull(next);
		assertEquals("用户名或密码错误,登录失败.", ShadowToast.getTextOfLatestToast());
	}
}
