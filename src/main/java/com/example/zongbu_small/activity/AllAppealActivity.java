/*
 * Shows a paged, pull-to-refresh list of work orders (工单), either the user's interested demands or
 * the demands of one topic filtered by up to three nested problem-category levels. The launch mode
 * comes from the "zy" intent extra: 0 selects the interest list, 1000 the unfiltered topic list,
 * and any other value is an index into the level-1 list (or, for the "大ERP" topic, the level-2
 * list) to preselect. The title popup changes the topic and three filter popups change the
 * category. Each pick resets the deeper levels, rewrites levelType and sysTypeId, clears
 * resultList and reloads page 1 through loadDemandBySpecial. The fetch methods fill the levelN
 * name lists and id maps with category names and ids, and both list loaders append parsed rows to
 * the shared resultList that WorkBenchAdapter shows.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.FilterGridAdapter;
import com.example.zongbu_small.adapter.WorkBenchAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.SecondProblemBean;
import com.example.zongbu_small.bean.WorkBenchResultListBean;
import com.example.zongbu_small.bean.ZhuanYebean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//工单列表
public class AllAppealActivity extends Activity implements OnClickListener{
	private TextView tvBack,tvSelect1,tvSelect2,tvSelect3,tvAll;
	private TextView tvTitle;
	private ImageView ivSearch,ivArrow;
	SharedPreferences preferences;
	private RelativeLayout rlSelect1,rlSelect2,rlSelect3;
	private RelativeLayout titleLayout;
	private ImageView ivSelect1,ivSelect2,ivSelect3;
	private LinearLayout llXian1,llXian2,llXian3,llSelect,llXian;
	private PullToRefreshListView searchListView;
	private ProgressBar progressBar;
	private WorkBenchAdapter workBenchAdapter;
	private com.lidroid.xutils.HttpUtils httpClient;
	private Gson gson;
	private PopupWindow popupWindow;
	private FrameLayout overlayLayout;
	private StatusAdapter statusAdapter;
	/**
	 * Depth of the category filter sent as typeLevel. 0 means no category and goes with sysTypeId
	 * "0"; 1 to 3 mean sysTypeId is an id from that level. Every filter handler sets the two
	 * together.
	 */
	public int levelType = 0;
	/**
	 * Positions of the current pick in level1Names, level2Names and level3Names, handed to
	 * FilterGridAdapter when a grid opens. Level 1 starts at -1 until a launch mode sets it; the
	 * others start at 0, the "全部" entry.
	 */
	int selectedIndex1 = -1;
	/**
	 * Row of BaseApplication.topicNames that StatusAdapter paints as selected. showStatusPopup
	 * sets it again from the title text each time it opens.
	 */
	int selectedStatusIndex = 0;
	int selectedIndex2 = 0;
	int selectedIndex3 = 0;
	/**
	 * True when the current topic is "大ERP". That topic's single level-1 entry maps to the fixed
	 * type id "86" instead of an entry in level1Ids.
	 */
	boolean isBigErp = false;
	/**
	 * StatusAdapter recolours rows only while this is true; every topic change sets it to true.
	 */
	boolean highlightStatus = true;
	boolean enabled = true;
	private View divider,dividerTop;
	public String specialId;
	ListView popListView;
	FilterGridAdapter filterAdapter;
	//集合
	List<String> level1Names;
	List<String> level2Names;
	List<String> level3Names;
	/**
	 * Each map takes a category name to its id as text and is filled alongside the matching name
	 * list. Lookups go by the label shown, so two categories with the same name at one level share
	 * one entry, and the id put last is kept.
	 */
	HashMap<String, String> level1Ids = new HashMap<String,String>();
	HashMap<String, String> level2Ids = new HashMap<String,String>();
	HashMap<String, String> level3Ids = new HashMap<String,String>();
	/**
	 * Level-1 id used as the pid when level-2 categories are fetched after a level-1 pick.
	 */
	public String selectedTypeId;
	GridView gridView;
	String selectedItem;
	boolean isInterestMode = false;
	/**
	 * Value of the "zy" extra, or -1 when it is absent. initialViews branches on it, and
	 * fetchLevel1AndSelect and fetchLevel2Options read it again as a list index.
	 */
	int initialType;
	/**
	 * True only when launched with a preselected index under the "大ERP" topic. fetchLevel2Options
	 * acts on its result only in that case.
	 */
	boolean erpSelected = false;
	
	//分页
	private int pageNum = 1;
	private int selectedPopupType = 0;
	/**
	 * Category id sent as sysType; "0" goes with levelType 0. pageNum above is 1-based: pull-up
	 * increments it before the request, and a failed later page steps it back.
	 */
	private String sysTypeId = "0";
	private ArrayList<String> tabLabels = new ArrayList<String>();
	//资源
	private ArrayList<WorkBenchResultListBean.WorkBenchResultBean> resultList = new ArrayList<WorkBenchResultListBean.WorkBenchResultBean>();
	private ArrayList<String> unusedNames = new ArrayList<String>();
	private static int counter = 0;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and screen recordings unless the
		// app-wide switch allows them.
		if(!BaseApplication.allowScreenshot){
			//禁止截屏
			getWindow().setFlags(LayoutParams.FLAG_SECURE,
					LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.demand_activity);
		// This one client serves both list loaders; the category fetches build their own clients.
		httpClient = new com.lidroid.xutils.HttpUtils();
		gson = new Gson();
		initViews();
	}
	
	 //绑定视图
	private void initViews() {
		tvSelect1 = (TextView) findViewById(R.id.tv_select1);
		tvSelect2 = (TextView) findViewById(R.id.tv_select2);
		tvSelect3 = (TextView) findViewById(R.id.tv_select3);
		preferences = getSharedPreferences("preferenced_test", MODE_PRIVATE);
		// Topic name saved under "zt", with "面向基层" as the default. It sets the title and is the
		// key into specialIdMap, specialTypeMap and topicNames; specialId taken from it below is
		// sent as "specailId" and is null when the topic is not in the map.
		String partName = preferences.getString("zt", "面向基层");
		tvTitle = (TextView) findViewById(R.id.tv);
		ivArrow = (ImageView) findViewById(R.id.iv_e);
		divider = findViewById(R.id.view);
		llXian = (LinearLayout) findViewById(R.id.ll_xian);
		llSelect = (LinearLayout) findViewById(R.id.ll_select);
		//集合
		level1Names = new ArrayList<String>();
		// Index 0 of each level list is always "全部", meaning no filter at that level. Handlers
		// compare against it, and fetched names are appended after it, so a fetched category's
		// position is its server order plus one.
		level1Names.add(0,"全部");
		//保存值
		initialType = getIntent().getIntExtra("zy", -1);
		level2Names = new ArrayList<String>();
		level3Names = new ArrayList<String>();
		
		level2Names.add(0, "全部");
		level3Names.add(0,"全部");
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle.setText(partName);
		//获取申报类型
		specialId = BaseApplication.specialIdMap.get(partName);
		levelType = 0;
		tvTitle.setOnClickListener(this);
		ivSearch = (ImageView) findViewById(R.id.iv_seach);
		dividerTop = findViewById(R.id.view0);
		llXian1 = (LinearLayout) findViewById(R.id.ll_xian1);
		llXian2 = (LinearLayout) findViewById(R.id.ll_xian2);
		llXian3 = (LinearLayout) findViewById(R.id.ll_xian3);
		rlSelect1 = (RelativeLayout) findViewById(R.id.rl_select1);
		rlSelect2 = (RelativeLayout) findViewById(R.id.rl_select2);
		rlSelect3 = (RelativeLayout) findViewById(R.id.rl_select3);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		ivSelect1 = (ImageView) findViewById(R.id.iv_select1);
		ivSelect2 = (ImageView) findViewById(R.id.iv_select2);
		ivSelect3 = (ImageView) findViewById(R.id.iv_select3);
		tvBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rlSelect1.setOnClickListener(this);
		rlSelect2.setOnClickListener(this);
		rlSelect3.setOnClickListener(this);
		// Mode BOTH lets pull-down reload page 1 and pull-up append the next page. The adapter
		// built below is given resultList, so rows change when that list is changed and the
		// adapter is then notified or set again.
		searchListView = (PullToRefreshListView) findViewById(R.id.lv_searchList);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// 设置拉动方式
		searchListView.setMode(Mode.BOTH);
				// 下拉刷新状态显示
		searchListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		searchListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		searchListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
				// 上拉刷新状态显示
		searchListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		searchListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		searchListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
		//写适配器
		workBenchAdapter = new WorkBenchAdapter(resultList, AllAppealActivity.this, searchListView);
			//感兴趣模式的时候走感兴趣接口
		//感兴趣模式默认
		if(initialType==0){
			// Interest mode hides the topic arrow and the filter bars, because the interest
			// request takes no topic or category.
			tvTitle.setText("感兴趣");
			isInterestMode = true;
			ivArrow.setVisibility(View.GONE);
			llSelect.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			llXian.setVisibility(View.GONE);
			//加载默认数据
			loadInterestedDemands(pageNum);
		}
			//全部模式的时候
		else if(1000==initialType){
			//清掉数据
			level2Names.clear();
			level3Names.clear();
			level2Names.add(0, "全部");
			level3Names.add(0,"全部");
			tvSelect1.setText("全部问题分类");
			tvSelect2.setText("全部问题分类");
			tvSelect3.setText("全部问题分类");
			selectedIndex1 = 0;
			// indexOf returns -1 when the saved topic is not in topicNames, and then no status row
			// is highlighted.
			selectedStatusIndex = BaseApplication.topicNames.indexOf(partName);
			specialId = BaseApplication.specialIdMap.get(partName);
			levelType = 0;
			sysTypeId = "0";
			resultList.clear();
			highlightStatus = true;
			statusAdapter = new StatusAdapter();
			statusAdapter.notifyDataSetChanged();
			//获取集合
			if("大ERP".equals(partName)){
				// "大ERP" gets a fixed level-1 entry. Other topics fetch their level-1 list by the
				// topic's type from specialTypeMap, and the list request below runs without
				// waiting for that fetch.
				level1Names.add("大ERP");
				isBigErp = true;
			}else{
				isBigErp = false;
				level1Ids.clear();
				fetchLevel1Options(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do?sysType1="+BaseApplication.specialTypeMap.get(partName));
			}
			//请求数据
			loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
		}
			//指定类型的时候，先走获取全部类型接口，再走请求接口
		else if(0!=initialType&&1000!=initialType){
			// Any other value preselects a category, and the list request waits until a fetch has
			// supplied the id for that index. For "大ERP", level 1 is fixed to "大ERP" at index 1
			// with id "86", and initialType indexes level2Names. Example: zy=3 picks the third
			// fetched level-2 name, since index 0 is "全部".
			if ("大ERP".equals(partName)) {
				selectedIndex2 = initialType;
				selectedIndex1 = 1;
				isBigErp = true;
				erpSelected = true;
				level1Names.add("大ERP");
				levelType = 1;
				sysTypeId = "86";
				tvSelect1.setText(partName);
				fetchLevel2Options(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do?sysType1=86");
			} else {
				// Here initialType indexes level1Names. Example: zy=2 selects the second fetched
				// level-1 category once fetchLevel1AndSelect has filled the list.
				selectedIndex1 = initialType;
				erpSelected = false;
				fetchLevel1AndSelect(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do?sysType1="+BaseApplication.specialTypeMap.get(partName));
			}
		}
		// The footer tvAll is shown when a page returns 1 to 9 rows, which marks the end of the
		// data. Passing false as isSelectable keeps the footer from being clicked.
		View emptyView = View.inflate(AllAppealActivity.this, R.layout.list_foot1, null);
		tvAll = (TextView) emptyView.findViewById(R.id.tv_all);
		// 加载完毕的item
		searchListView.getRefreshableView().addFooterView(emptyView, null, false);
		// The spinner shows at once; each loader hides it on success, failure or a parse error.
		progressBar.setVisibility(View.VISIBLE);
		// 设置上下拉的监听事件
		searchListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 设置刷新时间
				updateRefreshTime(refreshView);
				//清除
				resultList.clear();
				//获取默认数据
				pageNum = 1;
				//刷新的时候走不同接口。注意，这里的默认模式和感兴趣模式
				if(isInterestMode){
					loadInterestedDemands(pageNum);
				}else{
					loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
				}
				// resultList was cleared before this, so notifying here empties the list on screen
				// at once. The page-1 response then sets the adapter again.
				workBenchAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				updateRefreshTime(refreshView);
				//页数+1
				pageNum++;
				// pageNum was incremented before the request. The failure handlers undo that for
				// pages above 1, so the next pull asks for the same page again.
				if(isInterestMode){
					loadInterestedDemands(pageNum);
				}else{
					loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
				}
			}
		});
		//设置item点击监听，是进入感兴趣页面还是详情页面
		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//感兴趣模式
				if(initialType==0){
					// Positions are shifted by one because the pull-to-refresh list puts its
					// header at position 0, so row n is resultList.get(n-1).
					String towardHelpUserId = resultList.get(position-1).towardHelpUserId;
					String demandCircleMemberId = resultList.get(position-1).demandCircleMemberId;
					// In interest mode the user may not open an order whose helper id or circle
					// member id text contains their user id. This is a substring test on those
					// strings.
					if((towardHelpUserId!=null&&towardHelpUserId.contains(BaseApplication.userId))||(demandCircleMemberId!=null&&demandCircleMemberId.contains(BaseApplication.userId))){
						Toast.makeText(AllAppealActivity.this, "不能查看工单详情", Toast.LENGTH_SHORT).show();
					}
					else{
						//跳转到详情页面
						BaseApplication.demandId = Integer.parseInt(resultList.get(position-1).id);
						Intent intent = new Intent(AllAppealActivity.this,ProblemDetailActivity.class);
						startActivity(intent);
					}
				}
				//默认模式
				else{
					// The chosen order id reaches ProblemDetailActivity through the shared
					// BaseApplication.demandId field, not through intent extras. parseInt throws
					// if the id is not numeric.
					BaseApplication.demandId = Integer.parseInt(resultList.get(position-1).id);
					Intent intent = new Intent(AllAppealActivity.this,ProblemDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	   /**
	    * Sets the pulled loading layout's last-updated label to the current date and time.
	    */
	   protected void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
			// 系统当前时间
			String time = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 根据每个ptrlistview对象设置刷新时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
		}
	
	 //根据专业加载数据
	private void loadDemandBySpecial(final int pageNum, String specialId, int typeLevel, String sysType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("specailId", specialId);
		params.addBodyParameter("typeLevel", ""+typeLevel);
		//应该转换成字符串
		params.addBodyParameter("pageNum", ""+pageNum);
		params.addBodyParameter("sysType", sysType);
		params.addBodyParameter("pageSize", "10");
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(HttpRequest.HttpMethod.POST,BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getDemandBySystypeSpecail.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(AllAppealActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						// Only later pages roll back; after a failed page 1, pageNum stays at 1.
						if (pageNum > 1) AllAppealActivity.this.pageNum--;
						progressBar.setVisibility(View.GONE);
						searchListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						//对gson进行处理
						JSONArray array;
						try {
							array = new JSONObject(result).getJSONArray("data");
							for( int i = 0 ; i < array.length() ; i++){
								JSONObject object = array.getJSONObject(i);
								Gson gson = new Gson();
								WorkBenchResultListBean.WorkBenchResultBean bean = gson.fromJson(object.toString(),WorkBenchResultListBean.WorkBenchResultBean.class);
								resultList.add(bean);
							}
							// Page 1 sets the adapter afresh; later pages only notify it of the
							// appended rows.
							if(pageNum==1){
								searchListView.setAdapter(workBenchAdapter);
								progressBar.setVisibility(View.GONE);
							}else{
								workBenchAdapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
							}
							//判断是否显示加载完全，如果小于10条肯定
							if(array.length()<10&&array.length()>0){
								// A full page of 10 may have more after it, so the footer stays
								// hidden. 1 to 9 rows means this was the last page, and 0 rows
								// brings a toast that all data is loaded. Example: 23 results come
								// as pages of 10, 10 and 3, and the footer appears after the
								// third.
								tvAll.setVisibility(View.VISIBLE);
							}else{
								tvAll.setVisibility(View.GONE);
							}
							if(array.length()==0){
								Toast.makeText(AllAppealActivity.this, "已经加载全部数据...", Toast.LENGTH_SHORT).show();
							}
							searchListView.onRefreshComplete();
						} catch (JSONException e) {
							// A response without a "data" array ends up here: no rows are added,
							// and the spinner and the refresh state are cleared.
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							searchListView.onRefreshComplete();
						}
					}
				});
	}
	//加载感兴趣的逻辑，
	private void loadInterestedDemands(final int pageNum2) {
		//如果是感兴趣的
		RequestParams param = new RequestParams();
		// Same paging, parsing and footer rules as loadDemandBySpecial, but the request asks for
		// the current user's interested demands and sends no topic or category.
		param.addBodyParameter("userId", BaseApplication.userId);
		param.addBodyParameter("pageNum", ""+pageNum2);
		param.addBodyParameter("pageSize", "10");
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(HttpRequest.HttpMethod.POST,BaseApplication.SERVER_15 + "/helpyourself/wapDemandController/getMyInterestedDemand.do?", param, new RequestCallBack<String>() {

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
				Toast.makeText(AllAppealActivity.this, "获取数据失败iiii", Toast.LENGTH_SHORT).show();
				// Here pageNum is the field, since the parameter is named pageNum2.
				if (pageNum2 > 1) pageNum--;
				progressBar.setVisibility(View.GONE);
				searchListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response1) {
				String result = response1.result;
				//数组
				JSONArray array;
				try {
					array = new JSONObject(result).getJSONArray("data");
					for( int i = 0 ; i < array.length() ; i++){
						JSONObject object = array.getJSONObject(i);
						Gson gson = new Gson();
						WorkBenchResultListBean.WorkBenchResultBean bean = gson.fromJson(object.toString(),WorkBenchResultListBean.WorkBenchResultBean.class);
						resultList.add(bean);
					}
					if(pageNum2==1){
						searchListView.setAdapter(workBenchAdapter);
						progressBar.setVisibility(View.GONE);
					}else{
						workBenchAdapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
					}
					if(array.length()<10&&array.length()>0){
						tvAll.setVisibility(View.VISIBLE);
					}else{
						tvAll.setVisibility(View.GONE);
					}
					if(array.length()==0){
						Toast.makeText(AllAppealActivity.this, "已经加载全部数据...", Toast.LENGTH_SHORT).show();
					}
					searchListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					searchListView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// Tapping the title opens the topic popup and turns the arrow up; the popup's dismiss
		// listener turns it back down.
		case R.id.tv:
			ivArrow.setImageResource(R.drawable.triangle_up);
			showStatusPopup();
			break;
		//跳到搜索页面
		case R.id.iv_seach:
			Intent intent = new Intent();
			intent.setClass(AllAppealActivity.this, SearchListActivity.class);
			startActivity(intent);
			break;
		// Each filter bar turns red and shows its underline while its popup is open. The dismiss
		// listener set in showFilterPopup restores all three bars.
		case R.id.rl_select1:
			tvSelect1.setTextColor(getResources().getColor(R.color.red));
			dividerTop.setVisibility(View.GONE);
			llXian1.setVisibility(View.VISIBLE);
			ivSelect1.setImageResource(R.drawable.up_red);
			showFilterPopup(1,tvSelect1);
			break;
		case R.id.rl_select2:
			tvSelect2.setTextColor(getResources().getColor(R.color.red));
			ivSelect2.setImageResource(R.drawable.up_red);
			dividerTop.setVisibility(View.GONE);
			llXian2.setVisibility(View.VISIBLE);
			showFilterPopup(2,tvSelect2);
			break;
		// The third bar opens popup type 4, the level-3 grid.
		case R.id.rl_select3:
			tvSelect3.setTextColor(getResources().getColor(R.color.red));
			dividerTop.setVisibility(View.GONE);
			llXian3.setVisibility(View.VISIBLE);
			ivSelect3.setImageResource(R.drawable.up_red);
			showFilterPopup(4,tvSelect3);
			break;
		default:
			break;
		}
	}
	 //显示类型标签
	private void showStatusPopup() {
		// Topic picker: a full-screen popup under the title bar that lists
		// BaseApplication.topicNames through StatusAdapter. Any open popup is closed first.
		// Choosing a topic resets every category level to "全部", swaps specialId, fetches the
		// level-1 categories again and reloads page 1 without a category filter.
		dismissPopup();
		View view = View.inflate(getApplicationContext(), R.layout.pop_3,null);
		//选择加载类别
		popListView = (ListView) view.findViewById(R.id.lv);
		// The frame around the list covers the rest of the screen, and tapping it closes the
		// popup.
		overlayLayout = (FrameLayout) view.findViewById(R.id.fl);
		overlayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击外部收起
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		popupWindow = new PopupWindow(view);
		//设置宽高
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//添加弹出view
		popupWindow.showAsDropDown(titleLayout);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				//顺便修改背景图片
				ivArrow.setImageResource(R.drawable.triangle_down);
			}
		});
		//高亮
		for (int i = 0; i < BaseApplication.topicNames.size(); i++) {
			// The highlighted row follows the title text. If no topic matches, the previous index
			// is kept; with duplicate names the last match wins, since the loop does not break.
			if (BaseApplication.topicNames.get(i).equals(tvTitle.getText().toString())) {
				selectedStatusIndex = i;
			}
		}
		//适配
		statusAdapter = new StatusAdapter();
		//设置适配器
		popListView.setAdapter(statusAdapter);
		//监听
		popListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A new topic invalidates every category pick, so the deeper lists go back to
				// holding only "全部".
				level2Names.clear();
				level3Names.clear();
				level2Names.add(0, "全部");
				level3Names.add(0,"全部");
				tvSelect1.setText("全部问题分类");
				tvSelect2.setText("全部问题分类");
				tvSelect3.setText("全部问题分类");
				//第一级问题分类
				selectedIndex1 = 0;
				tvTitle.setText(BaseApplication.topicNames.get(position));
				//获取工单申报类型获取
				specialId = BaseApplication.specialIdMap.get(BaseApplication.topicNames.get(position));
				levelType = 0;
				sysTypeId = "0";
				//清集合
				resultList.clear();
				pageNum = 1;
				//重新加载第一级问题分类
				highlightStatus = true;
				selectedStatusIndex = position;
				statusAdapter.notifyDataSetChanged();	
				//获取默认值
				level1Names.clear();
				// Level 1 is rebuilt here because its old entries belong to the previous topic.
				level1Names.add(0, "全部");
				if("大ERP".equals(BaseApplication.topicNames.get(position))){
					level1Names.add("大ERP");
					isBigErp = true;
				}else{
					isBigErp = false;
					level1Ids.clear();
					fetchLevel1Options(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do?sysType1="+BaseApplication.specialTypeMap.get(BaseApplication.topicNames.get(position)));
				}
				//收起
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				//点击后动态刷新listview
				loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
			}
		});
	}
	
	//显示过滤类型，这里不直接走但是层级需要走
	private void showFilterPopup(int type,final TextView anchor) {
		//如果之前有值，先清空
		View view = null;
		// Opens a dropdown under the filter bar for one category level (1, 2 or 4, as onClick
		// passes them) and writes the chosen name into anchor. Each pick clears the deeper levels,
		// works out levelType and sysTypeId, clears resultList and reloads page 1. Any popup
		// already open is closed first, and selectedPopupType records which kind is now open.
		dismissPopup();
		//判断是第几个问题的分类,进行不同操作
		selectedPopupType = type;
		switch (type) {
		case 1:
			view = getLayoutInflater().inflate(R.layout.popup_workbench_all, null, false);
			gridView = (GridView) view.findViewById(R.id.gv);
			filterAdapter = new FilterGridAdapter(getBaseContext(), level1Names, selectedIndex1);
			gridView.setAdapter(filterAdapter);
			//加监听
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// 如果是一级分类就抹除之后的数据，走不同接口
					level2Ids.clear();
					// The level-2 map is cleared here and the name lists in the branches below; in
					// both branches the name lists start again from "全部".
					tvSelect2.setText("全部问题分类");
					tvSelect3.setText("全部问题分类");
					selectedIndex2 = 0;
					selectedIndex3 = 0;
					selectedIndex1 = position;
					anchor.setText(level1Names.get(position));
					// A real level-1 pick filters at level 1 and fetches that category's children
					// by pid. Picking "全部" drops the category filter entirely.
					if(!"全部".equals(level1Names.get(position))){
						levelType = 1;
						level2Names.clear();
						level2Names.add(0, "全部");
						level3Names.clear();
						level3Names.add(0, "全部");
						level3Ids.clear();
						// For "大ERP" the id is fixed at "86", because its level-1 entry is not in
						// level1Ids.
						if(isBigErp){
							sysTypeId = "86";
							selectedTypeId = "86";
						}else{
							sysTypeId = level1Ids.get(level1Names.get(position));
							selectedTypeId = level1Ids.get(level1Names.get(position));
						}
						fetchLevel2Problems(BaseApplication.SERVER_15 + "/helpyourself/sysType/sysTypeGetListByPid.do?num=1000&pid="+selectedTypeId);
					}else{
						levelType = 0;
						sysTypeId = "0";
						level2Names.clear();
						level3Names.clear();
						level2Names.add("全部");
						level3Names.add("全部");
					}
					//请求所有专业的
					resultList.clear();
					pageNum = 1;
					//显示问题
					loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					filterAdapter.notifyDataSetChanged();
				}
			});
			break;
			//二级 分类的时候，如果没有选第一级就跳过请求，否则走两级分类
		case 2:
			// Level 2: a real pick filters by its level-2 id and fetches its level-3 children.
			// Picking "全部" falls back to whatever level 1 is set to.
			view = View.inflate(AllAppealActivity.this, R.layout.popup_workbench_all, null);
			GridView gv = (GridView) view.findViewById(R.id.gv);
			filterAdapter = new FilterGridAdapter(getBaseContext(), level2Names, selectedIndex2);
			gv.setAdapter(filterAdapter);
			//添加监听
			gv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					level3Ids.clear();
					tvSelect3.setText("全部问题分类");
					selectedIndex3 = 0;
					selectedIndex2 = position;
					//防止因为点击上一次产生的影响
					level3Names.clear();
					level3Names.add(0, "全部");
					anchor.setText(level2Names.get(position));
					//切换的时候需要切换层级关系
					if(!"全部".equals(level2Names.get(position))){
						levelType = 2;
						sysTypeId = level2Ids.get(level2Names.get(position));
						fetchLevel3Problems(BaseApplication.SERVER_15 + "/helpyourself/sysType/sysTypeGetListByPid.do?num=1000&pid="+level2Ids.get(level2Names.get(position)));
					}else{
						//根据第一级情况设置不同的levelid
						if(tvSelect1.getText().toString().startsWith("全部")){
							// The level-1 label starts with "全部" both when it reads "全部问题分类" and
							// when "全部" was picked; either way there is no level-1 filter.
							levelType = 0;
							sysTypeId = "0";
							//其他情况只跟一级有关
						}else if(isBigErp){
							sysTypeId = "86";
							levelType = 1;
						}else{
							levelType = 1;
							sysTypeId = level1Ids.get(tvSelect1.getText());
						}
					}
					resultList.clear();
					pageNum = 1;
					loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
						}
					filterAdapter.notifyDataSetChanged();
					}
				});
			break;
		case 3:
			view = View.inflate(AllAppealActivity.this, R.layout.popup_workbench6, null);
			view.findViewById(R.id.tv_41).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					anchor.setText("全部");
					resultList.clear();
					pageNum = 1;
					popupWindow.dismiss();
				}
			});
			view.findViewById(R.id.tv_42).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					anchor.setText("未解决");
					resultList.clear();
					pageNum = 1;
					popupWindow.dismiss();
				}
			});
			view.findViewById(R.id.tv_43).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					anchor.setText("已解决");
					resultList.clear();
					pageNum = 1;
					popupWindow.dismiss();
				}
			});
			break;
		//第三级分类
		case 4:
			view = View.inflate(AllAppealActivity.this, R.layout.popup_workbench_all, null);
			GridView gv3 = (GridView) view.findViewById(R.id.gv);
			filterAdapter = new FilterGridAdapter(getBaseContext(), level3Names, selectedIndex3);
			gv3.setAdapter(filterAdapter);
			//添加监听
			gv3.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Level 3: a real pick filters by its id. Picking "全部" falls back to the
					// deepest level above it that is set, judged from the labels rather than the
					// indexes.
					selectedIndex3 = position;
					anchor.setText(level3Names.get(position));
					//判断当前选择情况
					if(!"全部".equals(level3Names.get(position))){
						levelType = 3;
						sysTypeId = level3Ids.get(level3Names.get(position));
					}else{
						//第三级传第三级，没有就传第二级
						//没选任何问题分类
						if(tvSelect1.getText().toString().startsWith("全部")){
							levelType = 0;
							sysTypeId = "0";
							//其他情况只跟一级有关
						}else if(!tvSelect1.getText().toString().startsWith("全部")&&tvSelect2.getText().toString().startsWith("全部")){
							// Example: level 1 shows "X" and level 2 reads "全部问题分类", giving
							// levelType 1 with X's id. When both are set, the result is levelType
							// 2 with the level-2 id.
							levelType = 1;
							//设置不同的选择类型
							sysTypeId = level1Ids.get(tvSelect1.getText());								
						}else if(!tvSelect1.getText().toString().startsWith("全部")&&!tvSelect2.getText().toString().startsWith("全部")){
							levelType = 2;
							//传相对应的值
							sysTypeId = level2Ids.get(tvSelect2.getText());								
						}
					}
					//点击加载对应分类的数据
					resultList.clear();
					pageNum = 1;
					loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					filterAdapter.notifyDataSetChanged();
				}
			});
			break;
		}
		// The popup is built after the switch from whichever layout the case inflated. Each layout
		// is looked up for a FrameLayout "fl", which closes the popup when tapped.
		popupWindow = new PopupWindow(view);
		// Focusable, with outside touches on and a background drawable, so taps outside the popup
		// and the back key close it.
		popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(llXian);
		overlayLayout = (FrameLayout) view.findViewById(R.id.fl);
		//点击之外弹回
		overlayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击外部收起
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//恢复箭头、文字颜色和分隔线
				ivSelect1.setImageResource(R.drawable.down);
				ivSelect2.setImageResource(R.drawable.down);
				ivSelect3.setImageResource(R.drawable.down);
				tvSelect2.setTextColor(getResources().getColor(R.color.black));
				tvSelect1.setTextColor(getResources().getColor(R.color.black));
				tvSelect3.setTextColor(getResources().getColor(R.color.black));
				dividerTop.setVisibility(View.VISIBLE);
				llXian1.setVisibility(View.GONE);
				llXian2.setVisibility(View.GONE);
				llXian3.setVisibility(View.GONE);

			}
		});
	}
	//公用方法,关闭弹窗
	private void dismissPopup() {
		// Dismisses the current popup and drops the reference only if it is showing; a popup that
		// is not showing stays referenced.
		if (popupWindow != null && popupWindow.isShowing()) {
			if(popupWindow!=null){
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}
	//获取第一级问题分类
	 private void fetchLevel1Options(final String url) {

			// Fills level1Names and level1Ids from a response with code 200, appending after "全部".
			// The request is sent from a new thread with its own client. No adapter is notified,
			// so the names appear the next time the grid is opened.
			new Thread() {
				@Override
				public void run() {

					com.lidroid.xutils.HttpUtils httpClient = new com.lidroid.xutils.HttpUtils();
					httpClient.send(HttpRequest.HttpMethod.POST,
							url, new RequestCallBack<String>() {

								@Override
								public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
									Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(
										com.lidroid.xutils.http.ResponseInfo<String> response) {
										String result = response.result;
										JSONObject object = null;
										try {
											  // Text that cannot be parsed stops here, and nothing
											  // is added.
											  object = new JSONObject(result);
										} catch (JSONException e) {
											e.printStackTrace();
											return;
										}
										Gson gson = new Gson();
										ZhuanYebean bean;
										try {
											bean = gson.fromJson(object.toString(), ZhuanYebean.class);
											// Any code other than 200 leaves the lists as they are
											// and shows a toast.
											if (200==bean.getCode()) {
											 	//获取的都是字符串
											 	for (ZhuanYebean.DataEntity data : bean.getData()) {
											 		level1Names.add(data.getName());
											 		//将值传递过去
											 		level1Ids.put(data.getName(), data.getId()+"");
												}
											} else {
												Toast.makeText(getBaseContext(), "失败", Toast.LENGTH_LONG).show();
											}
										} catch (com.alibaba.fastjson.JSONException e) {
											e.printStackTrace();
										}
								}
							});

				}
			}.start();
	    }
	 //获取第一级问题分类
	 //先展示全部，然后点击的时候判断有没有选过
	 private void fetchLevel1AndSelect(final String url) {

			// Does the same as fetchLevel1Options, then applies the launch preselection. It uses
			// initialType as an index into level1Names, sets the level-1 label, levelType 1 and
			// the matching id, loads the list, and fetches the level-2 options for that id.
			new Thread() {
				@Override
				public void run() {

					com.lidroid.xutils.HttpUtils httpClient = new com.lidroid.xutils.HttpUtils();
					httpClient.send(HttpRequest.HttpMethod.POST,
							url, new RequestCallBack<String>() {

								@Override
								public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
									Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(
										com.lidroid.xutils.http.ResponseInfo<String> response) {
										String result = response.result;
										JSONObject object = null;
										try {
											  object = new JSONObject(result);
										} catch (JSONException e) {
											e.printStackTrace();
											return;
										}
										Gson gson = new Gson();
										ZhuanYebean bean;
										try {
											bean = gson.fromJson(object.toString(), ZhuanYebean.class);
											if (200==bean.getCode()) {
											 	//获取的都是字符串
											 	for (ZhuanYebean.DataEntity data : bean.getData()) {
											 		level1Names.add(data.getName());
											 		//将值传递过去
											 		level1Ids.put(data.getName(), data.getId()+"");
												}
											 	// The label update and the list request go through
											 	// runOnUiThread because they touch views.
											 	runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														// initialType must be a valid index into level1Names
														// here; index 0 is "全部".
														if (initialType!=0&&level1Names.size()>0) {
															//修改当前的层级结构值
															selectedItem = level1Names.get(initialType);
															// Example: response names A, B and C give
															// level1Names ["全部","A","B","C"], so zy=2 picks "B"
															// and its id.
															tvSelect1.setText(level1Names.get(initialType));
															levelType = 1;
															sysTypeId = level1Ids.get(level1Names.get(initialType));
															//请求数据
															loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
															if (selectedItem!=null) {
																//这里注意有可能为空
																fetchLevel2Options(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do?sysType1="+level1Ids.get(selectedItem));
															}
														}
													}
												});
											} else {
												Toast.makeText(getBaseContext(), "失败", Toast.LENGTH_LONG).show();
											}
										} catch (com.alibaba.fastjson.JSONException e) {
											e.printStackTrace();
										}
								}
							});

				}
			}.start();
	    }
	 //获取第二级问题分类
	 private void fetchLevel2Options(final String url) {

			// Fills level2Names and level2Ids from the type-ids endpoint. When erpSelected is
			// true, it then applies the launch preselection at level 2: it picks
			// level2Names.get(initialType), filters with levelType 2, and fetches the level-3
			// options for that entry.
			new Thread() {
				@Override
				public void run() {

					com.lidroid.xutils.HttpUtils httpClient = new com.lidroid.xutils.HttpUtils();
					httpClient.send(HttpRequest.HttpMethod.POST,
							url, new RequestCallBack<String>() {

								@Override
								public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
									Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(
										com.lidroid.xutils.http.ResponseInfo<String> response) {
										String result = response.result;
										JSONObject object = null;
										try {
											  object = new JSONObject(result);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Gson gson = new Gson();
										try {
											// The code is read with JSONObject.getString, which
											// also turns a numeric 200 into "200".
											if ("200".equals(object.getString("code"))) {
												ZhuanYebean bean = gson.fromJson(object.toString(), ZhuanYebean.class);
											 	//获取的都是字符串
											 	for (ZhuanYebean.DataEntity data : bean.getData()) {
											 		level2Names.add(data.getName());
											 		//将值传递过去
											 		level2Ids.put(data.getName(), data.getId()+"");
												}
											 	runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														if (initialType!=0&&level1Names.size()>0) {
															if (erpSelected) {
																//修改当前的层级结构值
																sysTypeId = level2Ids.get(level2Names.get(initialType));
																tvSelect2.setText(level2Names.get(initialType));
																//请求数据
																levelType = 2;
																loadDemandBySpecial(pageNum, specialId, levelType, sysTypeId);
																if (level2Names.get(initialType)!=null) {
																	fetchLevel3Options(BaseApplication.SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeBySysTypeIds.do?sysType1="+level2Ids.get(level2Names.get(initialType)));
																}
															}
														}
													}
												});
											} else {
												Toast.makeText(getBaseContext(), "失败", Toast.LENGTH_LONG).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
								}
							});

				}
			}.start();
	    }
	 
	//获取第三级分类
	 private void fetchLevel3Options(final String url) {

		 // Fills level3Names and level3Ids from the type-ids endpoint when the response code is
		 // 200. Only the launch preselection in fetchLevel2Options calls it.
		 new Thread() {
				@Override
				public void run() {

					com.lidroid.xutils.HttpUtils httpClient = new com.lidroid.xutils.HttpUtils();
					httpClient.send(HttpRequest.HttpMethod.POST,
							url, new RequestCallBack<String>() {

								@Override
								public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
									Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(
										com.lidroid.xutils.http.ResponseInfo<String> response) {
										String result = response.result;
										JSONObject object = null;
										try {
											  object = new JSONObject(result);
										} catch (JSONException e) {
											e.printStackTrace();
											return;
										}
										Gson gson = new Gson();
										ZhuanYebean bean;
										try {
											bean = gson.fromJson(object.toString(), ZhuanYebean.class);
											if (200==bean.getCode()) {
											 	//获取的都是字符串
											 	for (ZhuanYebean.DataEntity data : bean.getData()) {
											 		level3Names.add(data.getName());
											 		//将值传递过去
											 		level3Ids.put(data.getName(), data.getId()+"");
												}
											} else {
												Toast.makeText(getBaseContext(), "失败", Toast.LENGTH_LONG).show();
											}
										} catch (com.alibaba.fastjson.JSONException e) {
											e.printStackTrace();
										}
								}
							});
				}
			}.start();
	    }
	 
	//获取第二级分类
	 private void fetchLevel2Problems(final String url) {

		 // Fetches level-2 names and ids for a level-1 pick from the pid endpoint with num=1000,
		 // parsed as SecondProblemBean. The level-1 grid calls it.
		 new Thread() {
				@Override
				public void run() {

					com.lidroid.xutils.HttpUtils httpClient = new com.lidroid.xutils.HttpUtils();
					httpClient.send(HttpRequest.HttpMethod.POST,
							url, new RequestCallBack<String>() {

								@Override
								public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
									Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(
										com.lidroid.xutils.http.ResponseInfo<String> response) {
										String result = response.result;
										JSONObject object = null;
										try {
											  object = new JSONObject(result);
										} catch (JSONException e) {
											e.printStackTrace();
											return;
										}
										Gson gson = new Gson();
										SecondProblemBean bean;
										try {
											bean = gson.fromJson(object.toString(), SecondProblemBean.class);
											if (200==bean.getCode()) {
											 	//获取的都是字符串
											 	for (SecondProblemBean.DataEntity data : bean.getData()) {
											 		level2Names.add(data.getName());
											 		//将值传递过去
											 		level2Ids.put(data.getName(), data.getId()+"");
												}
											} else {
												Toast.makeText(getBaseContext(), "失败", Toast.LENGTH_LONG).show();
											}
										} catch (com.alibaba.fastjson.JSONException e) {
											e.printStackTrace();
										}
								}
							});

				}
			}.start();
	    }
	//获取第三级分类
	 private void fetchLevel3Problems(final String url) {

		 // The level-3 counterpart of fetchLevel2Problems. The level-2 grid calls it with the
		 // picked level-2 id as the pid.
		 new Thread() {
				@Override
				public void run() {

					com.lidroid.xutils.HttpUtils httpClient = new com.lidroid.xutils.HttpUtils();
					httpClient.send(HttpRequest.HttpMethod.POST,
							url, new RequestCallBack<String>() {

								@Override
								public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
									Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onSuccess(
										com.lidroid.xutils.http.ResponseInfo<String> response) {
										String result = response.result;
										JSONObject object = null;
										try {
											  object = new JSONObject(result);
										} catch (JSONException e) {
											e.printStackTrace();
											return;
										}
										Gson gson = new Gson();
										SecondProblemBean bean;
										try {
											bean = gson.fromJson(object.toString(), SecondProblemBean.class);
											if (200==bean.getCode()) {
											 	//获取的都是字符串
											 	for (SecondProblemBean.DataEntity data : bean.getData()) {
											 		level3Names.add(data.getName());
											 		//将值传递过去
											 		level3Ids.put(data.getName(), data.getId()+"");
												}
											} else {
												Toast.makeText(getBaseContext(), "失败", Toast.LENGTH_LONG).show();
											}
										} catch (com.alibaba.fastjson.JSONException e) {
											e.printStackTrace();
										}
								}
							});

				}
			}.start();
	    }
	 
	/**
	 * Builds the topic popup's rows, one per BaseApplication.topicNames entry. getItem returns
	 * null and getItemId returns 0, because the click handler reads topicNames by position
	 * directly.
	 */
	public class StatusAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return BaseApplication.topicNames.size();		
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = View.inflate(getApplicationContext(), R.layout.pop_3_item,null);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			TextView tv = (TextView) view.findViewById(R.id.tv_zt);
			tv.setText(BaseApplication.topicNames.get(position));
			// The selected row gets the eee background and red5 text, and the others get white and
			// black. When highlightStatus is false, rows keep the layout's defaults.
			if (highlightStatus) {
				if (position == selectedStatusIndex) {
					ll.setBackgroundDrawable(getResources().getDrawable(R.color.eee));
					tv.setTextColor(getResources().getColor(R.color.red5));
				} else {
					ll.setBackgroundDrawable(getResources().getDrawable(R.color.white));
					tv.setTextColor(getResources().getColor(R.color.black));
				}
			}
			return view;
		}
	}
 }
