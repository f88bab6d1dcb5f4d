package com.dalritra.android.me;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.app.VersionBean;
import com.dalritra.android.me.app.VersionManager;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.im.Department;
import com.dalritra.android.util.ExtendItem;
import com.example.zongbu_small.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.MeServer;

/**
 * The framework's example start (README): does its host program's part against the framework's
 * server stand-in (MeServer), in Robolectric: signs in as the host's login does (the account and
 * the CA boot token, stored through the framework's calls) and loads the light apps, as the
 * framework tests do, then calls what the host's screens call and prints each result: a sub
 * token, the light apps (one newweb app opened in ActivityBrowser), the department book and the
 * version check.
 * Run: mvn -B test -Dtest=StartFramework -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartFramework {

	@Test
	public void start() throws Exception {
		AppDriver.backend();
		MeServer.ensureRunning();
		AppSessionManager apps = FrameworkJobsTest.loadApps(FrameworkJobsTest.PHONE);
		UltraMeApplication me = FrameworkJobsTest.me();
		System.out.println("Signed in: " + me.getConfig().getUserName(null) + " " + me.getConfig().getUserPhone(null));

		String appKey = TokenManager.NATIVE_SUBTOKEN_APP_KEY;
		System.out.println("Sub token for " + appKey + ": " + me.getTokenManager().getSubTokenCode(appKey, me.getConfig().getCABootToken()));

		LightAppSession web = null;
		for (LightAppSession app : apps.getAllAppServiceList()) {
			System.out.println("Light app: " + app.getDestName() + " (" + app.getAppAction().getActionType() + ")");
			if (web == null && AppAction.ActionType_newweb.equals(app.getAppAction().getActionType())) {
				web = app;
			}
		}
		apps.proformAction(web.getAppAction(), null);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityBrowser browser = AppDriver.start(ActivityBrowser.class, opened);
		WebView page = (WebView) browser.findViewById(com.dalritra.android.me.core.R.id.browser_web);
		System.out.println("Opened " + web.getDestName() + " in ActivityBrowser: " + AppDriver.texts(browser) + " " + shadowOf(page).getLastLoadedUrl());

		List<ExtendItem> items = new ArrayList<ExtendItem>();
		int[] what = { 0 };
		me.getDepartBookManager().getAllDeptFromNet(new Handler(Looper.getMainLooper(), m -> (what[0] = m.what) > 0), items);
		AppDriver.idleUntil(() -> what[0] != 0);
		System.out.println("Department book:");
		for (ExtendItem item : items) {
			print((Department) item, "  ");
		}

		String[] version = { null };
		me.getVersionManager().setOnLastVersion(new VersionManager.LastVersion() {
			public void isLastVersion() {
				version[0] = "this is the last version";
			}

			public void notLastVersion(VersionBean data) {
				version[0] = "version " + data.getV() + " is out: " + data.getT();
			}

			public void networkFail(String msg) {
				version[0] = "failed: " + msg;
			}
		});
		me.getVersionManager().checkNewVersion();
		AppDriver.idleUntil(() -> version[0] != null);
		System.out.println("Version check: " + version[0]);
	}

	private static void print(Department department, String indent) {
		System.out.println(indent + department.getName());
		for (ExtendItem child : department.items) {
			if (child instanceof Department) {
				print((Department) child, "  " + indent);
			}
		}
	}
}
