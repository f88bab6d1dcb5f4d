/*
 * Shows a tree of specialty types for one top-level category and returns the tapped node to the
 * caller. onCreate reads a category id and an entry flag from the intent. requestSysTypes then
 * posts the user id, plus the demand id when the flag is set, to one of two endpoints.
 * parseSysTypes picks the category whose id matches and deserializes its systypeList, and showTree
 * flattens that tree for SimpleTreeListViewAdapter. Tapping a node sets BaseApplication.isDb,
 * returns result code 2 with the node's name and id, and finishes.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.treeview.Node;
import com.example.zongbu_small.treeview.OrgBean2;
import com.example.zongbu_small.treeview.SimpleTreeListViewAdapter;
import com.example.zongbu_small.treeview.TreeListViewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @description 专业搜索页面
 */
public class SearchZyActivity extends Activity implements TreeListViewAdapter.OnTreeNodeClickLister {

	// 专业树状图
	private ListView treeList;
	private ProgressBar progressBar;// 加载动画
	/**
	 * True when opened with flag_enter, which switches the request to the forward endpoint and
	 * adds demandId.
	 */
	private boolean isEnter;
	private HttpUtils httpClient;
	private Gson gson;
	/**
	 * The top-level category to show; it is 11 when the intent has no flag extra.
	 */
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!BaseApplication.allowScreenshot){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_search_zy);
		initViews();
		loadData();
	}

	private void initViews() {
		httpClient = new HttpUtils();
		gson = new Gson();
		treeList = (ListView) findViewById(R.id.lv_result);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Plays the left-in, right-out animation as the page closes.
				overridePendingTransition(
						R.anim.move_left_in_activity,
						R.anim.move_right_out_activity);
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		Intent intent = getIntent();
		id = intent.getIntExtra("flag", 11);
		isEnter = intent.getBooleanExtra("flag_enter", false);
	}

	private void loadData() {
		requestSysTypes();
	}

	/** 按用户获取专业类型 */
	private void requestSysTypes() {
		String httpUrl = BaseApplication.SERVER_10 + "/helpyourself/sysType/getSysTypeByParamsForCreate.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", BaseApplication.userId);
		if (isEnter) {
			httpUrl = BaseApplication.SERVER_10 + "/helpyourself/sysType/getSysTypeByParamsForForward.do";
			params.addBodyParameter("demandId", BaseApplication.demandId+"");
		}
		
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(HttpRequest.HttpMethod.POST, httpUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.i("info","专业列表==="+result);
				parseSysTypes(result);
				progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(SearchZyActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	private void parseSysTypes(String result) {
		try {
			// Expects data to be an array of categories, each with an id and a systypeList. Only
			// entries whose id equals the id field are shown, so with no match the list gets no
			// adapter.
			JSONArray arr = new JSONObject(result).getJSONArray("data");
			List<OrgBean2> listbean_2 = new ArrayList<OrgBean2>();
			for (int i = 0; i < arr.length(); i++) {
				if(id==arr.getJSONObject(i).getInt("id")){
					for(int j=0;j<arr.getJSONObject(i).getJSONArray("systypeList").length();j++){
						JSONObject json= arr.getJSONObject(i).getJSONArray("systypeList").getJSONObject(j);
						OrgBean2 bean = gson.fromJson(json.toString(),OrgBean2.class);
						listbean_2.add(bean);
					}
					showTree(listbean_2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(SearchZyActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 展示专业树 */
	private void showTree(List<OrgBean2> listbean_2) {
		// Builds a flat list of each top-level type followed by its descendants from
		// addChildNodes. A top-level type with a non-null childTypes, even an empty one, is marked
		// 4; otherwise it is marked 2.
		List<OrgBean2> dataBean2 = new ArrayList<OrgBean2>();
		if (listbean_2 != null && listbean_2.size() > 0) {
			for (int i = 0; i < listbean_2.size(); i++) {
				if (listbean_2.get(i).getChildTypes() != null){
					listbean_2.get(i).setIsDownLoad(4);
				}
				else{
					listbean_2.get(i).setIsDownLoad(2);
				}
				dataBean2.add(listbean_2.get(i));
				addChildNodes(listbean_2.get(i), dataBean2, true);
			}
		}
		try {
			// If the adapter constructor throws either exception, the stack trace is printed and
			// the list keeps whatever adapter it had.
			SimpleTreeListViewAdapter<OrgBean2> mAdapter = new SimpleTreeListViewAdapter<OrgBean2>(
					treeList, this, dataBean2, 0, false);
			mAdapter.setOnTreeNodeClickLister(this);
			treeList.setAdapter(mAdapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/** 递归展开子专业并加入列表 */
	private void addChildNodes(OrgBean2 resBean2, List<OrgBean2> resList,
			boolean isfirst) {
		// Unlike the top level, a child is marked 4 only when its childTypes is non-null and
		// non-empty. The recursion runs before the child itself is added, so for child C with
		// grandchild G the list receives G before C.
		if (resBean2.getChildTypes() != null) {
			for (int i = 0; i < resBean2.getChildTypes().size(); i++) {
				if (resBean2.getChildTypes().get(i).getChildTypes() != null
						&& resBean2.getChildTypes().get(i).getChildTypes()
								.size() > 0) {
					resBean2.getChildTypes().get(i).setIsDownLoad(4);
					addChildNodes(resBean2.getChildTypes().get(i), resList, isfirst);
				} else
					resBean2.getChildTypes().get(i).setIsDownLoad(2);
				resList.add(resBean2.getChildTypes().get(i));
			}
		}
	}

	@Override
	public void OnClick(Node node, int position) {
		// The tapped node's id and name strings are what go back to the caller.
		String code = node.getIds();
		String name = node.getNames();
		String[] nameParts = name.split(",");

		// Only the text before the first comma is compared. For example, a name of 总部BSS,X sets
		// isDb to true, and a name with no comma is compared whole.
		if (("总部BSS").equals(nameParts[0]) || ("省分BSS").equals(nameParts[0])) {
			BaseApplication.isDb = true;
		} else {
			BaseApplication.isDb = false;
		}
		Intent intent = new Intent();
		intent.setClass(this, ProblemActivity.class);
		intent.putExtra("zhuanye", name);
		intent.putExtra("id", code);
		// Result code 2 returns zhuanye, holding the full name, and id, holding the node's id.
		setResult(2, intent);
		finish();
	}
	
}
