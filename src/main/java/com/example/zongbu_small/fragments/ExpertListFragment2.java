/*
 * Shows a paged list of expert users with pull-down refresh and pull-up loading of more pages.
 * setupListView sets the pull labels, requests page 1 and wires the refresh listener. loadExperts
 * posts pageIndex and pageSize from a new thread, parses the response's "data" array into the
 * shared experts list, and switches to the UI thread to attach or refresh the adapter and end the
 * refresh animation. The page field is shared by the listener and the callbacks: it is reset to 1
 * on pull-down, raised on pull-up and stepped back on failure.
 */
package com.example.zongbu_small.fragments;

import com.example.zongbu_small.base.BaseApplication;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.ExpertActivity;
import com.example.zongbu_small.adapter.ExpertIconAdapter;
import com.example.zongbu_small.bean.Expertbean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListFragment2 extends Fragment {

	/**
	 * Set in onAttach and used as the Context for inflation, date formatting, toasts and
	 * runOnUiThread; the cast requires the host to be a FragmentActivity.
	 */
	FragmentActivity activity; // ExpertActivity or TeamActivity
	
	private PullToRefreshListView listView;
	
	private ProgressBar progressBar;
	
	private ArrayList<Expertbean> experts;
	
	private ExpertIconAdapter adapter;
	
	/**
	 * Drawable handed to the adapter as the default header image.
	 */
	private int defaultHeader = R.drawable.header_4;
	
	/**
	 * 1-based index of the page most recently requested; onSuccess reads it when the response
	 * arrives, not when the request was sent.
	 */
	int page = 1;
	
	HttpUtils http = new HttpUtils();
	
	View rootView;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (FragmentActivity) context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(activity, R.layout.hotexpert, null);
		setupListView();
		return rootView;
	}

	// 初始化控件对象
		private void setupListView() {
			listView = (PullToRefreshListView) rootView.findViewById(R.id.all_quan_zi_list_view);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
			// BOTH enables both gestures: pulling at the top calls onPullDownToRefresh, pulling at
			// the bottom calls onPullUpToRefresh.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			// 下拉刷新显示的文本
			listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
			listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
					"正在刷新...");
			listView.getLoadingLayoutProxy(true, false).setReleaseLabel(
					"放开刷新");
			// 上拉加载
			listView.getLoadingLayoutProxy(false, true).setPullLabel(
					"上拉加载");
			listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"正在加载...");
			listView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
			// 在初次进界面的时候加载数据
			RequestParams params = buildPageParams(1);
			// 发送请求
			loadExperts(params);
			// The adapter wraps this exact list, so items appended by loadExperts callbacks appear
			// after notifyDataSetChanged; replacing the list object would detach it from the
			// adapter.
			experts = new ArrayList<Expertbean>();
			/**
			 * 列表适配器
			 */
			adapter = new ExpertIconAdapter(experts ,activity.getLayoutInflater(),defaultHeader);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				// 下拉刷新
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 刷新或加载的监听
					setRefreshTime(refreshView);
					// Resetting to 1 makes onSuccess clear the list again and re-attach the
					// adapter instead of appending.
					page = 1;
					experts.clear();
					RequestParams params = buildPageParams(1);
					loadExperts(params);
					adapter.notifyDataSetChanged();
				}

				// 上拉加载更多
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// After the first load page is 1, so the first pull-up asks for pageIndex 2;
					// if that fails, onFailure steps page back to 1 so the next pull-up asks for 2
					// again.
					page++;
					RequestParams params = buildPageParams(page);
					loadExperts(params);
				}
			});

		}
		
		private RequestParams buildPageParams(int i) {
			RequestParams params = new RequestParams();
			// The index is sent as text, e.g. "2", with a fixed page size of 10.
			params.addBodyParameter("pageIndex", i + "");
			params.addBodyParameter("pageSize", "10");
			return params;
		}

		// 记录当前刷新或加载时间
		protected void setRefreshTime(
				PullToRefreshBase<ListView> refreshView) {
			// Formats the current time as an abbreviated date and time, shown as the last-updated
			// label under the pull indicator.
			String label = DateUtils.formatDateTime(
					activity, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy()
					.setLastUpdatedLabel(label);
		}
	
	private void loadExperts(final RequestParams params) {
		new Thread(){
	
			@Override
			public void run() {
				http.send(
						HttpMethod.POST,
						BaseApplication.SERVER_15 + "/helpyourself/userInfoController/UserInfoListGetForMaster.do?darentopN=4",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(activity, "获取达人列表数据失败...", Toast.LENGTH_SHORT).show();
								// The guard keeps page at 1 or above when the first page fails.
								if (page > 1) {
									page--;
								}
								// Progress bar and refresh state are view calls, so they are
								// posted to the UI thread.
								activity.runOnUiThread(new Runnable(){

									@Override
									public void run() {
										progressBar.setVisibility(View.GONE);
										listView.onRefreshComplete();
									}
									
								});
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> response) {
								String res = response.result;
								// Clearing here as well as in onPullDownToRefresh keeps a
								// first-page response from being appended to older items.
								if (page == 1) experts.clear();
								try {
									JSONArray array = new JSONObject(res).getJSONArray("data");
									// Each element goes through its JSON text into Gson and is
									// appended in server order.
									for(int i = 0; i<array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										Expertbean expert = new Gson()
										.fromJson(obj.toString(),
												Expertbean.class);
										experts.add(expert);
									}
									activity.runOnUiThread(new Runnable(){

										@Override
										public void run() {
											// The first page sets the adapter on the list; later
											// pages only notify the existing adapter of the
											// appended rows.
											if (page == 1) {
												listView.setAdapter(adapter);
												progressBar.setVisibility(View.GONE);
											} else {
												adapter.notifyDataSetChanged();
												progressBar.setVisibility(View.GONE);
											}
											listView.onRefreshComplete();
										}
										
									});
								}catch(JSONException e) {
									// Only the loading indicators are reset; no toast is shown and
									// page is not stepped back.
									e.printStackTrace();
									activity.runOnUiThread(new Runnable(){

										@Override
										public void run() {
											progressBar.setVisibility(View.GONE);
											listView.onRefreshComplete();
										}

									});
								}
							}
					
				});
			}
			
		}.start();
		
	}
	

}
