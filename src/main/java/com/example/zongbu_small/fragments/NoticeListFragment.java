/*
 * Shows a paged announcement list in a RecyclerView inside a SwipeToLoadLayout and opens
 * NoticeDetailActivity for a tapped item. The fragment is its own refresh, load-more and
 * item-click listener. onRefresh resets to page 1 and onLoadMore advances the page, and both call
 * loadNoticeList. Its response clears noticeList on page 1 and appends parsed NoticeTitleListBean
 * entries. The "flag" argument chooses the request's system-type parameters, NoticeTitleListBean
 * events from RxBus replace the sysType filter, and NoticeAdapter shares the same list object.
 */
package com.example.zongbu_small.fragments;

import com.example.zongbu_small.base.BaseApplication;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.NoticeDetailActivity;
import com.example.zongbu_small.bean.NoticeTitleListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.recycleview.CompleteCallback;
import com.example.zongbu_small.recycleview.DividerItemDecoration;
import com.example.zongbu_small.recycleview.RefreshTrigger;
import com.example.zongbu_small.recycleview.SwipeToLoadLayout;
import com.example.zongbu_small.utils.RxBus;
import com.example.zongbu_small.view.LazyLoadFragment;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告fragment
 */

public class NoticeListFragment extends LazyLoadFragment implements ItemClickListener, RefreshTrigger, CompleteCallback {

	private SwipeToLoadLayout swipeLayout;
	private RecyclerView recyclerView;
	private ArrayList<NoticeTitleListBean> noticeList;

	// 页数
	private int pageNum = 1;
	// 一页几条数据
	private int pageSize = 10;
	// 网络请求
	private com.lidroid.xutils.HttpUtils httpClient;
	// 适配器
	private NoticeAdapter adapter;
	// gson
	private Gson gson;

	// 接收当前是哪个公告
	private int type;

	// rxbus
	private RxBus rxBus;
	private rx.Subscription subscription;
	private rx.Subscription busSubscription;
	/**
	 * Filter sent as sysType when type is 2 or more; each NoticeTitleListBean received from RxBus
	 * replaces it.
	 */
	private String sysType = "";

	/**
	 * 创建一个新的实例
	 */
	public static NoticeListFragment newInstance(int type) {
		// The type is kept in the arguments under "flag" so loadData reads it back through
		// getArguments, including after the fragment is recreated.
		Bundle args = new Bundle();
		args.putInt("flag", type);
		NoticeListFragment fragment = new NoticeListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.notice_list_fragment;
	}

