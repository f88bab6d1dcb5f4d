/*
 * Main screen with a bottom bar of five entries. onCreate binds the views and calls switchTab,
 * which sets currentTab, shows the community top bar only for the community tab, and hands a page
 * key to showFragment; highlightTab then colours the bar. showFragment keeps one fragment per key
 * in fragments, tagged "page" plus the key, and hides the previous fragment rather than replacing
 * it. The community tab shows the message page or the group page according to communityPage, so
 * its page key can differ from its tab number. The ask entry opens a popup instead of switching
 * tabs.
 */
package com.example.zongbu_small.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.fragments.CircleListFragment;
import com.example.zongbu_small.fragments.CircleListFragment2;
import com.example.zongbu_small.fragments.GroupListFragment;
import com.example.zongbu_small.fragments.MessageListFragment;
import com.example.zongbu_small.fragments.SettingFragment;
import com.example.zongbu_small.fragments.TopicFragment;

/**
 * 主页面：底部导航 首页 / 圈子 / 提问 / 社区 / 更多。
 * int extra "fragment" picks the start tab, with the numbers the other bottom bars send: 0 home,
 * 1 circles, 3 community, 4 more. switchTab(8) opens the hot teams list.
 */
public class HomePageActivity extends BaseActivity implements OnClickListener {

	public static final int TAB_HOME = 0; // 首页：话题
	public static final int TAB_CIRCLE = 1; // 圈子：全部圈子
	public static final int TAB_COMMUNITY = 3; // 社区：消息 / 群组 / 专家
	public static final int TAB_MORE = 4; // 更多：设置
	public static final int TAB_HOT_TEAM = 8; // 热门团队
	/**
	 * A page key and not a tab number. It must differ from every tab number, because fragments and
	 * the "page" tags use one shared key space.
	 */
	private static final int PAGE_GROUPS = 30; // 社区下的群组页

	private LinearLayout homePageLayout, circleLayout, askLayout, communityLayout, moreLayout;
	private ImageView homePageImage, communityImage;
	private TextView homePageFont, circleFont, askFont, communityFont, moreFont;
	private LinearLayout communityBar; // 社区页顶部的 消息/群组/专家
	private TextView messageText, groupText, expertText;
	private PopupWindow popupWindow;

