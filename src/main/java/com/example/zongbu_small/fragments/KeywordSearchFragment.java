/*
 * Searches either circles or users by keyword and returns the chosen entry to the host activity as
 * a result. The host intent's "type" extra picks the mode: 1 searches circles by circleName, any
 * other value searches users by userName. A search runs on a button tap with non-blank text, or on
 * each text change once the input is longer than one character; shorter input stops the running
 * request and empties the list. Each search replaces the HttpUtils client, and callbacks from an
 * older client are dropped by comparing it with the current field, so only the newest request's
 * results are shown. Tapping a row sets result 201 for a circle or 200 for a user, with the id and
 * names, then finishes the activity.
 */
package com.example.zongbu_small.fragments;

import com.example.zongbu_small.base.BaseApplication;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.WorkBenchResultListBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class KeywordSearchFragment extends Fragment {

	private EditText searchInput;
	
	private ListView listView;
	
	private ImageView searchButton;
	
	private HttpUtils http;
	
	private Gson gson;
	
	private ProgressBar progressBar;
	
	/**
	 * Replaced by showResults and by the text watcher; the adapter keeps its own reference, so
	 * clearing affects whichever list the adapter was built on.
	 */
	private List<WorkBenchResultListBean.WorkBenchResultBean> results = new ArrayList<WorkBenchResultListBean.WorkBenchResultBean>();
	
	private ResultAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate so they exist before any view listener can fire.
		http = new HttpUtils();
		gson = new Gson();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_keywordsearch, null);
		searchButton = (ImageView) view.findViewById(R.id.iv_search);
		listView = (ListView) view.findViewById(R.id.lv_result);
		searchInput = (EditText) view.findViewById(R.id.et_search);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This adapter is not attached to the list view; showResults builds and attaches a new one
		// for each result set.
		adapter = new ResultAdapter(results);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String key = searchInput.getText().toString().trim();
				// Text is trimmed first, so input of only spaces gets the prompt instead of a
				// request.
				if(TextUtils.isEmpty(key)) {
					Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else {
					search(key);
				}
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, deleting down to "a" shuts down the in-flight connection and swaps
				// in a fresh client so later searches can still be sent.
				if(s.length()<=1) {
					http.getHttpClient().getConnectionManager().shutdown();
					http = new HttpUtils();
					progressBar.setVisibility(View.GONE);
					results.clear();
					// clear() empties the list the adapter holds, so the notify shows no rows; the
					// field then points to a new empty list.
					results = new ArrayList<WorkBenchResultListBean.WorkBenchResultBean>();
					adapter.notifyDataSetChanged();
				}
				// For example, typing "ab" searches for "ab" at once; unlike the button path this
				// text is not trimmed.
				if(s.length()>1) {
					search(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		super.onActivityCreated(savedInstanceState);
	}
	
	private void search(String key) {
		RequestParams params =  new RequestParams();
		String url = "";
		// Read from the host intent on every search; the adapter reads the same extra to choose
		// row text and result code.
		int type = getActivity().getIntent().getIntExtra("type", 0);
		if(type==1) {
			params.addBodyParameter("circleName", key);
			url = BaseApplication.SERVER_15 + "/helpyourself/CircleController/getSearchCircleList.do";
		}else {
			params.addBodyParameter("userName", key);
			// A page size of Integer.MAX_VALUE asks for all matching users in one response.
			params.addBodyParameter("pageSize",String.valueOf(Integer.MAX_VALUE));
			url = BaseApplication.SERVER_15 + "/helpyourself/userInfoController/getUserByNickOrName.do";
		}
		// 取消上一次未完成的请求
		http.getHttpClient().getConnectionManager().shutdown();
		http = new HttpUtils();
		// Captured so the callbacks can tell whether this request is still the newest one.
		final HttpUtils client = http;
		progressBar.setVisibility(View.VISIBLE);
		http.send(HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						// Dropped if a later search or text change has replaced http since, or if
						// the fragment is no longer attached.
						if(client != http || getActivity() == null) {
							return;
						}
						WorkBenchResultListBean bean = null;
						try{
							// On a JSON syntax error bean stays null, so the progress bar is
							// hidden and the current list is left as it is.
							bean = gson.fromJson(response.result, WorkBenchResultListBean.class);
						}catch(JsonSyntaxException ex) {
							ex.printStackTrace();
						}
						
						progressBar.setVisibility(View.GONE);
						if(bean!=null) {
							showResults(bean.data);
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						progressBar.setVisibility(View.GONE);
					}
		});
	}
	
	/**
	 * A null list leaves the current rows untouched; an empty list still replaces them and shows a
	 * no-data toast.
	 */
	private void showResults(List<WorkBenchResultListBean.WorkBenchResultBean> results){
		this.results = results;
		if(this.results!=null) {
			if (this.results.size() <= 0) {
				Toast.makeText(getActivity(), "暂无相关数据", Toast.LENGTH_SHORT).show();
			}
			adapter = new ResultAdapter(this.results);
			listView.setAdapter(adapter);
		}
	}
	
	
	private class ResultAdapter extends BaseAdapter {

		private List<WorkBenchResultListBean.WorkBenchResultBean> items;
		
		public ResultAdapter(List<WorkBenchResultListBean.WorkBenchResultBean> items) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ResultViewHolder holder = null;
			if(convertView==null) {
				holder = new ResultViewHolder();
				convertView = View.inflate(getActivity(), R.layout.textview_workbench, null);
				holder.textView = (TextView) convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			}else {
				holder = (ResultViewHolder) convertView.getTag();
			}
			int type = getActivity().getIntent().getIntExtra("type", 0);
			//如果是搜索到的圈子
			if(type==1) {
				// In circle mode the row shows the circle name and returns circleId under the
				// "userid" key.
				holder.textView.setText(items.get(position).circleName);
				holder.textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra("userid", items.get(position).circleId);
						data.putExtra("userName", items.get(position).circleName);
						// Result code 201 tells the caller a circle was picked; 200 below marks a
						// user.
						getActivity().setResult(201, data);
						getActivity().finish();
					}
				});
			}else {
				// Shows the nickname, two spaces, then the user name in parentheses, e.g. "nick
				// (name)".
				holder.textView.setText(items.get(position).userNick+"  ("+items.get(position).userName+")");
				holder.textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra("userid", items.get(position).id);
						data.putExtra("userName", items.get(position).userNick);
						// The user name is returned under "userLetter" while "userName" carries
						// the nickname.
						data.putExtra("userLetter", items.get(position).userName);
						getActivity().setResult(200, data);
						getActivity().finish();
					}
				});
			}
			return convertView;
		}

	}
	
	/**
	 * Caches the row's single TextView so recycled rows skip findViewById.
	 */
	private class ResultViewHolder {
		
		TextView textView;
		
	}
}
