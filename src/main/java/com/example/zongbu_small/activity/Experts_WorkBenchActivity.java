/*
 * Shows an expert's workbench: a pull-to-refresh list of demands filled from one of three server
 * queries, chosen by the label on pendingTabButton. The three modes are pending demands filtered
 * by a sub-tab type, demands of the teams the user joined, and demands of the user's system
 * filtered by resolution state. Every loader posts to the server, parses the "data" array into
 * WorkBenchResultBean rows and appends them to the shared items list that WorkBenchAdapter
 * displays; page 1 reattaches the adapter, later pages only notify it. The active filters live in
 * static BaseApplication fields, so pull-down and pull-up read them back to repeat the current
 * query. pageIndex tracks the page in view, requestSeq drops successes of superseded list loads,
 * and a single popupWindow field is reused by every popup menu.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.WorkBenchAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.CircleListBean;
import com.example.zongbu_small.bean.WorkBenchResultListBean.WorkBenchResultBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家-工作台界面
 */
public class Experts_WorkBenchActivity extends Activity implements OnClickListener {

	private TextView backText,statusText,deadlineText,deadlineFilterText,statusFilterText,teamText; // 返回按钮、各筛选条件的label
	private PullToRefreshListView listView; // 下拉刷新的ListView
	private RadioGroup tabGroup; // 待办诉求下的分类tab
	private RelativeLayout searchLayout,statusLayout,deadlineLayout,deadlineFilterLayout,statusFilterLayout,teamLayout; // 搜索按钮和各筛选条件的layout
	private LinearLayout systemLocateLayout,circleLocateLayout; // 状态检索和社区检索外层
	private Button pendingTabButton; // 待办诉求按钮
	private ProgressBar progressBar; // 加载数据时的进度条
	/**
	 * Filled asynchronously by loadJoinedCircles and read by loadCircleDemands through its size,
	 * so it must be non-null before any team-mode load; the team menu item creates it just before
	 * it first loads.
	 */
	private ArrayList<CircleListBean> circleList; // 专家所在社区列表

	private HttpUtils httpClient;
	private LinearLayout homePageLayout, questionLayout, askLayout, communityLayout, moreLayout;
	private RelativeLayout systemRowLayout, baseRowLayout, onlineRowLayout;
	private TextView homePageFontText, askFontText;
	private ImageView homePageImage;
	/**
	 * Refers to whichever popup was opened most recently: each menu overwrites it, and the
	 * outside-touch handlers set it to null after dismissing.
	 */
	private PopupWindow popupWindow;
	private WorkBenchAdapter adapter;
	/**
	 * The same list object is wrapped by the adapter and written by all three loaders: cleared
	 * when a query starts over at page 1, appended to for later pages.
	 */
	private ArrayList<WorkBenchResultBean> items = new ArrayList<WorkBenchResultBean>(); // 数据容器
	private Gson gson;
	/**
	 * Sent as pageSize in every list request and also used as the threshold for the "all loaded"
	 * footer: a non-empty page shorter than this means the end was reached.
	 */
	private static int pageSize = 10; // 每次加载数据的数量
	/**
	 * Reset to 1 (with items cleared) whenever the query or a filter changes, incremented by
	 * pull-up, and stepped back when a load of that same later page fails.
	 */
	private int pageIndex = 1; // 当前页码
	/**
	 * Every list load pre-increments this and keeps the value; a success whose value no longer
	 * matches is ignored. E.g. switching sub-tab twice quickly issues seq 3 then 4, and a late
	 * response for 3 appends nothing.
	 */
	private int requestSeq = 0; // 最近一次列表请求的序号
	private ListView circleListView; // 所在社区列表
	private CircleAdapter circleAdapter; // 专家所在社区列表的适配器
	private TextView allText; // 列表尾部那个"已加载全部"字样tv
	
