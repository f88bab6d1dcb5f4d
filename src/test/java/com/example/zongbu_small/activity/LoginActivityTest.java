package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logging in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	@Test
	public void firstLoginKeepsTheUserAndOpensTheGuide() throws Exception {
		Activity next = AppDriver.login("zhangsan", "123456");

		assertEquals(LaunchActivity.class, next.getClass());
		assertEquals("zhangsan", BaseApplication.shareContent);
		assertEquals("101", BaseApplication.shareTitle);
		assertEquals("张三", BaseApplication.provinceName);
	}

	@Test
	public void wrongPasswordShowsTheMessageAndStaysOnLogin() {
		final LoginActivity login = AppDriver.typeLogin("zhangsan", "wrong");
		assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("用户名或密码错误"));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
