/*
 * Builds an organisation tree from a server reply and shows it in a list, then adds the teams of a
 * department under its node when that node is clicked. onActivityCreated calls loadDepartments,
 * which posts a level range. Its reply goes to showTree, which flattens the nested departments
 * into one list for SimpleTreeListViewAdapter. The adapter calls back into this fragment. OnClick
 * keeps selectedTeams in step with node selection, and OnClick2 splits the node's type ids and
 * calls loadTeams. loadTeams' reply goes to showTeams, which inserts team nodes at the position
 * OnClick2 saved in clickedPosition.
 */
package com.example.zongbu_small.fragments;

import com.example.zongbu_small.base.BaseApplication;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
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

/**
 * The selectable flag is given at construction as an argument, so it survives re-creation, and
 * only reaches the tree adapter built in showTree.
 */
@SuppressLint("ValidFragment")
public class DeptSearchFragment extends Fragment implements
		TreeListViewAdapter.OnTreeNodeClickLister, TreeListViewAdapter.OnTreeNodeClickLister2 {

	private ListView listView;

	private HttpUtils httpClient;
	private Gson gson;
	private ProgressBar progressBar;
	// 组织机构树
	private List<OrgBean2> treeNodes;
	private List<OrgBean> orgList = new ArrayList<OrgBean>();
	private boolean selectable;
	public SimpleTreeListViewAdapter<OrgBean2> treeAdapter;

	private List<Integer> selectedIds = new ArrayList<Integer>();
	/**
	 * Teams picked by the user, matched by circleId as a string; only OnClick adds to or removes
	 * from this list.
	 */
	private List<TuanDuiListBean.TuanDuiBean> selectedTeams = new ArrayList<TuanDuiListBean.TuanDuiBean>();
	/**
	 * Size of the last team reply, set in showTeams.
	 */
	private int teamCount;
	/**
	 * Written by OnClick2 and read in showTeams when the reply arrives, so a second click before
	 * the first reply redirects where those teams are inserted.
	 */
	private int clickedPosition;

	public DeptSearchFragment() {
	}

	@SuppressLint("ValidFragment")
	public DeptSearchFragment(boolean selectable) {
		Bundle args = new Bundle();
		args.putBoolean("selectable", selectable);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getBoolean yields false when the key is absent.
		selectable = getArguments().getBoolean("selectable");
		httpClient = new HttpUtils();
		gson = new Gson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_deptsearch,
				null);
		listView = (ListView) view.findViewById(R.id.lv_result);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so listView and progressBar are already bound when the request
		// starts.
		loadDepartments();
		super.onActivityCreated(savedInstanceState);
	}

	/** 加载部门 */
	private void loadDepartments() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("startLevel", "1");
		params.addBodyParameter("endLevel", "3");
		progressBar.setVisibility(View.VISIBLE);
		String url = BaseApplication.SERVER_1 + "/helpyourself/sysType/sysTypeGetByLevel.do?";
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						// The reply can arrive after the fragment has left its activity; then it
						// returns before building the tree and before hiding the progress bar.
						if (getActivity() == null) {
							return;
						}
						// The reply's data holds the top-level departments, each with nested
						// childTypes.
						OrgListBean2 orgListBean = gson.fromJson(
								response.result, OrgListBean2.class);
						List<OrgBean2> list = orgListBean.getData();
						showTree(list);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT)
									.show();
						}
						progressBar.setVisibility(View.GONE);
					}

				});
	}

	private void showTree(List<OrgBean2> list) {
		// A fresh list on every call, so a later load replaces the tree rather than appending to
		// it.
		treeNodes = new ArrayList<OrgBean2>();
		if (list != null && list.size() > 0) {
			// 遍历每一个一级部门
			for (int i = 0; i < list.size(); i++) {
				// 判断是否有子部门
				if (list.get(i).getChildTypes() == null) {
					list.get(i).setIsDownLoad(1);
				}
				// The top-level node goes in before its subtree. Example: A with children B
				// (having C) and D yields A, C, B, D, because addChildNodes adds a child's
				// descendants before the child.
				treeNodes.add(list.get(i));
				// 递归添加子部门
				addChildNodes(list.get(i), treeNodes, true);
			}
		}
		try {
			// If the constructor throws either caught exception, treeAdapter keeps its earlier
			// value, which is null on the first load, and the list gets no new adapter.
			treeAdapter = new SimpleTreeListViewAdapter<OrgBean2>(
					listView, getActivity(), treeNodes,
					0, selectable);
			// Both callbacks come back here: the first updates the selection, the second loads
			// teams.
			treeAdapter.setOnTreeNodeClickLister(this);
			treeAdapter.setOnTreeNodeClickLister2(this);
			listView.setAdapter(treeAdapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recurses only into children whose childTypes is non-empty. A child with null or empty
	 * childTypes gets isDownLoad 1. Each child is appended after its own subtree.
	 */
	private void addChildNodes(OrgBean2 parent, List<OrgBean2> treeNodes,
			boolean needCheck) {
		if (parent.getChildTypes() != null) {
			for (int i = 0; i < parent.getChildTypes().size(); i++) {
				if (!(parent.getChildTypes().get(i).getChildTypes() != null && parent
						.getChildTypes().get(i).getChildTypes().size() > 0)) {
					parent.getChildTypes().get(i).setIsDownLoad(1);
				} else {
					addChildNodes(parent.getChildTypes().get(i), treeNodes,
							needCheck);
				}
				treeNodes.add(parent.getChildTypes().get(i));
			}
		}
	}

	@Override
	public void OnClick(Node node, int position) {
		Log.e("lpc", String.valueOf(node.getId2()));
		String id = String.valueOf(node.getId2());
		String name = node.getName();
		// When the node reports selected, a team is added unless one with that id is already
		// present, so duplicates are not created; otherwise matching entries are removed.
		if (node.isSelected()) {
			for (int i = 0; i < selectedTeams.size(); i++) {
				if (id.equals(selectedTeams.get(i).circleId)) {
					return;
				}
			}
			TuanDuiListBean tdlb = new TuanDuiListBean();
			// TuanDuiBean is an inner class, so it needs an enclosing TuanDuiListBean instance.
			TuanDuiListBean.TuanDuiBean tdBean = tdlb.new TuanDuiBean(id, name);
			selectedTeams.add(tdBean);
		} else {
			for (int i = 0; i < selectedTeams.size(); i++) {
				if (id.equals(selectedTeams.get(i).circleId)) {
					selectedTeams.remove(i);
				}
			}
		}
	}

	@Override
	public void OnClick2(Node node, int position) {
		// Kept for showTeams, which inserts the reply under this list position.
		clickedPosition = position;
		String cityIdString = "0";
		// getIds holds up to three comma-separated type ids, and a missing or empty part becomes
		// 0. Example: "12,34" gives 12, 34, 0. A non-numeric part makes Integer.valueOf throw
		// NumberFormatException.
		String[] typeid = node.getIds().split(",");
		int circleSystypeId1 = Integer
				.valueOf(TextUtils.isEmpty(typeid[0]) ? "0" : typeid[0]);
		int circleSystypeId2 = Integer
				.valueOf(typeid.length < 2 ? "0" : (TextUtils
						.isEmpty(typeid[1]) ? "0" : typeid[1]));
		int circleSystypeId3 = Integer
				.valueOf(typeid.length < 3 ? "0" : (TextUtils
						.isEmpty(typeid[2]) ? "0" : typeid[2]));
		loadTeams(circleSystypeId1, circleSystypeId2, circleSystypeId3,
				cityIdString);
	}

	/** 请求团队列表 */
	private void loadTeams(int circleSystypeId1, int circleSystypeId2,
			int circleSystypeId3, String cityId) {
		String url = BaseApplication.SERVER_1 + "/helpyourself/CircleController/getHelpCircleList.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleSystypeId1", String.valueOf(circleSystypeId1));

		params.addBodyParameter("circleSystypeId2", String.valueOf(circleSystypeId2));
		params.addBodyParameter("circleSystypeId3", String.valueOf(circleSystypeId3));
		// flag is "1" only when the first-level id equals 91.
		params.addBodyParameter("flag", circleSystypeId1 == 91 ? "1" : "0");
		params.addBodyParameter("cityId", cityId);
		params.addBodyParameter("countyId", "0");
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						TuanDuiListBean list = gson.fromJson(
								response.result, TuanDuiListBean.class);
						showTeams(list);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	/** 显示团队 */
	private void showTeams(TuanDuiListBean list) {
		try {
			// Null data or a null reply throws here, and the catch below absorbs it, so nothing is
			// inserted.
			teamCount = list.data.size();
			if (list.data != null && teamCount > 0) {
				List<OrgBean2> lists = new ArrayList<OrgBean2>();
				for (int i = 0; i < teamCount; i++) {
					TuanDuiListBean.TuanDuiBean tuanDui = list.data.get(i);
					String cloumnId;
					// The node's column id is the deepest level that isn't "0". Example: ids 5, 8,
					// "0" give "8"; ids 5, "0", "0" give 5.
					if ("0".equals(tuanDui.circleSystypeId3)) {
						cloumnId = "0".equals(tuanDui.circleSystypeId2) ? tuanDui.circleSystypeId1
								: tuanDui.circleSystypeId2;
					} else {
						cloumnId = tuanDui.circleSystypeId3;
					}
					OrgBean2 orgBean = new OrgBean2(tuanDui.circleId, cloumnId,
							3, tuanDui.circleName);
					lists.add(orgBean);
				}
				// Adds the team nodes under the node at clickedPosition.
				treeAdapter.addExtraNode2(clickedPosition, lists);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
