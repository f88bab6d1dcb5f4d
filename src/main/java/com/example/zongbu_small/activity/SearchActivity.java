/*
 * Searches records by keyword and shows them in a pull-to-refresh list, ten per page. Tapping a
 * record opens ProblemDetailActivity unless the current user id appears in its helper or
 * circle-member id fields. Past keywords are loaded from SearchHistoryStore slot 0 and shown as up
 * to 15 clickable tags. They are saved back, capped at 15, in onDestroy. pageNum holds the page
 * being shown or fetched, and searchSeq numbers each request so only the newest reply or failure
 * is applied. A keyword passed in the "rc" extra is searched at once.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.SearchResult.ItemResult;
import com.example.zongbu_small.store.SearchHistoryStore;
import com.example.zongbu_small.view.WrapTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements OnClickListener {

	private RelativeLayout backLayout; // 返回
	private EditText searchEditText; // 输入框
	private RelativeLayout searchButtonLayout; // 搜索按钮
	private RelativeLayout defaultLayout; // 默认页布局
	private RelativeLayout searchListLayout; // 搜索结果页布局
	private RelativeLayout historyLayout; // 历史记录布局
	private TextView noHistoryView; // 历史记录空时显示的文本
	private WrapTextView historyWrapView; // 历史记录
	private TextView historyTagView; // 历史记录标签
	private PullToRefreshListView resultList;
	private TextView noDataView;

	private List<String> historyKeywords = new ArrayList<String>();

	private HttpUtils httpClient;
	private Gson gson;
	private ArrayList<ItemResult> results;
	/**
	 * Page of the newest request. Pull-down resets it to 1 and pull-up increments it, and a failed
	 * later page rolls it back.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Incremented once per request. Callbacks compare their captured value against it to discard
	 * answers to older requests.
	 */
	private int searchSeq;

	private String keyword;
	private ProgressBar progressBar;

	private SearchResultAdapter adapter;
	/**
	 * Read from the "rc" extra in initViews and searched at once in initData when present.
	 */
	String initialKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!BaseApplication.allowScreenshot){
			getWindow().setFlags(LayoutParams.FLAG_SECURE,
	    			 LayoutParams.FLAG_SECURE);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);
		ActivityStack.getInstance().push(this);
		// initViews must run first, because initData uses gson, the views and initialKeyword that
		// it sets.
		initViews();
		initData();
	}

	private void initData() {
		backLayout.setOnClickListener(this);
		searchButtonLayout.setOnClickListener(this);
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		resultList.setMode(Mode.BOTH);
		
		// Runs before the text watcher is attached, so this setText does not trigger a second
		// search.
		if (initialKeyword != null) {
			searchEditText.setText(initialKeyword);
			search();
		}

		// History is stored as a JSON array of strings.
		String historyJson = SearchHistoryStore.getSearchHistory(0);
		if (!TextUtils.isEmpty(historyJson)) {
			historyKeywords = gson.fromJson(historyJson, new TypeToken<List<String>>() {
			}.getType());

			historyWrapView.setVisibility(View.VISIBLE);
			noHistoryView.setVisibility(View.GONE);

			for (int i = 0; i < historyKeywords.size() && i < 15; i++) {
				// The field is reassigned on each pass. Each click listener reads its keyword from
				// the clicked view's tag, not from this field.
				historyTagView = (TextView) View.inflate(this, R.layout.textview_wrap, null);
				historyTagView.setText(historyKeywords.get(i));
				historyTagView.setTag(historyKeywords.get(i));
				historyTagView.setOnClickListener(new  View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// setText fires the watcher, which already calls search() and sends
						// request n for page 1. queryPage then sends request n+1, and only the n+1
						// reply passes the searchSeq check.
						keyword = (String) v.getTag();
						searchEditText.setText(keyword);
						addToHistory();
						pageNum = 1;
						queryPage(pageNum);
					}
				});
				historyWrapView.addView(historyTagView);
			}
		}

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke starts a page-1 search. search() then overwrites keyword with
				// the trimmed text, and clearing the box shows the empty-input toast.
				keyword = s.toString();
				search();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		resultList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				// Results are cleared and redrawn at once, so the list stays empty until the
				// page-1 reply arrives.
				results.clear();
				queryPage(pageNum);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request. onFailure undoes it for pages above 1.
				pageNum ++;
				queryPage(pageNum);
			}
		});
	}
	
	/**
	 * Moves the keyword to the front without duplicates. For example [b, a] with keyword a becomes
	 * [a, b]. It is called only from the search button and tag clicks, not from typing.
	 */
	protected void addToHistory() {
		if (!TextUtils.isEmpty(keyword)) {
			if (historyKeywords.contains(keyword)) {
				historyKeywords.remove(keyword);
			}
			historyKeywords.add(0, keyword);
		}
	}

	private void initViews() {
		httpClient = new HttpUtils();
		gson = new Gson();

		defaultLayout = (RelativeLayout) findViewById(R.id.rl_defaul);
		searchListLayout = (RelativeLayout) findViewById(R.id.rl_searchList);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		searchEditText = (EditText) findViewById(R.id.et_search);
		searchButtonLayout = (RelativeLayout) findViewById(R.id.iv_search);
		initialKeyword = getIntent().getStringExtra("rc");
		
		historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
		noHistoryView = (TextView) findViewById(R.id.tv_noHistory);
		historyWrapView = (WrapTextView) findViewById(R.id.wtv_history);

		resultList = (PullToRefreshListView) findViewById(R.id.lv_searchList);
		
		noDataView = (TextView) findViewById(R.id.tv_noData);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		
		results = new ArrayList<ItemResult>();
		// The adapter is attached to the list only when a page-1 reply arrives.
		adapter = new SearchResultAdapter(results);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		case R.id.iv_search:
			addToHistory();
			search();
			break;

		default:
			break;
		}
	}

	/**
	 * An empty trimmed keyword shows a toast and sends nothing. Otherwise it restarts at page 1.
	 */
	private void search() {
		keyword = searchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, "请输入诉求关键字", Toast.LENGTH_SHORT).show();
		} else {
			// 以下进行查询
			pageNum = 1;
			queryPage(pageNum);
		}
	}

	private void queryPage(final int page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("condition", keyword);
		params.addBodyParameter("pageSize", ""+pageSize);
		params.addBodyParameter("pageNum", ""+page);
		// Fixed filter values are sent with each request. The number and date filters are left
		// empty.
		params.addBodyParameter("resolved", "2");
		params.addBodyParameter("systemType1", "0");
		params.addBodyParameter("systemType2", "0");
		params.addBodyParameter("systemType3", "0");
		params.addBodyParameter("demandNum", "");
		params.addBodyParameter("createDate", "");
		params.addBodyParameter("endDate", "");
		
		progressBar.setVisibility(View.VISIBLE);
		
		final int seq = ++searchSeq;
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/extendQuery/query.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						// Ignores late replies. Typing "a" and then "ab" sends seq 1 and seq 2. If
						// seq 1 answers last, 1 != 2 and it is dropped.
						if (seq != searchSeq) return;
						String json = response.result;
						json.replace("{}", "\"\"");
						
						try {
							JSONObject jo = new JSONObject(json);
							JSONObject data = jo.getJSONObject("data");
							JSONArray ja = data.getJSONArray("result");
							// Page 1 replaces the results, and later pages append to them.
							if (page == 1) {
								results.clear();
							}
							for (int i = 0; i < ja.length(); i++) {
								String data_json = ja.getJSONObject(i).toString();
								// Turns empty JSON objects into empty strings so Gson can fill
								// String fields. For example "systemTypeName3":{} becomes "",
								// which getView treats as an absent level.
								data_json = data_json.replace("{}", "\"\"");
								ItemResult itemResult = gson.fromJson(data_json, ItemResult.class);
								results.add(itemResult);
							}

							// 显示列表
							defaultLayout.setVisibility(View.GONE);
							searchListLayout.setVisibility(View.VISIBLE);
							noDataView.setVisibility(View.GONE);
							
							
							// 显示列表
							resultList.setVisibility(View.VISIBLE);

							if (page == 1) {
								// Setting the adapter again on page 1 rebinds the list. Later
								// pages only notify.
								resultList.setAdapter(adapter);
								progressBar.setVisibility(View.GONE);
							} else {
								adapter.notifyDataSetChanged();
								progressBar.setVisibility(View.GONE);
							}
							
							// Ends the pull indicator after both pull-down and pull-up.
							resultList.onRefreshComplete();

						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							resultList.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						// Failures of older requests are ignored entirely, so they cannot roll
						// back pageNum for a newer request.
						if (seq != searchSeq) return;
						// For example, a failed pull-up for page 3 sets pageNum back to 2, so the
						// next pull-up asks for page 3 again.
						if (page > 1) pageNum--;
						progressBar.setVisibility(View.GONE);
						resultList.onRefreshComplete();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// History is written only here, when the activity is destroyed.
		saveHistory(historyKeywords);
	}
	
	private void saveHistory(List<String> historyKeywords) {
		// An empty list saves nothing, so stored history is never replaced by an empty one.
		if (historyKeywords.size() > 0) {
			// Keeps the 15 newest entries, because addToHistory prepends. For example, 20 entries
			// are saved as subList(0, 15).
			int max = historyKeywords.size() < 15 ? historyKeywords.size() : 15;
			SearchHistoryStore.saveSearchHistory(gson.toJson(historyKeywords.subList(0, max)), 0);
		}
	}
	
	class SearchResultAdapter extends BaseAdapter {

		private List<ItemResult> items;
		
		/**
		 * Holds the activity's results list itself, so appends there show after
		 * notifyDataSetChanged.
		 */
		public SearchResultAdapter(List<ItemResult> items){
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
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
			// Inflates and caches the child views only for new rows. Recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchActivity.this, R.layout.listview_item_sousuo, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.systemView = (TextView) convertView.findViewById(R.id.tv_system);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
				holder.rootView = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ItemResult item = items.get(position);
			holder.titleView.setText(item.title);
			
			String systemTypeName1 = item.systemTypeName1;
			String systemTypeName2 = item.systemTypeName2;
			String systemTypeName3 = item.systemTypeName3;
			// Builds the category path. An empty second name shows only the first, an empty third
			// shows "A>B", and otherwise "A>B>C".
			if ("".equals(systemTypeName2)) {
				holder.systemView.setText(systemTypeName1);  
			} else if ("".equals(systemTypeName3)) {
				holder.systemView.setText(systemTypeName1 + ">" + systemTypeName2);
			}else {
				holder.systemView.setText(systemTypeName1 + ">" + systemTypeName2 +">"+systemTypeName3);
			}
			
			holder.nameView.setText(item.userNick); 
			holder.dateView.setText(item.createDate);
			// The listener is set again on each bind because recycled rows would otherwise keep
			// the previous item.
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String towardHelpUserId = item.towardHelpUserId;
					String demandCircleMemberId = item.demandCircleMemberId;
					// A substring test of the current user id in either id field. A match shows a
					// toast instead of opening the detail.
					if((towardHelpUserId!=null&&towardHelpUserId.contains(
							BaseApplication.userId))
							||(demandCircleMemberId!=null&&demandCircleMemberId.contains(
									BaseApplication.userId))){
						Toast.makeText(SearchActivity.this, "不能查看工单详情", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(SearchActivity.this, ProblemDetailActivity.class);
						// The id reaches the detail screen through the static
						// BaseApplication.demandId, not the intent. processId must parse as a
						// decimal int.
						BaseApplication.demandId =Integer.valueOf( item.processId);
				    	startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			TextView titleView;
			TextView systemView;
			TextView nameView;
			TextView dateView;
			
			View rootView;
		}
		
	}
	
}
