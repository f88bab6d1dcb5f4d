/*
 * Shows a paged list of experts fetched by POST from the server and lets the user narrow it with
 * three cascading category filters. Pull-down, pull-up and every filter choice build a request
 * through createPageParams from the shared fields pageIndex and sysType1Id to sysType3Id.
 * requestExperts then appends the parsed rows to expertList and updates the list through
 * runOnUiThread. The level-1 tab fetches its categories on each click. Choosing one resets the
 * lower levels and loads the level-2 categories, and a level-2 choice loads level 3, so the second
 * and third popups stay empty until the level above is chosen. activity must be set in onAttach
 * before onCreateView runs.
 */
package com.example.zongbu_small.fragments;

import com.example.zongbu_small.base.BaseApplication;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.CategoryAdapter;
import com.example.zongbu_small.adapter.ExpertIconAdapter;
import com.example.zongbu_small.activity.ExpertActivity;
import com.example.zongbu_small.bean.AllCircleListOneBean;
import com.example.zongbu_small.bean.Expertbean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListFragment extends Fragment implements View.OnClickListener{
	private PullToRefreshListView listView;
	private ExpertIconAdapter expertAdapter;
	private ArrayList<Expertbean> expertList;
	private ProgressBar progressBar;
	private com.lidroid.xutils.HttpUtils httpClient;
	/**
	 * Page number of the most recent expert request, starting at 1. It returns to 1 on pull-down
	 * or any filter choice, rises by one on pull-up, and falls back by one when a later page
	 * fails.
	 */
	private int pageIndex = 1;
	private boolean isLoading = false;
	private int pendingCount = 0;
	private TextView select1Text,select2Text,select3Text;
	private RelativeLayout select1Layout,select2Layout,select3Layout;
	private ImageView arrow1,arrow2,arrow3;
	/**
	 * Category ids sent as sysType1..3 in every expert request. The popups store 0 here when the
	 * 全部 entry is chosen.
	 */
	int sysType1Id = 0 ;
	int sysType2Id = 0 ; 
	int sysType3Id = 0 ;
	GridView gridView;
	private CategoryAdapter circleGridAdapter;
	/**
	 * Category rows behind the three popups. Once filled, each list starts with the shared allItem
	 * entry, followed by the rows from the server.
	 */
	private ArrayList<AllCircleListOneBean> level1List;
	private ArrayList<AllCircleListOneBean> level2List;
	private ArrayList<AllCircleListOneBean> level3List;
	/**
	 * Shared 全部 entry with id "0", inserted at the head of each level list. Choices are matched
	 * against it by name, not by reference.
	 */
	AllCircleListOneBean allItem;
	/**
	 * Grid positions last chosen in each popup. Each is handed to CategoryAdapter when its popup
	 * is rebuilt, and lower levels return to 0 when a higher level changes.
	 */
	int selectedIndex1 = 0;
	int selectedIndex2 = 0;
	int selectedIndex3 = 0;
	/**
	 * The one popup currently on screen. Each showLevelNPopup replaces it after dismissing the
	 * previous one.
	 */
	PopupWindow popupWindow;
	FrameLayout popupFrame;
	/**
	 * Drawable resource handed to ExpertIconAdapter when it is built.
	 */
	private int headerIconRes =  R.drawable.header_3;
	View anchorView;
	FragmentActivity activity; // ExpertActivity or TeamActivity	
	View rootView;
	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onCreateView relies on activity being set here.
		activity = (FragmentActivity)context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be inflated before initViews, because initViews looks up every filter view
		// inside it.
		rootView = View.inflate(activity, R.layout.expert_team_activity, null);
		
		initViews(); 
		
		// Built once per view creation. The item click handlers add this same instance back to
		// level2List and level3List after clearing them.
		allItem = new AllCircleListOneBean();
		allItem.setId("0");
		allItem.setParentId("0");
		allItem.setName("全部");
		
		httpClient = new com.lidroid.xutils.HttpUtils();		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.all_quan_zi_list_view);
		// BOTH turns on both gestures: proxy (true, false) labels the pull-down header and proxy
		// (false, true) labels the pull-up footer.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");	  	
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");							  						      		 
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");  
		
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");	  	
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");							  						      		 
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载"); 
		expertList = new ArrayList<Expertbean>();
		progressBar = (ProgressBar)rootView.findViewById(R.id.progressbar);

		// Loads the first page with all three ids still 0, so the first request carries no
		// category choice.
		com.lidroid.xutils.http.RequestParams params1 = createPageParams(1);
		requestExperts(params1);		 
		// The adapter wraps expertList itself, so rows appended or cleared in the callbacks show
		// up after setAdapter or notifyDataSetChanged.
		expertAdapter = new ExpertIconAdapter(expertList,activity.getLayoutInflater(),headerIconRes);		
		//ListView 上拉下拉监听器
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉
				// Restarts from page 1 and empties the rows so the reloaded page replaces rather
				// than extends them. The success callback sees pageIndex 1 and re-sets the
				// adapter.
				pageIndex = 1;
				expertList.clear();
				com.lidroid.xutils.http.RequestParams params = createPageParams(1);
				requestExperts(params);
				expertAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) { //上拉				
				// The counter is raised before the request is sent. If the request fails,
				// onFailure lowers it again, so the next pull-up asks for the same page. Example:
				// page 3 fails, pageIndex goes back to 2, and the next pull-up requests 3 again.
				pageIndex++;				
				com.lidroid.xutils.http.RequestParams params = createPageParams(pageIndex);
				requestExperts(params);
			}
		});
		return rootView;
	}

    /**
     * Builds the POST body for one expert page: the three category ids and the page number as
     * decimal strings, with a fixed page size of 10. Example: sysType1Id 5, the others 0, page 2
     * gives sysType1=5, sysType2=0, sysType3=0, pageIndex=2, pageSize=10.
     */
    private com.lidroid.xutils.http.RequestParams createPageParams(int pageIndex) {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("sysType1", "" + sysType1Id);
		params.addBodyParameter("sysType2", "" + sysType2Id);
		params.addBodyParameter("sysType3", "" + sysType3Id);
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "10");
		return params;
	}

	/**
	 * Creates the three empty category lists and binds the three filter tabs to this fragment's
	 * onClick.
	 */
	private void initViews() {
		level1List = new ArrayList<AllCircleListOneBean>();
		level2List = new ArrayList<AllCircleListOneBean>();
		level3List = new ArrayList<AllCircleListOneBean>();
		select1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_select1);
		select1Text = (TextView) rootView.findViewById(R.id.tv_select1);
		select2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_select2);
		// The popups are dropped down below this view, not below the tab that was tapped.
		anchorView = rootView.findViewById(R.id.view0);
		select3Layout = (RelativeLayout) rootView.findViewById(R.id.rl_select3);
		select2Text = (TextView) rootView.findViewById(R.id.tv_select2);
		select3Text = (TextView) rootView.findViewById(R.id.tv_select3);
		arrow1 = (ImageView) rootView.findViewById(R.id.iv_select1);
		arrow2 = (ImageView) rootView.findViewById(R.id.iv_select2);
		arrow3 = (ImageView) rootView.findViewById(R.id.iv_select3);
		
		select1Layout.setOnClickListener(this);
		select2Layout.setOnClickListener(this);
		select3Layout.setOnClickListener(this);
	}

	/**
	 * Sends one expert-page request from a new thread and handles the reply in the callback. Both
	 * failure paths, HTTP and JSON, hide the progress bar and end the pull animation, so the list
	 * never stays stuck in its refreshing state.
	 */
	private void requestExperts(final com.lidroid.xutils.http.RequestParams params) {
		new Thread(){
			public void run() {
				httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,BaseApplication.SERVER_10 + "/helpyourself/userInfoController/UserInfoGetForExpert.do",params,
						new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
						Toast.makeText(activity, "获取全部专家列表数据失败...", Toast.LENGTH_SHORT).show();	
						// Undoes the pull-up increment. Page 1 is never lowered, so pageIndex
						// stays at 1 or above.
						if (pageIndex > 1) {
							pageIndex--;
						}
						activity.runOnUiThread(new Runnable() {
							public void run() {								
								progressBar.setVisibility(View.GONE);
								listView.onRefreshComplete();
							}
						});
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						//处理返回结果
						String data = response.result;
						try {
							JSONObject jsonObj = new JSONObject(data);
							// A missing or non-array "data" throws JSONException, which is caught
							// below. Rows are appended only after the whole array has parsed.
							JSONArray dataJsonArray = jsonObj.getJSONArray("data");
							ArrayList<Expertbean> parsed = new ArrayList<Expertbean>();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObject = dataJsonArray.getJSONObject(i);
								Expertbean expertbean = new Gson().fromJson(jsonObject.toString(), Expertbean.class);
								parsed.add(expertbean);
							}
							expertList.addAll(parsed);
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// Page 1 means a fresh load (first open, pull-down or a filter
									// change), so the adapter is attached to the list. For later
									// pages, the already attached adapter is only notified.
									if (pageIndex == 1) {
										listView.setAdapter(expertAdapter);
										progressBar.setVisibility(View.GONE);
									}else {
										expertAdapter.notifyDataSetChanged();
										progressBar.setVisibility(View.GONE);									}
									// Ends the pull-down or pull-up animation whichever gesture
									// started this request.
									listView.onRefreshComplete(); 
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
							activity.runOnUiThread(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.GONE);
									listView.onRefreshComplete();
								}
							});
						}
					}
				});
			};			
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select1:
			// Level-1 categories are fetched again on every tap. Clearing first keeps the rows
			// from repeating when loadLevel1Types re-adds allItem and the server rows.
			level1List.clear();
			select1Text.setTextColor(getResources().getColor(R.color.red));
			arrow1.setImageResource(R.drawable.up_red);
			loadLevel1Types();
			break;
		case R.id.rl_select2:
			select2Text.setTextColor(getResources().getColor(R.color.red));
			arrow2.setImageResource(R.drawable.up_red);
			// Levels 2 and 3 show their cached lists without a request. These lists are filled
			// only by a higher-level choice, so before any level-1 choice the popup opens empty.
			showLevel2Popup(select2Text, level2List);
			break;
		case R.id.rl_select3:
			select3Text.setTextColor(getResources().getColor(R.color.red));
			arrow3.setImageResource(R.drawable.up_red);
			showLevel3Popup(select3Text, level3List);
			break;

		default:
			break;
		}		
	}
	
	/**
	 * Puts allItem first, then fetches level-1 categories (startLevel and endLevel both 1) and
	 * appends them. The popup opens only after the reply has been parsed, and a failure shows a
	 * Toast instead of a popup.
	 */
	protected void loadLevel1Types() {
		level1List.add(allItem);		
		progressBar.setVisibility(View.VISIBLE);				
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("startLevel", "1");
		params.addBodyParameter("endLevel", "1");
		new Thread(){
			public void run() {
				httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetByLevel.do",params,
						new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
						Toast.makeText(activity, "获取下拉列表1，失败...", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						//处理返回结果
						String data = response.result;
						try {
							JSONObject jsonObj = new JSONObject(data);
							JSONArray dataJsonArray = jsonObj.getJSONArray("data");
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObject = dataJsonArray.getJSONObject(i);								
								AllCircleListOneBean levelOneType = new Gson().fromJson(jsonObject.toString(), AllCircleListOneBean.class);
								level1List.add(levelOneType);
							}
							activity.runOnUiThread(new Runnable() {
								public void run() {
									showLevel1Popup(select1Text, level1List);
									progressBar.setVisibility(View.GONE);
								
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
							activity.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activity, "获取下拉列表1，失败...", Toast.LENGTH_SHORT).show();
									progressBar.setVisibility(View.GONE);
								}
							});
						}
					}
				});
			};			
		}.start();
	}
	
	/**
	 * Fetches up to 50 child categories of pId and appends them to level2List, which the level-1
	 * click has already reset to just allItem. Nothing is redrawn here; the rows appear the next
	 * time the level-2 popup is opened.
	 */
	protected void loadLevel2Types(int pId) {		
		progressBar.setVisibility(View.VISIBLE);						
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("pid", "" + pId);
		params.addBodyParameter("num", "50");
		new Thread(){
			public void run() {
				httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetListByPid.do",params,
						new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
						Toast.makeText(activity, "获取下拉列表2，失败...", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						//处理返回结果
						String data = response.result;
						try {
							JSONObject jsonObj = new JSONObject(data);
							JSONArray dataJsonArray = jsonObj.getJSONArray("data");
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObject = dataJsonArray.getJSONObject(i);
								AllCircleListOneBean levelTwoType = new Gson().fromJson(jsonObject.toString(), AllCircleListOneBean.class);
								level2List.add(levelTwoType);
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			};			
		}.start();
	}
	
	
	/**
	 * Fetches up to 50 child categories of pId into level3List, which the level-2 click has
	 * already reset to just allItem. Nothing is redrawn here; the rows appear the next time the
	 * level-3 popup is opened.
	 */
	protected void loadLevel3Types(int pId) {		
		progressBar.setVisibility(View.VISIBLE);						
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("pid", "" + pId);
		params.addBodyParameter("num", "50");
		new Thread(){
			public void run() {
				httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetListByPid.do",params,
						new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String message) {
						Toast.makeText(activity, "获取下拉列表3，失败...", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						//处理返回结果
						String data = response.result;
						try {
							JSONObject jsonObj = new JSONObject(data);
							JSONArray dataJsonArray = jsonObj.getJSONArray("data");
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject jsonObject = dataJsonArray.getJSONObject(i);
								AllCircleListOneBean levelThreeType = new Gson().fromJson(jsonObject.toString(), AllCircleListOneBean.class);
								level3List.add(levelThreeType);
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			};			
		}.start();
	}
	
	/**
	 * Builds a fresh popup grid over list with the remembered level-1 position. Tapping an item
	 * applies that choice, resets both lower levels to 全部, and reloads the experts from page 1.
	 */
	public void showLevel1Popup(final TextView textView, final List<AllCircleListOneBean> list) {
		dismissPopup();
		View popupView = View.inflate(activity, R.layout.popup_workbench_all, null);
		gridView = (GridView) popupView.findViewById(R.id.gv);
		circleGridAdapter = new CategoryAdapter(activity, list,selectedIndex1);
		gridView.setAdapter(circleGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Rows are cleared before the new page arrives. Because pageIndex is set to 1
				// below, the success callback re-attaches the adapter to the refreshed list.
				expertList.clear();
				progressBar.setVisibility(View.VISIBLE);
				
				select2Text.setText("全部分类");
				select3Text.setText("全部分类");
				sysType2Id = 0;
				sysType3Id = 0;
				selectedIndex1 = position;
				selectedIndex2 = 0;
				selectedIndex3 = 0;
				// The lower lists drop the previous parent's children and start again with just
				// 全部. The real children are then appended by loadLevel2Types if a specific
				// category was chosen.
				level2List.clear();
				level3List.clear();
				level2List.add(allItem);
				level3List.add(allItem);
				//如果一级目录选中的是全部
				if ("全部".equals(list.get(position).getName())) {
					sysType1Id = 0;
				}else {
					// Integer.parseInt needs a decimal integer string; any other id makes
					// NumberFormatException escape the click handler before the popup is
					// dismissed.
					sysType1Id = Integer.parseInt(list.get(position).getId());
					loadLevel2Types(sysType1Id);
				}
				// Runs on both branches. For the 全部 entry, allItem's id "0" parses to 0, which
				// gives the same value as the branch above.
				sysType1Id = Integer.parseInt(list.get(position).getId());
				pageIndex = 1;
				textView.setText(list.get(position).getName());
				// The isShowing check keeps a second dismiss from running on a popup that is
				// already closed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				circleGridAdapter.notifyDataSetChanged();
				
				com.lidroid.xutils.http.RequestParams params1 = createPageParams(1);
				requestExperts(params1);
			}
		});
		// No fixed size is given here; setWindowLayoutMode makes the popup match the parent in
		// both directions.
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 解决点击下拉框，popupWindow消失不了
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);
		// 下拉框之外点击消失
		popupFrame = (FrameLayout) popupView.findViewById(R.id.fl);
		// The frame inside the popup's full-size layout acts as the backdrop: tapping it closes
		// the popup.
		popupFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// Any dismissal, by item choice, backdrop tap or dismissPopup, resets all three arrows and
		// labels, whichever tab opened the popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				arrow1.setImageResource(R.drawable.down);
				arrow2.setImageResource(R.drawable.down);
				arrow3.setImageResource(R.drawable.down);
				select2Text.setTextColor(getResources().getColor(R.color.black));
				select1Text.setTextColor(getResources().getColor(R.color.black));
				select3Text.setTextColor(getResources().getColor(R.color.black));
			}
		});

	}
	
	/**
	 * Level-2 popup over list with the remembered level-2 position. Tapping an item resets level 3
	 * to 全部, loads the level-3 children of a specific choice, and reloads experts from page 1
	 * while keeping the level-1 id.
	 */
	public void showLevel2Popup(final TextView textView, final List<AllCircleListOneBean> list) {
		dismissPopup();
		View popupView = View.inflate(activity, R.layout.popup_workbench_all, null);
		gridView = (GridView) popupView.findViewById(R.id.gv);
		circleGridAdapter = new CategoryAdapter(activity, list,selectedIndex2);
		gridView.setAdapter(circleGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				selectedIndex3 = 0;
				sysType3Id = 0;
				pageIndex = 1;
				selectedIndex2 = position;
				select3Text.setText("全部分类");
				level3List.clear();
				level3List.add(allItem);
				//如果二级目录选中的是全部
				if ("全部".equals(list.get(position).getName())) {
					// Choosing 全部 at level 2 leaves level 3 with only the 全部 entry, since no
					// children are fetched.
					sysType2Id = 0;
					sysType3Id = 0;
				}else {
					sysType2Id = Integer.parseInt(list.get(position).getId());
					loadLevel3Types(sysType2Id);
				}
				
				textView.setText(list.get(position).getName());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				circleGridAdapter.notifyDataSetChanged();
				
				expertList.clear();
				progressBar.setVisibility(View.VISIBLE);
				com.lidroid.xutils.http.RequestParams params1 = createPageParams(1);
				requestExperts(params1);
				
			}
		});
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 解决点击下拉框，popupWindow消失不了
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);
		// 下拉框之外点击消失
		popupFrame = (FrameLayout) popupView.findViewById(R.id.fl);
		popupFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				arrow1.setImageResource(R.drawable.down);
				arrow2.setImageResource(R.drawable.down);
				arrow3.setImageResource(R.drawable.down);
				select2Text.setTextColor(getResources().getColor(R.color.black));
				select1Text.setTextColor(getResources().getColor(R.color.black));
				select3Text.setTextColor(getResources().getColor(R.color.black));
			}
		});

	}
	
	/**
	 * Level-3 popup over list with the remembered level-3 position. A choice changes only
	 * sysType3Id, then reloads experts from page 1 with levels 1 and 2 unchanged.
	 */
	public void showLevel3Popup(final TextView textView, final List<AllCircleListOneBean> list) {
		dismissPopup();
		View popupView = View.inflate(activity, R.layout.popup_workbench_all, null);
		gridView = (GridView) popupView.findViewById(R.id.gv);
		circleGridAdapter = new CategoryAdapter(activity, list,selectedIndex3);
		gridView.setAdapter(circleGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				selectedIndex3 = position;
				pageIndex = 1;
				//如果三级目录选中的是全部
				if ("全部".equals(list.get(position).getName())) {
					sysType3Id = 0;
				}else {
					sysType3Id = Integer.parseInt(list.get(position).getId());
				}
				textView.setText(list.get(position).getName());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				circleGridAdapter.notifyDataSetChanged();
				
				expertList.clear();
				progressBar.setVisibility(View.VISIBLE);
				com.lidroid.xutils.http.RequestParams params1 = createPageParams(1);
				requestExperts(params1);
				
			}
		});
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 解决点击下拉框，popupWindow消失不了
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);
		// 下拉框之外点击消失
		popupFrame = (FrameLayout) popupView.findViewById(R.id.fl);
		popupFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				arrow1.setImageResource(R.drawable.down);
				arrow2.setImageResource(R.drawable.down);
				arrow3.setImageResource(R.drawable.down);
				select2Text.setTextColor(getResources().getColor(R.color.black));
				select1Text.setTextColor(getResources().getColor(R.color.black));
				select3Text.setTextColor(getResources().getColor(R.color.black));
			}
		});

	}
	
	/**
	 * Closes the current popup before a new one replaces it. The field is cleared only when a
	 * popup was showing; a popup already closed keeps its reference until the next show replaces
	 * it.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
