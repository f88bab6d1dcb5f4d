/*
 * Shows a pull-to-refresh list of circles in two modes: hot circles, and all circles filtered by
 * three cascading category levels chosen from popup grids. Every list load goes through
 * buildParams and postRequest, which post paged form fields on a worker thread, append the parsed
 * CircleListBean items to circleList, and attach a fresh adapter when the page is 1. The fields
 * circleMode, pageIndex and categoryId1 to categoryId3 decide what the next request fetches.
 * requestSeq lets only the newest list request update the screen. Level-one categories are fetched
 * on each tap of the first selector before its popup opens, while levels two and three are fetched
 * when their parent is picked and always start with the shared allItem entry.
 */
package com.example.zongbu_small.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.CategoryAdapter;
import com.example.zongbu_small.adapter.CircleListAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.AllCircleListOneBean;
import com.example.zongbu_small.bean.CircleListBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
            热门圈子与全部圈子列表，全部圈子可按三级分类筛选
             */
public class CircleListFragment2 extends Fragment implements View.OnClickListener{

    private View rootView;
    private TextView tv_back,tv_all,tv_re,selectText1,selectText2,
            selectText3;
    FrameLayout fl;
    private RelativeLayout selectLayout1,selectLayout2,selectLayout3;

    PopupWindow popupWindow;
    GridView gridView;
    private CategoryAdapter filterAdapter;
    LinearLayout selectLayout;

    private ImageView ivSelect2, ivSelect3, ivSelect1;

    /**
     * Category lists shown in the three popups. Position 0 of each holds allItem once filled, so
     * index 0 means no filter at that level.
     */
    private ArrayList<AllCircleListOneBean> levelOneList;
    private ArrayList<AllCircleListOneBean> levelTwoList;
    private ArrayList<AllCircleListOneBean> levelThreeList;

    /**
     * A single HttpUtils shared by every request here. It is created in onCreateView before the
     * first postRequest, so nothing may send a request earlier.
     */
    private com.lidroid.xutils.HttpUtils httpHelper;
    /**
     * A synthetic "全部" category shared by all three lists. Item-click handlers compare names
     * against "全部" to choose id 0 instead of parsing getId.
     */
    AllCircleListOneBean allItem;

	private PullToRefreshListView  listView;

	private ArrayList<CircleListBean> circleList;
	private CircleListAdapter circleAdapter;

	/**
	 * One-based page number sent to the server. Pull-up raises it before the request, and a failed
	 * request with a page above 1 lowers it again, so the next pull-up retries the same page. For
	 * example, page 2 is shown, pull-up makes it 3, the request fails, and it returns to 2.
	 */
	private int pageIndex = 1;
	/**
	 * Incremented by every postRequest call. Each callback compares its captured value with this
	 * field and drops its result once a newer request has started. For example, tapping the all
	 * tab (seq 4) and then the hot tab (seq 5) means a late reply for 4 is ignored.
	 */
	private int requestSeq = 0;
	private ProgressBar progressBar;
	/**
	 * Drawable handed to CircleListAdapter. It is only read when an adapter is built, so changing
	 * it takes effect with the next page-1 response.
	 */
	private int headerRes = R.drawable.header_1;
	
	boolean isLoadingHot = false;
	boolean isLoadingAll = false;
	
	/**
	 * Grid position currently chosen at each level, passed to CategoryAdapter. Each one resets to
	 * 0, the allItem slot, whenever a higher level changes.
	 */
	int selectedIndex1 = 0;
	int selectedIndex2 = 0;
	int selectedIndex3 = 0;
	/**
	 * Category ids sent as circleSystypeId1 to circleSystypeId3, with 0 meaning no filter at that
	 * level. Hot-circle requests always send zeros, and these values survive tab switches, so
	 * returning to all circles reapplies them.
	 */
	int categoryId1 = 0;
	int categoryId2 = 0;
	int categoryId3 = 0;
	
