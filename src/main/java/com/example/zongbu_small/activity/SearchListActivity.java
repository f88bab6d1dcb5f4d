/*
 * Runs a search screen with two modes, work orders and courses, picked from a popup; the mode is
 * read back from the selector label's text, and each mode-dependent branch compares it with
 * "查询工单". Typing, a history chip or the search icon go through doSearch, which clears both result
 * lists and posts page 1 to the mode's endpoint, while pulls on the list reload page 1 or fetch
 * the next page. Responses fill lists that the adapters hold by reference, and each response swaps
 * the matching adapter into the one shared ListView. Past keywords live in historyList, kept
 * newest first and written to the store's slot 0 or 1 for the current mode.
 */
package com.example.zongbu_small.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.WeiClassVideoAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.SearchResult;
import com.example.zongbu_small.bean.WeiClassDetailListBean;
import com.example.zongbu_small.store.SearchHistoryStore;
import com.example.zongbu_small.view.WrapTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询列表
 */
public class SearchListActivity extends Activity implements View.OnClickListener {

	private ProgressBar progressBar;
	private ImageView backButton;
	private EditText searchEdit;
	private ImageView goIcon;
	private TextView selectorText;
	private ImageView searchIcon;
	private RelativeLayout defaultLayout;
	private TextView noHistoryText;
	private WrapTextView historyView;
	private ImageView deleteIcon;
	private LinearLayout listLayout;
	private TextView totalText; // 总共搜索到 <font color='#d90a17'>0</font> 条结果
	private PullToRefreshListView resultList;
	/**
	 * Page most recently requested, starting at 1; doSearch and pull-down reset it to 1, pull-up
	 * raises it, and a failed later page steps it back.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private String keyword; // 关键字

	private PopupWindow selectorPopup;

	private Gson gson;

	/**
	 * Newest-first keywords for the current mode; loadHistory replaces it from the store and
	 * saveHistory writes at most its first 15 entries.
	 */
	private List<String> historyList = new ArrayList<String>();
	/**
	 * True while the mode popup is open; animateArrow reads it to choose the rotation direction.
	 */
	private boolean selectorShowing = false;

	private ResultAdapter resultAdapter;
	/**
	 * Filled in place by searchOrders; resultAdapter holds this same list, so it is cleared and
	 * added to but never reassigned.
	 */
	private ArrayList<SearchResult.ItemResult> resultItems;

	private WeiClassVideoAdapter videoAdapter;
	/**
	 * Filled in place by searchVideos and held by videoAdapter, so it too is only cleared and
	 * added to.
	 */
	private ArrayList<WeiClassDetailListBean> videoItems;

