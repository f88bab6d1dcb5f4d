/*
 * Shows a pull-to-refresh, paged list of work orders and lets four drop-down tabs filter it: view
 * type (own team, own major, other teams), demand status, province and city, and team or support
 * status. The filter state lives partly in this activity's fields (mode, circleId, pageIndex,
 * flag) and partly in static BaseApplication fields, which loadWorkOrders reads on every request.
 * In the two team modes a circle list is fetched first, and its callback posts to the handler,
 * which picks the circle filter and only then loads page one of work orders. Every filter change
 * clears the list, resets pageIndex to 1 and reloads. onDestroy puts the shared static filters
 * back to fixed defaults.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.WorkBenchAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.CircleListBean;
import com.example.zongbu_small.bean.MajorAndTeamListRegionalBean;
import com.example.zongbu_small.bean.WorkBenchResultListBean.WorkBenchResultBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also handles clicks on its own back, search and tab views; the popups it opens
 * replace popupWindow each time, so at most one is reachable through that field.
 */
public class TeamOfMajorActivity extends Activity implements OnClickListener {

	private TextView backView;
	private RelativeLayout searchView;
	private RelativeLayout tabLayout1;
	private RelativeLayout tabLayout2;
	private RelativeLayout tabLayout3;
	private RelativeLayout tabLayout4;
	private TextView tabLabel1;
	private PullToRefreshListView listView;
	private TextView tabLabel2;
	private TextView tabLabel3;
	private TextView tabLabel4;
	private ImageView arrowIcon1;
	private ImageView arrowIcon2;
	private ImageView arrowIcon3;
	private ImageView arrowIcon4;
	private Intent searchIntent;
	private com.lidroid.xutils.HttpUtils httpClient;
	private ArrayList<WorkBenchResultBean> workOrders;
	private WorkBenchAdapter workOrderAdapter;
	/**
	 * Current view type: 0 own team, 1 own major, 2 other teams; loadWorkOrders picks its endpoint
	 * from it and every popup handler branches on it.
	 */
	private int mode = 0;
	private int initialMode = 3;
	/**
	 * One-based page requested last; pull-up increments it before the request and a failed request
	 * for a page above 1 decrements it again.
	 */
	private int pageIndex=1;
	/**
	 * Sent as pageSize on each work-order request; onSuccess shows the "all loaded" footer when a
	 * page returns fewer than 10 items, which equals this value.
	 */
	private static int pageSize = 10;
	private TextView footerAllView;
	private Gson gson;
	private ArrayList<CircleListBean> circleList;
	/**
	 * Holds the intent's flag at start, then marks which circle list is being loaded: 0 for
	 * loadCircles (also sent there as isJoin), 1 for loadOtherCircles, whose result is only handed
	 * to the handler when this is 1.
	 */
	private int flag = 0;
	/**
	 * Team filter in modes 0 and 2 (one id, a comma-joined list, or "0"), but the support status
	 * ("0", "1" or "2") in mode 1.
	 */
	private String circleId = "0";
	private int selectedTab = 1;
	/**
	 * Shared by all four popups; the touch listeners set it to null after dismissing, so later
	 * handlers see whichever popup was created last.
	 */
	private PopupWindow popupWindow;
	private ProgressBar progressBar;
	private CircleAdapter circleAdapter;
	private ArrayList<MajorAndTeamListRegionalBean> regionList;
	private RegionAdapter regionAdapter;
	/**
	 * Id of the province last tapped in the region popup; RegionAdapter paints the row with this
	 * id red.
	 */
	private String selectedRegionId;
	private  ArrayList<MajorAndTeamListRegionalBean> childRegionList;
	private RegionAdapter childRegionAdapter;
	private ArrayList<CircleListBean> otherCircleList;
	
