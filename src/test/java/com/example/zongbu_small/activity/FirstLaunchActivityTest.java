/*
 * Starts the launcher screen and checks where start-up leads for the backend's maintenance flag,
 * its version value and the network state. It also checks what the start-up preload puts into
 * BaseApplication's static lists. The tests share one backend per class and change its data in
 * place. openAgain resets the maintenance flag and the version after each test, so the next launch
 * sees an open system at the same version. launch grants permissions before starting, and next
 * waits for the screen the first one starts, then follows it.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.service.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** The start-up gate and the start-up preload, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchActivityTest {

	/**
	 * Shared with openAgain, which writes into its data after every test.
	 */
	static BackendServer backend;

	@BeforeClass
	public static void backend() throws Exception {
		backend = AppDriver.backend();
	}

	@After
	public void openAgain() {
		// isVisit 0 and version "1.0" are the values the other tests treat as an open system and
		// an unchanged version.
		backend.data.getAsJsonObject("maintenance").addProperty("isVisit", 0);
		backend.data.getAsJsonObject("version").addProperty("v", "1.0");
	}

	private static FirstLaunchActivity launch() {
		AppDriver.grantPermissions();
		return AppDriver.start(FirstLaunchActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	private static Activity next(final Activity from) throws Exception {
		assertTrue(AppDriver.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
		return AppDriver.follow(from);
	}

	@Test
	public void openSystemAndSameVersionLeadToLoginWithSplashImages() throws Exception {
		Activity next = next(launch());

		assertEquals(LoginActivity.class, next.getClass());
		// Start-up stores two splash image paths, in order.
		assertEquals(2, BaseApplication.bannerImagePaths.size());
		assertEquals("res/img/splash1.png", BaseApplication.bannerImagePaths.get(0));
	}

	@Test
	public void closedSystemShowsTheMaintenanceTimes() throws Exception {
		// A value of 1 closes the system, so start-up goes to the maintenance screen instead of
		// login.
		backend.data.getAsJsonObject("maintenance").addProperty("isVisit", 1);

		Activity next = next(launch());

		assertEquals(SecondLaunchActivity.class, next.getClass());
		String texts = AppDriver.texts(next).toString();
		assertTrue(texts, texts.contains("2026-12-20 22:00"));
		assertTrue(texts, texts.contains("2026-12-21 06:00"));
	}

	@Test
	public void newerVersionUpdatesFromTheServer() throws Exception {
		// A server version above "1.0" makes start-up show an update dialog instead of moving on.
		backend.data.getAsJsonObject("version").addProperty("v", "1.1");
		FirstLaunchActivity first = launch();
		assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("修复已知问题"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's work run before the started service is read.
		AppDriver.idleUntil(() -> true);
		Intent update = shadowOf(first).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// Robolectric records a started service but does not run it. The service is therefore
		// built from the recorded intent and given one start command, and the test waits until it
		// stops itself.
		final UpdateService service = Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1).get();
		assertTrue(AppDriver.idleUntil(() -> shadowOf(service).isStoppedBySelf()));

		File apk = new File(Environment.getExternalStorageDirectory(), "updateApk/总部在线互助交流平台.apk");
		// The backend keeps the apk as Base64 text under its download path. The saved file must
		// hold exactly those bytes.
		byte[] served = Base64.getDecoder().decode(backend.data.getAsJsonObject("files").get("/kfs/apk/zongbu_small.apk").getAsString());
		assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void olderServerVersionIsNoUpdate() throws Exception {
		// A lower server version, like an equal one, goes straight on to login.
		backend.data.getAsJsonObject("version").addProperty("v", "0.9");
		assertEquals(LoginActivity.class, next(launch()).getClass());
	}

	@Test
	public void noNetworkOffersTheSettings() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, start-up shows a dialog that asks about network settings.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch();
		assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("是否对网络进行设置?"));
	}

	@Test
	public void startupPreloadFillsTopicsAndThreeNotices() {
		// No screen is launched here: the preload starts with the application. The test waits
		// until three notices and the topic names have arrived.
		assertTrue(AppDriver.idleUntil(() -> BaseApplication.noticeList.size() == 3 && !BaseApplication.topicNames.isEmpty()));
		assertEquals(Arrays.asList("宽带", "移动网络"), BaseApplication.topicNames);
		// The preload leaves this special type out of the map.
		assertFalse(BaseApplication.specialTypeMap.containsKey("线上线下一体化"));
		assertEquals("系统升级通知", BaseApplication.noticeList.get(0).getAnnouncementTitle());
		assertNotNull(BaseApplication.specialIdMap.get("宽带"));
	}
}
