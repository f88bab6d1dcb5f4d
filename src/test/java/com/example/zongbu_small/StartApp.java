package com.example.zongbu_small;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * The app's start (README): runs the app in Robolectric, its host, from the manifest's launcher
 * activity against the backend stand-in, as a user would start it the first time (granting the
 * permissions it asks for), follows the screens it opens, then prints the screen on top and its
 * texts and writes target/start.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.entry=LoginYGActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// -Dstart.entry=LoginYGActivity starts that launcher entry instead
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0)) {
			if (entry.activityInfo.name.endsWith("." + System.getProperty("start.entry"))) {
				launch.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity top = AppDriver.start(launcher, launch);
		// the first start asks for permissions: the user grants them
		PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
		if (asked != null) {
			int[] granted = new int[asked.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			shadowOf(top).getNextStartedActivity(); // the system's permission screen
			top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
		}
		// follow the screens the app opens by itself (start-up gate, then login)
		for (int screens = 0; screens < 5; screens++) {
			final Activity from = top;
			if (!AppDriver.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null)) {
				break;
			}
			Activity next = AppDriver.follow(from);
			if (next == null) {
				break;
			}
			top = next;
		}
		System.out.println("Screen on top: " + top.getClass().getName());
		for (String text : AppDriver.texts(top)) {
			System.out.println("  " + text);
		}
		File png = new File("target/start.png");
		AppDriver.screenshot(top, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
