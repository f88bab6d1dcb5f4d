/*
 * Shows an organisation tree that loads one level at a time from the same getOrgAndUser endpoint.
 * onActivityCreated loads the children of the fixed root id and builds the tree adapter from them;
 * OnClick2 records the tapped position and fetches that node's children, which addChildNodes
 * inserts at the recorded position. OnClick keeps tuanDuiList in step with node selection, adding
 * a selected circle once and removing it when deselected. clickedPosition is shared between the
 * click and the later response, so an insert lands at the position of the latest expand tap.
 */
package com.example.zongbu_small.fragments;

import com.example.zongbu_small.base.BaseApplication;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.TuanDuiListBean;
import com.example.zongbu_small.treeview.Node;
import com.example.zongbu_small.treeview.OrgBean;
import com.example.zongbu_small.treeview.OrgBean2;
import com.example.zongbu_small.treeview.OrgListBean2;
import com.example.zongbu_small.treeview.SimpleTreeListViewAdapter;
import com.example.zongbu_small.treeview.TreeListViewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeFragment extends Fragment 
		implements TreeListViewAdapter.OnTreeNodeClickLister ,TreeListViewAdapter.OnTreeNodeClickLister2{

	public SimpleTreeListViewAdapter<OrgBean2> treeAdapter;
	private ListView listView;
	private HttpUtils httpClient;
	private Gson gson;
	private ProgressBar progressBar;
	private List<OrgBean2> nodes;
	private List<OrgBean> orgBeans = new ArrayList<OrgBean>();
	private List<Integer> ids = new ArrayList<Integer>();
	/**
	 * Selected circles, at most one entry per circleId because OnClick checks for an existing
	 * entry before adding.
	 */
	private List<TuanDuiListBean.TuanDuiBean> tuanDuiList = new ArrayList<>();
	private int clickedPosition;
	private int count ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// count must be an Integer in the arguments; it is unboxed here and passed to the tree
		// adapter.
		count = (int) getArguments().get("count");
		httpClient = new HttpUtils();
		gson = new Gson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_deptsearch, null);
		listView = (ListView) view.findViewById(R.id.lv_result);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so progressBar and listView already exist when the request
		// starts.
		loadOrgs("JLPr0001");// 获取JLPr0001下的子节点
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 获取接口组织信息
	 */
	private void loadOrgs(final String orgId) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgId", orgId);
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/userInfoController/getOrgAndUser.do?",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						String str = response.result;
						// Skips building the tree if the fragment is no longer attached to an
						// activity.
						if (getActivity() == null) {
							return;
						}
							OrgListBean2 org = gson.fromJson(str, OrgListBean2.class);
							showOrgTree(org.getData(), orgId);
							progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "获取失败" + msg, Toast.LENGTH_SHORT).show();
						}
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Replaces the whole tree: every returned org is tagged with the requested id as parent before
	 * the adapter is rebuilt.
	 */
	private void showOrgTree(List<OrgBean2> orgs, String orgId) {
		nodes = new ArrayList<OrgBean2>();
		if (orgs != null && orgs.size() > 0) {
			for (int i = 0; i < orgs.size(); i++) {
				orgs.get(i).setParentId(orgId);
				// Parent orgs are marked 1 and leaves 5; the adapter reads this value.
				orgs.get(i).setIsDownLoad(orgs.get(i).isParent() ? 1 : 5);
				nodes.add(orgs.get(i));
			}
		}
		try {
			// The adapter's constructor declares reflection exceptions; on failure they are only
			// logged and the previous adapter stays on the list.
			treeAdapter = new SimpleTreeListViewAdapter<OrgBean2>
			(listView, OrgTreeFragment.this.getActivity(), nodes, 0,count);
			treeAdapter.setOnTreeNodeClickLister(this);
			treeAdapter.setOnTreeNodeClickLister2(this);
			listView.setAdapter(treeAdapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnClick(Node node, int position) {
		Log.e("lpc",String.valueOf(node.getId2()));
		String circleId = String.valueOf(node.getId2());
		String circleName = node.getName();
		boolean contins = false;
		// Selected nodes are added unless their id2 is already listed; deselected nodes are
		// removed by matching circleId.
		if(node.isSelected()) {
			for(int i=0;i<tuanDuiList.size();i++) {
				if(circleId.equals(tuanDuiList.get(i).circleId)) {
					contins = true;
					break;
				}
			}
			if(!contins) {
				tuanDuiList.add(new TuanDuiListBean().new TuanDuiBean(circleId, circleName));
			}
		}else {
			for(int i=0;i<tuanDuiList.size();i++) {
				if(circleId.equals(tuanDuiList.get(i).circleId)) {
					tuanDuiList.remove(i);
				}
			}
		}
	}

	@Override
	public void OnClick2(Node node, int position) {
		clickedPosition = position;
		loadChildOrgs(node.getId());

	}
	/**
	 * 
	 * 获取接口组织信息
	 */
	private void loadChildOrgs(final String orgId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgId", orgId);
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/userInfoController/getOrgAndUser.do?",params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						String str = response.result;
							OrgListBean2 org = gson.fromJson(str, OrgListBean2.class);
							addChildNodes(org.getData(), orgId);
							progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
						}
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 往对应位子加子节点
	 */
	private void addChildNodes(List<OrgBean2> orgs, String orgId) {
		// An empty or null result inserts nothing; any exception from parsing or insertion is only
		// logged.
		try {
			if (orgs != null && orgs.size() > 0) {
				for (int i = 0; i < orgs.size(); i++) {
					orgs.get(i).setParentId(orgId);
					orgs.get(i).setIsDownLoad(orgs.get(i).isParent() ? 1 : 5);
				}
				// Inserts the children under the row stored by OnClick2.
				treeAdapter.addExtraNode2(clickedPosition, orgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
