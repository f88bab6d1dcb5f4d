/*
 * Shows notices in six swipeable tabs, each page a NoticeListFragment built from its position,
 * with a horizontal list of type names above them for tab positions 2 to 5. onCreate reads four
 * stored id strings and then posts a request for system types, whose reply fills idToName and the
 * per-tab name lists in majorsByTab. The handler installs the page listener only after that reply
 * parses. Selecting such a tab or tapping a list item turns a type name back into its id and
 * publishes it on RxBus as a NoticeTitleListBean. The page listener, the adapter and the item
 * click handler all work on the same list, currentTypes.
 */
package com.example.zongbu_small.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.NoticeListAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.NoticeTitleListBean;
import com.example.zongbu_small.fragments.NoticeListFragment;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.utils.RxBus;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBaseListActivity extends FragmentActivity implements View.OnClickListener,ItemClickListener {
	private RelativeLayout backLayout;
	private RelativeLayout searchLayout;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private LinearLayout selectorLayout;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private NoticeBaseListActivity.TabPagerAdapter pagerAdapter;
	private NoticeListAdapter listAdapter;
	private HttpUtils httpClient;
	/**
	 * Four stored strings, one per selectable tab; the entry at index j is matched against server
	 * ids in loadSystemTypes.
	 */
	private ArrayList<String> majorIds;
	/**
	 * Names shown in the horizontal list. It is passed to listAdapter in onCreate, and this class
	 * clears and refills it on page changes before calling notifyDataSetChanged.
	 */
	private ArrayList<String> currentTypes;
	private String[] tabTitles = {"全部","系统","日常类","管理类","线上线下","客服感知"};
	/**
	 * Key 0 to 3 holds the names whose ids occur in majorIds at that index; only a successful
	 * loadSystemTypes reply fills it.
	 */
	private HashMap<Integer,List<String>> majorsByTab = new HashMap<Integer,List<String>>();
	/**
	 * Maps server id to name and is searched in reverse to turn a selected name back into an id;
	 * if several ids share a name, each of them is posted.
	 */
	private HashMap<String,String> idToName = new HashMap<String,String>();

	/**
	 * Created while the activity is constructed, so it runs on the main thread. Message 0 is sent
	 * only once the type lists are ready, so page changes never read majorsByTab before it is
	 * filled; until then, swiping changes pages without touching the list or the selector.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageSelected(int position) {
							// Cleared on every page change so names from the previous tab never
							// carry over; pages 0 and 1 leave it empty.
							currentTypes.clear();
							switch (position){
								case 0:
									selectorLayout.setVisibility(View.GONE);
									break;
								case 1:
									selectorLayout.setVisibility(View.GONE);
									break;
								default:
									selectorLayout.setVisibility(View.VISIBLE);
									break;
							}
							// Positions run 0 to 5 from the six titles, so 2 to 5 covers every
							// page that shows the selector.
							if (position >= 2 && position <= 5) {
								loadTitlesForTab(position);
							}
						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
					break;
			}
		}
	};

	// 第2~5页对应专业列表0~3
	private void loadTitlesForTab(int position) {
		// Example: position 4 reads key 2, the names built from majorIds.get(2), which came from
		// stored key "13".
		for (Map.Entry<Integer, List<String>> entry : majorsByTab.entrySet()) {
			if (entry.getKey() == position - 2) {
				List<String> value = entry.getValue();
				currentTypes.addAll(value);
			}
		}
		listAdapter.resetSelection();
		// Publishes the id of the first name in the new list, so a default type is announced as
		// soon as a tab opens; nothing is posted when the tab's list is empty.
		for (Map.Entry<String, String> entry : idToName.entrySet()) {
			if (!currentTypes.isEmpty() && entry.getValue().equals(currentTypes.get(0))) {
				RxBus.getInstance().post(new NoticeTitleListBean(entry.getKey()));
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots of this window unless the app-wide setting allows them.
		if (!BaseApplication.allowScreenshot) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.notice_base_list_activity);
		ActivityStack.getInstance().push(this);
		httpClient = new HttpUtils();
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		searchLayout = (RelativeLayout) findViewById(R.id.iv_search);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		selectorLayout = (LinearLayout) findViewById(R.id.ll_selector);
		recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		// Horizontal, so the type names form one sideways-scrolling row.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		majorIds = new ArrayList<String>();
		currentTypes = new ArrayList<String>();
		SharedPreferences sharedPreferences = getSharedPreferences("Major_list", Context.MODE_PRIVATE);
		// Keys "11" through "14" fill majorIds indexes 0 to 3, the order that loadSystemTypes and
		// loadTitlesForTab rely on.
		for (int i = 11;i<15;i++) {
			String s = sharedPreferences.getString(String.valueOf(i), "");
			majorIds.add(s);
		}
		// The reply arrives after onCreate returns, so the adapter below starts with an empty
		// list.
		loadSystemTypes();
		listAdapter = new NoticeListAdapter(currentTypes,this,this);
		recyclerView.setAdapter(listAdapter);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		for (int i =0;i<tabTitles.length;i++) {
			tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
		}
		pagerAdapter = new NoticeBaseListActivity.TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		backLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
	}
	@Override
	public void onItemClick(View view, int position) {
		// Looks up the clicked name in currentTypes and posts each id that carries it; a name
		// absent from idToName posts nothing.
		for (Map.Entry<String, String> entry : idToName.entrySet()) {
			if (entry.getValue().equals(currentTypes.get(position))) {
				RxBus.getInstance().post(new NoticeTitleListBean(entry.getKey()));
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	private void loadSystemTypes(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("startLevel","1");
		params.addBodyParameter("endLevel","3");
		// Requests system types of levels 1 to 3; the reply's "data" array of objects with id and
		// name feeds both lookup tables.
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/sysType/sysTypeGetByLevel.do?", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String body = response.result;
				try {
					JSONObject jsonObject = new JSONObject(body);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Four passes, one per entry of majorIds, each scanning the whole array;
					// idToName receives the same entries on every pass.
					for (int j = 0; j < 4; j++) {
						ArrayList<String> names = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String id = object.getString("id");
							String name = object.getString("name");
							// Membership requires the id to appear as a whole token in the stored
							// string, bounded by non-alphanumeric characters or the string ends.
							if (Pattern.compile("(^|[^A-Za-z0-9])" + Pattern.quote(id) + "([^A-Za-z0-9]|$)").matcher(majorIds.get(j)).find()) {
								// Example: if majorIds.get(j) is "12,35", id "12" matches because
								// a comma follows it, while id "3" does not, since the 5 after it
								// is a digit.
								names.add(name);
							}
							idToName.put(id, name);
						}
						// Each key gets a list even when no id matched, so loadTitlesForTab finds
						// one for every key after a successful parse.
						majorsByTab.put(j, names);
					}
					// Only a fully parsed reply installs the page listener; on a JSONException,
					// such as a missing "data" field, tabs 2 to 5 never load names.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(NoticeBaseListActivity.this,"获取失败",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(NoticeBaseListActivity.this,"获取失败",Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_back:
				finish();
				break;
			case R.id.iv_search:
				Intent intent = new Intent();
				intent.setClass(NoticeBaseListActivity.this,SearchListActivity.class);
				startActivity(intent);
				break;
		}
	}
	class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return NoticeListFragment.newInstance(position);
		}
		@Override
		public int getCount() {
			// The page count follows tabTitles, six entries.
			return tabTitles.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
