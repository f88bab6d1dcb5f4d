/*
 * Checks the screens that share or show web pages: the QR-code share from the More tab, the annual
 * report page and its WeChat share, link handling inside the report, and the questionnaire WebView
 * with its JavaScript bridge. Each share is read as the last entry of ShareSDK.SHARED, and each
 * counted share as a record in the backend's reportShares table. Bridge objects are taken from the
 * WebView shadow by their registered names and called directly.
 */
package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.utils.JsInterface;
import com.google.gson.JsonObject;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The app's QR code, the annual report with its WeChat share, and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class SharePagesTest {

	private static BackendServer server;

	@BeforeClass
	public static void backend() throws Exception {
		server = AppDriver.backend();
	}

	@Test
	public void theQrCodeFromTheMoreTabIsShared() throws Exception {
		AppDriver.login("zhangsan", "123456");
		HomePageActivity home = AppDriver.start(HomePageActivity.class, new Intent().putExtra("fragment", HomePageActivity.TAB_MORE));
		home.findViewById(R.id.rl_erweima).performClick();
		// follow() opens the screen that the click queued and returns it for further clicks.
		ErWeiMaActivity qr = (ErWeiMaActivity) AppDriver.follow(home);

		qr.findViewById(R.id.iv2).performClick();
		Platform.ShareParams shared = ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1);
		assertEquals("OnekeyShare", shared.getPlatform());
		// The shared image is a file under the app directory, and the next line checks that it
		// exists on disk.
		assertEquals(BaseApplication.appDirPath + "/word.png", shared.getImagePath());
		assertTrue(new File(shared.getImagePath()).isFile());
	}

	@Test
	public void thePromoOpensTheReportWhoseWeChatShareIsCounted() throws Exception {
		AppDriver.login("zhangsan", "123456");
		WelcomeWoUnicomActivity promo = AppDriver.start(WelcomeWoUnicomActivity.class, new Intent());
		promo.findViewById(R.id.icon_share_enter).performClick();
		NewActivityActivity report = (NewActivityActivity) AppDriver.follow(promo);
		WebView page = (WebView) report.findViewById(R.id.web);
		assertEquals(BaseApplication.REPORTS + "/kfs/zb2018/index.php?username=zhangsan", shadowOf(page).getLastLoadedUrl());

		// The table size before sharing is kept so that the wait and the read below target exactly
		// the one new record at that index.
		int shares = server.table("reportShares").size();
		// the page calls the bridge on the WebView's own thread
		Thread bridge = new Thread(((NewActivityActivity.ShareJsBridge) shadowOf(page).getJavascriptInterface("shaiFunction"))::shaiFunction);
		bridge.start();
		// join() waits for the bridge call to finish, and the main looper is then idled to run
		// what the bridge posted, here the share dialog.
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.img_weChat).performClick();

		// The share is counted through a backend request, so the wait polls until the table grows
		// by one.
		assertTrue(AppDriver.idleUntil(() -> server.table("reportShares").size() == shares + 1));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Platform.ShareParams shared = ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1);
		assertEquals(Wechat.NAME, shared.getPlatform());
		// The shared url leaves out the username query that the loaded page carries.
		assertEquals(BaseApplication.REPORTS + "/kfs/zb2018/index.php", shared.getUrl());
		JsonObject counted = server.table("reportShares").get(shares).getAsJsonObject();
		assertEquals("zhangsan", counted.get("userName").getAsString());
		assertEquals("2", counted.get("type").getAsString());
		assertEquals("2018", counted.get("version").getAsString());
	}

	@Test
	public void reportLinksStayInThePageOrOpenOutsideAndCloseGoesHome() throws Exception {
		NewActivityActivity report = AppDriver.start(NewActivityActivity.class, new Intent());
		WebView page = (WebView) report.findViewById(R.id.web);

		// Calling shouldOverrideUrlLoading directly plays the part of a link tap: a link under the
		// report path loads in the same WebView and starts no activity.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, BaseApplication.REPORTS + "/kfs/zb2018/p2.php");
		assertEquals(BaseApplication.REPORTS + "/kfs/zb2018/p2.php", shadowOf(page).getLastLoadedUrl());
		assertEquals(null, shadowOf(report).getNextStartedActivity());
		// A link elsewhere leaves the page as an ACTION_VIEW intent carrying that url.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.org/other");
		Intent outside = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://example.org/other", outside.getDataString());

		((NewActivityActivity.CloseJsBridge) shadowOf(page).getJavascriptInterface("closeFunction")).closeFunction();
		assertEquals(HomePageActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		assertTrue(report.isFinishing());
	}

	@Test
	public void theQuestionnaireLoadsWithItsBridgeWhichClosesIt() {
		String url = BaseApplication.REPORTS + "/kfs/dcwj/index.html";
		WebViewActivityForDcwj questionnaire = AppDriver.start(WebViewActivityForDcwj.class,
				new Intent().putExtra("url", url).putExtra("title", "满意度调查"));
		WebView page = (WebView) questionnaire.findViewById(R.id.web_view);

		// The url is loaded after the screen starts, so it is polled for.
		assertTrue(AppDriver.idleUntil(() -> url.equals(shadowOf(page).getLastLoadedUrl())));
		assertTrue(AppDriver.texts(questionnaire).contains("满意度调查"));
		assertTrue(page.getSettings().getUserAgentString().contains("/woapp/i"));

		((JsInterface) shadowOf(page).getJavascriptInterface("self")).close();
		AppDriver.idleUntil(() -> questionnaire.isFinishing());
		assertTrue(questionnaire.isFinishing());
	}
}
