/*
 * Shows a list of circles with pull-to-refresh. Each request appends its items to one shared
 * circles list. onCreateView binds the views and builds the adapter over circles, then loads a
 * first URL. The pull listeners choose the all or hot endpoint by mode: pulling down clears the
 * list first, and pulling up advances page. loadCircles starts the request from a new thread and
 * parses the data array into circles. It then decides on the UI thread, from page, whether to
 * attach the adapter or only notify it.
 */
package com.example.zongbu_small.fragments.yg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.CircleListAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.CircleListBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListFragment extends Fragment {
	private HttpUtils httpClient;
	private ArrayList<CircleListBean> circles;
	private CircleListAdapter circleAdapter;
	private PullToRefreshListView circleList;
	private View rootView;
	/**
	 * Starts at 1 and only pull-up raises it; pull-down leaves it as is, so once it passes 1 later
	 * replies never re-attach the adapter.
	 */
	private int page = 1;
	/**
	 * Passed to every CircleListAdapter built here.
	 */
	private int headerRes = R.drawable.header_1;

	/**
	 * Type ids start at 0 and are read only in the pull-up branch.
	 */
	int typeId1 = 0;
	int typeId2 = 0;
	int typeId3 = 0;

	int mode = 0; // 0：全部关注 1：热门推荐

	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_yg_circle, container,
				false);

		bindViews();
		httpClient = new HttpUtils();

		circleList = (PullToRefreshListView) rootView
				.findViewById(R.id.all_quan_zi_list_view);
		// DISABLED means pull gestures start no refresh while this mode holds.
		circleList.setMode(PullToRefreshBase.Mode.DISABLED);

		// In this library, getLoadingLayoutProxy(true, false) targets the header (pull down), and
		// (false, true) targets the footer (pull up).
		circleList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 下拉刷新
		circleList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");// 正在刷新
		circleList.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 释放刷新

		circleList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");// 上拉加载
		circleList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 正在加载
		circleList.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");// 释放加载

		circles = new ArrayList<CircleListBean>();

		// The adapter and loadCircles share circles, so items appended by a reply appear on the
		// next notify.
		circleAdapter = new CircleListAdapter(circles, inflater,
				getActivity(), headerRes);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		// The first load uses the cloud-company endpoint; refreshes switch to the all or hot
		// endpoint.
		String url = BaseApplication.SERVER_1 + "/helpyourself/cloudCompany/getCloudCompanyCircleList.do";
		loadCircles(url);

		circleList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						updateRefreshTime(refreshView);
						// Cleared before the request, so the notify below shows an empty list
						// until the reply appends new items.
						circles.clear();
						String url = "";
						if (mode == 0) {
							url = BaseApplication.SERVER_1 + "/helpyourself/CircleController/getAllCircle.do";
							loadCircles(url);
						} else {
							url = BaseApplication.SERVER_1 + "/helpyourself/CircleController/getHotCircle.do";
							loadCircles(url);
						}

						circleAdapter.notifyDataSetChanged();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page goes up before the request, and the URL carries no page, so it
						// affects only the adapter choice in loadCircles.
						page += 1;
						// 加载下一次数据
						String url = "";
						RequestParams rp;
						if (mode == 0) {
							url = BaseApplication.SERVER_1 + "/helpyourself/CircleController/getAllCircle.do";
							rp = buildCircleParams(1, typeId1, typeId2,
									typeId3);
							loadCircles(url);
						} else {
							url = BaseApplication.SERVER_1 + "/helpyourself/CircleController/getHotCircle.do";
							loadCircles(url);
						}
					}

				});
		return rootView;
	}

	protected void updateRefreshTime(
			PullToRefreshBase<ListView> refreshView) {
		// Date and time in abbreviated form, shown as the last-updated label.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	FrameLayout container;
	private TextView backView;
	private TextView allView;
	View divider;

	/**
	 * Reads from rootView, so it must run after rootView is inflated.
	 */
	private void bindViews() {

		backView = (TextView) rootView.findViewById(R.id.tv_back);
		allView = (TextView) rootView.findViewById(R.id.tv_all);
		container = (FrameLayout) rootView.findViewById(R.id.fl);
		divider = rootView.findViewById(R.id.view0);
	}

	/**
	 * The page size is fixed at 10, and the user id comes from BaseApplication.userId.
	 */
	private RequestParams buildCircleParams(int pageIndex, int typeId1,
			int typeId2, int typeId3) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleSystypeId1", "" + typeId1);
		params.addBodyParameter("circleSystypeId2", "" + typeId2);
		params.addBodyParameter("circleSystypeId3", "" + typeId3);
		params.addBodyParameter("circleUserId", BaseApplication.userId);
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "10");
		return params;
	}

	private void loadCircles(final String url) {

		// The request is started from a new thread; view changes in the success path go through
		// runOnUiThread or progressBar.post.
		new Thread() {
			public void run() {
				httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
								// If the fragment is detached, it shows no toast and leaves the
								// progress bar as it is.
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(),
										"获取关注列表数据失败...", Toast.LENGTH_SHORT)
										.show();
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(
									com.lidroid.xutils.http.ResponseInfo<String> response) {
								if (getActivity() == null) {
									return;
								}

								String json = response.result;
								try {
									JSONObject jsonObj = new JSONObject(json);
									// If "data" is missing or is not an array, this throws
									// JSONException. Nothing is added; the progress bar is hidden
									// and the refresh completes.
									JSONArray data = jsonObj
											.getJSONArray("data");
									// Each item is turned back into text and mapped by Gson, then
									// appended to the shared list.
									for (int i = 0; i < data.length(); i++) {
										JSONObject obj = data.getJSONObject(i);
										CircleListBean cb = new Gson()
												.fromJson(obj.toString(),
														CircleListBean.class);
										circles.add(cb);
									}

									// A new adapter over the same list is built on every reply; on
									// page 1 it is attached, otherwise only notifyDataSetChanged
									// is called on it.
									circleAdapter = new CircleListAdapter(
											circles, getActivity()
													.getLayoutInflater(),
											getActivity(), headerRes);

									getActivity()
											.runOnUiThread(
													new Runnable() {

														@Override
														public void run() {
															if (page == 1) {
																circleList
																		.setAdapter(circleAdapter);
																progressBar
																		.setVisibility(View.GONE);
															} else {
																circleAdapter
																		.notifyDataSetChanged();

																progressBar
																		.setVisibility(View.GONE);
															}
															// Ends the pull indicator in both branches.
															circleList
																	.onRefreshComplete();
														}
													});

								} catch (JSONException e) {
									e.printStackTrace();
									progressBar.post(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.GONE);
											circleList.onRefreshComplete();
										}
									});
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

}
