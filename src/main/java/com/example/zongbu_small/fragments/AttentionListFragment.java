/*
 * Shows one tab of followed-circle posts as a pull-to-refresh list whose rows open a problem
 * detail screen. The host activity creates each instance with a tab label, its tab index and the
 * full circle id list. onCreateView picks the circle id for that index, turns it into a
 * comma-joined request value and posts it with the current page number. Each response's "data"
 * array is parsed and appended to attentionList, which AttentionAdapter renders. Pulling up
 * requests the next page, while pulling down hands reloading to the host activity.
 */
package com.example.zongbu_small.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.MyAttentionActivity;
import com.example.zongbu_small.activity.ProblemDetailActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.AttentionListContent;
import com.example.zongbu_small.utils.RichTextUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation is needed because the argument constructor exists, but its values still go
 * through setArguments, so a fragment recreated through the no-argument constructor reads the same
 * Bundle in onCreateView.
 */
@SuppressLint("ValidFragment")
public class AttentionListFragment extends Fragment {

	private PullToRefreshListView listView;
	private com.lidroid.xutils.HttpUtils httpClient;
	/**
	 * Backing list for AttentionAdapter; rows from every loaded page are appended here in arrival
	 * order.
	 */
	private ArrayList<AttentionListContent> attentionList;

	// 适配器
	private AttentionAdapter adapter;

	// 圈子ids
	private String circleIds = "";

	// 页数
	private int pageNum = 1;
	// 当前所在的位置
	private int position;
	// circleIdList
	private List<String> circleIdList;

	/**
	 * Assigned in onCreateView from getActivity(); the cast there requires the host to be a
	 * MyAttentionActivity, or a ClassCastException is thrown.
	 */
	public MyAttentionActivity activity;

	/**
	 * The entry of circleIdList at this fragment's position; the value "0" selects the combined
	 * request built in onCreateView.
	 */
	private String currentCircleId;
	private ProgressBar progressBar;
	private String label;

	public AttentionListFragment() {
	}

	/**
	 * circleIdList must really be an ArrayList, because it is cast for putStringArrayList; any
	 * other List type throws ClassCastException here.
	 */
	public AttentionListFragment(String label, int position,
			List<String> circleIdList) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("label", label);
		args.putStringArrayList("circleIdList", (ArrayList<String>) circleIdList);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		position = getArguments().getInt("position");
		label = getArguments().getString("label");
		circleIdList = getArguments().getStringArrayList("circleIdList");
		View rootView = inflater.inflate(R.layout.viewpagerfragment, container,
				false);
		activity = (MyAttentionActivity) getActivity();