	/**
	 * 24 × 60 × 60 × 1000; likewise hourMillis is 60 × 60 × 1000 and minuteMillis is 60 × 1000.
	 */
	long dayMillis = 86400000; // 一天的毫秒数
	long hourMillis = 3600000; // 一小时的毫秒数
	long minuteMillis = 60000; // 一分钟的毫秒数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unless the app-wide flag allows screenshots, FLAG_SECURE keeps this window's content out
		// of screenshots and non-secure displays.
		if (!BaseApplication.allowScreenshot) 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); 
		setContentView(R.layout.experts_workbench);
		// View lookup, listeners and the first request all happen in initViews, after
		// setContentView has inflated the layout they search.
		initViews();	
	}
	
	/**
	 * initial and assigning the views to variables
	 */
	private void initViews() {
		// 初始化变量
		backText = (TextView)findViewById(R.id.tv_back);
		searchLayout = (RelativeLayout)findViewById(R.id.iv_search);
		pendingTabButton = (Button) findViewById(R.id.rb_tab1);
		// The pull handlers dispatch on this exact label, so setting it here is what puts the
		// screen in pending mode from the start.
		pendingTabButton.setText("待办诉求"); // make sure the first button displays '待办诉求'
		tabGroup = (RadioGroup)findViewById(R.id.tab);
		systemLocateLayout = (LinearLayout)findViewById(R.id.ll_locate_system);
		circleLocateLayout = (LinearLayout)findViewById(R.id.ll_locate_circle);
		tabGroup.setVisibility(View.VISIBLE); // 显示待办诉求下的分类tab
		systemLocateLayout.setVisibility(View.GONE);
		circleLocateLayout.setVisibility(View.GONE);
		statusLayout = (RelativeLayout)findViewById(R.id.rl_select);
		statusText = (TextView)findViewById(R.id.tv_select);
		deadlineLayout = (RelativeLayout)findViewById(R.id.rl_select0);
		deadlineText = (TextView)findViewById(R.id.tv_select0);
		deadlineFilterLayout = (RelativeLayout)findViewById(R.id.rl_select1);
		deadlineFilterText = (TextView)findViewById(R.id.tv_select1);
		statusFilterLayout = (RelativeLayout)findViewById(R.id.rl_select2);
		statusFilterText = (TextView)findViewById(R.id.tv_select2);
		teamLayout = (RelativeLayout)findViewById(R.id.rl_select3);
		teamText = (TextView)findViewById(R.id.tv_select3);
		listView = (PullToRefreshListView)findViewById(R.id.lv);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		
		// listView的脚部
		View view = View.inflate(Experts_WorkBenchActivity.this, R.layout.list_foot1, null); 
		allText = (TextView) view.findViewById(R.id.tv_all); // find the foot TextView for further usage
		// Passing false for isSelectable keeps the footer from acting as a clickable item; it
		// stays attached for good and only allText is shown or hidden.
		listView.getRefreshableView().addFooterView(view, null, false); 
		allText.setVisibility(View.GONE); // 默认情况下尾部该textview属于不可见状态
		
		listView.setMode(PullToRefreshBase.Mode.BOTH); // 默认情况既可上拉刷新又可下拉加载
		
		httpClient = new HttpUtils();
		gson = new Gson();
		items.clear();
		// Not attached to the list yet; the first page-1 success calls setAdapter with it.
		adapter = new WorkBenchAdapter(items, Experts_WorkBenchActivity.this, listView);
		
		// pageIndex is still 1 here, and type 6 is the same value the first sub-tab branch below
		// loads.
		loadPendingDemands(pageIndex,6); // 默认加载类型为6的待办诉求
		
		// 全局变量记录当前待办诉求的类型
		BaseApplication.pendingDemandType = "6";

		// 点击切换tab
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck in showTabPopup fires this listener with -1, which matches no branch,
				// so clearing the selection loads nothing. Each branch clears items and resets to
				// page 1 before loading so rows of the old type aren't mixed with the new.
				if (checkedId == R.id.rb_tab2) {
					items.clear();
					pageIndex = 1;
					// The pull handlers parse this string back into the type, so it must stay
					// numeric and equal the value passed to the loader.
					BaseApplication.pendingDemandType = "6";
					loadPendingDemands(pageIndex,6);
				} else if (checkedId == R.id.rb_tab3) {
					items.clear();
					pageIndex = 1;
					loadPendingDemands(pageIndex,4);
					BaseApplication.pendingDemandType = "4";
				} else if(checkedId == R.id.rb_tab4) {
					items.clear();
					pageIndex = 1;
					loadPendingDemands(pageIndex,2);
					BaseApplication.pendingDemandType = "2";
				}
			}
		});
			
		// 下拉刷新所需的设置
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// update refresh time
				updateRefreshTime(refreshView);
				// 隐藏尾部的"已加载全部"
				allText.setVisibility(View.GONE);
				items.clear();
				pageIndex = 1;
				// pending demands request
				if("待办诉求".equals(pendingTabButton.getText())) {
					// parseInt throws NumberFormatException on a non-numeric value; initViews
					// stores "6" before any pull can happen.
					loadPendingDemands(pageIndex,Integer.parseInt(BaseApplication.pendingDemandType));
				// circle demands request
				}else if("所属团队的".equals(pendingTabButton.getText())){
					loadCircleDemands(pageIndex);
				}// system demands request
				else if("所在系统".equals(pendingTabButton.getText())){
					// systemIsResolved is stored when system mode is entered, so it is set by the
					// time a pull reaches this branch.
					loadSystemDemands(pageIndex,Integer.parseInt(BaseApplication.systemIsResolved));
				}
				// The loaders are asynchronous, so this runs before any response arrives and shows
				// the cleared list at once.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// update refresh time
				updateRefreshTime(refreshView);
				// Advanced before loading so the loader asks for the next page. If that request
				// fails, onFailure steps back: at page 2, pull-up requests page 3; on failure
				// pageIndex returns to 2 and the next pull-up asks for 3 again.
				pageIndex++;
				// pending demands request
				if("待办诉求".equals(pendingTabButton.getText())) {
					loadPendingDemands(pageIndex,Integer.parseInt(BaseApplication.pendingDemandType));
				// circle demands request
				}else if("所属团队的".equals(pendingTabButton.getText())){
					loadCircleDemands(pageIndex);
				}// system demands request
				else if("所在系统".equals(pendingTabButton.getText())){
					loadSystemDemands(pageIndex,Integer.parseInt(BaseApplication.systemIsResolved));
				}
			}
		}); 

		// 每条item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of the data, so position 1 maps to items.get(0). The
				// row's id string is parsed to an int (throwing if it isn't numeric) and stored in
				// BaseApplication.demandId before the detail screen starts.
				BaseApplication.demandId = Integer.parseInt(items.get(position - 1).id);
				Intent intent = new Intent(Experts_WorkBenchActivity.this, ProblemDetailActivity.class);
				startActivity(intent);
			}
		});
		
		// bottom buttons
		questionLayout = (LinearLayout)findViewById(R.id.quna_zi);
		homePageLayout = (LinearLayout)findViewById(R.id.home_page);
		askLayout = (LinearLayout)findViewById(R.id.ti_wen);
		communityLayout = (LinearLayout)findViewById(R.id.she_qu);
		moreLayout = (LinearLayout)findViewById(R.id.geng_duo);
		homePageFontText = (TextView)findViewById(R.id.home_page_font);
		askFontText = (TextView)findViewById(R.id.ti_wen_font);
		homePageImage = (ImageView)findViewById(R.id.home_page_image);
		// bottom event listener 
		backText.setOnClickListener(this);
		searchLayout.setOnClickListener(this); // 搜索按钮
		pendingTabButton.setOnClickListener(this);
		homePageLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		askLayout.setOnClickListener(this);
		communityLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
	}
	
	/**
	 * 下拉刷新和上拉加载的时间设置
	 * @param pullToRefreshBase
	 */
	protected void updateRefreshTime(
			PullToRefreshBase<ListView> pullToRefreshBase) {
		// Combining FORMAT_SHOW_TIME, FORMAT_SHOW_DATE and FORMAT_ABBREV_ALL gives the current
		// date and time with abbreviated names, formatted for the device locale.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label); // 显示刷新最后更新时间
	}
	
	/**
	 * 待办诉求 加载方法
	 */
	private void loadPendingDemands(int pageNum,int type) {
		// Posts userId, page number, page size and type (6, 4 or 2 in this class) to the
		// pending-demands endpoint. Rows are appended, never replaced, so a caller starting over
		// must clear items and pass page 1.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", BaseApplication.userId);
		params.addBodyParameter("pageNum", ""+pageNum);
		params.addBodyParameter("pageSize", ""+pageSize);
		params.addBodyParameter("type", ""+type);
		// Kept per request so the success handler can tell whether a newer list load has started
		// since this one.
		final int seq = ++requestSeq;
		progressBar.setVisibility(View.VISIBLE);
		// Redraws from the caller's already-cleared list while the request is in flight.
		adapter.notifyDataSetChanged();
		httpClient.send(HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetMyWaitHandle.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String msg) {
						Toast.makeText(Experts_WorkBenchActivity.this, "获取待办诉求列表失败...", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
						// Undoes pull-up's increment only while pageIndex still equals the failed
						// page, so a reset to 1 by a tab switch in the meantime is left alone; a
						// failed page 1 never changes it.
						if (pageNum > 1 && pageNum == pageIndex) pageIndex--;
						listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						// A later list load has started, possibly after clearing items, so this
						// stale page must not be appended.
						if (seq != requestSeq) return;
						String message = response.result;
						try {
							JSONObject object = new JSONObject(message);
							// getJSONArray throws JSONException when "data" is missing or not an
							// array, which reaches the catch below just like malformed JSON.
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Gson gson = new Gson();
								WorkBenchResultBean data = gson.fromJson(obj.toString(), WorkBenchResultBean.class);
								items.add(data);
							}

							if (pageNum == 1) { // 默认第一页或下拉刷新重新加载
								// Reattaching the adapter on page 1 makes the list redraw from its
								// first row; later pages only notify, keeping the scroll position.
								listView.setAdapter(adapter);
								progressBar.setVisibility(View.GONE);
							} else { //　上拉加载
								adapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
							}
							// 首先根据上一次加载的记录是否达到新加载的数量来判断，如果没有则表示没有更多数据，已加载全部
							// 只有加载过数据之后才有`已加载全部`的现象
							if(array.length() < pageSize && array.length() > 0)
								allText.setVisibility(View.VISIBLE); // 显示列表尾部的"已加载全部"
							else
								allText.setVisibility(View.GONE);
							// 当刷新过之后，重置刷新状态
							listView.onRefreshComplete();
						} catch (JSONException e) {
							// Rows parsed before the error stay in items, and pageIndex is not
							// stepped back on this path.
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							listView.onRefreshComplete();
							Toast.makeText(Experts_WorkBenchActivity.this, "获取待办诉求列表失败...", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Bottom-bar items open HomePageActivity with a tab constant in the "fragment" extra and
		// finish this screen, so back does not return here; search and the ask popup leave it
		// open.
		switch (v.getId()) {
		case R.id.tv_back: // 返回
			Experts_WorkBenchActivity.this.finish();
			break;
		case R.id.iv_search: //进入搜索框页面
			Intent intent = new Intent();
			intent.setClass(Experts_WorkBenchActivity.this,SearchListActivity.class);
			startActivity(intent);
			break;
		case R.id.rb_tab1:
			// rb_tab1 is pendingTabButton; clicking it opens the mode menu.
			showTabPopup();
			break;
		case R.id.home_page:
			Intent intent2 = new Intent(this, HomePageActivity.class);
			intent2.putExtra("fragment", HomePageActivity.TAB_HOME);
			startActivity(intent2);
			finish();
			break;
		case R.id.quna_zi:
			Intent intent3 = new Intent(this, HomePageActivity.class);
			intent3.putExtra("fragment", HomePageActivity.TAB_CIRCLE);
			startActivity(intent3);
			finish();
			break;
		case R.id.she_qu:
			Intent intent8 = new Intent(this, HomePageActivity.class);
			intent8.putExtra("fragment", HomePageActivity.TAB_COMMUNITY);
			startActivity(intent8);
			finish();
			break;
		case R.id.ti_wen:
			showAskPopup();
			break;
		case R.id.geng_duo:
			Intent intent4 = new Intent(this, HomePageActivity.class);
			intent4.putExtra("fragment", HomePageActivity.TAB_MORE);
			startActivity(intent4);
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 
	 * 提问弹窗
	 */
	private void showAskPopup() {
		
		// Highlights the ask item in the bottom bar: the home icon and label take their inactive
		// look and the ask label turns red.
		homePageImage.setImageResource(R.drawable.home1);
		homePageFontText.setTextColor(getBaseContext().getResources().getColor(R.color.black));
		askFontText.setTextColor(getBaseContext().getResources().getColor(R.color.red));
		
		View v = getLayoutInflater().inflate(R.layout.ask_question, null, false);
		// Full-screen and focusable, so the popup receives every touch; touches on the layout's
		// empty area are what the listener below treats as outside.
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		
		popupWindow.showAtLocation(askLayout, Gravity.BOTTOM, 0, 0);
		// Any touch reaching the root view dismisses the popup and clears the shared field;
		// returning false leaves the event unconsumed.
		v.setOnTouchListener(new OnTouchListener() { // 点击空白部分关闭popup

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		systemRowLayout = (RelativeLayout) v.findViewById(R.id.rl_0);
		baseRowLayout = (RelativeLayout) v.findViewById(R.id.rl_1);
		onlineRowLayout = (RelativeLayout) v.findViewById(R.id.rl_2);

		// The three rows open the same ProblemActivity, told apart only by the "title" extra.
		systemRowLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "信息系统");
				intent.setClass(Experts_WorkBenchActivity.this, ProblemActivity.class);
				startActivity(intent);
			}
		});
		baseRowLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "面向基层");
				intent.setClass(Experts_WorkBenchActivity.this, ProblemActivity.class);
				startActivity(intent);
			}
		});
		onlineRowLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "线上线下");
				intent.setClass(Experts_WorkBenchActivity.this, ProblemActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * TabButton的点击事件 待办诉求 -> 所在系统或所属团队的
	 */
	private void showTabPopup() {
		// Side menu anchored at the left edge and as tall as the screen; its three items switch
		// the list between pending, team and system modes.
		View v = getLayoutInflater().inflate(R.layout.expert_left_btn, null, false);
		popupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(pendingTabButton, Gravity.LEFT, 0, 0);
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		
		// With no sub-tab checked, picking any sub-tab later counts as a change and fires the
		// check listener; the clear itself fires it with -1, which loads nothing.
		tabGroup.clearCheck(); // 清空子tab的选中状态
		v.findViewById(R.id.tv1).setOnClickListener(new OnClickListener() { // 待办诉求
			
			@Override
			public void onClick(View v) {
				tabGroup.setVisibility(View.VISIBLE);
				systemLocateLayout.setVisibility(View.GONE);
				circleLocateLayout.setVisibility(View.GONE);
				// The pull handlers compare against this exact text, so it must stay identical to
				// their string.
				pendingTabButton.setText("待办诉求");
				popupWindow.dismiss();

				items.clear();
				pageIndex = 1;
				// Always restarts at type 6, whichever sub-tab was checked before, since none is
				// checked after the clear above.
				loadPendingDemands(pageIndex,6);
				BaseApplication.pendingDemandType = "6";
				
				// 重新设置子tab的切换监听
				tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_tab2) {
							items.clear();
							pageIndex = 1;
							BaseApplication.pendingDemandType = "6";
							loadPendingDemands(pageIndex,6);
						} else if (checkedId == R.id.rb_tab3) {
							items.clear();
							pageIndex = 1;
							loadPendingDemands(pageIndex,4);
							BaseApplication.pendingDemandType = "4";
						} else if(checkedId == R.id.rb_tab4) {
							items.clear();
							pageIndex = 1;
							loadPendingDemands(pageIndex,2);
							BaseApplication.pendingDemandType = "2";
						}
					}
				});
				
			}
		});
		
		v.findViewById(R.id.tv2).setOnClickListener(new OnClickListener() { // 所属团队
			
			@Override
			public void onClick(View v) {
				tabGroup.setVisibility(View.GONE);
				systemLocateLayout.setVisibility(View.GONE);
				circleLocateLayout.setVisibility(View.VISIBLE);
				// This label selects the team branch in the pull handlers.
				pendingTabButton.setText("所属团队的");
				popupWindow.dismiss();
				
				deadlineFilterText.setText("最后期限");
				statusFilterText.setText("诉求状态");
				teamText.setText("所在团队");
				
				// A fresh list stops teams from an earlier visit being duplicated when
				// loadJoinedCircles appends again; the team popup reads whichever list is current
				// when it opens.
				circleList = new ArrayList<CircleListBean>(); // 切换tab时再新开一个ArrayList引用
				// Asynchronous: the team demand list is requested only from this call's success
				// handler, once the team ids are known.
				loadJoinedCircles(); // load corresponding data when clicking this button

				// These filter listeners are registered again on every visit to team mode,
				// replacing the ones from the previous visit.
				deadlineFilterLayout.setOnClickListener(new OnClickListener() { // 所属团队下 诉求时间 图标点击事件
					
					@Override
					public void onClick(View v) {

						View view = getLayoutInflater().inflate(R.layout.popup_workbench3, null, false);
						popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
						popupWindow.showAtLocation(deadlineLayout,Gravity.LEFT, 0, 0);
						view.setOnTouchListener(new OnTouchListener() { // 监听空白处 关闭popup
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								}
								return false;
							}
						});
						view.findViewById(R.id.tv_31).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								deadlineFilterText.setText("全部");
								popupWindow.dismiss();
								// "2" is the same value the status popup pairs with 全部; only tv_31
								// gets a handler in this popup.
								BaseApplication.circleIsResolved = "2";
								pageIndex = 1;
								items.clear();
								loadCircleDemands(pageIndex);
							}
						});
					}
				});
				statusFilterLayout.setOnClickListener(new OnClickListener() { // 诉求状态 图标点击事件
					
					@Override
					public void onClick(View v) {
						View view = getLayoutInflater().inflate(R.layout.popup_workbench4, null, false);
						popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
						popupWindow.showAtLocation(deadlineLayout,Gravity.LEFT, 0, 0);
						view.setOnTouchListener(new OnTouchListener() { // 监听空白处关闭popup
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								}
								return false;
							}
						});
						view.findViewById(R.id.tv_41).setOnClickListener(new OnClickListener() { // 全部
							@Override
							public void onClick(View v) {
								statusFilterText.setText("全部");
								popupWindow.dismiss();
								// loadCircleDemands reads the state filter from BaseApplication
								// rather than a parameter, so it is stored before the call; each
								// label here is paired with its value: 全部 2, 未解决 0, 已解决 1.
								BaseApplication.circleIsResolved = "2";
								pageIndex = 1;
								items.clear();
								loadCircleDemands(pageIndex);
							}
						});
						view.findViewById(R.id.tv_42).setOnClickListener(new OnClickListener() { // 未解决
							@Override
							public void onClick(View v) {
								statusFilterText.setText("未解决");
								popupWindow.dismiss();
								BaseApplication.circleIsResolved = "0";
								pageIndex = 1;
								items.clear();
								loadCircleDemands(pageIndex);
							}
						});
						view.findViewById(R.id.tv_43).setOnClickListener(new OnClickListener() { // 已解决
							@Override
							public void onClick(View v) {
								statusFilterText.setText("已解决");
								popupWindow.dismiss();
								BaseApplication.circleIsResolved = "1";
								pageIndex = 1;
								items.clear();
								loadCircleDemands(pageIndex);
							}
						});
					}
				});
				teamLayout.setOnClickListener(new OnClickListener() { // 所在团队 图标点击事件
					
					@Override
					public void onClick(View v) {
						View view = getLayoutInflater().inflate(R.layout.popup_workbench5, null, false);
						popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
						popupWindow.showAtLocation(deadlineLayout,Gravity.LEFT, 0, 0);
						view.setOnTouchListener(new OnTouchListener() { // 监听空白处，关闭popupwindow
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								}
								return false;
							}
						});
						
						circleListView = (ListView) view.findViewById(R.id.lv_circle);
						// Built on the current circleList each time the popup opens, so it lists
						// whatever loadJoinedCircles has appended so far; an empty list shows no
						// rows.
						circleAdapter = new CircleAdapter(circleList); // 展示专家所在的所有团队
						circleListView.setAdapter(circleAdapter);
					}
				});	
			}
		});
		
		v.findViewById(R.id.tv3).setOnClickListener(new OnClickListener() { // 所在系统
			
			@Override
			public void onClick(View v) {
				tabGroup.setVisibility(View.GONE);
				systemLocateLayout.setVisibility(View.VISIBLE);
				circleLocateLayout.setVisibility(View.GONE);
				// This label selects the system branch in the pull handlers.
				pendingTabButton.setText("所在系统");
				popupWindow.dismiss();
				
				statusText.setText("诉求状态");
				deadlineText.setText("最后期限");
				
				// 默认载入全部
				pageIndex = 1;
				items.clear();
				// Starts with all states (2); systemIsResolved is stored on the next line,
				// synchronously, so pulls in this mode repeat that filter.
				loadSystemDemands(pageIndex,2);
				BaseApplication.systemIsResolved = "2";
				
				statusLayout.setOnClickListener(new OnClickListener() { // 所在系统 诉求状态 图标点击事件
					
					@Override
					public void onClick(View v) {
						View view = getLayoutInflater().inflate(R.layout.popup_workbench2, null, false);
						popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
						popupWindow.showAtLocation(statusLayout, Gravity.LEFT, 0, 0);
						view.setOnTouchListener(new OnTouchListener() { // 监听空白处关闭popupwindow

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								}
								return false;
							}
						});
						// Each status item relabels the button, restarts at page 1 and stores the
						// matching isResolved value for later pulls: 全部 2, 未解决 0, 已解决 1.
						view.findViewById(R.id.tv_21).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								statusText.setText("全部");
								popupWindow.dismiss();
								pageIndex = 1;
								items.clear();
								loadSystemDemands(pageIndex,2);
								BaseApplication.systemIsResolved = "2";
							}
						});
						view.findViewById(R.id.tv_22).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								statusText.setText("未解决");
								popupWindow.dismiss();
								pageIndex = 1;
								items.clear();
								loadSystemDemands(pageIndex,0);
								BaseApplication.systemIsResolved = "0";
							}
						});
						view.findViewById(R.id.tv_23).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								statusText.setText("已解决");
								popupWindow.dismiss();
								pageIndex = 1;
								items.clear();
								loadSystemDemands(pageIndex,1);
								BaseApplication.systemIsResolved = "1";
							}
						});
					}
				});
				
				deadlineLayout.setOnClickListener(new OnClickListener() { // 所在系统 诉求时间 图标点击事件
					
					@Override
					public void onClick(View v) {
						View view = getLayoutInflater().inflate(R.layout.popup_workbench3, null, false);
						popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
						popupWindow.showAtLocation(deadlineLayout, Gravity.LEFT, 0, 0);
						view.setOnTouchListener(new OnTouchListener() {	
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(popupWindow != null && popupWindow.isShowing()) {	
									popupWindow.dismiss();
									popupWindow = null;
								}
								return false;
							}
						});
						view.findViewById(R.id.tv_31).setOnClickListener(new OnClickListener() {		
							@Override
							public void onClick(View v) {
								deadlineText.setText("全部");
								popupWindow.dismiss();
								pageIndex = 1;
								items.clear();
								loadSystemDemands(pageIndex,2);
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * 所在系统加载方法
	 */
	protected void loadSystemDemands(int pageNum,int isResolved) {

		// Picks the most specific system type that isn't "0": level 3 first, then 2, then 1; when
		// all three are "0" neither sysType nor typeLevel is sent. E.g. sysType3 "0" and sysType2
		// "14" send sysType 14 with typeLevel 2.
		RequestParams params = new RequestParams();
		if (!"0".equals(BaseApplication.sysType3)) {
			params.addBodyParameter("sysType", BaseApplication.sysType3);
			params.addBodyParameter("typeLevel", "3");
		} else if (!"0".equals(BaseApplication.sysType2)) { 
			params.addBodyParameter("sysType", BaseApplication.sysType2);
			params.addBodyParameter("typeLevel", "2");
		} else if (!"0".equals(BaseApplication.sysType1)) {
			params.addBodyParameter("sysType", BaseApplication.sysType1);
			params.addBodyParameter("typeLevel", "1");
		}
		// The callers pass 2, 0 or 1, the same values they store in systemIsResolved.
		params.addBodyParameter("isResolved", ""+isResolved);
		final int seq = ++requestSeq;
		params.addBodyParameter("pageNum", ""+pageNum);
		params.addBodyParameter("pageSize", ""+pageSize);
		progressBar.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		httpClient.send(HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetPublished.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String msg) {
						Toast.makeText(Experts_WorkBenchActivity.this, "获取所在系统诉求列表失败...", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
						// Same rule as the pending loader: only a failed later page that is still
						// current is stepped back.
						if (pageNum > 1 && pageNum == pageIndex) pageIndex--;
						listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						// Ignored when a newer list load has started since this request.
						if (seq != requestSeq) return;
						String message = response.result;
						try {
							JSONObject object = new JSONObject(message);
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Gson gson = new Gson();
								WorkBenchResultBean data = gson.fromJson(obj.toString(), WorkBenchResultBean.class);
								items.add(data);
							}
							
							if (pageNum == 1) { // 默认第一页或下拉刷新重新加载
								listView.setAdapter(adapter);
								progressBar.setVisibility(View.GONE);
							} else { //　上拉加载
								adapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
							}
							
							if(array.length() < pageSize && array.length() > 0)
								allText.setVisibility(View.VISIBLE); 
							else
								allText.setVisibility(View.GONE);
							
							listView.onRefreshComplete();
							
						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							listView.onRefreshComplete();
							Toast.makeText(Experts_WorkBenchActivity.this, "获取所在系统诉求列表失败...", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 所属团队加载方法
	 */
	protected void loadJoinedCircles() {

		// Fetches the user's joined teams as one page of up to 50, with "0" for the three type
		// ids, appends them to circleList, then starts the team demand list at page 1 with all
		// states.
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleSystypeId1", "0");
		params.addBodyParameter("circleSystypeId2", "0");
		params.addBodyParameter("circleSystypeId3", "0");
		params.addBodyParameter("circleUserId", BaseApplication.userId);
		params.addBodyParameter("pageIndex", "1");
		params.addBodyParameter("pageSize", "50");
		
		httpClient.send(HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/CircleController/joinCircleList.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String msg) {
						Toast.makeText(Experts_WorkBenchActivity.this, "获取用户所在团队失败...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						String message = response.result;
						try {
							JSONObject object = new JSONObject(message);
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Gson gson = new Gson();
								CircleListBean data = gson.fromJson(obj.toString(), CircleListBean.class);
								circleList.add(data);
							}
							// 以逗号拼接所有团队的id
							for (int i = 0; i < circleList.size(); i++) {
								if(i == 0)
									BaseApplication.circleIds = circleList.get(i).getCircleId();
								else
									BaseApplication.circleIds += "," + circleList.get(i).getCircleId();
							}
							
							// Resets the state filter to all, in step with the labels reset when
							// team mode was opened.
							BaseApplication.circleIsResolved = "2";
							pageIndex = 1;
							items.clear();
							loadCircleDemands(pageIndex);
							
						} catch (JSONException e) {
							// Parse errors are only logged; no demand load follows.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 所属团队的 加载方法
	 */
	public void loadCircleDemands(int pageNum) {
		
		// Requests demands for the ids in BaseApplication.circleIds with the stored state filter.
		// circleList must be non-null; when it is empty, no request is made and requestSeq is left
		// unchanged, so the method just shows a message, empties the list and ends the refresh.
		RequestParams params = new RequestParams();
			
		if(circleList.size() == 0) // 用户没有加入任何团队的情况
		{
			Toast.makeText(Experts_WorkBenchActivity.this, "您还未加入任何团队...", Toast.LENGTH_SHORT).show();
			items.clear();
			adapter.notifyDataSetChanged();
			allText.setVisibility(View.GONE);
			listView.onRefreshComplete(); // 重置刷新状态
		}else
		{
			// Page 1 clears items here as well, so a caller that didn't clear still starts from an
			// empty list.
			if (pageNum == 1) items.clear();
			adapter.notifyDataSetChanged();
			// Either every joined team, as built by loadJoinedCircles, or the single team picked
			// in the team popup.
			params.addBodyParameter("circleIds", BaseApplication.circleIds); // 存放所有用户加入的社区的id，以逗号分隔
			params.addBodyParameter("isResolved", BaseApplication.circleIsResolved); // 2 -> 全部
			final int seq = ++requestSeq;
			params.addBodyParameter("pageNum", ""+pageNum);
			params.addBodyParameter("pageSize", ""+pageSize);
			progressBar.setVisibility(View.VISIBLE);
			
			httpClient.send(HttpRequest.HttpMethod.POST,
					BaseApplication.SERVER_15 + "/helpyourself/demand/getAtCircleDemandByCircleIds.do",
					params, new RequestCallBack<String>() {
	
						@Override
						public void onFailure(com.lidroid.xutils.exception.HttpException httpError, String msg) {
							// The xUtils failure message is appended to the toast text.
							Toast.makeText(Experts_WorkBenchActivity.this, "获取数据失败..." +msg, Toast.LENGTH_SHORT).show();
							progressBar.setVisibility(View.GONE);
							if (pageNum > 1 && pageNum == pageIndex) pageIndex--;
							listView.onRefreshComplete();
						}
	
						@Override
						public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
							// Ignored when a newer list load has started since this request.
							if (seq != requestSeq) return;
							String message = response.result;
							try {
								JSONObject object = new JSONObject(message);
								JSONArray array = object.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									Gson gson = new Gson();
									WorkBenchResultBean data = gson.fromJson(obj.toString(),WorkBenchResultBean.class);
									items.add(data);
								}
								if (pageNum == 1) { // 默认第一页或下拉刷新重新加载
									listView.setAdapter(adapter);
									progressBar.setVisibility(View.GONE);
								} else { //　上拉加载
									adapter.notifyDataSetChanged();
									progressBar.setVisibility(View.GONE);
								}
								
								// Same footer rule as the other loaders: a non-empty page shorter
								// than pageSize marks the end.
								if(array.length() < pageSize && array.length() > 0)
									allText.setVisibility(View.VISIBLE); 
								else
									allText.setVisibility(View.GONE);
								
								listView.onRefreshComplete();
								
							} catch (JSONException e) {
								e.printStackTrace();
								progressBar.setVisibility(View.GONE);
								listView.onRefreshComplete();
								Toast.makeText(Experts_WorkBenchActivity.this, "获取数据失败...", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}	
	}


	/**
	 * 所在团队列表的适配器
	 */
	class CircleAdapter extends BaseAdapter {
		private List<CircleListBean> circles;

		public CircleAdapter(List<CircleListBean> circles) {
			this.circles = circles;
		}

		@Override
		public int getCount() {
			return circles.size();
		}

		@Override
		public Object getItem(int position) {
			return circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled convertView already carries its holder in the tag, so findViewById runs
			// only when a row is first inflated.
			CircleViewHolder holder = null;
			if (convertView == null) {
				holder = new CircleViewHolder();
				convertView = LayoutInflater.from(Experts_WorkBenchActivity.this).inflate(R.layout.pop_workbench5_list, null);
				holder.nameText = (TextView)convertView.findViewById(R.id.tv_51);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}

			final CircleListBean circle = circles.get(position);
			final String circleName = circle.getCircleName();
			holder.nameText.setText(circleName);
			// A new listener is set on every bind, so a recycled row always acts on its current
			// position.
			holder.nameText.setOnClickListener(new OnClickListener() { // 加载该团队下的诉求
				
				@Override
				public void onClick(View v) {
					teamText.setText(circleName);
					popupWindow.dismiss();
					pageIndex=1;
					// Reads circleList, which is the list this adapter was built on when the popup
					// opened; the comma list is replaced by this single id until team mode is
					// entered again, and loadCircleDemands clears items itself for page 1.
					BaseApplication.circleIds = circleList.get(position).getCircleId();
					loadCircleDemands(pageIndex);
				}
			});
			return convertView;
		}
		
		class CircleViewHolder{
			TextView nameText;
		}
	}
}
