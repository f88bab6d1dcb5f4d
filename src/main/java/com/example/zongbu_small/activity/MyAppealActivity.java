/*
 * Shows eight tabs of appeal lists over a ViewPager, each page an AppealListFragment created from
 * its position, and keeps a title text matching the current page. The intent extra "flag" picks
 * the starting page. Tab taps move the pager, and both tab taps and swipes write
 * tabTitles[position] into the title. The back text finishes with a slide animation and the search
 * area opens SearchListActivity.
 */
package com.example.zongbu_small.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.fragments.AppealListFragment;

// TabLayout + ViewPager 实现
public class MyAppealActivity extends FragmentActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TextView backText; // 返回
	private TextView titleText; // 切换标题
	private RelativeLayout searchLayout;
	/**
	 * Page index from the "flag" extra, default 0. It must lie from 0 to 7, because it indexes
	 * tabTitles and selects the pager page.
	 */
	private int initialFlag;
	private boolean initialized = true; // 初始化情况
	// 切换标题内容数组
	private String[] tabTitles = {"我发布的", "我回复的", "@我的", "我认领的", "转发他人", "转发外部团队", "转发ITSM", "转大服务工单" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
     	if (!BaseApplication.allowScreenshot) {
			getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.new_myappeal_activity);
		initialFlag = this.getIntent().getIntExtra("flag", 0); // 初始显示的页

		backText = (TextView) findViewById(R.id.tv_back);
		titleText = (TextView) findViewById(R.id.tv);
		searchLayout = (RelativeLayout) findViewById(R.id.iv_search);

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// 返回事件
		backText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAppealActivity.this.overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
				MyAppealActivity.this.finish();
			}
		});

		// 搜索事件
		searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyAppealActivity.this, SearchListActivity.class);
				MyAppealActivity.this.startActivity(intent);
			}
		});

		// 设置标题初始化状态
		if(initialFlag == 0)
			titleText.setText("我发布的");
		else
			titleText.setText(tabTitles[initialFlag]);
				
		// setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, which
		// returns these same titles.
		for (int i = 0; i < tabTitles.length; i++) {
			tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
		}
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Set before setupWithViewPager so the selected tab follows the pager's starting page.
		viewPager.setCurrentItem(initialFlag); // 设置初始化显示的页
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The position is final so the Runnable below can use it.
				final int position = tab.getPosition();
				viewPager.setCurrentItem(position);
				// Tab callbacks already run on the main thread, so this Runnable runs at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						titleText.setText(tabTitles[position]);
					}
				});
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(final int position) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						titleText.setText(tabTitles[position]);
					}
				});
			}
		});

	}
	/**
	 * Page count and titles both come from tabTitles, so its length sets the number of pages.
	 * FragmentPagerAdapter keeps created fragments in the manager, so getItem runs once per
	 * position.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// The position passed to newInstance is the same index used in tabTitles.
			return AppealListFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}
	}
}