	/**
	 * Receives the circle list that loadCircles or loadOtherCircles fetched and turns it into the
	 * circle filter before loading the first page.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				List<CircleListBean> data = null;
				data = (List<CircleListBean>) msg.obj;
				// Keep the previous selection so it can survive the reload if it is still among
				// the returned circles.
				String chosenId = circleId;
				circleId = "0";
				// No circles leaves "0"; one circle uses its id; several are joined with commas
				// and the trailing comma is cut off, e.g. ids 5, 7, 9 give "5,7,9".
				if (data.size() == 1) {
					circleId = data.get(0).getCircleId();
				} else if (data.size() > 1) {
					circleId = "";
					for (int i = 0; i < data.size(); i++) {
						circleId += data.get(i).getCircleId() + ",";
					}
					circleId = circleId.substring(0, circleId.length() - 1);
				}
				// If the earlier circleId equals one returned id it wins over the joined list,
				// e.g. earlier "7" with ids 5, 7, 9 ends as "7"; an earlier joined value like
				// "5,7,9" never equals a single id, so it is rebuilt.
				for (int i = 0; i < data.size(); i++) {
					if (TextUtils.equals(chosenId, data.get(i).getCircleId())) {
						circleId = chosenId;
					}
				}
				// Pull-to-refresh reads filterId, not circleId, so both must be set before the
				// load.
				BaseApplication.filterId = circleId;
				loadWorkOrders(pageIndex,BaseApplication.demandStatus,circleId);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays unless the app
		// allows screenshots.
		if(!BaseApplication.allowScreenshot)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.major_team_activity);
		httpClient = new com.lidroid.xutils.HttpUtils();
		gson = new Gson();
		backView = (TextView) findViewById(R.id.tv_back);
		searchView = (RelativeLayout) findViewById(R.id.iv_search);
		tabLayout1 = (RelativeLayout) findViewById(R.id.rl_1);
		tabLabel1 = (TextView) findViewById(R.id.tv_1);
		arrowIcon1 = (ImageView) findViewById(R.id.iv_1);
		tabLayout2 = (RelativeLayout) findViewById(R.id.rl_2);
		tabLabel2 = (TextView) findViewById(R.id.tv_2);
		arrowIcon2 = (ImageView) findViewById(R.id.iv_2);
		tabLayout3 = (RelativeLayout) findViewById(R.id.rl_3);
		tabLabel3 = (TextView) findViewById(R.id.tv_3);
		arrowIcon3 = (ImageView) findViewById(R.id.iv_3);
		tabLayout4 = (RelativeLayout) findViewById(R.id.rl_4);
		tabLabel4 = (TextView) findViewById(R.id.tv_4);
		arrowIcon4 = (ImageView) findViewById(R.id.iv_4);
		listView = (PullToRefreshListView) findViewById(R.id.lv);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Mode.BOTH enables pull-down (reload page 1) and pull-up (next page); the labels below
		// are set separately for the start and end loading layouts.
		listView.setMode(Mode.BOTH);
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		View foot = View.inflate(this, R.layout.list_foot1, null);
		footerAllView = (TextView) foot.findViewById(R.id.tv_all);
		// The footer is added as non-selectable and kept hidden until a short or empty page shows
		// it.
		listView.getRefreshableView().addFooterView(foot, null, false);
		footerAllView.setVisibility(View.GONE);
		backView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		tabLayout3.setOnClickListener(this);
		tabLayout4.setOnClickListener(this);
		regionList = new ArrayList<>();
		childRegionList = new ArrayList<>();
		// Both region adapters keep references to these lists, so later clear and add calls on the
		// lists show up after notifyDataSetChanged or setAdapter.
		regionAdapter = new RegionAdapter(regionList);
		childRegionAdapter = new RegionAdapter(childRegionList);
		// Provinces load once here, in the background; the region popup shows whatever has arrived
		// by the time it opens.
		loadProvinces();
		workOrders = new ArrayList<WorkBenchResultBean>();
		workOrderAdapter = new WorkBenchAdapter(workOrders, this,listView);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		// mode copies the raw intent flag, while flag itself is rewritten to 1 in the last branch
		// for loadOtherCircles.
		mode = flag;
		circleList = new ArrayList<CircleListBean>();
		otherCircleList = new ArrayList<CircleListBean>();
		// Flag 0 needs the user's circles before any work orders can load, so loading starts from
		// loadCircles; flag 1 loads work orders at once with circleId "0"; any other value starts
		// the other-teams view through loadOtherCircles.
		if (flag == 0) {
			tabLabel1.setText("所在团队");
			tabLabel4.setText("团队选择");
			loadCircles();
			BaseApplication.isUploading = true;
		} else if (flag == 1) {
			tabLabel1.setText("所在专业");
			tabLabel4.setText("支撑情况");
			BaseApplication.isUploading = true;
			loadWorkOrders(pageIndex,BaseApplication.demandStatus,circleId);
		}else{
			tabLabel1.setText("其他团队");
			tabLabel4.setText("团队选择");
			flag = 1;
			loadOtherCircles();
			BaseApplication.isUploading = false;
		}	listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// Pull-down empties the list, returns to page 1 and notifies the adapter straight
			// away, so the old rows vanish before the response arrives.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				updateRefreshTime(refreshView);
				footerAllView.setVisibility(View.GONE);
				workOrders.clear();
				pageIndex = 1;
				loadWorkOrders(pageIndex,BaseApplication.demandStatus,BaseApplication.filterId);
				workOrderAdapter.notifyDataSetChanged();
			}

			// Pull-up requests the next page and appends to workOrders; on failure the callback
			// undoes the increment.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				updateRefreshTime(refreshView);
				pageIndex++;
				loadWorkOrders(pageIndex,BaseApplication.demandStatus,BaseApplication.filterId);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts a header row before the data, so list position 1
				// is workOrders index 0.
				WorkBenchResultBean workBenchResultBean = workOrders.get(position-1);
				String dataId = workBenchResultBean.id;
				String mssHide = workBenchResultBean.mssHide;
				// When mssHide is "1", a user whose id occurs (as a substring) in towardHelpUserId
				// or demandCircleMemberId is shown a message instead of the detail; in every other
				// case the id is stored globally and ProblemDetailActivity opens.
				if(!TextUtils.isEmpty(mssHide) && "1".equals(mssHide)){
				    String towardHelpUserId = workBenchResultBean. towardHelpUserId;
				    String demandCircleMemberId = workBenchResultBean.demandCircleMemberId;
					if((towardHelpUserId!=null &&towardHelpUserId.contains(BaseApplication.userId)) 
							|| (demandCircleMemberId!=null && demandCircleMemberId.contains(BaseApplication.userId))){
						Toast.makeText(TeamOfMajorActivity.this, "不能查看工单详情", Toast.LENGTH_SHORT).show();
					}else{
						// Integer.parseInt throws NumberFormatException if the id is not numeric;
						// the detail screen reads the id from BaseApplication, not from the
						// intent.
						BaseApplication.demandId = Integer.parseInt(dataId);
						Intent intent = new Intent(TeamOfMajorActivity.this, ProblemDetailActivity.class);
						startActivity(intent);
					}
				}else{
				    BaseApplication.demandId = Integer.parseInt(dataId);
				    Intent intent = new Intent(TeamOfMajorActivity.this, ProblemDetailActivity.class);
				    startActivity(intent);
				}				
			}
		});
	}
	
	/**
	 * Fetches up to 100 circles with isJoin fixed to "1" and appends them to otherCircleList;
	 * callers clear that list first, or entries pile up across reloads.
	 */
	private void loadOtherCircles() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleUserId", BaseApplication.userId);
		params.addBodyParameter("pageIndex", "1");
		params.addBodyParameter("pageSize", "100");
		params.addBodyParameter("isJoin", "1");
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getCircleCondition.do",
		params,
		new RequestCallBack<String>() {

		@Override
		public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(
		com.lidroid.xutils.http.ResponseInfo<String> response) {
		String result = response.result;
		JSONArray array = null;
		try {
		JSONObject object = new JSONObject(result);
		array = object.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
		JSONObject int_object = array.getJSONObject(i);
		String int_string = int_object.toString();
		CircleListBean circleListBean = gson.fromJson(int_string,CircleListBean.class);
		otherCircleList.add(circleListBean);
		}
		// Only forwards the list to the handler (which then loads work orders) when flag is 1;
		// every caller in this activity sets flag to 1 before calling.
		if(flag == 1){
			Message msg  = new Message();
			msg.obj = otherCircleList;
			msg.what = 0;
			handler.sendMessage(msg);
		}
		} catch (JSONException e) {
		e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Writes the current date and time, abbreviated, as the "last updated" label of the refresh
	 * header.
	 */
	protected void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
		String time = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
	}

	/**
	 * 
	 * @param pageNum
	 *            页码
	 * @param demandStatus
	 *            <p>
	 *            工单状态
	 *            <li>0 全部
	 *            <li>1待认领
	 *            <li>2待处理
	 *            <li>3待采纳
	 *            <li>4已解决
	 * @param circleId
	 *            团队ID，所在专业模式下为支撑状态
	 */
	private void loadWorkOrders(final int pageNum, int demandStatus,String circleId) {
		// url stays empty if mode is anything other than 0, 1 or 2.
		String url = "";
		RequestParams params = new RequestParams();
		// 模式:0-所在团队 1-所在专业 2-其他团队
		if(mode==0 || mode==2){
			url = BaseApplication.SERVER_10 + "/helpyourself/demandcore/workBenchNotHandleSupportCircle.do";
			params.addBodyParameter("circleId", circleId);
			params.addBodyParameter("supportStatus", "0");
		}else if(mode == 1){
			url = BaseApplication.SERVER_10 + "/helpyourself/demandcore/workBenchSystemTypeHelp.do?";
			params.addBodyParameter("supportStatus", circleId);
		}
		// The three system types and solveTime are always "0"; province, city and status come from
		// the shared BaseApplication filters.
		params.addBodyParameter("systemType1", "0");
		params.addBodyParameter("systemType2", "0");
		params.addBodyParameter("systemType3", "0");
		params.addBodyParameter("solveTime", "0");

		params.addBodyParameter("userId", BaseApplication.userId);
		params.addBodyParameter("pageNum", pageNum + "");
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("provinceId", BaseApplication.filterProvinceId);
		params.addBodyParameter("cityId", BaseApplication.filterCityId);
		Log.i("info", "demandStatus="+demandStatus);
		params.addBodyParameter("demandStatus", demandStatus + "");
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Log.i("info", "专业EEEEE=========="+msg);
						// Undo the pull-up increment so the next pull-up asks for the same page
						// again; page 1 has nothing to undo.
						if (pageNum > 1) pageIndex--;
						progressBar.setVisibility(View.GONE);
						listView.onRefreshComplete();
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						Log.i("info", "专业=========="+result);
						JSONArray array = null;
						try {
							JSONObject object = new JSONObject(result);
							// A null or missing "data" leaves workOrders as it is (empty after a
							// filter change) and only reports that there is no data.
							if(object.isNull("data")){
								workOrderAdapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);

								Toast.makeText(getApplicationContext(), "当前数据为空.", Toast.LENGTH_SHORT).show();
								listView.onRefreshComplete();
								
							}else{
								array = object.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject int_object = array.getJSONObject(i);
									String int_string = int_object.toString();
									// Each array element is re-serialized and mapped by Gson onto
									// WorkBenchResultBean, then appended in server order.
									WorkBenchResultBean workBenchResultBean = new Gson().fromJson(
											int_string, WorkBenchResultBean.class);
									workOrders.add(workBenchResultBean);
								}
								// For page 1 the adapter is set again, which redraws the whole
								// list; later pages only notify, so the scroll position stays.
								if (pageNum == 1) {
									listView.setAdapter(workOrderAdapter);
									progressBar.setVisibility(View.GONE);
								} else {
									workOrderAdapter.notifyDataSetChanged();
									progressBar.setVisibility(View.GONE);
								}
								// Footer logic: 1 to 9 items show it, 10 or more hide it, and 0
								// items show it through the next check, so it appears on any page
								// shorter than 10.
								if (array.length() < 10 && array.length() > 0) {
									footerAllView.setVisibility(View.VISIBLE);
								}else{
									footerAllView.setVisibility(View.GONE);
								}
								if (array.length() == 0) {
									footerAllView.setVisibility(View.VISIBLE);
								}
								listView.onRefreshComplete();
							}
							
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches up to 100 circles, sending flag as isJoin (0 on every path that calls this),
	 * replaces nothing itself but appends to circleList, and always hands the list to the handler,
	 * which then loads page one.
	 */
	private void loadCircles() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleUserId", BaseApplication.userId);
		params.addBodyParameter("pageIndex", "1");
		params.addBodyParameter("pageSize", "100");
		params.addBodyParameter("isJoin", flag + "");
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getCircleCondition.do",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						JSONArray array = null;
						try {
							JSONObject object = new JSONObject(result);
							array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject int_object = array.getJSONObject(i);
								String int_string = int_object.toString();
								CircleListBean circleListBean = gson.fromJson(int_string,CircleListBean.class);
								circleList.add(circleListBean);
							}
							
							// Posting through the handler lets the circle-id choice and the
							// work-order load run after this parse, with circleList fully filled.
							Message msg  = new Message();
							msg.obj = circleList;
							msg.what = 0;
							handler.sendMessage(msg);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Fetches the region list under the fixed parent id "10101" once at start; failures are
	 * ignored, leaving the region popup empty.
	 */
	private void loadProvinces() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "getLowerProvinces");
		params.addBodyParameter("id", "10101");
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/provinceInfo.do?",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						JSONArray array = null;
						try {
							JSONObject object = new JSONObject(result);
							array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject int_object = array.getJSONObject(i);
								String int_string = int_object.toString();
								MajorAndTeamListRegionalBean regional = gson.fromJson(int_string,MajorAndTeamListRegionalBean.class);
								regionList.add(regional);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// selectedTab records which tab was tapped; each tab opens its own popup anchored below
		// the tab.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_search:
			searchIntent = new Intent();
			searchIntent.setClass(this, SearchListActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.rl_1:
			selectedTab = 1;
			showTypePopup(tabLayout1);
			break;
		case R.id.rl_2:
			selectedTab = 2;
			showStatusPopup(tabLayout2);
			break;
		case R.id.rl_3:
			selectedTab = 3;
			showRegionPopup(tabLayout3);
			break;
		case R.id.rl_4:
			selectedTab = 4;
			showCirclePopup(tabLayout4);
			break;

		}
	}