		listView = (PullToRefreshListView) rootView.findViewById(R.id.lv);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressbar);
		// BOTH enables the pull-down path, which reloads through the host activity, and the
		// pull-up path, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		httpClient = new com.lidroid.xutils.HttpUtils();

		attentionList = new ArrayList<AttentionListContent>();
		// Reset here too because onCreateView can run again on the same fragment instance when its
		// view is recreated, and the list then restarts from page one.
		pageNum = 1;

		adapter = new AttentionAdapter();

		listView.getRefreshableView()
				.addFooterView(View.inflate(getActivity(),
						R.layout.footer_refre, null));

		// For "0" the request covers every other circle: with circleIdList ["0","5","7"] the loop
		// builds "5,7," and substring drops the trailing comma, giving "5,7". A list of just ["0"]
		// sends "0", and any other id is sent alone.
		currentCircleId = circleIdList.get(position);

		circleIds = "";
		if ("0".equals(currentCircleId)) {
			if (circleIdList.size() == 1) {
				circleIds = "0";
			} else {
				for (int i = 1; i < circleIdList.size(); i++) {
					circleIds = circleIds + circleIdList.get(i) + ",";
				}
				circleIds = circleIds.substring(0, circleIds.length() - 1);
			}

		} else {
			circleIds = currentCircleId;
		}

		loadAttentionList(circleIds);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Saves the visible ViewPager page in the shared BaseApplication.attentionTab
				// before asking the activity to reload its circle tabs; the indicator is closed at
				// once because this path sends no request itself.
				BaseApplication.attentionTab = ((ViewPager)activity.findViewById(R.id.viewPager)).getCurrentItem();
                BaseApplication.debugMode = !BaseApplication.debugMode;
				activity.reloadCircleTabs(false);
				finishRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances the page and then rebuilds circleIds exactly as onCreateView does; the
				// new rows are appended, and onFailure steps pageNum back so the next pull asks
				// for the same page again.
				pageNum++;
				circleIds = "";
				if ("0".equals(currentCircleId)) {
					if (circleIdList.size() == 1) {
						circleIds = "0";
					} else {
						for (int i = 1; i < circleIdList.size(); i++) {
							circleIds = circleIds + circleIdList.get(i) + ",";
						}
						circleIds = circleIds.substring(0, circleIds.length() - 1);
					}

				} else {
					circleIds = currentCircleId;
				}
				loadAttentionList(circleIds);
			}
		});
		return rootView;

	}

	/**
	 * Renders attentionList, reusing inflated row views through an AttentionViewHolder kept in
	 * each view's tag.
	 */
	class AttentionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return attentionList != null ? attentionList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return attentionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AttentionViewHolder viewHolder = null;
			// A new row is inflated and its child views are cached once; recycled rows skip the
			// findViewById calls by reading the holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.attention_listcontent, null);

				viewHolder = new AttentionViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.systemView = (TextView) convertView
						.findViewById(R.id.tv_systemName);
				viewHolder.statusIcon = (ImageView) convertView
						.findViewById(R.id.iv4);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl);
				viewHolder.typeIcon = (ImageView) convertView
						.findViewById(R.id.iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AttentionViewHolder) convertView.getTag();
			}

			final AttentionListContent attentionContent = attentionList.get(position);
			final String title = attentionContent.getTitle();
			String content = attentionContent.getContent();
			String systemTypeName1 = attentionContent.getSystemTypeName1();
			String systemTypeName2 = attentionContent.getSystemTypeName2();
			String systemTypeName3 = attentionContent.getSystemTypeName3();
			String userName = attentionContent.getUserNick();
			String time = attentionContent.getCreateDate();
			final int type = attentionContent.getType();
			final int id = attentionContent.getId();
			final int resolved = attentionContent.getResolved();

			// The listener is replaced on every bind, so a recycled row opens the post it now
			// shows; the id travels through the static BaseApplication.demandId rather than as an
			// Intent extra.
			viewHolder.container.setOnClickListener(new View.OnClickListener() {
				private Intent intent;
				@Override
				public void onClick(View v) {
					BaseApplication.demandId = id;
					intent = new Intent(getActivity(),ProblemDetailActivity.class);
					startActivity(intent);
				}
			});

			viewHolder.titleView.setText(title);
			
			RichTextUtils.setRichText(content, viewHolder.contentView,getActivity());
			// Missing names become empty strings so the joined text shows blanks instead of
			// "null"; for example "A", null, null yields "A  ".
			if (systemTypeName1 == null) {
				systemTypeName1 = "";
			}
			if (systemTypeName2 == null) {
				systemTypeName2 = "";
			}
			if (systemTypeName3 == null) {
				systemTypeName3 = "";
			}
			viewHolder.systemView.setText(systemTypeName1 + " "
					+ systemTypeName2 + " " + systemTypeName3);
			viewHolder.nameView.setText(userName);
			// 更新时间
			long currentTime = System.currentTimeMillis();
			// createDate must be a decimal millisecond timestamp; otherwise Long.parseLong throws
			// NumberFormatException.
			long postTime = Long.parseLong(time);
			long timeGap = currentTime - postTime;

			// Posts older than 24 hours (86,400,000 ms) show an absolute "yyyy-MM-dd HH:mm" date
			// instead of a relative label.
			if (timeGap > (1000 * 60 * 60 * 24)) {
				Date date = new Date(postTime);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String dateStr = sdf.format(date);
				viewHolder.timeView.setText(dateStr);
			} else {
				// Gaps under one second show "刚刚", including negative gaps from timestamps ahead
				// of the device clock; from one second up to a minute the label stays "1分钟前".
				if (timeGap < (1000 * 1)) {
					viewHolder.timeView.setText("刚刚");
				}

				if (timeGap >= (1000 * 1) && timeGap < (1000 * 60)) {
					viewHolder.timeView.setText("1分钟前");
				}

				// 0.001 * timeGap / 60 gives minutes, truncated by the cast: 150,000 ms gives 150
				// / 60 = 2.5, shown as "2分钟前".
				if (timeGap >= (1000 * 60) && timeGap < (1000 * 60 * 60)) {
					viewHolder.timeView
							.setText((int) (0.001 * timeGap / 60) + "分钟前");
				}
				// Hours work the same way: 7,500,000 ms gives 7500 / 3600 ≈ 2.08, shown as "2小时前".
				if (timeGap >= (1000 * 60 * 60)
						&& timeGap < (1000 * 60 * 60 * 24)) {
					viewHolder.timeView
							.setText((int) (0.001 * timeGap / 60 / 60) + "小时前");
				}
			}
			// 问题/建议
			switch (type) {
			// Only types 1 and 2 set an icon; any other value leaves whatever background the
			// reused row already had.
			case 1:
				viewHolder.typeIcon.setBackgroundResource(R.drawable.problem);
				break;
			case 2:
				viewHolder.typeIcon.setBackgroundResource(R.drawable.jian_yi);
				break;
			}
			// 是否已经解决
			switch (resolved) {
			// Resolved values other than 0 and 1 likewise keep the reused row's previous icon
			// visibility.
			case 0:
				viewHolder.statusIcon.setVisibility(View.INVISIBLE);
				break;
			case 1:
				viewHolder.statusIcon.setVisibility(View.VISIBLE);
				break;
			}

			return convertView;
		}

		class AttentionViewHolder {
			TextView titleView;
			TextView contentView;
			TextView systemView;
			TextView nameView;
			TextView timeView;
			RelativeLayout container;
			ImageView statusIcon;
			ImageView typeIcon;
		}
	}

	/**
	 * Ends the pull-to-refresh indicator; the pull-down path calls it directly because it starts
	 * no request.
	 */
	public void finishRefresh() {
		listView.onRefreshComplete();
	}

	/**
	 * Sends one page request. pageNum must already hold the wanted page, because it is read here
	 * and again inside the callbacks.
	 */
	private void loadAttentionList(String circleIds) {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("circleIds", circleIds);
		params.addBodyParameter("pageNum", pageNum + "");
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("isResolved", "2");
		params.addBodyParameter("userId", BaseApplication.userId);
		params.addBodyParameter("isForward", "2");


		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/demand/getAtCircleDemandByCircleIds.do", params,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						// Rolls back a failed pull-up so that page is not skipped on the next
						// pull; page 1 is never lowered.
						if (pageNum > 1) {
							pageNum--;
						}
						progressBar.setVisibility(View.GONE);
						listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						try {
							// A JSONException, for example from a missing "data" array, keeps only
							// the rows parsed so far and then hides the progress bar and ends the
							// refresh.
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jo = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								AttentionListContent attentionContent = gson
										.fromJson(jo.toString(),
												AttentionListContent.class);
								attentionList.add(attentionContent);
							}

							// 第一页时设置适配器，否则直接刷新数据
							if (pageNum == 1) {
								// The adapter is attached only when page 1 arrives, so the list
								// stays empty until the first response; later pages just notify
								// the attached adapter of the appended rows.
								listView.setAdapter(adapter);
								progressBar.setVisibility(View.GONE);
							} else {
								adapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
							}

							listView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							listView.onRefreshComplete();
						}
					}
				});
	}

}
