/*
 * Shows a paged list of circles filtered by a three-level category cascade picked with three
 * spinners. onCreate resets the shared BaseApplication level ids to "0", starts an unfiltered
 * page-1 load, requests the level-1 categories, and puts a "全部" placeholder in levels 2 and 3. A
 * level-1 pick reloads the list and fetches its level-2 children, which also resets level 3; a
 * level-2 pick fetches its level-3 children. Each pick stores its id in BaseApplication and
 * restarts at page 1, and pull-down and pull-up later read those stored ids. All requests share
 * one HttpUtils client posting to BaseApplication.SERVER_15 and show the same progress bar while
 * they run.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.CircleListAdapter;
import com.example.zongbu_small.adapter.CircleOneSpinnerAdapter;
import com.example.zongbu_small.adapter.CircleSpinnerAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.AllCircleListOneBean;
import com.example.zongbu_small.bean.CircleListBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 全部圈子 下拉式分类

public class More_AllCircleActivity extends Activity implements OnClickListener{  
	private RelativeLayout backButton; // 返回
	private RelativeLayout searchButton; // 搜索
	
	private TextView tv1, tv2, tv3;
	/**
	 * Spinners for levels 1, 2 and 3. A selected position is used directly as an index into
	 * level1Items, level2Items or level3Items.
	 */
	private Spinner sp1, sp2, sp3;
	
	private HttpUtils httpClient;
	private PullToRefreshListView lv;
	private CircleListAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * 1-based page last requested. Any selection or pull-down sets it back to 1, pull-up raises
	 * it, and a failed later page lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * Backing list of the circle adapter. It is only changed in place, so the adapter sees each
	 * clear and add after a notify.
	 */
	private ArrayList<CircleListBean> circles;
	
	/**
	 * Entry 0 is always the "全部" placeholder with id "0", and server items follow it, so spinner
	 * position equals list index.
	 */
	private ArrayList<AllCircleListOneBean> level1Items;
	private CircleSpinnerAdapter level1Adapter;
	
	/**
	 * Rebuilt by loadLevel2 each time a level-1 item is picked: first the placeholder, then the
	 * children of that item.
	 */
	private ArrayList<AllCircleListOneBean> level2Items;
	private CircleOneSpinnerAdapter level2Adapter;
	
	/**
	 * Rebuilt by loadLevel3 after a level-2 pick, and cut back to the placeholder alone by
	 * loadLevel2.
	 */
	private ArrayList<AllCircleListOneBean> level3Items;
	private CircleOneSpinnerAdapter level3Adapter;
	
	/**
	 * Last picks as id strings. The refresh handlers read the BaseApplication copies instead.
	 */
	private String  level1Id;
	private String  level2Id;
	private String  level3Id;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面不可被截图
		if (!BaseApplication.allowScreenshot) {
			// FLAG_SECURE blocks screenshots and screen capture of this window.
			getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		}
        setContentView(R.layout.more_allcircle_activity);
      
        // 加载前把全局变量置为0
		BaseApplication.level1Id = "0";
		// The pull handlers parse these with Integer.parseInt, so each must hold a number before
		// any spinner is used. "0" is also the id of every "全部" entry.
		BaseApplication.level2Id = "0";
		BaseApplication.level3Id = "0";
		
        backButton = (RelativeLayout) findViewById(R.id.rl_back);
        searchButton = (RelativeLayout) findViewById(R.id.iv_search);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        
        sp1 = (Spinner) findViewById(R.id.sp1);
        sp2 = (Spinner) findViewById(R.id.sp2);
        sp3 = (Spinner) findViewById(R.id.sp3);
        
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        
        httpClient = new HttpUtils();
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        circles = new ArrayList<CircleListBean>();
        // The adapter wraps circles, but it is attached to lv only when a page-1 response arrives
        // in loadCircles.
        adapter = new CircleListAdapter(circles, getLayoutInflater(), this, R.drawable.header_2);
		// BOTH enables pull-down and pull-up, which reach the two callbacks of the
		// OnRefreshListener2 below.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// First load: no category ids and page 1.
		loadCircles(0, 0, 0, pageIndex);
        
        // 设置数据
        level1Items = new ArrayList<AllCircleListOneBean>();
        
        // This one placeholder instance becomes entry 0 of all three item lists.
        AllCircleListOneBean bean = new AllCircleListOneBean();
        bean.setName("全部");
        bean.setId("0");
        bean.setParentId("0");
        level1Items.add(bean);
        
        // sp1 gets this adapter only inside loadLevel1's success and parse-error handlers, after
        // the server's level-1 items have been appended.
        level1Adapter = new CircleSpinnerAdapter(this, getLayoutInflater(), level1Items);
        loadLevel1(); // Spinner动态刷新
        
        level2Items = new ArrayList<AllCircleListOneBean>();
        level2Items.add(bean);
        level2Adapter = new CircleOneSpinnerAdapter(this, getLayoutInflater(), level2Items);
        // Android reports a spinner's initial selection once it is laid out, so the sp2 and sp3
        // listeners also run at startup with the placeholder id "0".
        sp2.setAdapter(level2Adapter);
        
        level3Items = new ArrayList<AllCircleListOneBean>();
        level3Items.add(bean);
        level3Adapter = new CircleOneSpinnerAdapter(this, getLayoutInflater(), level3Items);
        sp3.setAdapter(level3Adapter);
        
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
        	@Override
        	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        		circles.clear(); // 清除所有数据
        		pageIndex = 1;
        		loadCircles(Integer.parseInt(BaseApplication.level1Id),Integer.parseInt(BaseApplication.level2Id),
        				Integer.parseInt(BaseApplication.level3Id), pageIndex); // 重新下拉加载
        		// Called right after the clear so the old rows disappear while the request is
        		// running.
        		adapter.notifyDataSetChanged();
        	}

        	@Override
        	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        		// The pre-increment means the first pull-up after a reset asks for page 2. A
        		// failed load rolls pageIndex back.
        		loadCircles(Integer.parseInt(BaseApplication.level1Id),Integer.parseInt(BaseApplication.level2Id),
        				Integer.parseInt(BaseApplication.level3Id), ++pageIndex);
        	}
        });
        
        // 一级菜单选择监听
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        		// 清除数据
        		circles.clear();
        		// Empties the visible list at once. Rows from the new filter arrive later through
        		// loadCircles.
        		adapter.notifyDataSetChanged();
        		// 获取选择的一级菜单ID
        		level1Id = level1Items.get(position).getId();
        		// 一级菜单赋值
        		BaseApplication.level1Id = level1Id;
        		// A page-1 request also makes loadCircles re-attach the adapter when it answers.
        		pageIndex = 1; // 重新加载时需要把页码初始化为1
        		// 根据一级菜单id来加载数据，并根据一级菜单id更新二级菜单
        		loadCircles(Integer.parseInt(level1Id), 0, 0, pageIndex);
        		// 动态刷新二级菜单
        		loadLevel2(Integer.parseInt(level1Id)) ;// 父级ID
        		// 点击一级菜单要将二三级列表显示全部
        		sp2.setSelection(0, true);
        		// Puts both lower spinners back on position 0, the "全部" entry.
        		sp3.setSelection(0, true);
        	}

        	@Override
        	public void onNothingSelected(AdapterView<?> arg0) {
        		
        	}
		});
        
        // 二级菜单选择监听
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        		// 清除数据
        		circles.clear();
        		// Same order as level 1: clear the shown rows first, then request page 1 again.
        		adapter.notifyDataSetChanged();
        		// 获取选择的Item二级菜单ID
        		level2Id = level2Items.get(position).getId();
        		String level1IdGet = level2Items.get(position).getParentId();
        		
        		// Stored globally so later pull-to-refresh calls filter by this level-2 id.
        		BaseApplication.level2Id = level2Id;
        		pageIndex = 1; // 重新加载时需要把页码初始化为1
        		// The level-1 id is read back from level1Id. It is therefore the last level-1
        		// selection, or "0" before any.
        		loadCircles(Integer.parseInt(BaseApplication.level1Id), Integer.parseInt(level2Id), 0, pageIndex);
        		// 动态刷新三级菜单
        		loadLevel3(Integer.parseInt(level2Id));// 父级ID
        		// 点击二级菜单要将三级列表显示全部
        		sp3.setSelection(0, true);
        	}

        	@Override
        	public void onNothingSelected(AdapterView<?> arg0) {
        		
        	}
		});
        
        // 三级菜单选择监听
        sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        		// 清除数据
        		circles.clear();
        		adapter.notifyDataSetChanged();
        		// 获取选择的Item三级菜单ID
        		level3Id = level3Items.get(position).getId();
        		String level2IdGet = level3Items.get(position).getParentId();
        		
        		// Both the level-1 and level-2 ids are taken from BaseApplication, so this request
        		// combines all three current picks.
        		BaseApplication.level3Id = level3Id;
        		pageIndex = 1;
        		// Level 3 is the last level, so unlike the other listeners this one loads no
        		// further menu.
        		loadCircles(Integer.parseInt(BaseApplication.level1Id), Integer.parseInt(BaseApplication.level2Id), Integer.parseInt(level3Id), pageIndex);
        	}

        	@Override
        	public void onNothingSelected(AdapterView<?> arg0) {
        		
        	}
		});
    }

   
	/*  动态刷新三级菜单
	 *  参数parentId： 父级参数Id
	 */
	protected void loadLevel3(int parentId) {
		// Resets level 3 to the single "全部" entry before the request. If the request fails, the
		// spinner offers only that entry.
		level3Items.clear();
		
		// A new placeholder instance is used here, unlike the single shared one created in
		// onCreate.
		AllCircleListOneBean bean = new AllCircleListOneBean();
		bean.setName("全部");
        bean.setId("0");
        bean.setParentId("0");
        level3Items.add(bean);
        // Shows the placeholder-only list at once, before the children arrive.
        level3Adapter.notifyDataSetChanged();
		
		// 开启进度条
		progressBar.setVisibility(View.VISIBLE);
		
		RequestParams params = new RequestParams();
		// pid selects whose children are returned. With parentId 0 (the "全部" entry) the server's
		// answer is added after the placeholder.
		params.addBodyParameter("pid", "" + parentId);
		params.addBodyParameter("num", "50"); // 一次加载50条数据
		// Same endpoint as loadLevel2. The levels differ only in which list and adapter take the
		// result.
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/sysType/sysTypeGetListByPid.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(More_AllCircleActivity.this, "获取下拉列表3，失败...", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
						String data = result.result;
						try {
							// The response must be an object with a "data" array. Each element is
							// turned into an AllCircleListOneBean by Gson and appended after the
							// placeholder.
							JSONObject object = new JSONObject(data);
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								AllCircleListOneBean levelThree = new Gson().fromJson(jsonObject.toString(), AllCircleListOneBean.class);
								level3Items.add(levelThree);
							}
							level3Adapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
						} 
					}
				});
		
	}

	/*  动态刷新二级菜单
	 *  参数parentId： 父级参数Id
	 */
	protected void loadLevel2(int parentId) {
		// level2Items is emptied, then given a fresh placeholder before the request.
		level2Items.clear();
		// 开始加载二级菜单的时候，要将三级菜单也置为默认值
		AllCircleListOneBean bean = new AllCircleListOneBean();
		bean.setName("全部");
        bean.setId("0");
        bean.setParentId("0");
        level2Items.add(bean);
        level2Adapter.notifyDataSetChanged();

        // Level 3 depends on level 2, so it is also cut back to the placeholder, using the same
        // bean instance.
        level3Items.clear();
        level3Items.add(bean);
        level3Adapter.notifyDataSetChanged();
		
		// 开启进度条
		progressBar.setVisibility(View.VISIBLE);
		
		RequestParams params = new RequestParams();
		// Asks for at most 50 children of the picked level-1 id.
		params.addBodyParameter("pid", "" + parentId);
		params.addBodyParameter("num", "50"); // 一次加载50条数据
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/sysType/sysTypeGetListByPid.do", params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(More_AllCircleActivity.this, "获取下拉列表2，失败...", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
				String data = result.result;
				try {
					// Same parsing as loadLevel3. Server entries are appended after the
					// placeholder at index 0.
					JSONObject object = new JSONObject(data);
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						AllCircleListOneBean levelTwo = new Gson().fromJson(jsonObject.toString(), AllCircleListOneBean.class);
						level2Items.add(levelTwo);
					}
					level2Adapter.notifyDataSetChanged();
					progressBar.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
				} 
			}
		});
	}
	
	/*  动态刷新圈子列表
	 */
	private void loadCircles(int circleSystypeId1, int circleSystypeId2, int circleSystypeId3,
			final int pageIndex) {
		// A page-1 answer replaces the rows (the spinners' first selections load page 1 again while
		// the first load is under way); later pages are appended.
		progressBar.setVisibility(View.VISIBLE);
		// The category ids and page are put into the request body by buildCircleParams.
		RequestParams params = buildCircleParams(circleSystypeId1, circleSystypeId2, circleSystypeId3, pageIndex);
		
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/CircleController/getAllCircle.do", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
								Toast.makeText(More_AllCircleActivity.this, "获取数据失败....", Toast.LENGTH_SHORT).show();
								// Lowers the field only for a later page, and only if the field
								// still equals the page this request asked for. Example: a pull-up
								// sets it to 2, that request fails, and it goes back to 1, so the
								// next pull-up asks for 2 again. If a selection had already reset
								// the field to 1, it is left alone.
								if (pageIndex > 1 && More_AllCircleActivity.this.pageIndex == pageIndex) More_AllCircleActivity.this.pageIndex--;
								progressBar.setVisibility(View.GONE);
								// Ends the pull animation on failure as well as on success.
								lv.onRefreshComplete();
							}

							@Override
							public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
								String data = result.result;
								try {
									JSONObject object = new JSONObject(data);
									// getJSONArray throws when "data" is missing. That lands in
									// the catch block before the page-1 clear happens.
									JSONArray array = object.getJSONArray("data");
									if (pageIndex == 1) circles.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.getJSONObject(i);
										// Each element is parsed on its own with a new Gson
										// instance into a CircleListBean.
										CircleListBean bean = new Gson().fromJson(jsonObject.toString(), CircleListBean.class);
										circles.add(bean);
									}
									if (pageIndex == 1) {
										// Setting the adapter again also moves the list back to
										// its first row. Later pages only notify, so the scroll
										// position is kept.
										lv.setAdapter(adapter);
										progressBar.setVisibility(View.GONE);
									} else {
										adapter.notifyDataSetChanged();
										progressBar.setVisibility(View.GONE);
									}
									// Ends the pull-down or pull-up indicator once the rows are
									// in.
									lv.onRefreshComplete();
								} catch (JSONException e) {
									// On a parse error the progress bar and pull indicator are
									// still cleared, but the adapter is not notified or
									// re-attached.
									e.printStackTrace();
									progressBar.setVisibility(View.GONE);
									lv.onRefreshComplete();
								}
							}
						});
		
	}


	/*
	 * 动态刷新：一级菜单
	 */
	protected void loadLevel1() {
		progressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		// Level range 1 to 1 asks only for the top-level categories.
		params.addBodyParameter("startLevel", "1");
		params.addBodyParameter("endLevel", "1");
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/sysType/sysTypeGetByLevel.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(More_AllCircleActivity.this, "获取下拉列表1，失败...", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
						String data = result.result;
				     	try {
							JSONObject object = new JSONObject(data);
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								AllCircleListOneBean leve1Item = new Gson().fromJson(jsonObject.toString(), AllCircleListOneBean.class);
								// Appended after the "全部" entry put in by onCreate, so spinner
								// position 0 stays the placeholder.
								level1Items.add(leve1Item);
							}
							// Attaching the adapter here makes sp1 report its initial selection,
							// which runs the level-1 listener with position 0.
							sp1.setAdapter(level1Adapter); // 设置一级菜单适配器
							progressBar.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
							// Also attached on a parse error, so sp1 still offers at least the
							// "全部" entry.
							sp1.setAdapter(level1Adapter);
							progressBar.setVisibility(View.GONE);
						}
					}
				});
	}
	
	// 构造请求参数
	private RequestParams buildCircleParams(int circleSystypeId1, int circleSystypeId2, int circleSystypeId3,
			final int pageIndex) {
		// Every value is sent as a string. pageSize is fixed at 10, and circleUserId is read from
		// BaseApplication.userId at call time.
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleSystypeId1", "" + circleSystypeId1);
		params.addBodyParameter("circleSystypeId2", "" + circleSystypeId2);
		params.addBodyParameter("circleSystypeId3", "" + circleSystypeId3);
		params.addBodyParameter("circleUserId", BaseApplication.userId); // 本人ID
		params.addBodyParameter("pageIndex", "" + pageIndex); // 页码
		// A page of at most 10 circles per request.
		params.addBodyParameter("pageSize", "10"); // 每页的数量
		return params;
	}

	@Override
	public void onClick(View v) {
		// Handles the two buttons registered in onCreate. Any other view id does nothing.
		switch(v.getId()){
		case R.id.rl_back:
			 finish();
			 break;
		case R.id.iv_search: // 进入搜索界面
			 Intent intent = new Intent();
			 // Opens the search screen. This activity is not finished, so returning from search
			 // comes back here.
			 intent.setClass(this, SearchListActivity.class);
			 startActivity(intent);
			 break;
		}
	}


}