	/**
	 * Opens the last tab: team choices in modes 0 and 2, or three fixed support-status choices in
	 * mode 1.
	 */
	private void showCirclePopup(View v) {
		View popupView = getLayoutInflater().inflate(R.layout.major_team_popwindow_4, null, false);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(v);
		// Touches that reach the popup's root view close it; returning false lets the event
		// continue to other handlers.
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		ListView lv = (ListView) popupView.findViewById(R.id.lv);
		// The adapter list must match the list read in onItemClick below: otherCircleList in mode
		// 2, circleList otherwise.
		if(mode==0||mode==2){// 团队
			if(mode==0){
				circleAdapter = new CircleAdapter(circleList);
			}else{
				circleAdapter = new CircleAdapter(otherCircleList);
			}
		}else{// 专业
			// Mode 1 overwrites circleList with ids "0", "1" and "2", which loadWorkOrders sends
			// as supportStatus; switching back to team mode clears it before loadCircles refills
			// it.
			circleList.clear();
			CircleListBean listBean1 = new CircleListBean();
			CircleListBean listBean2 = new CircleListBean();
			CircleListBean listBean3 = new CircleListBean();
			listBean1.setCircleName("全部");
			listBean1.setCircleId("0");
			circleList.add(listBean1);
			listBean2.setCircleName("转发外部支撑");
			listBean2.setCircleId("1");
			circleList.add(listBean2);
			listBean3.setCircleName("内部团队支撑");
			listBean3.setCircleId("2");
			circleList.add(listBean3);
			circleAdapter = new CircleAdapter(circleList);
		}
		
		lv.setAdapter(circleAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			private CircleListBean circleListBean;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(TeamOfMajorActivity.this.mode==2){
					circleListBean = otherCircleList.get(position);
				}else{
					circleListBean = circleList.get(position);
				}
				tabLabel4.setText(circleListBean.getCircleName());
				// The chosen id replaces the joined list, so from here on only this one team (or
				// status) is requested, both now and on pull-to-refresh through filterId.
				String circleId = circleListBean.getCircleId();
				workOrders.clear();
				pageIndex=1;
				TeamOfMajorActivity.this.circleId = circleId;
				BaseApplication.filterId = circleId;
				// All three modes make the same call; any other mode value skips the reload but
				// still changes the label and clears the list.
				switch (mode) {
				case 0:
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
					break;
				case 1:
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
					break;
				case 2:
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
					break;
				
				}
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Two-level region picker: the first list shows provinces, the second, hidden until a province
	 * is picked, shows that province's sub-regions.
	 */
	private void showRegionPopup(View v) {
		View popupView = getLayoutInflater().inflate(R.layout.major_team_popwindow_3, null, false);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(v);
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		ListView lv = (ListView) popupView.findViewById(R.id.lv);
		final ListView childList = (ListView) popupView.findViewById(R.id.lv1);
		lv.setAdapter(regionAdapter);
		childList.setVisibility(View.GONE);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MajorAndTeamListRegionalBean regionBean = regionList.get(position);
				String provinceId = regionBean.getId();
				final String regionName = regionBean.getName();
				workOrders.clear();
				pageIndex=1;
				// Setting selectedRegionId then notifying redraws the province list with the
				// tapped row in red.
				selectedRegionId = regionBean.getId();
				regionAdapter.notifyDataSetChanged();
				
				// Must be set before loadChildRegions, which sends filterProvinceId as the parent
				// id.
				BaseApplication.filterProvinceId = provinceId;
				childList.setVisibility(View.VISIBLE);
				// These two names get no second level: the city filter becomes "0" and the list
				// reloads right away with the province alone.
				if("总部".equals(regionName)||"台湾".equals(regionName)){
					workOrders.clear();
					pageIndex=1;
					BaseApplication.filterCityId = "0";
					// Team modes reload their circle list, whose callback picks the circle filter
					// and loads work orders; mode 1 loads work orders directly with the current
					// support status.
					switch (mode) {
					case 0:
						circleList.clear();
						flag = 0;
						loadCircles();
						break;
					case 1:
						
						loadWorkOrders(pageIndex,BaseApplication.demandStatus,circleId);
						break;
					case 2:
						otherCircleList.clear();
						flag = 1;
						loadOtherCircles();
					break;
					}
					tabLabel3.setText(regionName);
					popupWindow.dismiss();
					
				}else{
					// Clear before loading, because loadChildRegions appends to childRegionList.
					childRegionList.clear();
					loadChildRegions(childList);
				}
			}


			
				
			
		});	
	    
