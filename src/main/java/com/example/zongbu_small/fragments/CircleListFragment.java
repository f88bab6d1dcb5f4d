/*
 * Shows a paged, pull-to-refresh list of circles fetched from the server, in two modes: all
 * circles narrowed by a three-level category filter, and hot circles with the filter bar hidden.
 * onCreateView binds the views and issues the first all-mode request. Pull-down, pull-up, the two
 * mode tabs and every category pick then build a request with buildParams and send it through
 * loadCircles, which appends the parsed results to the shared circleList. Tapping a filter bar
 * opens a grid popup: level one is fetched fresh on each open, while the level-two and level-three
 * option lists are filled in the background by the pick made one level above. The filter state
 * lives in the typeIdN and selectedIndexN fields, and a pick at one level resets every level below
 * it to the "全部" entry.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

/**
 * Fragment点击弹出
 * 
 */

public class CircleListFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated in onCreateView; every findViewById in initViews goes through it, so initViews must
	 * run after inflation.
	 */
	private View rootView;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshListView refreshListView;
	/**
	 * 返回
	 */
	private TextView backText;
	/**
	 * 系统分类1
	 */
	private TextView selectText1;
	/**
	 * 系统分类2
	 */
	private TextView selectText2;
	/**
	 * 系统分类3
	 */
	private TextView selectText3;
	/**
	 * 全部显示
	 */
	private TextView allText;
	/**
	 * 推荐显示折叠原热点圈子
	 */
	private TextView hotText;
	/**
	 * 系统分类1布局
	 */
	private RelativeLayout selectLayout1;
	/**
	 * 系统分类2布局
	 */
	private RelativeLayout selectLayout2;
	/**
	 * 系统分类3布局
	 */
	private RelativeLayout selectLayout3;
	/**
	 * 整个筛选框
	 */
	LinearLayout selectLayout;
	/**
	 * 系统分类1前面的小图标
	 */
	private ImageView selectIcon1;
	/**
	 * 系统分类2前面的小图标
	 */
	private ImageView selectIcon2;
	/**
	 * 系统分类3前面的小图标
	 */
	private ImageView selectIcon3;

	/**
	 * One client, shared by the circle-list request and the three category requests.
	 */
	private HttpUtils httpClient;

	/**
	 * Backing list shared by every CircleListAdapter built here; it is cleared before each
	 * first-page load and appended to by each successful response, so pages accumulate.
	 */
	private ArrayList<CircleListBean> circleList;
	/**
	 * Replaced on each first-page success in loadCircles; later pages call notifyDataSetChanged on
	 * whatever adapter this field holds at that moment.
	 */
	private CircleListAdapter circleAdapter;
	/**
	 * Raised by every loadCircles call, and each callback compares it with the value it captured.
	 * Example: a pull-down sends serial 3 and the hot tab then sends serial 4, so the late reply
	 * to 3 returns without touching the list.
	 */
	private int requestSerial = 0;
	/**
	 * 更多筛选内容页数
	 */
	private int pageIndex = 1;
	/**
	 * 头类型
	 */
	private int headerRes = R.drawable.header_2;

	

	/** 下拉筛选列表控件 */
	GridView gridView;

	/** 筛选列表所有的筛选项 */
	private ArrayList<AllCircleListOneBean> levelOneList;
	/**
	 * Option lists for the second and third bars; each starts as just allItem at index 0 and is
	 * filled by loadSecondLevelTypes or loadThirdLevelTypes after a pick one level up.
	 */
	private ArrayList<AllCircleListOneBean> levelTwoList;
	private ArrayList<AllCircleListOneBean> levelThreeList;
	/**
	 * Adapter of the popup currently open; each show method builds a new one.
	 */
	private CategoryAdapter categoryAdapter;
	boolean filtersLoaded = false;
	boolean popupDismissed = false;

	/**
	 * Every category popup drops down below this view.
	 */
	View anchorView;

	/**
	 * First bound from the fragment layout, then rebound to each popup's own frame so that a tap
	 * on the area around the grid closes the popup.
	 */
	FrameLayout popupFrame;
	/**
	 * At most one popup is shown at a time: dismissPopup closes the previous one before a show
	 * method builds the next.
	 */
	PopupWindow popupWindow;
	/**
	 * Shared "全部" entry with id "0"; the same instance heads each level list, so picking it maps
	 * that level to type id 0, meaning no filter there.
	 */
	AllCircleListOneBean allItem;

	/**
	 * 点击一级项，二级项，三级项时所对应的index
	 */
	int selectedIndex1 = 0;
	/**
	 * Position highlighted when a popup reopens; a change at a higher level resets it to 0, which
	 * is where allItem sits.
	 */
	int selectedIndex2 = 0;
	int selectedIndex3 = 0;

	/**
	 * typeId 点击一级项，二级项，三级项时所对应的id，用于查询数据
	 */
	int typeId1 = 0;
	/**
	 * Sent as circleSystypeIdN by buildParams; 0 leaves that level unfiltered.
	 */
	int typeId2 = 0;
	int typeId3 = 0;

	/**
	 * 列表模式 0-表示所有圈子 1-表示热点圈子
	 */
	int listMode = 0;
	/**
	 * 加载过程的进度条
	 */
	private ProgressBar loadingBar;

	/**
	 * Builds the view tree, seeds the lower filter lists and starts the first load; the returned
	 * view is the fragment's layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.konwledge_fragment, container, false);

		// initViews creates the three level lists, so it must run before allItem is added to them
		// below.
		initViews();

		httpClient = new HttpUtils();

		// allItem is created once and reused, so reference equality holds across every list that
		// contains it.
		allItem = new AllCircleListOneBean();
		allItem.setId("0");
		allItem.setParentId("0");
		allItem.setName("全部");
		levelTwoList.add(allItem);
		levelThreeList.add(allItem);

		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.all_quan_zi_list_view);
		// BOTH enables pull-down (header) to refresh and pull-up (footer) to load the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The proxy for (true, false) changes only the header labels; the (false, true) proxy
		// below changes only the footer labels.
		refreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");// 刷新时
		refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示

		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");// 刚上拉时，显示的提示
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");// 上拉达到一定距离时，显示的提示

		circleList = new ArrayList<CircleListBean>();
		// This adapter is never attached to the list; the first successful load builds a new one
		// and attaches it.
		circleAdapter = new CircleListAdapter(circleList, inflater, getActivity(), headerRes);

		loadingBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

		// First load: page 1 with no filters on the all-circles endpoint, matching listMode 0 and
		// the header_2 default.
		RequestParams params = buildParams(1, 0, 0, 0);
		loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do");

		// Pull-down restarts at page 1 and pull-up asks for the next page, each in the current
		// mode; hot mode always sends zero type ids.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				updateRefreshTime(refreshView);

				// Clearing before the request makes the page-1 reply replace the list rather than
				// add to it.
				circleList.clear();
				pageIndex = 1;

				if (listMode == 0) {
					RequestParams params = buildParams(1, typeId1, typeId2, typeId3);
					loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do");
				} else {
					RequestParams params = buildParams(1, 0, 0, 0);
					loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHotCircle.do");
				}

				// Notifying now shows the emptied list until the reply arrives.
				circleAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; a failure in loadCircles lowers it again, so the same
				// page is asked for on the next pull. Example: at page 3 a pull-up sends 4, and a
				// failure sets it back to 3.
				pageIndex++;

				if (listMode == 0) {
					RequestParams params = buildParams(pageIndex, typeId1, typeId2, typeId3);
					loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do");
				} else {
					RequestParams params = buildParams(pageIndex, 0, 0, 0);
					loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHotCircle.do");
				}
			}
		});

		return rootView;
	}

	/**
	 * Formats the current time with date, time and abbreviated fields and shows it as the header's
	 * last-updated text.
	 */
	protected void updateRefreshTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Creates the level lists, binds the views and registers this fragment as click listener for
	 * the two mode tabs, the back text and the three filter bars.
	 */
	private void initViews() {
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
		selectIcon1 = (ImageView) rootView.findViewById(R.id.iv_select1);
		selectIcon2 = (ImageView) rootView.findViewById(R.id.iv_select2);
		selectIcon3 = (ImageView) rootView.findViewById(R.id.iv_select3);
		backText = (TextView) rootView.findViewById(R.id.tv_back);
		allText = (TextView) rootView.findViewById(R.id.tv_all);
		hotText = (TextView) rootView.findViewById(R.id.tv_re);
		popupFrame = (FrameLayout) rootView.findViewById(R.id.fl);

		anchorView = rootView.findViewById(R.id.view0);

		allText.setOnClickListener(this);
		hotText.setOnClickListener(this);
		backText.setOnClickListener(this);

		selectLayout1.setOnClickListener(this);
		selectLayout2.setOnClickListener(this);
		selectLayout3.setOnClickListener(this);
	}

	/**
	 * 组织网络请求参数
	 */
	private RequestParams buildParams(int pageIndex, int typeId1, int typeId2, int typeId3) {
		// Example: buildParams(2, 5, 0, 0) posts circleSystypeId1=5, circleSystypeId2=0,
		// circleSystypeId3=0, pageIndex=2 and pageSize=10, plus the current user id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleSystypeId1", "" + typeId1);
		params.addBodyParameter("circleSystypeId2", "" + typeId2);
		params.addBodyParameter("circleSystypeId3", "" + typeId3);
		params.addBodyParameter("circleUserId", BaseApplication.userId);
		params.addBodyParameter("pageIndex", pageIndex + "");
		params.addBodyParameter("pageSize", "10");
		return params;
	}

	/**
	 * 加载圈子列表
	 */
	private void loadCircles(final RequestParams params, final String url) {
		// The serial is captured before sending so each callback can tell whether a newer request
		// has replaced it.
		final int serial = ++requestSerial;
		new Thread() {
			public void run() {
				httpClient.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Stale replies and replies arriving after the fragment has left its
						// activity are dropped.
						if (serial != requestSerial || getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "获取关注列表数据失败...", Toast.LENGTH_SHORT).show();
						loadingBar.setVisibility(View.GONE);
						// Undoes the pull-up increment; page 1 is never lowered.
						if (pageIndex > 1) {
							pageIndex--;
						}
						// Ends the pull indicator so the list leaves its refreshing state.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (serial != requestSerial || getActivity() == null) {
							return;
						}
						// The reply must be a JSON object whose "data" array holds one circle per
						// element; a missing key or non-object element throws JSONException,
						// handled below.
						String jsonStr = response.result;

						try {
							JSONObject jsons = new JSONObject(jsonStr);
							JSONArray arrays = jsons.getJSONArray("data");

							for (int i = 0; i < arrays.length(); i++) {

								JSONObject object = arrays.getJSONObject(i);

								CircleListBean bean = new Gson().fromJson(object.toString(), CircleListBean.class);
								// Appended, so items from earlier pages stay in front.
								circleList.add(bean);

							}

							// A new adapter is built for each first page so that it picks up the
							// current headerRes, which differs between the all and hot modes.
							if (pageIndex == 1) {
								circleAdapter = new CircleListAdapter(circleList,
										getActivity().getLayoutInflater(), getActivity(), headerRes);
							}

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The first page attaches the adapter just built; later pages
									// only notify the adapter already attached.
									if (pageIndex == 1) {
										refreshListView.setAdapter(circleAdapter);
										loadingBar.setVisibility(View.GONE);
									} else {
										circleAdapter.notifyDataSetChanged();
										loadingBar.setVisibility(View.GONE);
									}

									refreshListView.onRefreshComplete();

								}
							});

						} catch (JSONException e) {
							// Items parsed before the failure stay in the list; the bar is hidden
							// and the pull indicator ended.
							e.printStackTrace();
							loadingBar.setVisibility(View.GONE);
							refreshListView.onRefreshComplete();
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

	/**
	 * 监听事件处理
	 */
	@Override
	public void onClick(View v) {
		// Each filter bar turns red with an up arrow while its popup is open; the popup's dismiss
		// listener turns all three back.
		switch (v.getId()) {
		case R.id.rl_select1:
			// loadFirstLevelTypes appends to this list, so it is emptied first to keep repeated
			// opens from duplicating entries.
			levelOneList.clear();
			selectText1.setTextColor(getResources().getColor(R.color.red));
			selectIcon1.setImageResource(R.drawable.up_red);
			loadFirstLevelTypes();
			break;
		case R.id.rl_select2:
			selectText2.setTextColor(getResources().getColor(R.color.red));
			selectIcon2.setImageResource(R.drawable.up_red);
			// Levels two and three open straight from the cached lists, which hold only allItem
			// until the level above is picked and its fetch has returned.
			showSecondLevelPopup(selectText2, levelTwoList);

			break;
		case R.id.rl_select3:
			selectText3.setTextColor(getResources().getColor(R.color.red));
			selectIcon3.setImageResource(R.drawable.up_red);

			showThirdLevelPopup(selectText3, levelThreeList);

			break;
		// Back to all mode: the filter bar reappears and the current typeIdN values are sent
		// again, so the earlier filter still applies.
		case R.id.tv_all:
			listMode = 0;
			circleList.clear();
			circleAdapter.notifyDataSetChanged();
			selectLayout.setVisibility(View.VISIBLE);
			// Set before the request so the adapter built for page 1 picks up this header.
			headerRes = R.drawable.header_2;
			allText.setTextColor(getActivity().getResources().getColor(R.color.red));
			hotText.setTextColor(getActivity().getResources().getColor(R.color.white));
			allText.setBackgroundResource(R.drawable.left_bj);
			hotText.setBackgroundResource(R.drawable.right_line);

			pageIndex = 1;
			loadingBar.setVisibility(View.VISIBLE);

			circleList.clear();
			RequestParams params = buildParams(1, typeId1, typeId2, typeId3);
			loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do");
			break;
		// Hot mode hides the filter bar, switches to header_1 and queries the hot endpoint with
		// all type ids at 0.
		case R.id.tv_re:
			listMode = 1;
			circleList.clear();
			circleAdapter.notifyDataSetChanged();
			selectLayout.setVisibility(View.GONE);
			headerRes = R.drawable.header_1;
			allText.setTextColor(getActivity().getResources().getColor(R.color.white));
			hotText.setTextColor(getActivity().getResources().getColor(R.color.red));
			allText.setBackgroundResource(R.drawable.left_line);
			hotText.setBackgroundResource(R.drawable.right_bj);

			pageIndex = 1;
			loadingBar.setVisibility(View.GONE);
			params = buildParams(1, 0, 0, 0);
			loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHotCircle.do");
		default:
			break;
		}
	}

	/**
	 * 弹出Popupwindows如果Popupwindows存在，则隐藏
	 */
	private void dismissPopup() {
		// Cleared to null so the next show method always builds a new window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 弹出系统分类1
	 */
	public void showFirstLevelPopup(final TextView textView, final List<AllCircleListOneBean> data) {
		// Opens the level-one grid with selectedIndex1 highlighted; a pick resets both lower
		// levels, fetches level-two options and reloads page 1.
		dismissPopup();

		final View popupView = View.inflate(getActivity(), R.layout.popup_workbench_all, null);
		gridView = (GridView) popupView.findViewById(R.id.gv);

		categoryAdapter = new CategoryAdapter(getActivity(), data, selectedIndex1);
		gridView.setAdapter(categoryAdapter);

		// 点击Item的监听事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is emptied and both lower bars reset to "全部分类" with id 0, since their
				// old picks belonged to the previous parent.
				circleList.clear();
				circleAdapter.notifyDataSetChanged();
				loadingBar.setVisibility(View.VISIBLE);
				selectText2.setText("全部分类");
				selectText3.setText("全部分类");

				typeId2 = 0;
				typeId3 = 0;
				pageIndex = 1;

				selectedIndex1 = position;
				selectedIndex2 = 0;
				selectedIndex3 = 0;

				// Both lower lists are cut back to just allItem; the level-two fetch started below
				// refills the second.
				levelTwoList.clear();
				levelThreeList.clear();

				levelTwoList.add(allItem);
				levelThreeList.add(allItem);

				// Matching is by name; "全部" yields 0 and skips the level-two fetch because no
				// parent is chosen.
				if ("全部".equals(data.get(position).getName())) {

					typeId1 = 0;
				} else {
					// Ids arrive as strings; a non-numeric id makes parseInt throw
					// NumberFormatException.
					typeId1 = Integer.parseInt(data.get(position).getId());
					// Runs in the background; the second bar shows whatever options have arrived
					// when it is tapped.
					loadSecondLevelTypes(typeId1);
				}
				textView.setText(data.get(position).getName());

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				// 然后更改完选择状态之后跟适配器说数据更新了，重绘
				categoryAdapter.notifyDataSetChanged();

				// Page 1 is requested with the new level-one id and zeros below it.
				RequestParams params = buildParams(1, typeId1, typeId2, typeId3);
				loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do");
			}
		});

		// Full-size, focusable and outside-touchable with a background drawable, so a touch
		// outside the window or the back key closes it.
		popupWindow = new PopupWindow(popupView);
		// 设置弹出窗口的宽高
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);

		// Taps on the frame around the grid close the popup; taps on grid items go to the item
		// listener.
		popupFrame = (FrameLayout) popupView.findViewById(R.id.fl);

		popupFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		// Resets all three bars to black with down arrows, whichever bar opened this popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				selectIcon1.setImageResource(R.drawable.down);
				selectIcon2.setImageResource(R.drawable.down);
				selectIcon3.setImageResource(R.drawable.down);
				selectText2.setTextColor(getResources().getColor(R.color.black));
				selectText1.setTextColor(getResources().getColor(R.color.black));
				selectText3.setTextColor(getResources().getColor(R.color.black));
			}
		});

	}

	/**
	 * 弹出系统分类2
	 */
	public void showSecondLevelPopup(final TextView textView, final List<AllCircleListOneBean> data) {
		// Same layout and dismiss handling as level one, with selectedIndex2 highlighted; a pick
		// resets only level three.
		dismissPopup();
		final View popupView = View.inflate(getActivity(), R.layout.popup_workbench_all, null);
		gridView = (GridView) popupView.findViewById(R.id.gv);

		categoryAdapter = new CategoryAdapter(getActivity(), data, selectedIndex2);
		gridView.setAdapter(categoryAdapter);

		// 点击Item的监听事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				selectedIndex2 = position;
				selectedIndex3 = 0;
				typeId3 = 0;
				pageIndex = 1;
				// Level three is reset because its options depended on the previous level-two
				// pick.
				selectText3.setText("全部分类");

				levelThreeList.clear();

				levelThreeList.add(allItem);

				// Picking "全部" clears the level-three id as well and fetches no children.
				if ("全部".equals(data.get(position).getName())) {
					typeId2 = 0;
					typeId3 = 0;

				} else {
					typeId2 = Integer.parseInt(data.get(position).getId());
					// Fills levelThreeList with the children of the chosen id in the background.
					loadThirdLevelTypes(typeId2);
				}
				textView.setText(data.get(position).getName());

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				// 然后更改完选择状态之后跟适配器说数据更新了，重绘
				categoryAdapter.notifyDataSetChanged();

				circleList.clear();
				circleAdapter.notifyDataSetChanged();
				loadingBar.setVisibility(View.VISIBLE);

				// The level-one id is kept, so the result is filtered by both levels.
				RequestParams params = buildParams(1, typeId1, typeId2, typeId3);
				loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do");
			}
		});

		popupWindow = new PopupWindow(popupView);
		// 设置弹出窗口的宽高
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);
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
				selectIcon1.setImageResource(R.drawable.down);
				selectIcon2.setImageResource(R.drawable.down);
				selectIcon3.setImageResource(R.drawable.down);
				selectText2.setTextColor(getResources().getColor(R.color.black));
				selectText1.setTextColor(getResources().getColor(R.color.black));
				selectText3.setTextColor(getResources().getColor(R.color.black));
			}
		});
	}

	/**
	 * 弹出系统分类3
	 */
	public void showThirdLevelPopup(final TextView textView, final List<AllCircleListOneBean> data) {
		// Lowest level: a pick only changes typeId3 and reloads page 1, with no further option
		// fetch.
		dismissPopup();

		final View popupView = View.inflate(getActivity(), R.layout.popup_workbench_all, null);
		gridView = (GridView) popupView.findViewById(R.id.gv);

		categoryAdapter = new CategoryAdapter(getActivity(), data, selectedIndex3);
		gridView.setAdapter(categoryAdapter);

		// 点击Item的监听事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex3 = position;
				pageIndex = 1;
				// Picking "全部" sets level three to 0 while the two higher ids stay as they are.
				if ("全部".equals(data.get(position).getName())) {
					typeId3 = 0;

				} else {
					typeId3 = Integer.parseInt(data.get(position).getId());
				}
				textView.setText(data.get(position).getName());

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				// 然后更改完选择状态之后跟适配器说数据更新了，重绘
				categoryAdapter.notifyDataSetChanged();

				circleList.clear();
				circleAdapter.notifyDataSetChanged();
				loadingBar.setVisibility(View.VISIBLE);

				// All three current ids are sent, so the list narrows under the full chosen path.
				RequestParams params = buildParams(1, typeId1, typeId2, typeId3);
				loadCircles(params, BaseApplication.SERVER_10 + "/helpyourself/CircleController/getAllCircle.do");
			}
		});

		popupWindow = new PopupWindow(popupView);
		// 设置弹出窗口的宽高
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchorView);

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
				selectIcon1.setImageResource(R.drawable.down);
				selectIcon2.setImageResource(R.drawable.down);
				selectIcon3.setImageResource(R.drawable.down);
				selectText2.setTextColor(getResources().getColor(R.color.black));
				selectText1.setTextColor(getResources().getColor(R.color.black));
				selectText3.setTextColor(getResources().getColor(R.color.black));
			}
		});

	}

	/**
	 * 加载一级项的数据
	 */
	protected void loadFirstLevelTypes() {
		// allItem goes first so it sits at index 0, the position selectedIndex1 starts at.
		levelOneList.add(allItem);

		loadingBar.setVisibility(View.VISIBLE);

		final RequestParams params = new RequestParams();
		// A start and end level of 1 request only the top level of categories.
		params.addBodyParameter("startLevel", "1");
		params.addBodyParameter("endLevel", "1");

		new Thread() {
			public void run() {
				httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetByLevel.do",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "获取下拉列表1，失败...", Toast.LENGTH_SHORT).show();
								loadingBar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								String jsonStr = response.result;

								if (getActivity() == null) {
									return;
								}
								try {
									JSONObject jsons = new JSONObject(jsonStr);
									JSONArray arrays = jsons.getJSONArray("data");

									for (int i = 0; i < arrays.length(); i++) {

										JSONObject object = arrays.getJSONObject(i);

										AllCircleListOneBean bean = new Gson().fromJson(object.toString(),
												AllCircleListOneBean.class);
										// Appended after allItem, in the order the server returns
										// them.
										levelOneList.add(bean);

									}

									// The popup is opened only once the full list is built; on
									// failure a toast appears and no popup opens.
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showFirstLevelPopup(selectText1, levelOneList);
											loadingBar.setVisibility(View.GONE);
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
	 * 加载二级项的数据
	 */
	protected void loadSecondLevelTypes(int pid) {
		// Asks for up to 50 children of pid and appends them to levelTwoList, which the level-one
		// pick has just reset to allItem alone.
		loadingBar.setVisibility(View.VISIBLE);

		final RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid + "");
		params.addBodyParameter("num", "50");

		new Thread() {
			public void run() {
				httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetListByPid.do",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "获取下拉列表2，失败...", Toast.LENGTH_SHORT).show();
								loadingBar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								String jsonStr = response.result;

								try {
									JSONObject jsons = new JSONObject(jsonStr);
									JSONArray arrays = jsons.getJSONArray("data");

									for (int i = 0; i < arrays.length(); i++) {

										JSONObject object = arrays.getJSONObject(i);

										AllCircleListOneBean bean = new Gson().fromJson(object.toString(),
												AllCircleListOneBean.class);
										// Appended after allItem, so positions in the grid line up
										// with the list indexes stored in selectedIndex2.
										levelTwoList.add(bean);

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
	 * 加载三级项的数据
	 */
	protected void loadThirdLevelTypes(int pid) {
		// Asks for up to 50 children of pid and appends them to levelThreeList, which the
		// level-two pick has just reset to allItem alone.
		loadingBar.setVisibility(View.VISIBLE);

		final RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid + "");
		params.addBodyParameter("num", "50");

		new Thread() {
			public void run() {
				httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetListByPid.do",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "获取下拉列表3，失败...", Toast.LENGTH_SHORT).show();
								loadingBar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								String jsonStr = response.result;

								try {
									JSONObject jsons = new JSONObject(jsonStr);
									JSONArray arrays = jsons.getJSONArray("data");

									for (int i = 0; i < arrays.length(); i++) {

										JSONObject object = arrays.getJSONObject(i);

										AllCircleListOneBean bean = new Gson().fromJson(object.toString(),
												AllCircleListOneBean.class);
										// Appended after allItem, so grid positions match the
										// indexes stored in selectedIndex3.
										levelThreeList.add(bean);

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