	private HttpUtils httpClient;
	/**
	 * Incremented for each request sent; a callback acts only if its captured value still equals
	 * this, so a reply to an older query or page is dropped once a newer request is out. For
	 * example, typing two letters quickly sends requests 1 and 2, and a late reply to 1 is
	 * ignored.
	 */
	private int searchSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!BaseApplication.allowScreenshot) {
			// 谷歌用于隐藏截图的
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_list_activity);
		ActivityStack.getInstance().push(this);
		// findViews creates the lists, adapters and Gson and reads the "rc" keyword, all of which
		// bindListeners uses, so it has to run first.
		findViews();
		bindListeners();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		selectorText.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		resultList.setMode(PullToRefreshBase.Mode.BOTH);
		// The text watcher is attached only further down, so this setText does not search on its
		// own and doSearch runs once explicitly.
		if (keyword != null) {
			searchEdit.setText(keyword);
			searchEdit.setSelection(keyword.length());
			doSearch();
		}

		// When a keyword started a search, this shows the history panel first and the search
		// response later hides it and shows the list.
		loadHistory();

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				doSearch();
			}
		});
		resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts the current mode at page 1 and empties the rows shown before
				// the request goes out.
				if (selectorText.getText().toString().equals("查询工单")) {
					pageNum = 1;
					resultItems.clear();
					searchOrders(pageNum, searchEdit.getText().toString().trim());
					resultAdapter.notifyDataSetChanged();
				} else {
					pageNum = 1;
					videoItems.clear();
					searchVideos(pageNum, searchEdit.getText().toString().trim());
					videoAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				if (selectorText.getText().toString().equals("查询工单")) {
					// A pull-up sends the next page, which searchOrders appends to the rows shown.
					pageNum = pageNum + 1;
					searchOrders(pageNum, searchEdit.getText().toString().trim());
				} else {
					pageNum = pageNum + 1;
					searchVideos(pageNum, searchEdit.getText().toString().trim());

				}

			}

		});
	}

	/**
	 * 加载历史记录
	 */
	private void loadHistory() {
		// The in-memory list is dropped before reading the store, so after the delete icon empties
		// a slot, memory is emptied too; callers that switch modes or empty the field save first
		// so pending keywords are kept.
		historyList.clear();
		if (selectorText.getText().toString().equals("查询工单")) {
			String res = SearchHistoryStore.getSearchHistory(0);
			if (!TextUtils.isEmpty(res)) {
				historyList = gson.fromJson(res, new TypeToken<List<String>>() {
				}.getType());
				defaultLayout.setVisibility(View.VISIBLE);
				noHistoryText.setVisibility(View.GONE);
				historyView.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
				historyView.removeAllViews();
				// At most 15 chips are shown, matching the 15 entries saveHistory keeps.
				for (int i = 0; i < historyList.size() && i < 15; i++) {
					TextView word = (TextView) View.inflate(this, R.layout.textview_wrap, null);
					word.setText(historyList.get(i));
					word.setTag(historyList.get(i));
					word.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// setText runs doSearch through the text watcher, which searches page 1.
							searchEdit.setText((String) arg0.getTag());
							addKeywordToHistory();
						}
					});

					historyView.addView(word);
				}

			} else {
				defaultLayout.setVisibility(View.VISIBLE);
				noHistoryText.setVisibility(View.VISIBLE);
				historyView.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
			}
		} else {
			// Course history is kept in slot 1, order history in slot 0.
			String res = SearchHistoryStore.getSearchHistory(1);
			if (!TextUtils.isEmpty(res)) {
				historyList = gson.fromJson(res, new TypeToken<List<String>>() {
				}.getType());
				defaultLayout.setVisibility(View.VISIBLE);
				noHistoryText.setVisibility(View.GONE);
				historyView.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
				historyView.removeAllViews();
				for (int i = 0; i < historyList.size() && i < 15; i++) {
					TextView word = (TextView) View.inflate(this, R.layout.textview_wrap, null);
					word.setText(historyList.get(i));
					word.setTag(historyList.get(i));
					word.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// setText runs doSearch through the text watcher, which searches
							// orders or courses as the selector shows.
							searchEdit.setText((String) arg0.getTag());
							addKeywordToHistory();
						}
					});

					historyView.addView(word);
				}

			} else {
				defaultLayout.setVisibility(View.VISIBLE);
				noHistoryText.setVisibility(View.VISIBLE);
				historyView.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 搜索内容不为空时将关键字加入历史记录的最前面
	 */
	protected void addKeywordToHistory() {
		// Blank or whitespace-only input is never recorded. Removing before inserting keeps each
		// keyword once, with the newest at index 0. For example, ["a","b","c"] plus "b" gives
		// ["b","a","c"]. Nothing is persisted until a mode switch, an emptied field or onDestroy.
		if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
			if (historyList.contains(searchEdit.getText().toString().trim())) {
				historyList.remove(searchEdit.getText().toString().trim());
			}
			historyList.add(0, searchEdit.getText().toString().trim());
		}
	}

	/**
	 * 根据搜索内容进行搜索
	 */
	private void doSearch() {
		// Both lists are cleared whatever the mode, so rows of the other mode never stay in the
		// shared ListView.
		String itemStr = searchEdit.getText().toString().trim();
		resultItems.clear();
		videoItems.clear();
		resultAdapter.notifyDataSetChanged();
		videoAdapter.notifyDataSetChanged();

		if (selectorText.getText().toString().equals("查询工单")) {
			// An empty field saves history and reloads it, which brings the history panel back in
			// place of the result list.
			if (TextUtils.isEmpty(itemStr)) {
				Toast.makeText(this, "请输入搜索的内容", Toast.LENGTH_SHORT).show();
				saveHistory(historyList);
				loadHistory();
				resultAdapter.notifyDataSetChanged();
			} else {
				// A new keyword always starts from page 1.
				pageNum = 1;
				searchOrders(pageNum, itemStr);
			}
		} else {
			if (TextUtils.isEmpty(itemStr)) {
				Toast.makeText(this, "请输入搜索的内容", Toast.LENGTH_SHORT).show();
				saveHistory(historyList);
				loadHistory();
				videoAdapter.notifyDataSetChanged();
			} else {
				pageNum = 1;
				searchVideos(pageNum, itemStr);
			}
		}
	}

	/**
	 * 查询工单
	 */
	private void searchOrders(int pageNum, String key) {
		RequestParams params = new RequestParams();
		// The keyword goes in "condition"; the type and date fields are always sent with the same
		// fixed values.
		params.addBodyParameter("condition", key);
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("pageNum", pageNum + "");
		params.addBodyParameter("systemType1", "-1");
		params.addBodyParameter("systemType2", "-1");
		params.addBodyParameter("systemType3", "-1");
		params.addBodyParameter("demandNum", "");
		params.addBodyParameter("createDate", "");
		params.addBodyParameter("endDate", "");
		progressBar.setVisibility(View.VISIBLE);
		// Page 1 empties the list before the request, so a failed or unparsable response leaves it
		// empty; later pages append.
		if (pageNum == 1) resultItems.clear();
		// The value captured here identifies this request for the checks in both callbacks.
		final int seq = ++searchSeq;
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/extendQuery/query.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (seq != searchSeq) return;
						// A failed later page steps the field back so the next pull-up asks for it
						// again: if page 3 fails, the field drops to 2 and the next pull-up
						// requests 3. Here pageNum names the parameter and the field is reached
						// through SearchListActivity.this.
						if (pageNum > 1) SearchListActivity.this.pageNum--;
						progressBar.setVisibility(View.GONE);
						resultList.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (seq != searchSeq) return;
						String strResult = response.result;
						strResult.replace("{}", "\"\"");
						JSONObject jObject = null;
						try {
							jObject = new JSONObject(strResult);
							// The reply must hold a top-level "count" and "data.result" as an
							// array of items; a missing key throws JSONException and ends in the
							// catch block.
							JSONObject data = jObject.getJSONObject("data");
							final int count = jObject.getInt("count");

							JSONArray jArray = data.getJSONArray("result");
							for (int i = 0; i < jArray.length(); i++) {
								String strItem = jArray.getJSONObject(i).toString();
								// Empty JSON objects inside an item become empty strings before
								// Gson maps the item.
								strItem = strItem.replace("{}", "\"\"");

								SearchResult.ItemResult result = gson.fromJson(strItem, SearchResult.ItemResult.class);

								resultItems.add(result);
							}
							defaultLayout.setVisibility(View.GONE);
							listLayout.setVisibility(View.VISIBLE);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									totalText.setText(Html.fromHtml("总共搜索到 <font color='#d90a17'>" + count
											+ "</font> 条结果"));
								}
							});
							// The adapter is set on each reply because searchVideos puts its own
							// adapter on the same ListView.
							resultList.setAdapter(resultAdapter);
							resultAdapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
							resultList.onRefreshComplete();
						} catch (JSONException e) {
							// A malformed reply keeps the rows already in the list and only ends
							// the spinner and the pull.
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							resultList.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * 查询课程
	 */
	private void searchVideos(final int pageNum, String key) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("KeyWord", key);
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("pageNum", pageNum + "");
		progressBar.setVisibility(View.VISIBLE);
		if (pageNum == 1) videoItems.clear();
		final int seq = ++searchSeq;
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/ViedoDetial/searchViedoDetial.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (seq != searchSeq) return;
						// Same page rollback as in searchOrders; pageNum here is the final
						// parameter.
						if (pageNum > 1) SearchListActivity.this.pageNum--;
						progressBar.setVisibility(View.GONE);
						resultList.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (seq != searchSeq) return;
						String strResult = response.result;
						JSONObject jObject = null;
						try {
							jObject = new JSONObject(strResult);
							// Unlike the order endpoint, "data" here is the item array itself,
							// with "count" beside it.
							JSONArray jArray = jObject.getJSONArray("data");
							final int count = jObject.getInt("count");

							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jsonObject = jArray.getJSONObject(i);

								WeiClassDetailListBean videoListItem = gson.fromJson(jsonObject.toString(),
										WeiClassDetailListBean.class);
								videoItems.add(videoListItem);
							}

							defaultLayout.setVisibility(View.GONE);
							listLayout.setVisibility(View.VISIBLE);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									totalText.setText(Html.fromHtml("总共搜索到 <font color='#d90a17'>" + count
											+ "</font> 条结果"));
								}
							});
							// Puts the course adapter back on the shared ListView in case order
							// rows were shown before.
							resultList.setAdapter(videoAdapter);
							videoAdapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
							resultList.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							resultList.onRefreshComplete();
						}
					}
				});
	}

	private void findViews() {
		// Besides looking up views, creates the HTTP client, Gson, both result lists and their
		// adapters, and reads the starting keyword from the "rc" extra, which is null when the
		// extra is absent.
		httpClient = new HttpUtils();
		gson = new Gson();
		keyword = getIntent().getStringExtra("rc");
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		backButton = (ImageView) findViewById(R.id.icon_back);
		goIcon = (ImageView) findViewById(R.id.icon_go);
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.setAlpha(0.5f);
		selectorText = (TextView) findViewById(R.id.tv_selector);
		searchIcon = (ImageView) findViewById(R.id.icon_search);
		defaultLayout = (RelativeLayout) findViewById(R.id.rl_defaul);
		noHistoryText = (TextView) findViewById(R.id.tv_noHistory);
		historyView = (WrapTextView) findViewById(R.id.wtv_history);
		deleteIcon = (ImageView) findViewById(R.id.icon_delete);
		listLayout = (LinearLayout) findViewById(R.id.ll_list);
		totalText = (TextView) findViewById(R.id.tv_total);
		resultList = (PullToRefreshListView) findViewById(R.id.lv_searchList);
		resultItems = new ArrayList<SearchResult.ItemResult>();
		videoItems = new ArrayList<WeiClassDetailListBean>();
		// Each adapter is given the list it will show, so in-place changes appear after
		// notifyDataSetChanged.
		resultAdapter = new ResultAdapter(resultItems);
		videoAdapter = new WeiClassVideoAdapter(this, videoItems);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_selector:
			showSelector(v);
			break;
		case R.id.icon_back:
			finish();
			break;
		case R.id.icon_search:
			// Only an explicit search, like a chip tap, records the keyword; typing searches
			// without adding to history.
			addKeywordToHistory();
			doSearch();
			break;
		case R.id.icon_delete:
			// Clears only the current mode's stored slot; loadHistory then empties the in-memory
			// list and shows the no-history text.
			if (selectorText.getText().toString().equals("查询工单")) {
				SearchHistoryStore.saveSearchHistory("", 0);
			} else {
				SearchHistoryStore.saveSearchHistory("", 1);
			}
			loadHistory();
			break;
		}
	}

	/**
	 * 显示选择栏
	 */
	private void showSelector(View parent) {
		// A new popup is built on each tap of the label.
		View popupView = View.inflate(this, R.layout.show_window2, null);
		selectorPopup = new PopupWindow(popupView);
		selectorPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		selectorPopup.setOutsideTouchable(true);
		selectorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Shown at the bottom of the window the arrow icon belongs to, shifted 150 pixels to the
		// left.
		selectorPopup.showAtLocation(goIcon, Gravity.BOTTOM, -150, 0);
		// Set before animateArrow so the arrow turns upward.
		selectorShowing = true;
		animateArrow();
		LinearLayout rootLayout = (LinearLayout) popupView.findViewById(R.id.ll_selector);
		TextView mode1 = (TextView) popupView.findViewById(R.id.tv_selector1);
		TextView mode2 = (TextView) popupView.findViewById(R.id.tv_selector2);
		mode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History is saved under the old label. The label is then set before loadHistory and
				// doSearch, because both branch on it.
				saveHistory(historyList);
				selectorText.setText("查询工单");
				loadHistory();
				if (selectorPopup != null && selectorPopup.isShowing()) {
					selectorPopup.dismiss();
					selectorShowing = false;
					animateArrow();
				}
				doSearch();
			}
		});
		// Same sequence as the order option, saving under the old mode before the label changes to
		// courses.
		mode2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveHistory(historyList);
				selectorText.setText("查询课程");
				loadHistory();
				if (selectorPopup != null && selectorPopup.isShowing()) {
					selectorPopup.dismiss();
					selectorShowing = false;
					animateArrow();
				}
				doSearch();
			}
		});
		// A touch on the popup's root layout closes it without changing mode and turns the arrow
		// back.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				if (selectorPopup != null && selectorPopup.isShowing()) {
					selectorPopup.dismiss();
					selectorShowing = false;
					animateArrow();
					return true;
				}
				return false;
			}
		});
	}

	private void animateArrow() {
		// Open turns the arrow from 0 to 180 degrees and closed turns it from 180 back to 0, each
		// over 500 ms; both start from a fixed angle, not the current one.
		if (selectorShowing) {
			// 向上面转动
			ObjectAnimator anim = ObjectAnimator.ofFloat(goIcon, "rotation", 0, 180);
			anim.setDuration(500);
			anim.start();
		} else {
			ObjectAnimator anim = ObjectAnimator.ofFloat(goIcon, "rotation", 180, 0);
			anim.setDuration(500);
			anim.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// History is written here, on a mode switch and when the field is emptied, into the slot of
		// whichever mode is selected at that moment.
		saveHistory(historyList);
	}

	/**
	 * 保存搜索记录，只保存最近15条
	 */
	private void saveHistory(List<String> historyList) {
		// An empty list writes nothing, so this never overwrites a stored slot with an empty
		// history; only the delete icon empties a slot.
		if (historyList.size() > 0) {
			// Keeps the newest 15 entries: with 20 in the list, count is 15 and indices 0 to 14
			// are saved.
			int count = historyList.size() < 15 ? historyList.size() : 15;
			if (selectorText.getText().toString().equals("查询工单")) {
				SearchHistoryStore.saveSearchHistory(gson.toJson(historyList.subList(0, count)), 0);
			} else {
				SearchHistoryStore.saveSearchHistory(gson.toJson(historyList.subList(0, count)), 1);
			}
		}
	}

	/**
	 * Shows order results from the list it is given, which is resultItems, with the typed keyword
	 * highlighted in each title and a tap opening the order's detail screen.
	 */
	class ResultAdapter extends BaseAdapter {

		private List<SearchResult.ItemResult> items;

		public ResultAdapter(List<SearchResult.ItemResult> items) {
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

			final ViewHolder holder;
			// Rows are recycled, and the holder on the row's tag keeps its child views so they are
			// looked up once per row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchListActivity.this, R.layout.listview_item_sousuo, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.systemView = (TextView) convertView.findViewById(R.id.tv_system);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
				holder.rootView = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SearchResult.ItemResult result = items.get(position);
			// 关键字按字面替换，避免被当作正则表达式解析
			String title = result.title.replace(searchEdit.getText().toString()
					.trim(),
					"<font color='#d90a17'>" + searchEdit.getText().toString().trim() + "</font>");
			holder.titleView.setText(Html.fromHtml(title));

			// The system path stops at the first empty level: "A","B","" shows "A>B", and "A",""
			// shows "A" whatever name3 holds.
			String name1 = result.systemTypeName1;
			String name2 = result.systemTypeName2;
			String name3 = result.systemTypeName3;
			if ("".equals(name2)) {
				holder.systemView.setText(name1);
			} else {
				if ("".equals(name3)) {
					holder.systemView.setText(name1 + ">" + name2);
				} else {
					holder.systemView.setText(name1 + ">" + name2 + ">" + name3);
				}
			}
			holder.nameView.setText(result.userNick);
			holder.dateView.setText(result.createDate);

			// The listener is set on every bind because a recycled row must open the item it now
			// shows.
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(SearchListActivity.this, ProblemDetailActivity.class);
					// The detail screen gets the id through this static field rather than the
					// intent, so it is set before startActivity.
					BaseApplication.demandId = Integer.valueOf(result.processId);
					startActivity(i);
				}
			});

			return convertView;
		}

		class ViewHolder {
			View rootView; // 整个视图
			TextView titleView; // 标题
			TextView systemView; // 系统类型
			TextView nameView; // 用户昵称
			TextView dateView; // 创建日期
		}
	}
}