	int circleMode = 1; // 0 表示全部圈子 1表示为热门圈子

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.konwledge_fragment2, container, false);
        // initViews creates the three level lists, so it must run before allItem is added to them
        // below.
        initViews();

        httpHelper = new com.lidroid.xutils.HttpUtils();
        // allItem has id "0", but the handlers match its name before any parseInt, so its id is
        // never parsed.
        allItem = new AllCircleListOneBean();
        allItem.setId("0");
        allItem.setParentId("0");
        allItem.setName("全部");
        // Seeding levels two and three lets their popups open before any parent is chosen,
        // offering only "全部".
        levelTwoList.add(allItem);
        levelThreeList.add(allItem);

        listView  = (PullToRefreshListView) rootView.findViewById(R.id.all_quan_zi_list_view);
		// BOTH enables pull-down, which restarts at page 1, and pull-up, which fetches the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(true, false) targets only the pull-down header labels, and (false,
		// true) below targets only the pull-up footer.
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");// 刷新时
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下拉达到一定距离时，显示的提示

		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");// 刚上拉时，显示的提示
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 加载时
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示

		circleList = new ArrayList<CircleListBean>();
		// The adapter is built here but not attached. The list first gets an adapter when a page-1
		// response arrives in postRequest.
		circleAdapter = new CircleListAdapter(circleList, inflater, getActivity(), headerRes);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		
		String hotCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHotCircle.do"; 
		// The first load is hot circles, page 1, with all category ids 0, matching the default
		// circleMode of 1.
		postRequest(buildParams(1,0,0,0),hotCircleUrl);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				updateRefreshTime(refreshView);
				// The list is cleared and pageIndex reset before sending, so the page-1 response
				// starts a fresh list with a new adapter instead of appending.
				circleList.clear();
				pageIndex = 1;
				if(circleMode == 0){
					com.lidroid.xutils.http.RequestParams params = buildParams(1, categoryId1, categoryId2, categoryId3);
					String allCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do";
					postRequest(params,allCircleUrl);
				}
				else{
					String hotCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHotCircle.do"; 
					postRequest(buildParams(1, 0, 0, 0),hotCircleUrl);
				}
				// Notifying right after the clear shows the emptied list while the request is in
				// flight.
				circleAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex += 1;
				 if(circleMode == 0){
					 // Paging in all-circle mode keeps the current category filters, so every page
					 // of one listing uses the same filter.
					 com.lidroid.xutils.http.RequestParams params = buildParams(pageIndex, categoryId1, categoryId2, categoryId3);
						String allCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do";
						postRequest(params,allCircleUrl);
				}
				else{
					// 加载热门圈子
					String hotCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHotCircle.do"; 
					postRequest(buildParams(pageIndex, 0, 0, 0),hotCircleUrl);
				}
			}
		});

        return rootView;
    }

	// 更新listview的刷新时间
	protected void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
		// The date, time and abbreviation flags produce a short locale-dependent date plus clock
		// time, shown as the last-updated label under the pull-down header.
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
    
    /**
     * Finds every view through rootView, so it needs the inflated layout. It registers this
     * fragment as the click listener, and onClick dispatches on the view id.
     */
    private void initViews(){
    	levelOneList = new ArrayList<AllCircleListOneBean>();
		levelTwoList = new ArrayList<AllCircleListOneBean>();
		levelThreeList = new ArrayList<AllCircleListOneBean>();

		selectLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_select1);
		selectText1 = (TextView) rootView.findViewById(R.id.tv_select1);
		selectLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_select2);
		selectLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_select3);
		selectText2 = (TextView) rootView.findViewById(R.id.tv_select2);
		selectText3 = (TextView) rootView.findViewById(R.id.tv_select3);
		selectLayout = (LinearLayout) rootView.findViewById(R.id.ll_select);

		ivSelect1 = (ImageView) rootView.findViewById(R.id.iv_select1);
		ivSelect2 = (ImageView) rootView.findViewById(R.id.iv_select2);
		ivSelect3 = (ImageView) rootView.findViewById(R.id.iv_select3);

		tv_back = (TextView) rootView.findViewById(R.id.tv_back);
    	tv_all = (TextView) rootView.findViewById(R.id.tv_all);
    	tv_re = (TextView) rootView.findViewById(R.id.tv_re);

		fl = (FrameLayout) rootView.findViewById(R.id.fl);
		// Every popup opens as a drop-down below this view.
		anchorView = rootView.findViewById(R.id.view0);
    	
    	tv_all.setOnClickListener(this);
    	tv_re.setOnClickListener(this);
    	tv_back.setOnClickListener(this);

    	selectLayout1.setOnClickListener(this);
    	selectLayout2.setOnClickListener(this);
    	selectLayout3.setOnClickListener(this);

    }


	/**
	 * Sends every value as a string form field, with a fixed pageSize of 10. For example,
	 * buildParams(2, 5, 0, 0) sends circleSystypeId1=5, circleSystypeId2=0, circleSystypeId3=0,
	 * pageIndex=2, pageSize=10, and the current BaseApplication.userId, read at call time.
	 */
	private com.lidroid.xutils.http.RequestParams buildParams(int pageIndex, int id1, int id2, int id3) {
		
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("circleSystypeId1", id1 + "");
		params.addBodyParameter("circleSystypeId2", id2 + "");
		params.addBodyParameter("circleSystypeId3", id3 + "");
		params.addBodyParameter("circleUserId", BaseApplication.userId);
		params.addBodyParameter("pageIndex", pageIndex + "");
		params.addBodyParameter("pageSize", "10");
		return params;
	}

	/**
	 * Sends one circle-list request. The url decides hot or all circles, and results are appended
	 * to circleList, so callers clear it first when starting from page 1.
	 */
	private void postRequest(final com.lidroid.xutils.http.RequestParams params, final String url) {
		// The sequence number is taken on the calling thread before the worker starts. Because of
		// the pre-increment, the first request gets 1.
		final int seq = ++requestSeq;
		new Thread() {
			@Override
			public void run() {
				httpHelper.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params,
						new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

							@Override
							public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
								// Returns early for a superseded request or when getActivity is
								// null, meaning the fragment is no longer attached.
								if (seq != requestSeq || getActivity() == null) {
									return;
								}
								// Undoes the pull-up increment. Page 1 is never lowered below 1.
								if (pageIndex > 1) {
									pageIndex--;
								}
								Toast.makeText(getActivity(), "获取关注列表数据失败...", Toast.LENGTH_SHORT).show();
								progressBar.setVisibility(View.GONE);
								// Ends the pull header or footer animation even on failure, so the
								// list can be pulled again.
								listView.onRefreshComplete();
							}

							@Override
							public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
								if (seq != requestSeq || getActivity() == null) {
									return;
								}
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(result);
									// A missing "data" key makes getJSONArray throw JSONException,
									// which leads to the catch branch below. Each array element is
									// converted to a CircleListBean separately through Gson.
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										CircleListBean jieda = new Gson().fromJson(jsonObj.toString(), CircleListBean.class);
										circleList.add(jieda);
									}

									// On page 1 the adapter is rebuilt with the current headerRes, so after
									// a tab switch it uses header_1 for hot circles and header_2
									// for all circles.
									if (pageIndex == 1) {
										circleAdapter = new CircleListAdapter(circleList, getActivity().getLayoutInflater(),
												getActivity(),headerRes);
									}

									// List changes run through runOnUiThread. Page 1 attaches the
									// newly built adapter, while later pages only notify the
									// current one, which wraps the same circleList, so the
									// appended rows appear.
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (pageIndex == 1) {
												listView.setAdapter(circleAdapter);
												progressBar.setVisibility(View.GONE);
											} else {
												circleAdapter.notifyDataSetChanged();
												progressBar.setVisibility(View.GONE);
											}
											listView.onRefreshComplete();
										}
									});

								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getActivity(), "获取关注列表数据失败...", Toast.LENGTH_SHORT).show();
									progressBar.setVisibility(View.GONE);
									listView.onRefreshComplete();
								}
							}
							
						});
			}
		}.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_select1:
				// Clearing on every tap means loadLevelOne refetches the level-one list from the
				// server before the popup opens, so repeated taps do not duplicate entries.
				levelOneList.clear();
				selectText1.setTextColor(getResources().getColor(R.color.red));
				ivSelect1.setImageResource(R.drawable.up_red);
				loadLevelOne();
				break;
			case R.id.rl_select2:
				// Levels two and three open their cached lists at once, without fetching. The
				// lists are filled when their parent level is picked.
				selectText2.setTextColor(getResources().getColor(R.color.red));
				ivSelect2.setImageResource(R.drawable.up_red);
				showLevelTwoPopup(selectText2, levelTwoList);
				break;
			case R.id.rl_select3:
				selectText3.setTextColor(getResources().getColor(R.color.red));
				ivSelect3.setImageResource(R.drawable.up_red);
				showLevelThreePopup(selectText3,levelThreeList);
				break;
    		// Switches to all circles. It shows the selector bar, switches to the second header
    		// drawable, and restarts at page 1 with whatever category ids were chosen on an
    		// earlier visit.
    		case R.id.tv_all:
    			circleMode = 0;
				circleList.clear();
				circleAdapter.notifyDataSetChanged();
				selectLayout.setVisibility(View.VISIBLE);
    			headerRes = R.drawable.header_2;
            	tv_all.setTextColor(getActivity().getResources().getColor(R.color.red));
            	tv_re.setTextColor(getActivity().getResources().getColor(R.color.white));
            	tv_all.setBackgroundResource(R.drawable.left_bj);
            	tv_re.setBackgroundResource(R.drawable.right_line);
            	pageIndex = 1;
            	progressBar.setVisibility(View.VISIBLE);
            	circleList.clear();
            	String allCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do";
            	com.lidroid.xutils.http.RequestParams params = buildParams(1, categoryId1, categoryId2, categoryId3);
            	postRequest(params,allCircleUrl);
    			break;
    		// Switches to hot circles. It hides the selectors and sends zero ids, but leaves
    		// categoryId1 to categoryId3 untouched for the next visit to all circles.
    		case R.id.tv_re:
    			circleMode = 1;
				circleList.clear();
				circleAdapter.notifyDataSetChanged();
				selectLayout.setVisibility(View.GONE);
    			headerRes = R.drawable.header_1;
            	tv_all.setTextColor(getActivity().getResources().getColor(R.color.white));
            	tv_re.setTextColor(getActivity().getResources().getColor(R.color.red));
            	tv_all.setBackgroundResource(R.drawable.left_line);
            	tv_re.setBackgroundResource(R.drawable.right_bj);
            	pageIndex = 1;
            	progressBar.setVisibility(View.GONE);
				// 转到热门圈子
            	String hotCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHotCircle.do"; 
            	postRequest(buildParams(1, 0, 0, 0),hotCircleUrl);
    			break;
    		default:
    			break;
    	}
		
	}
    
	/**
	 * Closes a showing popup and clears the field, so each show method begins with at most one
	 * popup on screen.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	View anchorView;

	/**
	 * Opens the level-one grid. A pick resets levels two and three to allItem alone, zeroes their
	 * ids, and reloads page 1 of all circles. A specific pick also starts loadLevelTwo, which
	 * fills levelTwoList asynchronously, so opening the second selector before that reply shows
	 * only "全部".
	 */
	public void showLevelOnePopup(final TextView textView,
			final List<AllCircleListOneBean> categoryList) {
		dismissPopup();
		View view = View.inflate(getActivity(), R.layout.popup_workbench_all, null);
		gridView = (GridView) view.findViewById(R.id.gv);
		filterAdapter = new CategoryAdapter(getActivity(), categoryList,selectedIndex1);
		gridView.setAdapter(filterAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				circleList.clear();
				circleAdapter.notifyDataSetChanged();
				progressBar.setVisibility(View.VISIBLE);
				selectText2.setText("全部分类");
				selectText3.setText("全部分类");
				categoryId2 = 0;
				categoryId3 = 0;
				pageIndex = 1;
				selectedIndex1 = position;
				selectedIndex2 = 0;
				selectedIndex3 = 0;
				levelTwoList.clear();
				levelThreeList.clear();
				levelTwoList.add(allItem);
				levelThreeList.add(allItem);
				
				// The name check comes before parsing, so any item named "全部", including one
				// returned by the server, maps to 0.
				if("全部".equals(categoryList.get(position).getName())){
					categoryId1 = 0;
				}
				else{
					// getId returns text, and Integer.parseInt accepts only decimal integer text.
					categoryId1 = Integer.parseInt(categoryList.get(position).getId());
					loadLevelTwo(categoryId1);
				}

				textView.setText(categoryList.get(position).getName());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				filterAdapter.notifyDataSetChanged();
				com.lidroid.xutils.http.RequestParams params = buildParams(1, categoryId1, categoryId2, categoryId3);
            	String allCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do";
            	postRequest(params,allCircleUrl);
			}
		});
		
		popupWindow = new PopupWindow(view);
		// The popup fills the screen. Being focusable and outside-touchable with a non-null
		// background lets the back key and outside touches dismiss it.
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);
		// fl is reassigned to the popup's own view with this id, and tapping it dismisses the
		// popup without changing any filter.
		fl = (FrameLayout) view.findViewById(R.id.fl);
		fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// Any dismissal, whether by pick, outside touch or tapping fl, restores all three arrows
		// and label colours, undoing the red highlight set in onClick.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ivSelect1.setImageResource(R.drawable.down);
				ivSelect2.setImageResource(R.drawable.down);
				ivSelect3.setImageResource(R.drawable.down);
				selectText2.setTextColor(getResources().getColor(R.color.black));
				selectText1.setTextColor(getResources().getColor(R.color.black));
				selectText3.setTextColor(getResources().getColor(R.color.black));
			}
		});
	}
	
	/**
	 * Opens the level-two grid. A pick resets only level three, fetches the children of a specific
	 * choice through loadLevelThree, and reloads page 1 while keeping categoryId1.
	 */
	public void showLevelTwoPopup(final TextView textView,
			final List<AllCircleListOneBean> categoryList) {
		dismissPopup();
		View view = View.inflate(getActivity(), R.layout.popup_workbench_all, null);
		gridView = (GridView) view.findViewById(R.id.gv);
		filterAdapter = new CategoryAdapter(getActivity(), categoryList,selectedIndex2);
		gridView.setAdapter(filterAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Level three is reset before the branch below, so choosing "全部" here also clears
				// any earlier level-three filter.
				selectedIndex2 = position;
				selectedIndex3 = 0;
				categoryId3 = 0;
				pageIndex = 1;
				selectText3.setText("全部分类");
				levelThreeList.clear();
				levelThreeList.add(allItem);
				
				if("全部".equals(categoryList.get(position).getName())){
					categoryId2 = 0;
					categoryId3 = 0;
				}else{
					categoryId2 = Integer.parseInt(categoryList.get(position).getId());
					loadLevelThree(categoryId2);
				}
				
				textView.setText(categoryList.get(position).getName());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				filterAdapter.notifyDataSetChanged();
            	circleList.clear();
            	circleAdapter.notifyDataSetChanged();
            	progressBar.setVisibility(View.VISIBLE);
				com.lidroid.xutils.http.RequestParams params = buildParams(1, categoryId1, categoryId2, categoryId3);
            	String allCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do";
            	postRequest(params,allCircleUrl);
			}
		});
		
		popupWindow = new PopupWindow(view);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);
		fl = (FrameLayout) view.findViewById(R.id.fl);
		fl.setOnClickListener(new View.OnClickListener() {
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
				ivSelect1.setImageResource(R.drawable.down);
				ivSelect2.setImageResource(R.drawable.down);
				ivSelect3.setImageResource(R.drawable.down);
				selectText2.setTextColor(getResources().getColor(R.color.black));
				selectText1.setTextColor(getResources().getColor(R.color.black));
				selectText3.setTextColor(getResources().getColor(R.color.black));
			}
		});
	}
    
	/**
	 * Opens the level-three grid. This is the last level, so a pick only sets categoryId3 and
	 * reloads page 1 with all three filters.
	 */
	public void showLevelThreePopup(final TextView textView,
			final List<AllCircleListOneBean> categoryList) {
		dismissPopup();
		View view = View.inflate(getActivity(), R.layout.popup_workbench_all, null);
		gridView = (GridView) view.findViewById(R.id.gv);
		filterAdapter = new CategoryAdapter(getActivity(), categoryList,selectedIndex3);
		gridView.setAdapter(filterAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex3 = position;
				pageIndex = 1;
				
				if("全部".equals(categoryList.get(position).getName())){
					categoryId3 = 0;
				}else{
					categoryId3 = Integer.parseInt(categoryList.get(position).getId());
				}
				
				textView.setText(categoryList.get(position).getName());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				filterAdapter.notifyDataSetChanged();
            	circleList.clear();
            	circleAdapter.notifyDataSetChanged();
            	progressBar.setVisibility(View.VISIBLE);
				com.lidroid.xutils.http.RequestParams params = buildParams(1, categoryId1, categoryId2, categoryId3);
            	String allCircleUrl = BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do";
            	postRequest(params,allCircleUrl);
			}
		});
		
		popupWindow = new PopupWindow(view);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);
		fl = (FrameLayout) view.findViewById(R.id.fl);
		fl.setOnClickListener(new View.OnClickListener() {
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
				ivSelect1.setImageResource(R.drawable.down);
				ivSelect2.setImageResource(R.drawable.down);
				ivSelect3.setImageResource(R.drawable.down);
				selectText2.setTextColor(getResources().getColor(R.color.black));
				selectText1.setTextColor(getResources().getColor(R.color.black));
				selectText3.setTextColor(getResources().getColor(R.color.black));
			}
		});
	}

	/**
	 * Rebuilds the level-one list with allItem first, then the server's level-1 categories
	 * (startLevel and endLevel both 1), and opens the popup on the UI thread. It expects onClick
	 * to have cleared levelOneList. Unlike postRequest, its replies carry no sequence number and
	 * are dropped only when the fragment is detached.
	 */
	protected void loadLevelOne() {
		levelOneList.add(allItem);
		progressBar.setVisibility(View.VISIBLE);
		final com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("startLevel", "1");
		params.addBodyParameter("endLevel", "1");
		new Thread() {
			@Override
			public void run() {
				httpHelper.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetByLevel.do", params,
						new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

							@Override
							public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "获取下拉列表1，失败...", Toast.LENGTH_SHORT).show();
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
								if (getActivity() == null) {
									return;
								}
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(result);
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										AllCircleListOneBean circleSystemType = new Gson()
												.fromJson(jsonObj.toString(), AllCircleListOneBean.class);
										levelOneList.add(circleSystemType);
									}
									
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showLevelOnePopup(selectText1, levelOneList);
											progressBar.setVisibility(View.GONE);
										}
									});

								} catch (JSONException e) {
									e.printStackTrace();
									progressBar.setVisibility(View.GONE);
									selectText1.setTextColor(getResources().getColor(R.color.black));
									ivSelect1.setImageResource(R.drawable.down);
									Toast.makeText(getActivity(), "获取下拉列表1，失败...", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		}.start();
	}

	/**
	 * Fetches up to 50 child categories of pid (num=50) and appends them after allItem, which the
	 * caller has already put back into the cleared list. It does not open a popup, and the user
	 * opens level two later.
	 */
	protected void loadLevelTwo(int pid) {
		progressBar.setVisibility(View.VISIBLE);
		final com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("pid", pid + "");
		params.addBodyParameter("num", "50");
		new Thread() {
			@Override
			public void run() {
				httpHelper.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetListByPid.do",
						params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

							@Override
							public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "获取下拉列表2，失败...", Toast.LENGTH_SHORT).show();
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(result);
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										AllCircleListOneBean circleSystemType = new Gson()
												.fromJson(jsonObj.toString(), AllCircleListOneBean.class);
										levelTwoList.add(circleSystemType);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}.start();
	}
	
	/**
	 * Fetches up to 50 children of the chosen level-two id into levelThreeList. showLevelTwoPopup
	 * clears that list and re-adds allItem before calling, so the results follow the "全部" entry.
	 */
	protected void loadLevelThree(int pid) {
		progressBar.setVisibility(View.VISIBLE);
		final com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("pid", pid + "");
		params.addBodyParameter("num", "50");
		new Thread() {
			@Override
			public void run() {
				httpHelper.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetListByPid.do",
						params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

							@Override
							public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "获取下拉列表3，失败...", Toast.LENGTH_SHORT).show();
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(result);
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										AllCircleListOneBean circleSystemType = new Gson()
												.fromJson(jsonObj.toString(), AllCircleListOneBean.class);
										levelThreeList.add(circleSystemType);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}.start();
	}

}
