/*
 * Shows the user's followed items in two modes: a paged pull-to-refresh list of followed demands,
 * and a tabbed ViewPager of followed circles. onCreate reads the "flag" extra, and initViews wires
 * both views and always requests page 1 of the demand list. When flag is 1 it also calls
 * loadCircleTabs, whose success callback rebuilds circleTitles and circleIds and then, on the UI
 * thread, runs showTabs and setupViewPager to build one fragment per circle. The pull listeners,
 * showAppealTab and the loadPage callback share contents, pageNum and loadMode; the callback
 * appends parsed items and steps pageNum back on failure.
 */
package com.example.zongbu_small.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.TabFragmentAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.AttentionListContent;
import com.example.zongbu_small.bean.CircleListBean;
import com.example.zongbu_small.fragments.AttentionListFragment;
import com.example.zongbu_small.utils.RichTextUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的问题
 *
 */
public class MyAttentionActivity extends FragmentActivity implements View.OnClickListener {

	private TextView backView;
	private RelativeLayout searchLayout;
	private FrameLayout listContainer;
	private RelativeLayout teamLayout;
	private RelativeLayout appealLayout;
	private TextView appealTab;
	private TextView teamTab;
	private PullToRefreshListView listView;
	/**
	 * Backing list for AttentionListAdapter; loadPage only appends to it, so pull-down and
	 * showAppealTab clear it before asking for page 1.
	 */
	private ArrayList<AttentionListContent> contents;
	private AttentionListAdapter adapter;
	private com.lidroid.xutils.HttpUtils httpClient;
	private Gson gson;
	private int pageSize = 10;
	/**
	 * Set to 2 after the first successful load, so the adapter is attached to the list only once
	 * and later loads just notify it.
	 */
	private int loadMode = 1;	//加载模式 ：1-初始加载，2-刷新加载
	private Intent intent;
	private ProgressBar progressBar;
	/**
	 * reloadCircleTabs also sets this to 1.
	 */
	private int flag;	//跳转标识（0：我关注的事件；1：我关注的圈子）
	private RelativeLayout teamPanel;	//专家团布局
	private TabPageIndicator tabIndicator;	//选项卡
	private ViewPager viewPager;			//圈子列表页
	private List<Fragment> fragments;
	private TabFragmentAdapter pagerAdapter;
	/**
	 * Copy of the tab titles from the previous successful circle load, used to find the previously
	 * selected tab again by its title.
	 */
	private List<String> cachedTabTitles = new ArrayList<String>();
	/**
	 * Parallel with circleIds: title i belongs to id i, and index 0 is the "全部" entry paired with
	 * id "0".
	 */
	private List<String> circleTitles = new ArrayList<String>();
	private List<String> circleIds = new ArrayList<String>();
	/**
	 * Index into the circle tabs, applied with setCurrentItem; reloadCircleTabs seeds it from
	 * BaseApplication.attentionTab.
	 */
	int selectedTab;
	/**
	 * 1-based page of the demand list; pull-up increments it and a failed request steps it back.
	 */
	private int pageNum = 1;
	/**
	 * Passed to loadPage as its mode; only mode 1 adds the pageNum and uId body parameters, and
	 * the pull listeners fetch only in mode 1.
	 */
	private int pagingMode = 1;
	private boolean isFirstLoad = true;
	/**
	 * When false, the circle load callback remaps selectedTab by title; when true, selectedTab is
	 * kept as a plain index.
	 */
	boolean keepSelection = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE stops the window content from appearing in screenshots when the app setting
		// disallows them.
		if (!BaseApplication.allowScreenshot) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attention_activity);
		ActivityStack.getInstance().push(this);

		// A missing extra defaults to 0, which leaves the demand list showing.
		flag = getIntent().getIntExtra("flag", 0);
		initViews();
	}
	
	
	/**
	 * Switches to circle mode and reloads the tabs. For example, with cached titles [全部, A, B],
	 * selectedTab 2 and keep false, a new list [全部, B] moves the selection to 1, and a list
	 * without B moves it to 0.
	 */
	public void reloadCircleTabs(boolean keep){
		keepSelection = keep;
		flag = 1;
		selectedTab = BaseApplication.attentionTab;
		loadCircleTabs();
	}

	/**
	 * 初始化页面
	 */
	private void initViews(){
		backView = (TextView) findViewById(R.id.tv_back);		
		backView.setOnClickListener(this);
		searchLayout = (RelativeLayout) findViewById(R.id.iv_search);
		searchLayout.setOnClickListener(this);
		
		//处理专家团显示的数据
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setVisibility(View.GONE);
		//处理我关注的事件显示的数据
		listContainer = (FrameLayout) findViewById(R.id.fl_lv);
		listView = (PullToRefreshListView) findViewById(R.id.lv);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listContainer.setVisibility(View.VISIBLE);
		//处理切换按钮
		appealLayout = (RelativeLayout) findViewById(R.id.rl_attention_appeal);
		teamLayout = (RelativeLayout) findViewById(R.id.rl_attention_team);
		appealTab = (TextView) findViewById(R.id.tv_attention_appeal);
		teamTab = (TextView) findViewById(R.id.tv_attention_team);
		teamPanel = (RelativeLayout) findViewById(R.id.rl_team);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		teamPanel.setVisibility(View.GONE);

		appealLayout.setOnClickListener(this);
		teamLayout.setOnClickListener(this);	
		contents = new ArrayList<AttentionListContent>();
		adapter = new AttentionListAdapter();
		listView.setMode(Mode.BOTH);
		//监听下拉刷新和上拉加载
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {	//下拉刷新
				// Pull-down restarts at page 1 with an emptied list, so the new results replace
				// the old items rather than being appended to them.
				updateLastUpdatedLabel(refreshView);
				if(pagingMode==1){
					contents.clear();
					pageNum=1;
					loadPage(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAttended.do?pageSize=10",httpClient,pageNum,pagingMode);
				}
					// Sits outside the if, so the cleared list shows as empty straight away.
					adapter.notifyDataSetChanged();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {		//上拉加载更多
				updateLastUpdatedLabel(refreshView);
				if(pagingMode==1){
					// If this page fails, the failure callback steps pageNum back, so the next
					// pull asks for the same page again.
					pageNum++;
					loadPage(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAttended.do?pageSize=10",httpClient,pageNum,pagingMode);
				}
			}
		});
		// The proxy for (true, false) addresses the pull-down header, and the one for (false,
		// true) below addresses the pull-up footer.
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
		
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		
		// Created after the listeners are set; the listeners use them only when a pull happens.
		httpClient = new com.lidroid.xutils.HttpUtils();
		gson = new Gson();
		
		progressBar.setVisibility(View.VISIBLE);
		
		// Runs even when flag is 1, so the demand list is already filled if the user later
		// switches back to it.
		loadPage(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAttended.do?pageSize=10",httpClient,pageNum,pagingMode);

		// Marks the circle tab as selected at once, with the same styling as showTabs, before the
		// network reply arrives.
		if(flag == 1){
			appealTab.setTextColor(getResources().getColor(R.color.white));
			teamTab.setTextColor(getResources().getColor(R.color.red));
			appealLayout.setBackgroundResource(R.drawable.left_line);
			teamLayout.setBackgroundResource(R.drawable.right_bj);
			loadCircleTabs();
		}
	}
	
	
	/**
	 * Seeds the lists with the "全部" entry, then sends the request from a new thread. On failure
	 * nothing else happens: no tabs are shown and the current view stays as it is.
	 */
	private void loadCircleTabs(){
		circleTitles.clear();
		circleIds.clear();
		circleTitles.add("全部");
		circleIds.add("0");
		new Thread(){
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("circleUserId", BaseApplication.userId);
				params.addBodyParameter("pageIndex", "1");
				// Page 1 with a size of 1000 fetches the followed circles in a single request.
				params.addBodyParameter("pageSize", "1000");
				httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/CircleController/attentionCircleList.do", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
						
					}
					
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						try {
							JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
							// Cleared and seeded again, so the lists hold only this response's
							// circles plus "全部".
							circleTitles.clear();
							circleIds.clear();
							circleTitles.add("全部");
							circleIds.add("0");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);	
								CircleListBean bean = gson.fromJson(jsonObject.toString(), CircleListBean.class);
								//将id赋值
								String circleId = bean.getCircleId();
								String circleName = bean.getCircleName();
								circleTitles.add(circleName);
								circleIds.add(circleId);
							}
							//保留原先选中的选项卡，不存在时选中全部选项卡
							if(!keepSelection){
								// Looks up the previously selected title in the titles cached by
								// the last load, before that cache is overwritten below.
								if(circleTitles.contains(cachedTabTitles.get(selectedTab))){
									selectedTab = circleTitles.indexOf(cachedTabTitles.get(selectedTab));
								}else{
									selectedTab = 0;
								}
							}
							// Saves the new titles for the next reload's lookup.
							cachedTabTitles.clear();
							for (String string : circleTitles) {
								cachedTabTitles.add(string);
							}
							// showTabs changes views, so it is posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showTabs();
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 数据加载
	 *
	 */
	protected void loadPage(String url,com.lidroid.xutils.HttpUtils httpClient,int pageNum,int mode) {
		RequestParams params = new RequestParams();
		if(mode == 1){
			params.addBodyParameter("pageNum", "" + pageNum);
			params.addBodyParameter("uId", BaseApplication.userId);
		}
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String err) {
				// The pageNum parameter hides the field here. For example, a pull-up moves the
				// field from 2 to 3; if that request fails, the field goes back to 2. Page 1 is
				// never stepped back.
				if (pageNum > 1) MyAttentionActivity.this.pageNum--;
				progressBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
				
			}
			
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String result = response.result;
				try {
					JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						AttentionListContent content = gson.fromJson(jsonObject.toString(), AttentionListContent.class);
						// Items are appended, so a refresh depends on the caller clearing contents
						// first.
						contents.add(content);
					}
					// The first success attaches the adapter and switches loadMode to 2; later
					// successes only call notifyDataSetChanged.
					if(loadMode == 1){
						listView.setAdapter(adapter);
						loadMode = 2;
						progressBar.setVisibility(View.GONE);
					}else{
						adapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
					}
					// Ends the pull indicator; the failure and parse-error paths also call it, so
					// the indicator never stays spinning.
					listView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					listView.onRefreshComplete();
				}
			}
		});
		
	}
	
	/**
	 * Sets the "last updated" text to the current date and time in abbreviated form.
	 */
	protected void updateLastUpdatedLabel(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			// The slide animation is set after finish so it plays for this closing transition.
			overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
			break;
		case R.id.iv_search:
			Intent intent = new Intent();
			intent.setClass(MyAttentionActivity.this, SearchListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_attention_appeal:
			showAppealTab();			
			break;
		case R.id.rl_attention_team:
			// The circle panel appears only after the tab request succeeds, through showTabs.
			loadCircleTabs();
			break;
		}
	}
	
	
	/**
	 * 显示专家团圈子选项卡页面
	 */
	private void showTabs(){
		// Hides the demand list and shows the circle panel, then rebuilds the pager from the
		// current circle lists.
		listContainer.setVisibility(View.GONE);
		appealTab.setTextColor(getResources().getColor(R.color.white));
		teamTab.setTextColor(getResources().getColor(R.color.red));
		appealLayout.setBackgroundResource(R.drawable.left_line);
		teamLayout.setBackgroundResource(R.drawable.right_bj);
		teamPanel.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		tabIndicator.setVisibility(View.VISIBLE);
		setupViewPager();
	}
	
	/**
	 * 显示我关注的问题页面
	 */
	private void showAppealTab() {
		appealTab.setTextColor(getResources().getColor(R.color.red));
		teamTab.setTextColor(getResources().getColor(R.color.white));
		appealLayout.setBackgroundResource(R.drawable.left_bj);
		teamLayout.setBackgroundResource(R.drawable.right_line);
		teamPanel.setVisibility(View.GONE);
		listContainer.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// Clears the list and notifies the adapter so the old items disappear before page 1 is
		// fetched again.
		contents.clear();
		adapter.notifyDataSetChanged();
		pageNum = 1;
		loadPage(BaseApplication.SERVER_15 + "/helpyourself/demand/demandGetUserAttended.do?pageSize=10",httpClient,pageNum,pagingMode);
	}
	
	private void setupViewPager(){
		// A new fragment list is built on every call, with one AttentionListFragment per title,
		// each given its index and the shared circleIds list.
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		//遍历添加所有圈子列表
		for (int i = 0; i < circleTitles.size(); i++) {
			AttentionListFragment fragment = new AttentionListFragment("页面", i,circleIds);
			fragments.add(fragment);
		}	
		pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, circleTitles);
		viewPager.setAdapter(pagerAdapter);
		// The selection is applied before the indicator is bound, so the indicator starts on
		// selectedTab.
		viewPager.setCurrentItem(selectedTab);
		tabIndicator.setViewPager(viewPager);
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
		tabIndicator.setVisibility(View.VISIBLE);
	}
	
	class AttentionItemHolder{
		TextView title;
		TextView content;
		TextView systemName;
		TextView userName;
		TextView time;
		ImageView typeIcon;
		ImageView resolvedIcon;
		RelativeLayout layout;
	}
	
	
	/**
	 * Binds contents to rows; getCount returns 0 while contents is null.
	 */
	class AttentionListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return contents != null ? contents.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AttentionItemHolder itemHolder;
			// Row views are inflated only when there is no view to recycle; the holder stored as
			// the tag saves repeated findViewById calls.
			if(convertView == null){
				convertView = LayoutInflater.from(MyAttentionActivity.this).inflate(R.layout.attention_listcontent, null);
				itemHolder = new AttentionItemHolder();
				itemHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				itemHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
				itemHolder.systemName = (TextView) convertView.findViewById(R.id.tv_systemName);
				itemHolder.resolvedIcon = (ImageView) convertView.findViewById(R.id.iv4);
				itemHolder.userName = (TextView) convertView.findViewById(R.id.tv_name);
				itemHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				itemHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl);
				itemHolder.typeIcon = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(itemHolder);
			}else{
				itemHolder = (AttentionItemHolder) convertView.getTag();
			}
			final AttentionListContent content = contents.get(position);
			String title = content.getTitle();
			String contentText = content.getContent();
			String systemTypeName1 = content.getSystemTypeName1();
			String systemTypeName2 = content.getSystemTypeName2();
			String systemTypeName3 = content.getSystemTypeName3();
			String userNick = content.getUserNick();
			String createDate = content.getCreateDate();
			int type = content.getType();
			final int itemId = content.getId();
			int resolved = content.getResolved();
			// The listener is set again on every bind, because a recycled row would otherwise open
			// the item it showed earlier.
			itemHolder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The intent carries no extras; the chosen demand reaches
					// ProblemDetailActivity only through this static field.
					BaseApplication.demandId = itemId;
					String towardHelpUserId = content.getTowardHelpUserId();
					String demandCircleMemberId = content.getDemandCircleMemberId();
					// Blocks the detail page when the user's id appears as a substring of either
					// id string.
					if((towardHelpUserId != null && towardHelpUserId.contains(BaseApplication.userId)) || ((demandCircleMemberId != null && demandCircleMemberId.contains(BaseApplication.userId)))){
						Toast.makeText(MyAttentionActivity.this, "不能查看工单详情", Toast.LENGTH_SHORT).show();
					}else{
						intent = new Intent(MyAttentionActivity.this,ProblemDetailActivity.class);
						startActivity(intent);
					}
				}
			});
			
			itemHolder.title.setText(title);
			RichTextUtils.setRichText(contentText,itemHolder.content, MyAttentionActivity.this);
			// Nulls become empty strings so the joined text never reads "null"; for example, "A",
			// null, null gives "A  ".
			if(systemTypeName1 == null){
				systemTypeName1 = "";
			}
			if(systemTypeName2 == null){
				systemTypeName2 = "";
			}
			if(systemTypeName3 == null){
				systemTypeName3 = "";
			}
			String systemName = systemTypeName1 + " " + systemTypeName2 + " " + systemTypeName3;
			itemHolder.systemName.setText(systemName);
			itemHolder.userName.setText(userNick);
			
			
			long currentTimeMillis = System.currentTimeMillis();
			// createDate must be a numeric string of epoch milliseconds; Long.parseLong throws
			// NumberFormatException otherwise.
			long createTimeStamp = Long.parseLong(createDate);		//时间戳
			long duringTime = currentTimeMillis - createTimeStamp;
			// More than 24 hours shows an absolute date, and under 1 second (a future time
			// included) shows "刚刚". Between 1 and 60 seconds the label is fixed at 1 minute. For
			// example, 150000 ms gives 150 s, divided by 60 is 2, so "2分钟前". 7200000 ms gives 7200
			// s, divided by 3600 is 2, so "2小时前". Exactly 24 hours falls in the hour branch and
			// shows 24.
			if(duringTime > 3600*24*1000){
				Date date1 = new Date(createTimeStamp);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				itemHolder.time.setText(format.format(date1)); 
			}else if(duringTime < 1000){
				itemHolder.time.setText("刚刚");
			}else if(duringTime >= 1000 && duringTime < 60*1000){
				int secondTime = 1;
				itemHolder.time.setText(secondTime + "分钟前");
			}else if(duringTime >= 60*1000 && duringTime < 60*60*1000){
				double time1 = (double)duringTime * 0.001;
				int time = (int)time1/60;
				itemHolder.time.setText(time	 + "分钟前");
			}else if(duringTime >= 60*60*1000 && duringTime < 3600*24*1000){
				double time1 = (double)duringTime * 0.001;
				int time = (int)time1/60/60;
				itemHolder.time.setText(time	 + "小时前");
			}
			// For any other type, the icon from a recycled row is left as it was.
			switch (type) {			//1-问题；2-建议
			case 1:
				itemHolder.typeIcon.setBackgroundResource(R.drawable.problem);
				break;
			case 2:
				itemHolder.typeIcon.setBackgroundResource(R.drawable.jian_yi);
				break;

			default:
				break;
			}
			
			// Values other than 0 and 1 leave the visibility from a recycled row.
			switch (resolved) {
			case 0:
				itemHolder.resolvedIcon.setVisibility(View.INVISIBLE);
				break;
			case 1:
				itemHolder.resolvedIcon.setVisibility(View.VISIBLE);
				break;

			}
			return convertView;
		}
	}
}
