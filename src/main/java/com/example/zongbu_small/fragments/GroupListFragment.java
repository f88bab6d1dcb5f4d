/*
 * Lists the IM groups the current user belongs to and opens a group chat when one is tapped.
 * onCreateView builds the adapter over the groups list and calls loadGroups, which posts the user
 * name, parses the response's "data" array with Gson, appends each group to that same list and
 * notifies the adapter. The fragment passes itself to GroupListAdapter as its click listener, so a
 * tap on a row's layout calls onItemClick with the row position, which indexes the same groups
 * list to start the chat.
 */
package com.example.zongbu_small.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.GroupListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListFragment extends Fragment implements ItemClickListener {

	/**
	 * The cast in onAttach requires the host to be a BaseActivity.
	 */
	BaseActivity activity ;
	/**
	 * 群组列表
	 */
	private ListView listView;
	
	private GroupListAdapter adapter;
	
	private ArrayList<GroupListBean> groups;
	
	private HttpUtils http;
	
	private Gson gson;
	
	private ProgressBar progressBar;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (BaseActivity) context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(activity, R.layout.group_list_fragment, null);
		listView = (ListView) v.findViewById(R.id.pr_lv);
		progressBar = (ProgressBar)v.findViewById(R.id.progressbar);
		http = new HttpUtils();
		gson = new Gson();
		// This list instance is shared with the adapter; loadGroups fills it in place.
		groups = new ArrayList<GroupListBean>();
		adapter = new GroupListAdapter(groups , this);
		listView.setAdapter(adapter);
		// The request is sent once per created view, after the adapter is attached so results can
		// be shown by a notify call.
		loadGroups();
		return v;
	}

	private void loadGroups() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", BaseApplication.userName);
		// Shown before the request and hidden again on success, on a parse error and on failure.
		progressBar.setVisibility(View.VISIBLE);
		http.send(HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/imGroup/getGroupListByMember.do"
				, params , new RequestCallBack<String>(){

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						String res = response.result;
						try {
							JSONArray array = new JSONObject(res).getJSONArray("data");
							for(int i=0;i<array.length();i++) {
								JSONObject obj = array.getJSONObject(i);
								GroupListBean group = gson.fromJson(obj.toString(), GroupListBean.class);
								// Groups are appended to whatever the list already holds, in the
								// order the server returns them.
								groups.add(group);
							}
							adapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							// A malformed response gives the same message as a network failure.
							Toast.makeText(activity, "获取群组列表失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(activity, "获取群组列表失败", Toast.LENGTH_SHORT).show();
						
					}
			
		});
	}

	@Override
	public void onItemClick(View v , int position) {
		// Position indexes groups directly because the adapter's items list is the same object.
		GroupListBean gb = groups.get(position);
		//启动群聊天界面
		RongIM.getInstance().startGroupChat(activity, gb.getRongGroupId(),gb.getGroupName());
	}
	
	/**
	 * Adapter over the shared group list; row taps are reported through the listener rather than
	 * the ListView's own item click.
	 */
	class GroupListAdapter extends BaseAdapter {

		private List<GroupListBean> items ;
		
		private ItemClickListener listener;
		
		public GroupListAdapter(List<GroupListBean> items,ItemClickListener listener) {
			this.items = items;
			this.listener = listener;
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			// A fresh row is inflated and its holder stored in the view tag; a recycled row reuses
			// the holder and skips the lookups.
			if(convertView==null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.group_list_fragment_item, null);
				holder = new GroupViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_group_item);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon_group);
				holder.title = (TextView) convertView.findViewById(R.id.tv_group_title);
				convertView.setTag(holder);
			}else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			// The listener is replaced on every bind so a recycled row reports its current
			// position, captured as the final parameter.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null) {
						listener.onItemClick(v,position);
					}
				}
			});
			// Every group shows the same fixed icon; only the title varies.
			holder.icon.setImageResource(R.mipmap.icon_wo);
			holder.title.setText(items.get(position).getGroupName());
			return convertView;
		}

		class GroupViewHolder {
			LinearLayout layout;
			ImageView icon;
			TextView title;
		}
		
	}
}
