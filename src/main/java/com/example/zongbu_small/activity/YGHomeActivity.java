/*
 * Hosts the three bottom-navigation pages in one container. Each fragment is created on its first
 * selection and afterwards only hidden and shown, so it keeps its state. Fragments are cached in a
 * SparseArray keyed by tab and tagged "tab" plus the tab number; after recreation, onCreate finds
 * them by tag, caches them hidden and then selects home. selectTab normalises its argument and
 * recolours the three labels.
 */
package com.example.zongbu_small.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.fragments.SettingFragment;
import com.example.zongbu_small.fragments.yg.CircleListFragment;
import com.example.zongbu_small.fragments.yg.YgHomeFragment;

/**
 * 员工版主页面：底部导航 首页 / 圈子 / 更多。
 * selectTab(8)（设置页的热门团队）打开圈子页，本版只有云公司圈子一个圈子列表。
 */
public class YGHomeActivity extends BaseActivity implements OnClickListener {

	public static final int TAB_HOME = 0;
	public static final int TAB_CIRCLE = 1;
	public static final int TAB_MORE = 4;
	/**
	 * Has no fragment of its own; selectTab maps it to the circle tab.
	 */
	public static final int TAB_HOT_TEAM = 8;

	private LinearLayout homePageLayout, circleLayout, moreLayout;
	private TextView homePageFont, circleFont, moreFont;

	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	/**
	 * The fragment hidden on the next switch; null only before the first selectTab.
	 */
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!BaseApplication.allowScreenshot)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.yg_home_activity);
		ActivityStack.getInstance().push(this);

		homePageLayout = (LinearLayout) findViewById(R.id.home_page);
		circleLayout = (LinearLayout) findViewById(R.id.quna_zi);
		moreLayout = (LinearLayout) findViewById(R.id.geng_duo);
		homePageFont = (TextView) findViewById(R.id.home_page_font);
		circleFont = (TextView) findViewById(R.id.quna_zi_font);
		moreFont = (TextView) findViewById(R.id.geng_duo_font);
		homePageLayout.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

		// After recreation the fragment manager has already restored the tagged fragments. Caching
		// and hiding them here stops selectTab from adding duplicates and leaves only the selected
		// page visible.
		if (savedInstanceState != null) {
			FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
			for (int tab : new int[] { TAB_HOME, TAB_CIRCLE, TAB_MORE }) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + tab);
				if (restored != null) {
					fragments.put(tab, restored);
					restore.hide(restored);
				}
			}
			restore.commitAllowingStateLoss();
		}

		selectTab(TAB_HOME);
	}

	/**
	 * 切换页面。0 首页，1 和 8 圈子，4 更多；其他值按首页处理。
	 */
	public void selectTab(int index) {
		// Normalises the tab, e.g. 8 becomes 1 and 2 becomes 0, so the cache only ever holds keys
		// 0, 1 and 4.
		if (index == TAB_HOT_TEAM) {
			index = TAB_CIRCLE;
		} else if (index != TAB_CIRCLE && index != TAB_MORE) {
			index = TAB_HOME;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = fragments.get(index);
		// Selecting the tab that is already shown hides nothing and only shows it again.
		if (currentFragment != null && currentFragment != fragment) {
			transaction.hide(currentFragment);
		}
		if (fragment == null) {
			if (index == TAB_CIRCLE) {
				fragment = new CircleListFragment();
			} else if (index == TAB_MORE) {
				fragment = new SettingFragment();
			} else {
				fragment = new YgHomeFragment();
			}
			fragments.put(index, fragment);
			transaction.add(R.id.fl_content, fragment, "tab" + index);
		} else {
			transaction.show(fragment);
		}
		// commitAllowingStateLoss does not throw if a switch happens after the activity state was
		// saved.
		transaction.commitAllowingStateLoss();
		currentFragment = fragment;

		int red = getResources().getColor(R.color.red);
		int black = getResources().getColor(R.color.black);
		// Colours follow the normalised index, so selectTab(8) highlights the circle label.
		homePageFont.setTextColor(index == TAB_HOME ? red : black);
		circleFont.setTextColor(index == TAB_CIRCLE ? red : black);
		moreFont.setTextColor(index == TAB_MORE ? red : black);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_page:
			selectTab(TAB_HOME);
			break;
		case R.id.quna_zi:
			selectTab(TAB_CIRCLE);
			break;
		case R.id.geng_duo:
			selectTab(TAB_MORE);
			break;
		default:
			break;
		}
	}
}
