/*
 * Shows one of several "my appeals" lists chosen by the flag argument, fetching pages from the
 * server and opening the problem detail screen when a row is tapped. The lazy-load hook builds the
 * views once the root view exists, then calls onRefresh, which picks an endpoint and parameters
 * from flag (and, for flag 1, from the tab state) and posts the request. Results are parsed into
 * the shared items list, which the inner adapter renders. Pull-down, tab changes and the first
 * load all clear items and reset pageNum to 1 before calling onRefresh; pull-up only increments
 * pageNum. requestSeq makes every callback except the newest request's ignore its response.
 */
package com.example.zongbu_small.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.ProblemDetailActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.MyAppealListContentBean;
import com.example.zongbu_small.utils.ListViewHelper;
import com.example.zongbu_small.utils.RichTextUtils;
import com.example.zongbu_small.view.LazyLoadFragment;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 我的诉求
 * flag = 0 我发布的
   flag = 2 @我的
 */

public class AppealListFragment extends LazyLoadFragment {
	/**
	 * Endpoint of the most recent request; onRefresh overwrites it on each call for the flags it
	 * handles.
	 */
	String url ="";
	private RadioGroup tabGroup;
	private TextView allTextView;
	private PullToRefreshListView listView;
	private ArrayList<MyAppealListContentBean> items;
	private AppealListAdapter adapter;
	private ProgressBar progressBar;
	private HttpUtils httpClient;
	private Gson gson;
	/**
	 * Paging state sent with every request; pageNum is 1-based and goes back to 1 whenever the
	 * list is rebuilt.
	 */
	private static int pageSize = 10;
	private int pageNum = 1;
	/**
	 * Fixed filter values sent for flags 0 and 2 (answerFilter only for flag 0).
	 */
	private int answerFilter = 0;
	private int resolvedFilter  = 2;
	/**
	 * Tab state for flag 1: tabType 0 with resolvedValue 2 or 0 uses the answered endpoint,
	 * tabType 1 uses the ask-me endpoint.
	 */
	private int resolvedValue =2;
	/**
	 * Sent as "type" for the flag 3 claim list.
	 */
	private int claimType = 7;
	private int tabType = 0;
	/**
	 * Read from the arguments in loadData; selects the endpoint in onRefresh.
	 */
	private int flag;
	/**
	 * Incremented for each request; a callback whose captured seq no longer matches belongs to a
	 * superseded request and is dropped.
	 */
	private int requestSeq = 0;
	/**
	 * Stores flag in the arguments bundle so it is still there when the fragment is recreated, and
	 * loadData reads it back from there.
	 */
	public static AppealListFragment newInstance(int flag){
		Bundle args = new Bundle();
        args.putInt("flag", flag);
        AppealListFragment fragment = new AppealListFragment();
        fragment.setArguments(args);
        return fragment;
		
	}
	@Override
	protected int getLayoutId() {
		return R.layout.new_custom_fragment;
	}

