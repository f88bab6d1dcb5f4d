/*
 * Shows a topic title over a three-tab pager whose middle page is built for the topic saved in
 * shared preferences under "zhuanti". onCreateView reads that topic, shows it and copies it to
 * "zt", then bindViews looks up the views and calls setupPages to build the pages, adapter and tab
 * indicator. Tapping the title opens a dropdown of BaseApplication.topicNames. Picking a different
 * name saves it, shows a progress bar for a second, then reruns bindViews on the UI thread so the
 * pages are rebuilt for the new topic.
 */
package com.example.zongbu_small.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.HomePageActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.expert.BasePage;
import com.example.zongbu_small.expert.HomeFragment;
import com.example.zongbu_small.expert.ThemeFragment;
import com.example.zongbu_small.expert.WeiClassVideoFragment;
import com.example.zongbu_small.view.ViewpagerM;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * @desc 用于加载话题的页面
 */
public class TopicFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Set in onAttach by casting the host context, so the fragment can only be attached to a
	 * HomePageActivity; any other host throws ClassCastException.
	 */
	HomePageActivity activity;

	private ViewpagerM viewPager;
	public boolean loaded = true;

	private ArrayList<BasePage> pages;
	private ArrayList<String> tabTitles;
	TabPagerAdapter pagerAdapter;
	private TabPageIndicator tabIndicator;
	private LinearLayout titleLayout;
	private TextView topicTitleText;
	private String topic;
	private ArrayList<String> topics = new ArrayList<String>();

	private Button shareButton;
	private View rootView;
	/**
	 * Key into BaseApplication.specialTypeMap and specialIdMap for the work-order page, and the
	 * header text of the topic popup.
	 */
	String currentTopic;// 当前的话题
	private RelativeLayout headerLayout;
	private LinearLayout pjLayout;
	private LinearLayout contentLayout;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private SharedPreferences prefs;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (HomePageActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(activity, R.layout.now_suqui_list_header, null);
		prefs = activity.getSharedPreferences("preferenced_test", Context.MODE_PRIVATE);
		// Falls back to "日常类" when no topic has been saved yet.
		topic = prefs.getString("zhuanti", "日常类");
		topicTitleText = (TextView) rootView.findViewById(R.id.tv_mess);
		topicTitleText.setText(topic);
		SharedPreferences.Editor edit = prefs.edit();
		// Mirrors the shown topic under "zt"; the popup's item click writes both keys as well.
		edit.putString("zt", topic);
		edit.apply();
		// 设置页面
		bindViews();
		return rootView;
	}

	/**
	 * Tab the pager was on before setupPages replaced its adapter; restored after a topic change.
	 */
	int currentIndex = 0;
	PopupWindow topicPopup;

	private void setupPages() {
		// 设置页面上显示的title
		tabTitles = new ArrayList<>();
		tabTitles.add("微课程");
		tabTitles.add("工单");
		tabTitles.add("话题");
		// Maps short display titles to longer lookup keys, e.g. "线上线下" becomes "线上线下一体化"; any
		// other title is used unchanged.
		String title = topicTitleText.getText().toString();
		if ("线上线下".equals(title)) {
			currentTopic = "线上线下一体化";
		} else if("客服感知".equals(title)){
			currentTopic = "客服感知类";
		}else {
			currentTopic = topicTitleText.getText().toString();
		}

		// 每个页面的内容
		pages = new ArrayList<>();
		// Read before the new adapter is set, so it records the tab the user was on.
		currentIndex = viewPager.getCurrentItem();
		WeiClassVideoFragment weiClassPage = new WeiClassVideoFragment(activity, "");
		HomeFragment homePage = new HomeFragment(activity, BaseApplication.specialTypeMap.get(currentTopic),  BaseApplication.specialIdMap.get(currentTopic));
		ThemeFragment themePage = new ThemeFragment(activity, "");
		pages.add(weiClassPage);
		pages.add(homePage);
		pages.add(themePage);
		// Blocks the calling thread for one second before the adapter is attached; both callers of
		// setupPages run on the main thread.
		SystemClock.sleep(1 * 1000);
		// 设置adapter
		viewPager.setOffscreenPageLimit(0);
		pagerAdapter = new TabPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		// Opens on index 1, the work-order page built for currentTopic.
		viewPager.setCurrentItem(1);
		tabIndicator.setVisibility(View.VISIBLE);
		// onClick only handles tv_mess, so clicks on this layout fall to the default branch and do
		// nothing.
		pjLayout.setOnClickListener(this);
	}

	/**
	 * Each call looks up the views again and ends in setupPages, so calling it rebuilds all three
	 * pages; topicTitleText must already be found, as onCreateView does first.
	 */
	private void bindViews() {
		shareButton = (Button) rootView.findViewById(R.id.btn_share);
		viewPager = (ViewpagerM) rootView.findViewById(R.id.vp_more);
		topicTitleText.setOnClickListener(this);
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		titleLayout = (LinearLayout) rootView.findViewById(R.id.title);
		pjLayout = (LinearLayout) rootView.findViewById(R.id.ll_pj);
		arrowImage = (ImageView) rootView.findViewById(R.id.iv_pj);
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_a);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.ll);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		// 设置不同的显示页面
		setupPages();

	}

	/**
	 * Titles and pages are matched by index, so tabTitles must have at least as many entries as
	 * pages (three each here).
	 */
	class TabPagerAdapter extends PagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePage page = pages.get(position);
			View childView = page.rootView;
			container.addView(childView);
			return childView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_mess:
			// Arrow shows "shang" while the popup is open; the dismiss listener sets it back to
			// "xia".
			arrowImage.setImageResource(R.drawable.shang);
			showTopicPopup(300);
			break;

		default:
			break;
		}
	}

	/**
	 * 显示话题选择
	 */
	public void showTopicPopup(int animationStyle) {
		View view = activity.getLayoutInflater().inflate(R.layout.pager2, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_mxjc);
		ListView lv_popup = (ListView) view.findViewById(R.id.lv);
		if (currentTopic != null)
			textView.setText(currentTopic);

		// Passing true makes the popup focusable; together with the background set below, a touch
		// outside dismisses it.
		topicPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 设置一个透明的背景
		topicPopup.setBackgroundDrawable(new BitmapDrawable());
		topicPopup.showAsDropDown(titleLayout, 0, 0);
		// Tints the pager background while the popup shows; onDismiss restores white.
		if (topicPopup != null && topicPopup.isShowing()) {
			viewPager.setBackground(activity.getResources().getDrawable(R.color.b_l));
		}
		topicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				arrowImage.setImageResource(R.drawable.xia);
				viewPager.setBackground(activity.getResources().getDrawable(R.color.white));
			}
		});

		fillTopicList(lv_popup);
		lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//将当前点击的设置为默认值的话题
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("zt", BaseApplication.topicNames.get(position));
				edit.apply();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("zhuanti", BaseApplication.topicNames.get(position));
				editor.apply();
				String title = topicTitleText.getText().toString();
				// Picking the topic already shown only toasts and leaves the popup open; the keys
				// were still rewritten above.
				if (BaseApplication.topicNames.get(position).equals(title)) {
					Toast.makeText(activity, "当前选择的正是" + BaseApplication.topicNames.get(position), Toast.LENGTH_LONG).show();
				} else {
					currentTopic = BaseApplication.topicNames.get(position);
					topicTitleText.setText(currentTopic);
					// 当topicPopup不为空且正在显示时,关闭它
					if (topicPopup != null && topicPopup.isShowing()) {
						topicPopup.dismiss();
						topicPopup = null;
					}

					progressBar.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					// Waits one second off the main thread, then posts the rebuild back, because
					// views may only be changed on the UI thread.
					new Thread() {

						@Override
						public void run() {
							SystemClock.sleep(1000);
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									progressBar.setVisibility(View.GONE);
									contentLayout.setVisibility(View.VISIBLE);
									// setupPages reads the new title, records the current tab and
									// resets to tab 1. The next line restores the recorded tab: a
									// user on tab 2 stays on tab 2 after changing topic.
									bindViews();
									viewPager.setCurrentItem(currentIndex);
								}
							});
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 往话题列表中加数据
	 */
	private void fillTopicList(ListView lv_popup) {
		// Reads BaseApplication.topicNames live, so the count and labels follow that list.
		lv_popup.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return BaseApplication.topicNames.size();
			}

			@Override
			public Object getItem(int position) {
				// Unused by the click handler, which indexes topicNames by position directly.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a fresh row on every call instead of reusing convertView.
				convertView = View.inflate(activity, R.layout.lv_proje_item, null);
				LinearLayout viewLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_v);
				// Hides ll_v only on the last row; with five names, only position 4 has it hidden.
				if (position == BaseApplication.topicNames.size() - 1) {
					viewLayout.setVisibility(View.GONE);
				}
				TextView topicText = (TextView) convertView
						.findViewById(R.id.tv_xsxx);
				topicText.setText(BaseApplication.topicNames.get(position));
				return convertView;
			}
		});
	}

}