	@Override
	protected void loadData() {
		// All setup waits until isViewCreated is true, because it looks up views inside
		// getRootView().
		if (isViewCreated) {
			httpClient = new com.lidroid.xutils.HttpUtils();
			gson = new Gson();
			View rootView = getRootView();
			type = getArguments().getInt("flag");
			noticeList = new ArrayList<NoticeTitleListBean>();
			swipeLayout = (SwipeToLoadLayout)rootView.findViewById(R.id.swipeToLoadLayout);
			recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(layoutManager);
			// 为recycleView设置分割线
			recyclerView.addItemDecoration(new DividerItemDecoration());
			// 为recycleView设置上拉/下拉监听器
			swipeLayout.setOnLoadMoreListener(this);
			swipeLayout.setOnRefreshListener(this);

			rxBus = RxBus.getInstance();

			// Dropping any earlier subscription keeps repeated loadData calls to at most one bus
			// subscriber; onDestroy drops the last one.
			if (busSubscription != null) {
				busSubscription.unsubscribe();
			}
			busSubscription = rxBus.toObservable(NoticeTitleListBean.class).subscribe(new rx.functions.Action1() {
				@Override
				public void call(Object o) {
					handleNoticeTitle((NoticeTitleListBean) o);
				}

				public void handleNoticeTitle(NoticeTitleListBean b)
				{
				    // A bus event switches the filter and restarts from page 1;
				    // setRefreshing(true) is posted so it runs on the layout's UI queue after the
				    // current work.
				    sysType = b.getFlag_sysType();
				    pageNum = 1;
			        swipeLayout.post(new Runnable() {
			            @Override
			            public void run()
			            {
			                swipeLayout.setRefreshing(true);
			            }
			        });
			        if (subscription != null)
			        {
			            subscription.unsubscribe();
			        }
				}
			});
			// NoticeAdapter
			adapter = new NoticeAdapter(noticeList, this);
			recyclerView.setAdapter(adapter);
			// When scrolling stops and the list cannot scroll further down (direction 1), the
			// load-more state is set, so reaching the end also asks for another page.
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& !ViewCompat.canScrollVertically(recyclerView, 1)) {
						swipeLayout.setLoadingMore(true);
					}
				}
			});
			// 自动刷新
			swipeLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(true);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Unsubscribing stops the bus from calling into this fragment's views after it is
		// destroyed.
		if (busSubscription != null) {
			busSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The request is asynchronous, so notifyDataSetChanged and setRefreshing(false) run before
		// the response arrives; the visible rows change when onSuccess notifies the adapter.
		pageNum = 1;
		loadNoticeList();
		adapter.notifyDataSetChanged();
		swipeLayout.setRefreshing(false);
	}

	/**
	 * 上拉"刷新"
	 */
	@Override
	public void onLoadMore() {
		// Same flow as onRefresh, but for the next page; onFailure steps pageNum back if the
		// request fails.
		pageNum++;
		loadNoticeList();
		adapter.notifyDataSetChanged();
		swipeLayout.setLoadingMore(false);
	}

	/**
	 * item 点击事件
	 */
	@Override
	public void onItemClick(View view, int position) {
		// announcementId
		String announcementId = noticeList.get(position).getAnnouncementId();
		// position indexes noticeList directly, which works because the adapter renders that same
		// list object.
		Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
		intent.putExtra("id", announcementId);
		startActivity(intent);
	}


	/**
	 * 加载公告
	 */
	public void loadNoticeList() {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		// Example parameters: type 0 sends sysType "" and superSysType "0"; type 1 sends "" and
		// "10"; type 3 sends the bus-supplied sysType and "12".
		if (type == 0)
		{
		    params.addBodyParameter("sysType", "");
            params.addBodyParameter("superSysType", "0");
		}
		else
		{
		    if (type == 1)
		    {
		        params.addBodyParameter("sysType", "");
		    }
		    else
		    {
		        params.addBodyParameter("sysType", sysType);
		    }
            int flag = type + 9;
            params.addBodyParameter("superSysType", "" + flag);
		}

		params.addBodyParameter("pageNum", "" + pageNum);
		params.addBodyParameter("pageSize", "" + pageSize);

		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/AnnouncementListController/AnnouncementList.do", params,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String result = response.result;
				// 如果是第一页，就把以前的数据清空，显示最新的数据
				if (pageNum == 1)
				{
				    // Clearing inside the callback, not in onRefresh, keeps the old rows visible
				    // until the new first page has arrived.
				    noticeList.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray dataArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObject = dataArray.getJSONObject(i);
						// gson解析
						NoticeTitleListBean noticeTitleListBean = gson.fromJson(dataObject.toString(), NoticeTitleListBean.class);
						// 每个公告的名字
						noticeList.add(noticeTitleListBean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				// A failed load-more rolls back, so the next pull retries the same page; page 1 is
				// never lowered.
				if (pageNum > 1) {
					pageNum--;
				}
			}
		});
	}

	/**
	 * 公告列表适配器
	 */
	class NoticeAdapter extends RecyclerView.Adapter {

		// 数据
		private List<NoticeTitleListBean> notices;
		// 监听
		private ItemClickListener itemClickListener;

		/**
		 * Keeps the list reference it receives, which is noticeList itself, so loadNoticeList's
		 * edits show after a notify.
		 */
		public NoticeAdapter(List<NoticeTitleListBean> notices, ItemClickListener itemClickListener) {
			this.notices = notices;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_list_fragment_item, parent, false);
			return new NoticeViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
			String title = notices.get(position).getAnnouncementTitle();
			String userNick = notices.get(position).getUserNick();
			viewHolder.titleView.setText(title);
			viewHolder.userNameView.setText(userNick);
			viewHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// 传入v和position
						itemClickListener.onItemClick(v, position);
					}
				}
			});

			// 更新时间
			String time = notices.get(position).getAnnouncementDatetime();
			// The last two characters are dropped before parsing with "yyyy-MM-dd HH:mm:ss". A
			// string shorter than two characters throws StringIndexOutOfBoundsException, and
			// unparseable text leaves timeView unchanged.
			time = time.substring(0, (time.length() - 2));

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long nowTime = System.currentTimeMillis();
			long timeStamps;
			try {
				Date date = formatter.parse(time);
				timeStamps = Long.parseLong(date.getTime() + "");
				long timeGap = nowTime - timeStamps;
				// Under a minute the label shows seconds: 42,000 ms gives "42秒前". Minutes and
				// hours truncate as elsewhere: 3,700,000 ms gives "1小时前".
				if (timeGap > (1000 * 60 * 60 * 24)) {
					Date date1 = new Date(timeStamps);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String dateStr1 = sdf.format(date1);
					viewHolder.timeView.setText(dateStr1);
				} else {
					if (timeGap < (1000 * 60)) {
						viewHolder.timeView.setText(timeGap / 1000 + "秒前");
					}

					if (timeGap >= (1000 * 60) && timeGap < (1000 * 60 * 60)) {
						viewHolder.timeView.setText((int) (0.001 * timeGap / 60) + "分钟前");
					}
					if (timeGap >= (1000 * 60 * 60) && timeGap < (1000 * 60 * 60 * 24)) {
						viewHolder.timeView.setText((int) (0.001 * timeGap / 60 / 60) + "小时前");
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return notices.size();
		}

		class NoticeViewHolder extends RecyclerView.ViewHolder {
			TextView titleView;
			LinearLayout container;
			TextView userNameView;
			TextView timeView;

			/**
			 * Looks up the row's views once per holder, so onBindViewHolder only sets text and the
			 * click listener.
			 */
			public NoticeViewHolder(View itemView) {
				super(itemView);
				container = (LinearLayout) itemView.findViewById(R.id.ll_notice);
				titleView = (TextView) itemView.findViewById(R.id.tv_title);
				userNameView = (TextView) itemView.findViewById(R.id.tv_username);
				timeView = (TextView) itemView.findViewById(R.id.tv_time);
			}
		}
	}

}