	/**
	 * Fragments by page key. showFragment fills it as pages are first shown and, after recreation,
	 * from the fragments found by tag.
	 */
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	/**
	 * Null until the first showFragment call; showFragment uses that to know it must first look
	 * for restored fragments.
	 */
	private Fragment currentFragment;
	/**
	 * The tab whose highlight comes back when the ask popup closes.
	 */
	private int currentTab = TAB_HOME;
	/**
	 * Kept across tab switches, so going back to the community tab shows the page last chosen
	 * there.
	 */
	private int communityPage = TAB_COMMUNITY; // 社区当前显示 消息(3) 或 群组(30)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When screenshots are not allowed, FLAG_SECURE blocks screenshots of this window and
		// hides it in the recent-apps previews.
		if (!BaseApplication.allowScreenshot)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.home_page_activity);
		ActivityStack.getInstance().push(this);
		initViews();
		// Must run after initViews, because switchTab uses communityBar and the bar views. A
		// missing or unknown extra falls back to home; for example 2 becomes 0.
		switchTab(getIntent().getIntExtra("fragment", TAB_HOME));
		// 专家（userType "2"）进入主页时先到专家工作台；工作台的底部导航带 fragment 回到这里
		if (savedInstanceState == null && "2".equals(BaseApplication.userType) && !getIntent().hasExtra("fragment"))
			startActivity(new Intent(this, Experts_WorkBenchActivity.class));
	}

	/**
	 * Binds the bar and community views and sends all their clicks to onClick.
	 */
	private void initViews() {
		homePageLayout = (LinearLayout) findViewById(R.id.home_page);
		circleLayout = (LinearLayout) findViewById(R.id.quna_zi);
		askLayout = (LinearLayout) findViewById(R.id.ti_wen);
		communityLayout = (LinearLayout) findViewById(R.id.she_qu);
		moreLayout = (LinearLayout) findViewById(R.id.geng_duo);
		homePageImage = (ImageView) findViewById(R.id.home_page_image);
		communityImage = (ImageView) findViewById(R.id.she_qu_image);
		homePageFont = (TextView) findViewById(R.id.home_page_font);
		circleFont = (TextView) findViewById(R.id.quna_zi_font);
		askFont = (TextView) findViewById(R.id.ti_wen_font);
		communityFont = (TextView) findViewById(R.id.she_qu_font);
		moreFont = (TextView) findViewById(R.id.geng_duo_font);
		communityBar = (LinearLayout) findViewById(R.id.ll_community);
		messageText = (TextView) findViewById(R.id.tv_message);
		groupText = (TextView) findViewById(R.id.tv_group);
		expertText = (TextView) findViewById(R.id.tv_expert);

		homePageLayout.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		askLayout.setOnClickListener(this);
		communityLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		messageText.setOnClickListener(this);
		groupText.setOnClickListener(this);
		expertText.setOnClickListener(this);
	}

	/**
	 * 切换页面。0 首页，1 圈子，3 社区，4 更多，8 热门团队；其他值按首页处理。
	 */
	public void switchTab(int index) {
		// Any other value, such as 2 or 30, becomes home. 8 is kept, but it lights the circle
		// entry.
		if (index != TAB_CIRCLE && index != TAB_COMMUNITY && index != TAB_MORE && index != TAB_HOT_TEAM) {
			index = TAB_HOME;
		}
		currentTab = index;
		communityBar.setVisibility(index == TAB_COMMUNITY ? View.VISIBLE : View.GONE);
		// For community the key is communityPage, 3 or 30; for example, after groups is tapped,
		// switchTab(3) shows the page with key 30.
		showFragment(index == TAB_COMMUNITY ? communityPage : index);
		highlightTab(index);
	}

	/**
	 * Makes a new fragment for a page key. Key 0 and any key not listed get the topic page.
	 */
	private Fragment createFragment(int key) {
		switch (key) {
		case TAB_CIRCLE:
			return new CircleListFragment();
		case TAB_HOT_TEAM:
			return new CircleListFragment2(); // 默认显示热门圈子
		case TAB_COMMUNITY:
			return new MessageListFragment();
		case PAGE_GROUPS:
			return new GroupListFragment();
		case TAB_MORE:
			return new SettingFragment();
		default:
			return new TopicFragment();
		}
	}

	/**
	 * 每个页面只创建一次，切换时隐藏当前页面、显示目标页面
	 */
	private void showFragment(int key) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment == null) { // 重建时接管系统恢复的页面，只显示目标页面
			// Each key that createFragment knows is checked, so a fragment the system restored
			// under that tag is reused and not added a second time.
			for (int k : new int[] { TAB_HOME, TAB_CIRCLE, TAB_COMMUNITY, PAGE_GROUPS, TAB_MORE, TAB_HOT_TEAM }) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + k);
				if (restored != null) {
					fragments.put(k, restored);
					// Every restored fragment other than the target is hidden in the same
					// transaction.
					if (k != key)
						transaction.hide(restored);
				}
			}
		}
		Fragment fragment = fragments.get(key);
		// Hiding rather than removing keeps each page's state. Choosing the tab that is already
		// shown hides nothing.
		if (currentFragment != null && currentFragment != fragment) {
			transaction.hide(currentFragment);
		}
		if (fragment == null) {
			fragment = createFragment(key);
			fragments.put(key, fragment);
			// The restore loop looks for this tag, so the two must stay in step.
			transaction.add(R.id.fl_content, fragment, "page" + key);
		} else {
			transaction.show(fragment);
		}
		// Allowing state loss lets a switch commit even after the state is saved; that switch may
		// then be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
		// Set right after commit; the transaction runs later, but the next call only needs this
		// reference.
		currentFragment = fragment;
	}

	/**
	 * 底部导航选中状态：选中红色，其他黑色
	 */
	private void highlightTab(int index) {
		int red = getResources().getColor(R.color.red);
		int black = getResources().getColor(R.color.black);
		homePageFont.setTextColor(index == TAB_HOME ? red : black);
		// Hot teams has no bar entry of its own, so it lights the circle entry.
		circleFont.setTextColor(index == TAB_CIRCLE || index == TAB_HOT_TEAM ? red : black);
		// Ask is never the current tab; only showAskPopup turns it red.
		askFont.setTextColor(black);
		communityFont.setTextColor(index == TAB_COMMUNITY ? red : black);
		moreFont.setTextColor(index == TAB_MORE ? red : black);
		homePageImage.setImageResource(index == TAB_HOME ? R.drawable.home2 : R.drawable.home1);
		communityImage.setImageResource(index == TAB_COMMUNITY ? R.drawable.expert2 : R.drawable.expert1);
		// The message and group labels are recoloured only while community is shown; the expert
		// label keeps its colour.
		if (index == TAB_COMMUNITY) {
			messageText.setTextColor(communityPage == TAB_COMMUNITY ? red : black);
			groupText.setTextColor(communityPage == PAGE_GROUPS ? red : black);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_page:
			switchTab(TAB_HOME);
			break;
		case R.id.quna_zi:
			switchTab(TAB_CIRCLE);
			break;
		case R.id.ti_wen:
			showAskPopup();
			break;
		case R.id.she_qu:
			switchTab(TAB_COMMUNITY);
			break;
		case R.id.geng_duo:
			switchTab(TAB_MORE);
			break;
		case R.id.tv_message:
			// communityPage is set before switchTab so that showFragment picks the key of the
			// chosen page.
			communityPage = TAB_COMMUNITY;
			switchTab(TAB_COMMUNITY);
			break;
		case R.id.tv_group:
			communityPage = PAGE_GROUPS;
			switchTab(TAB_COMMUNITY);
			break;
		case R.id.tv_expert: // 专家：按系统分类的专家列表
			startActivity(new Intent(this, MoreExpertActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 提问弹窗
	 */
	private void showAskPopup() {
		// Greys every entry and makes ask red while the popup is up; the dismiss listener puts
		// back the current tab's highlight.
		homePageImage.setImageResource(R.drawable.home1);
		communityImage.setImageResource(R.drawable.expert1);
		int black = getResources().getColor(R.color.black);
		homePageFont.setTextColor(black);
		circleFont.setTextColor(black);
		communityFont.setTextColor(black);
		moreFont.setTextColor(black);
		askFont.setTextColor(getResources().getColor(R.color.red));

		View v = getLayoutInflater().inflate(R.layout.ask_question, null, false);
		// Full-screen and focusable, so it covers the activity and takes input.
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				highlightTab(currentTab); // 关闭弹窗后恢复当前页面的选中状态
			}
		});
		popupWindow.showAtLocation(askLayout, Gravity.BOTTOM, 0, 0);
		v.setOnTouchListener(new OnTouchListener() { // 点击空白部分关闭popup
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					// Cleared so that the row listeners and onDestroy skip a popup that is already
					// closed.
					popupWindow = null;
				}
				return false;
			}
		});

		// Each of the three rows opens the question page with its own category as the title.
		RelativeLayout systemRowLayout = (RelativeLayout) v.findViewById(R.id.rl_0);
		RelativeLayout baseRowLayout = (RelativeLayout) v.findViewById(R.id.rl_1);
		RelativeLayout onlineRowLayout = (RelativeLayout) v.findViewById(R.id.rl_2);
		systemRowLayout.setOnClickListener(new AskListener("信息系统"));
		baseRowLayout.setOnClickListener(new AskListener("面向基层"));
		onlineRowLayout.setOnClickListener(new AskListener("线上线下"));
	}

	/**
	 * 提问弹窗的一行：打开发布问题页面，title 为所选类别
	 */
	private class AskListener implements OnClickListener {
		private final String title;

		AskListener(String title) {
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			// The popup closes before the next page starts, and the field is cleared so it is not
			// dismissed twice.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			Intent intent = new Intent(HomePageActivity.this, ProblemActivity.class);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still showing when the activity is destroyed, so it is not left
		// on a window that is gone.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}
}
