package com.example.zongbu_small.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.example.zongbu_small.AppDriver;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens that the app reaches only from its entry: the expert workbench, the promo and the annual report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall screen, so that every row of a page is laid out
public class EntryTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppDriver.backend();
	}

	/** Logs in and passes the first-run guide to the home screen. */
	private static HomePageActivity home(String user, String password) throws Exception {
		Activity next = AppDriver.login(user, password);
		if (next instanceof LaunchActivity) {
			next.findViewById(R.id.iv_enter).performClick();
			next = AppDriver.follow(next);
		}
		return (HomePageActivity) next;
	}

	@Test
	public void anExpertEntersOnTheExpertWorkbenchOverHome() throws Exception {
		HomePageActivity home = home("lisi", "654321");
		final Activity bench = AppDriver.follow(home);
		assertEquals(Experts_WorkBenchActivity.class, bench.getClass());
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(bench).contains("4G信号弱")));
		assertTrue(AppDriver.texts(bench).contains("专家工作台"));

		bench.findViewById(R.id.home_page).performClick(); // its bar goes home without opening it again
		HomePageActivity again = (HomePageActivity) AppDriver.follow(bench);
		assertTrue(bench.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertNull(shadowOf(home("zhangsan", "123456")).getNextStartedActivity()); // not for an ordinary user
	}

	@Test
	public void woSignInShowsThePromoOverHomeWhichOpensTheReport() throws Exception {
		AppDriver.grantPermissions();
		final Activity first = AppDriver.start(FirstLaunchActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("usertoken", "wo-at-zhangsan"));
		assertTrue(AppDriver.idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null));
		Activity promo = AppDriver.follow(first); // started last, so it shows on top of the home
		assertEquals(WelcomeWoUnicomActivity.class, promo.getClass());
		assertEquals(HomePageActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		promo.findViewById(R.id.icon_share_enter).performClick();
		NewActivityActivity report = (NewActivityActivity) AppDriver.follow(promo);
		assertEquals(BaseApplication.REPORTS + "/kfs/zb2018/index.php?username=zhangsan",
				shadowOf((WebView) report.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void theFirstHomeBannerOpensTheReport() throws Exception {
		HomePageActivity home = home("zhangsan", "123456");
		final ViewPager banner = (ViewPager) home.findViewById(R.id.vpm);
		assertTrue(AppDriver.idleUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 0));
		banner.setCurrentItem(0);
		AppDriver.idleUntil(() -> true);
		banner.getChildAt(0).performClick();

		assertEquals(NewActivityActivity.class, AppDriver.follow(home).getClass());
	}
}