		childList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A sub-region sets the city filter and keeps the province set by the first click;
				// the label shows only the sub-region name.
				MajorAndTeamListRegionalBean beans = childRegionList.get(position);
				String name = beans.getName();
				String region4Id = beans.getId();
				tabLabel3.setText(name);
				workOrders.clear();
				pageIndex=1;
				BaseApplication.filterCityId = region4Id;
				switch (mode) {
				case 0:
					circleList.clear();
					flag = 0;
					loadCircles();
					break;
				case 1:				
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,circleId);
					break;
				case 2:
					otherCircleList.clear();
					flag = 1;
					loadOtherCircles();
				break;
				}
				popupWindow.dismiss();
			}
		});
		
	}

	/**
	 * Loads the sub-regions of BaseApplication.filterProvinceId into childRegionList and attaches
	 * them to the given list only when the response parses; failures are ignored.
	 */
	protected void loadChildRegions(final ListView lv) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "getLowerProvinces");
		params.addBodyParameter("id", BaseApplication.filterProvinceId);
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/provinceInfo.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						JSONArray array = null;
						try {
							JSONObject object = new JSONObject(result);
							array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject int_object = array.getJSONObject(i);
								String int_string = int_object.toString();
								MajorAndTeamListRegionalBean regionalBean = gson.fromJson(int_string,MajorAndTeamListRegionalBean.class);
								childRegionList.add(regionalBean);
							}
							lv.setAdapter(childRegionAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}

	/**
	 * Opens the status tab; its five options set BaseApplication.demandStatus to 0 to 4 (all, to
	 * claim, to handle, to adopt, solved) and reload.
	 */
	private void showStatusPopup(View v) {
		View popupView = getLayoutInflater().inflate(R.layout.major_team_popwindow_2, null, false);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(v);
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		popupView.findViewById(R.id.tv_11).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In team modes the status change goes through the circle reload, which re-picks
				// circleId (keeping a still-valid single choice) before loading work orders.
				popupWindow.dismiss();
				workOrders.clear();
				pageIndex=1;
				tabLabel2.setText("全部");
				switch (mode) {
				case 0:
					circleList.clear();
					flag = 0;
					BaseApplication.demandStatus = 0;
					loadCircles();
					break;
				case 1:
					BaseApplication.demandStatus = 0;
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
					break;
				case 2:
					otherCircleList.clear();
					flag = 1;
					BaseApplication.demandStatus = 0;
					loadOtherCircles();
					break;
				}
			}
		});

		popupView.findViewById(R.id.tv_12).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				workOrders.clear();
				pageIndex=1;
				tabLabel2.setText("待认领");
				switch (mode) {
				case 0:
					circleList.clear();
					flag = 0;
					BaseApplication.demandStatus = 1;
					loadCircles();
					break;
				case 1:
					BaseApplication.demandStatus = 1;
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
					break;
				case 2:
					otherCircleList.clear();
					flag = 1;
					BaseApplication.demandStatus = 1;
					loadOtherCircles();
					break;
				}
			}
		});

		popupView.findViewById(R.id.tv_13).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				workOrders.clear();
				pageIndex=1;
				tabLabel2.setText("待处理");
				switch (mode) {
				case 0:
					circleList.clear();
					flag = 0;
					BaseApplication.demandStatus = 2;
					loadCircles();
					break;
				case 1:
					BaseApplication.demandStatus = 2;
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
					break;
				case 2:
					otherCircleList.clear();
					flag = 1;
					BaseApplication.demandStatus = 2;
					loadOtherCircles();
					break;
				}
			}
		});

		popupView.findViewById(R.id.tv_14).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				workOrders.clear();
				pageIndex=1;
				tabLabel2.setText("待采纳");
				switch (mode) {
				case 0:
					circleList.clear();
					flag = 0;
					BaseApplication.demandStatus = 3;
					loadCircles();
					break;
				case 1:
					BaseApplication.demandStatus = 3;
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
					break;
				case 2:
					otherCircleList.clear();
					flag = 1;
					BaseApplication.demandStatus = 3;
					loadOtherCircles();
					break;
				}
			}
		});

		popupView.findViewById(R.id.tv_15).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				workOrders.clear();
				pageIndex=1;
				tabLabel2.setText("已解决");
				switch (mode) {
				case 0:
					circleList.clear();
					flag = 0;
					BaseApplication.demandStatus = 4;
					loadCircles();
					break;
				case 1:
					BaseApplication.demandStatus = 4;
					loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
					break;
				case 2:
					otherCircleList.clear();
					flag = 1;
					BaseApplication.demandStatus = 4;
					loadOtherCircles();
					break;
				}
			}
		});

	}

	/**
	 * Opens the type tab; each option switches mode, resets every filter to its default and starts
	 * the matching load.
	 */
	private void showTypePopup(View v) {
		View view = getLayoutInflater().inflate(R.layout.major_team_popwindow_1, null, false);
		popupWindow = new PopupWindow(view);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(v);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		TextView teamView = (TextView) view.findViewById(R.id.tv_11);
		TextView expertView = (TextView) view.findViewById(R.id.tv_12);
		TextView otherView  = (TextView) view.findViewById(R.id.tv_13);
		// Users of type "1" at level 2 or above see only the other-teams option.
		if ("1".equals(BaseApplication.userType)) {
			
			if(BaseApplication.userLevel>=2){
				teamView.setVisibility(View.GONE);
				expertView.setVisibility(View.GONE);
			}
		}
		
		teamView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// circleList is cleared because mode 1 may have filled it with the fixed
				// support-status choices.
				circleList.clear();
				workOrders.clear();
				pageIndex=1;
				tabLabel1.setText("所在团队");
				mode = 0;
				// Resetting circleId to "0" makes the handler use the full list of the user's
				// circles instead of an earlier single choice.
				circleId = "0";
				flag = 0;
				resetFilterLabels();
				BaseApplication.filterProvinceId = "0";
				BaseApplication.filterCityId = "0";
				BaseApplication.demandStatus = 0;
				loadCircles();
				BaseApplication.isUploading = true;

			}
		});

		expertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				workOrders.clear();
				pageIndex=1;
				tabLabel1.setText("所在专业");
				mode = 1;
				// filterId must be reset here because mode 1 loads directly, with no handler step
				// to overwrite it before a pull-to-refresh.
				BaseApplication.filterId = "0";
				resetFilterLabels();
				circleId = "0";			
				BaseApplication.filterProvinceId = "0";
				BaseApplication.filterCityId = "0";
				BaseApplication.demandStatus = 0;
				loadWorkOrders(pageIndex,BaseApplication.demandStatus,TeamOfMajorActivity.this.circleId);
				tabLabel4.setText("支撑情况");
				BaseApplication.isUploading = true;

			}
		});
		otherView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				workOrders.clear();
				circleList.clear();
				otherCircleList.clear();
				pageIndex=1;
				tabLabel1.setText("其他团队");
				mode = 2;
				// flag 1 is required for loadOtherCircles to pass its result on to the handler.
				flag = 1;
				circleId = "0";
				resetFilterLabels();
				BaseApplication.filterProvinceId = "0";
				BaseApplication.filterCityId = "0";
				BaseApplication.demandStatus = 0;
				loadOtherCircles();
				BaseApplication.isUploading = false;
			}
		});
	}

	/**
	 * Puts the status, region and last tab labels back to their default captions.
	 */
	protected void resetFilterLabels() {
		tabLabel2.setText("诉求状态");
		tabLabel3.setText("地域");
		tabLabel4.setText("团队选择");
	}

	/**
	 * The filters are static, so they would otherwise carry over to the next screen that reads
	 * them; demandStatus goes back to 2 here, not to 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.filterProvinceId = "0";
		BaseApplication.filterCityId = "0";
		BaseApplication.demandStatus = 2;
		BaseApplication.filterId = "0";
	}

	/**
	 * Adapter for team or support-status rows; it keeps a reference to the given list rather than
	 * a copy, so list changes show after a notify or a new setAdapter.
	 */
	class CircleAdapter extends BaseAdapter {
		private List<CircleListBean> lists;

		public CircleAdapter(List<CircleListBean> list) {
			this.lists = list;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CircleViewHolder holder = null;
			// Rows are recycled: a new row gets a holder stored in its tag, and a reused row's
			// holder is read back so findViewById runs once per row.
			if (convertView == null) {
				holder = new CircleViewHolder();
				convertView = LayoutInflater.from(TeamOfMajorActivity.this).inflate(R.layout.major_team_popwindow_lv_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(holder);
			} else {
				holder = (CircleViewHolder) convertView.getTag();
			}
			holder.nameView.setText(lists.get(position).getCircleName());
			return convertView;
		}

		class CircleViewHolder {

			TextView nameView;

		}
	}

	/**
	 * Adapter for province and sub-region rows, sharing the row layout with CircleAdapter and
	 * marking the selected province.
	 */
	class RegionAdapter extends BaseAdapter {
		private List<MajorAndTeamListRegionalBean> lists;
		
		public RegionAdapter(List<MajorAndTeamListRegionalBean> list) {
			this.lists = list;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RegionViewHolder holder = null;
			if (convertView == null) {
				holder = new RegionViewHolder();
				convertView = LayoutInflater.from(TeamOfMajorActivity.this).inflate(R.layout.major_team_popwindow_lv_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(holder);
			} else {
				holder = (RegionViewHolder) convertView.getTag();
			}
			// 当前选中的省份标红
			if(lists.get(position).getId().equals(selectedRegionId)){
				holder.nameView.setTextColor(getResources().getColor(R.color.red));
			}else{
				holder.nameView.setTextColor(getResources().getColor(R.color.black));
			}
			holder.nameView.setText(lists.get(position).getName());
			
			return convertView;
		}

		class RegionViewHolder {

			TextView nameView;

		}
	}
}
