/*
 * Lets the user search people by nick or name and hands the chosen person back to the caller.
 * Typing in the field or tapping the search icon calls searchUsers, which posts the keyword and
 * fills the users list that PeopleAdapter shows. The fields ischanged, isfirst and pending let
 * only one request run at a time. Each request outcome posts message 0 to the handler, which
 * reopens the gate and, if the text changed meanwhile, searches again with the latest text.
 * Tapping a row sets result code 200 with the person's id, nick and name, then finishes.
 */
package com.example.zongbu_small.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.SearchPeopleListBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPeople_Activity extends FragmentActivity implements View.OnClickListener{
	private ImageView searchIcon;
	private RelativeLayout backLayout;
	private EditText searchInput;
	private ListView resultList;
	private ArrayList<SearchPeopleListBean> users = new ArrayList<SearchPeopleListBean>();//搜索的用户结果
	private HttpUtils httpClient;
	private Gson gson;
	private PeopleAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * ischanged is 1 only while no request is running: the handler sets it, and each new search
	 * clears it. isfirst becomes 1 after the first keystroke search, which bypasses the gate.
	 */
	private int ischanged = 0,isfirst=0;
	/**
	 * Set when the text changes while a request is running, so the handler reruns the search once
	 * that request ends.
	 */
	private boolean pending;
	private String systemType;
	/**
	 * Message 0 comes from every branch of the request callbacks. Example: typing "a" starts a
	 * search, then "ab" arrives while waiting and sets pending. When the reply comes, this clears
	 * the list and searches "ab".
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ischanged = 1;
				if(pending){
					pending = false;
					String now = searchInput.getText().toString();
					// If the field was emptied meanwhile, the pending flag is dropped and the gate
					// simply stays open.
					if(now.length()>0){
						users.clear();
						adapter.notifyDataSetChanged();
						ischanged=0;
						searchUsers(now);
					}
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When screenshots are disallowed app-wide, FLAG_SECURE keeps this window's content out of
		// screenshots and non-secure displays.
		if(!BaseApplication.allowScreenshot){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.searchpeople_activity);
		backLayout = (RelativeLayout)findViewById(R.id.rl_back);
		searchIcon = (ImageView)findViewById(R.id.iv_search);
		resultList= (ListView) findViewById(R.id.lv_result);
		searchInput = (EditText)findViewById(R.id.et_search);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		users = new ArrayList<SearchPeopleListBean>();
		httpClient = new HttpUtils();
		gson = new Gson();
		// The adapter holds the same list object as users, so clearing or filling users and then
		// notifying changes what the list shows.
		adapter = new PeopleAdapter(users);
		systemType = getIntent().getStringExtra("systemType1");
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing while a request is running, or before the first one finishes,
				// since ischanged starts at 0.
				if(ischanged==1){
					String info = searchInput.getText().toString().trim();
					if (TextUtils.isEmpty(info)) {
						Toast.makeText(SearchPeople_Activity.this, "请输入搜索内容",Toast.LENGTH_SHORT).show();
					} else {
						users.clear();
						adapter.notifyDataSetChanged();
						ischanged=0;
						searchUsers(info);
					}
				}
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
					// Emptying the field clears the shown results; a reply that arrives afterwards
					// is also dropped in onSuccess.
					if(s.length()<1){
						users.clear();
						adapter.notifyDataSetChanged();
					}
					if(s.length()>0){
						// The first keystroke searches at once because no request exists yet to
						// reopen the gate. Setting pending here would wait for a handler message
						// that never comes.
						if(isfirst==0){
							searchUsers(s.toString());
							isfirst =1;
						}else{
							if(ischanged==1){
								users.clear();
								adapter.notifyDataSetChanged();
								ischanged=0;
								searchUsers(s.toString());
							}else{
								pending = true;
							}
						}
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		backLayout.setOnClickListener(this);
	}
	
	/**
	 * Posts the keyword with a page size of 10 and appends each element of the reply's data array
	 * to users as a SearchPeopleListBean. Every outcome hides the progress bar and sends message 0
	 * so the gate reopens.
	 */
	protected void searchUsers(String keyWord) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", keyWord);
		params.addBodyParameter("pageSize", "10");
		progressBar.setVisibility(View.VISIBLE);
		users.clear();
		String url = null;
		if(!"279".equals(systemType)&&!"350".equals(systemType)){
			
		}
			url = BaseApplication.SERVER_10 + "/helpyourself/userInfoController/getUserByNickOrName.do";
		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(SearchPeople_Activity.this, "请求失败", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				// If the input was cleared while waiting, the reply is ignored so results for old
				// text are not shown.
				if(searchInput.getText().length()<1){
					progressBar.setVisibility(View.GONE);
					handler.sendEmptyMessage(0);
					return;
				}
				String result = responseInfo.result;
				try {
					JSONArray arr = new JSONObject(result).getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject json = arr.getJSONObject(i);
						SearchPeopleListBean user = new Gson().fromJson(json.toString(), SearchPeopleListBean.class);
						users.add(user);
					}
					if (users.size() <= 0) {
						Toast.makeText(SearchPeople_Activity.this, "暂无相关数据",Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
						handler.sendEmptyMessage(0);
					} else {
						// The adapter is attached only when a reply holds at least one result.
						resultList.setAdapter(adapter);
						progressBar.setVisibility(View.GONE);
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					handler.sendEmptyMessage(0);
				}
			}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			hideKeyboard(searchInput);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the soft keyboard tied to the given field's window, used just before the activity
	 * closes.
	 */
	public void hideKeyboard(EditText v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	
	class PeopleAdapter extends BaseAdapter {
		private List<SearchPeopleListBean> items;

		public PeopleAdapter(List<SearchPeopleListBean> items) {
			super();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchPeople_Activity.this, R.layout.textview_workbench,
						null);
				holder.nameView = (TextView) convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row reads as the nick followed by the name in parentheses, for example "nick
			// (name)".
			holder.nameView.setText(items.get(position).getUserNick()+"  ("+items.get(position).getUserName()+")");
			// A listener is bound on every getView, so a recycled row always returns the item at
			// its current position.
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.putExtra("userid", items.get(position).getId());
					in.putExtra("userName", items.get(position).getUserNick());
					in.putExtra("userLetter", items.get(position).getUserName());
					// Result code 200 carries userid, userName (holding the nick) and userLetter
					// (holding the name field) back to the caller.
					setResult(200, in);
					hideKeyboard(searchInput);
					finish();
				}
			});
			
			return convertView;
		}
		class ViewHolder {
			TextView nameView;
		}
	}

}