	@Override
	protected void loadData() {
		// All setup happens here, so no other method may run before the root view exists and this
		// has completed once.
		if(isViewCreated){
			View view = getRootView();
			flag = getArguments().getInt("flag");
			gson = new Gson();
			httpClient = new HttpUtils();
			tabGroup = (RadioGroup)view.findViewById(R.id.tab);
			listView = (PullToRefreshListView)view.findViewById(R.id.lv);
			listView.setMode(Mode.BOTH);
			View footerView = View.inflate(getActivity(), R.layout.list_foot1, null);
			allTextView = (TextView)footerView.findViewById(R.id.tv_all);
			ListViewHelper.initListView( listView);
			items = new ArrayList<MyAppealListContentBean>();
			adapter = new AppealListAdapter(items);
			progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
			tabGroup.setVisibility(View.GONE);
			// Only flag 1 shows the tab bar; every other list hides it and keeps the default tab
			// state.
			if(flag==1){
				tabGroup.setVisibility(View.VISIBLE);
				tabType = 0;
				resolvedValue = 2;
				
			}
			// Starts from an empty first page before the first request.
			items.clear();
			pageNum = 1;
			onRefresh();
			//上拉下拉刷新
			listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					updateLastUpdatedLabel(refreshView);
					items.clear();
					pageNum = 1;
					AppealListFragment.this.onRefresh();

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					updateLastUpdatedLabel(refreshView);
					pageNum += 1;
					AppealListFragment.this.onRefresh();
				}
			});
			//跳转至问题详情
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (items != null) {
						// position is reduced by one to map the tapped row onto items, which
						// assumes the list places one row ahead of the data. The id goes through a
						// static field of the application, not the Intent, so the detail screen
						// must read it from there.
						BaseApplication.demandId = Integer.parseInt(items.get(position - 1).getId());
						Intent intent = new Intent();
						intent.setClass(getActivity(), ProblemDetailActivity.class);
						startActivity(intent);

					}
				}
			});
			//tabgroup监听
			tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each tab resets paging and reloads; tabs 1 and 2 differ only in
					// resolvedValue (2 vs 0), tab 3 switches tabType to 1.
					if( checkedId==R.id.rb_tab1){
						items.clear();
						pageNum = 1;
						tabType = 0;
						resolvedValue = 2;
						onRefresh();
					}else if(checkedId==R.id.rb_tab2){
						items.clear();
						pageNum = 1;
						tabType = 0;
						resolvedValue = 0;
						onRefresh();
					}else if(checkedId==R.id.rb_tab3){
						items.clear();
						pageNum = 1;
						tabType = 1;
						resolvedValue = 2;
						onRefresh();
					}
				}
			});
		}
	
	}
	/**
	 * Builds the request for the current flag, tab and pageNum, posts it, and on success appends
	 * the parsed rows to items.
	 */
	private void onRefresh() {
		RequestParams params = new RequestParams();
		// Flags 0 and 2 share isResolved and uId; flag 0 also sends isAnswer and uses the
		// published endpoint, flag 2 the @me endpoint.
		if(flag==0||flag==2){
			if(flag==0){
				params.addBodyParameter("isAnswer", answerFilter+"");
				url = BaseApplication.SERVER_10 + "/helpyourself/demand/demandGetUserPublished.do";
			}else{
				url = BaseApplication.SERVER_10 + "/helpyourself/demand/demandGetAtMe.do";
			}
			params.addBodyParameter("isResolved", resolvedFilter+"");
		    params.addBodyParameter("uId", BaseApplication.userId);
		}else {
			if (flag == 1) {
				// tabType 0 sends a fixed set of filters (only resolved varies with the tab);
				// tabType 1 sends just userId.
				if (tabType==0) {
					params.addBodyParameter("isSatisfieded", "2");
					params.addBodyParameter("resolved", "" + resolvedValue);
					params.addBodyParameter("adopted", "2");
					params.addBodyParameter("isComments", "2");
					params.addBodyParameter("provinceId", "0");
					params.addBodyParameter("cityId", "0");
					params.addBodyParameter("systemType1", "-1");
					params.addBodyParameter("systemType2", "-1");
					params.addBodyParameter("systemType3", "-1");
					params.addBodyParameter("userId", BaseApplication.userId);
					url = BaseApplication.SERVER_10 + "/helpyourself/demand/demandGetUserAnswered.do";
				} else {
					url = BaseApplication.SERVER_10 + "/helpyourself/demandcore/askMeDemand.do";
					params.addBodyParameter("userId", BaseApplication.userId);
				}
			} else if (flag == 3) {
				params.addBodyParameter("type", "" + claimType);
				params.addBodyParameter("userId", BaseApplication.userId);
				url = BaseApplication.SERVER_10 + "/helpyourself/demand/getMyClaim.do";
			}else if (flag == 4) {
				url = BaseApplication.SERVER_10 + "/helpyourself/myWork/getMyAtOtherDemandForMyJoin.do";
				params.addBodyParameter("userId", BaseApplication.userId);
			}
			else if (flag == 5) {
				url = BaseApplication.SERVER_10 + "/helpyourself/myWork/getMyAtOtherCircleDemandForMyJoin.do";
				params.addBodyParameter("userId", BaseApplication.userId);
			}
			else if (flag == 6) {
				url = BaseApplication.SERVER_10 + "/helpyourself/myWork/getMyForwardDemandForMyJoin.do";
				params.addBodyParameter("userId", BaseApplication.userId);
			}
			else if (flag == 7) {
				url = BaseApplication.SERVER_10 + "/helpyourself/bigService/findBigServiceMyCreate.do";
				params.addBodyParameter("userName", BaseApplication.userName);
			}
		}

		// Paging parameters are added for every flag.
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("pageNum", pageNum + "");
		// Refreshes the list right after items was cleared so the old rows disappear while page 1
		// loads.
		if (pageNum == 1) {
			adapter.notifyDataSetChanged();
		}
		// Captured by the callbacks below. Example: a tab switch while page 2 is loading makes
		// requestSeq 5 while the older callback holds 4, so its response is skipped.
		final int seq = ++requestSeq;
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (seq != requestSeq) {
					return;
				}
				// Undoes the pull-up increment so the next pull-up asks for the same page again;
				// page 1 stays at 1.
				if (pageNum > 1) pageNum--;
				progressBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				// A stale success must not append rows to a list that a newer request has cleared.
				if (seq != requestSeq) {
					return;
				}
				String result = response.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray dataArray = jsonObject.getJSONArray("data");

					// Each element of the "data" array is mapped to a bean; a missing "data" key
					// throws JSONException and nothing is appended.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject itemObject = dataArray.getJSONObject(i);
						MyAppealListContentBean item;
						Gson gson = new Gson();
						item = gson.fromJson(itemObject.toString(), MyAppealListContentBean.class);
						items.add(item);
					}
					// Page 1 reattaches the adapter, which also resets the list's scroll position;
					// later pages only notify so the current scroll is kept.
					if (pageNum == 1) {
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

	/**
	 * Renders items with a ViewHolder; it holds the same list object as the fragment, so clearing
	 * or appending there changes what it shows after the next notify.
	 */
	class AppealListAdapter extends BaseAdapter {
		private List<MyAppealListContentBean> items;

		public AppealListAdapter(List<MyAppealListContentBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for new rows; reused rows get their holder
			// from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_appeal_listcontent, null);
				holder = new ViewHolder();

				holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv1);
				holder.title = (TextView) convertView.findViewById(R.id.tv2);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv3);
				holder.systemTypeView = (TextView) convertView.findViewById(R.id.tv4);
				holder.userNickView = (TextView) convertView.findViewById(R.id.tv5);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyAppealListContentBean item = items.get(position);
			String title = item.getTitle();
			String createDate = item.getCreateDate();
			String userNick = item.getUserNick();
			String desc = item.getContent();
			String systemType1 = item.getSystemTypeName1();
			String systemType2 = item.getSystemTypeName2();
			String systemType3 = item.getSystemTypeName3();
			item.getCity();
			 int type = item.getType();
			holder.title.setText(title);
			 RichTextUtils.setRichText(desc, holder.contentView, getActivity());
			// Null category names become empty strings, so a row with only the first name shows
			// that name followed by two spaces.
			systemType1 = systemType1 == null ? "" : systemType1;
			systemType2 = systemType2 == null ? "" : systemType2;
			systemType3 = systemType3 == null ? "" : systemType3;
			String systemTypeStr = systemType1+" "+ systemType2 +" " +systemType3;
			holder.systemTypeView.setText(systemTypeStr);
			// Type 1 and 2 set an icon; other types leave whatever background the reused row
			// already had.
			switch (type) {
			case 1:
				holder.typeIcon.setBackgroundResource(R.drawable.problem);
				break;
			case 2:
				holder.typeIcon.setBackgroundResource(R.drawable.jian_yi);
				break;
			default:
				break;
			}
			holder.userNickView.setText(userNick);
			
			if(createDate==null){
				holder.timeView.setText("");
			}else{
				long nowTime = System.currentTimeMillis();
				// createDate is parsed as epoch milliseconds; a non-numeric string throws
				// NumberFormatException.
				long creatTime = Long.parseLong(createDate);
				long depTime = nowTime-creatTime;
				// Older than one day shows an absolute time such as 2020-01-02 13:45.
				if(depTime>86400000l){
					Date date = new Date(creatTime);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String stringTime = sdf.format(date);
					holder.timeView.setText( stringTime  );
				}else if(depTime<1000l){
					holder.timeView.setText( "刚刚");
				}else if(depTime>=1000l && depTime<60000l){ 
					holder.timeView.setText("1分钟前" );
				}else if(depTime>=60000l && depTime<3600000l){
					// Whole minutes, truncated: 150 000 ms gives 150000*0.001/60 = 2.5, shown as
					// 2.
					int times = (int) (depTime*0.001/60);
					
					holder.timeView.setText(  times +"分钟前");
				}else if(depTime>=3600000l && depTime<86400000l){
					// Whole hours, truncated: 5 400 000 ms gives 1.5, shown as 1. Exactly 86 400
					// 000 ms falls here and shows 24.
					int times = (int) (depTime*0.001/60/60);
					holder.timeView.setText(  times +"小时前");
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView typeIcon;
			TextView title;
			TextView contentView;
			TextView systemTypeView;
			TextView userNickView;
			TextView timeView;
		}
	}
	/**
	 * 刷新时间
	 * 
	 * @param refreshView
	 */
	protected void updateLastUpdatedLabel(PullToRefreshBase<ListView> refreshView) {
		// Formats the current time with abbreviated date and time for the pull-to-refresh header.
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
}
