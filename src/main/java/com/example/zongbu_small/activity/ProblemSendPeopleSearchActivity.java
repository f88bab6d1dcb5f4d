/*
 * Lets the user pick people by typing a name. Each edit of the input box sends a POST search, and
 * the JSON reply is parsed into beans that refill the list shown through MemberListAdapter. The
 * systemType1 extra picks the endpoint: codes in a fixed list search all users by nickname or
 * name, and other codes search members of the circle given by the circleId extra. Row taps toggle
 * each bean's selector flag through onItemClick. Pressing the confirm view returns the flagged
 * beans as the "searchResult" extra. Both search methods and their callbacks share lastQuery, so
 * only the reply to the newest query replaces the list.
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
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.MemberListAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.ProblemSendPeopleForSearchListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemSendPeopleSearchActivity extends Activity implements
		OnClickListener, ItemClickListener {

	private TextView back, title;
	private EditText editTitle;

	private ListView grabList;
	/**
	 * Backs the adapter. It is cleared and refilled in place, so the adapter keeps the same list
	 * reference and sees changes after notifyDataSetChanged.
	 */
	private ArrayList<ProblemSendPeopleForSearchListBean> items;
	/**
	 * Filled only when the confirm view is pressed, just before the activity finishes.
	 */
	private ArrayList<ProblemSendPeopleForSearchListBean> chooseItems;

	private HttpUtils httpClient;
	private Gson gson;
	private String circleId;
	private MemberListAdapter adapter;
	private String systemType1;
	/**
	 * Text of the newest request. It is set to null when the box is emptied, so query.equals(null)
	 * is false and any reply still in flight is dropped.
	 */
	private String lastQuery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays.
		if(!BaseApplication.allowScreenshot){
			getWindow().setFlags(LayoutParams.FLAG_SECURE,
	    			 LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.probelm_send_people_activity);
		ActivityStack.getInstance().push(this);

		httpClient = new HttpUtils();
		gson = new Gson();
		circleId = getIntent().getStringExtra("circleId");
		systemType1 = getIntent().getStringExtra("systemType1");
		back = (TextView) this.findViewById(R.id.tv_back);
		title = (TextView) this.findViewById(R.id.tv_sure);
		editTitle = (EditText) this.findViewById(R.id.ed_title);
		grabList = (ListView) this.findViewById(R.id.lv_result);

		items = new ArrayList<ProblemSendPeopleForSearchListBean>();
		chooseItems = new ArrayList<ProblemSendPeopleForSearchListBean>();
		adapter = new MemberListAdapter(items, this, this);
		grabList.setAdapter(adapter);
		editTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the trimmed box text instead of s, so input made only of spaces counts as
				// empty and clears the list.
				String string = editTitle.getText().toString().trim();
				if (TextUtils.isEmpty(string)) {
					Toast.makeText(ProblemSendPeopleSearchActivity.this,
							"请输入内容", Toast.LENGTH_SHORT).show();
					lastQuery = null;
					items.clear();
					adapter.notifyDataSetChanged();
				} else {
					// A substring test on the comma-joined codes. For example "315" is found in
					// the string and selects the nickname search, while "100" falls through to the
					// circle search.
					if("312,315,316,497,498,499".contains(systemType1)){
						searchByNickOrName(string);
					}else{
						searchInCircle(string);
					}
				}
			}
		});
		back.setOnClickListener(this);
		title.setOnClickListener(this);
	}
	
	private void searchByNickOrName(String string) {
		// Copied into a final local so the callback can compare the query it was sent for against
		// lastQuery.
		final String query = string;
		lastQuery = string;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", string);
		// Only the first 10 matches are requested, and there is no paging here.
		params.addBodyParameter("pageSize", "10");
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/userInfoController/getUserByNickOrName.do", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(ProblemSendPeopleSearchActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				// Drops stale replies. Typing "ab" sends "a" and then "ab". If the "a" reply
				// arrives last, lastQuery is "ab" and that reply is ignored.
				if (!query.equals(lastQuery)) {
					return;
				}
				String resp = response.result;
				try {
					JSONObject json = new JSONObject(resp);
					int code = json.getInt("code");
					if(code == 200){
						JSONArray jsonArray = json.getJSONArray("data");
						items.clear();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject json_data = jsonArray.getJSONObject(i);
							ProblemSendPeopleForSearchListBean bean = gson.fromJson(json_data.toString(), 
									ProblemSendPeopleForSearchListBean.class);
							// Every new bean starts unselected, so ticks on the previous result
							// list are lost when the list is replaced.
							bean.setFlag_selector(false);
							items.add(bean);
						}
						adapter.notifyDataSetChanged();
					}else{
						// A non-200 code shows the same network toast and leaves the list
						// untouched.
						Toast.makeText(ProblemSendPeopleSearchActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void searchInCircle(String string) {
		final String query = string;
		lastQuery = string;
		RequestParams params =new RequestParams();
		params.addBodyParameter("circleId",circleId);
		// Always page 1 with 10 rows, matching the other search.
		params.addBodyParameter("pageNum", "1");
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("userName", string);
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/userInfoController/searchUserByNameOrNickInCircle.do", params,
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						if (!query.equals(lastQuery)) {
							return;
						}
						String resp = response.result;
						try {
							JSONObject json = new JSONObject(resp);
							int code = json.getInt("code");
							if(code == 200){
								JSONArray jsonArray = json.getJSONArray("data");
								items.clear();
								for(int i=0;i<jsonArray.length();i++){
									JSONObject json_data = jsonArray.getJSONObject(i);
									ProblemSendPeopleForSearchListBean bean = gson.fromJson(json_data.toString(), 
											ProblemSendPeopleForSearchListBean.class);
									bean.setFlag_selector(false);
									items.add(bean);
								}
								adapter.notifyDataSetChanged();
							}else{
								Toast.makeText(ProblemSendPeopleSearchActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(ProblemSendPeopleSearchActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.tv_sure:
			// Only beans in the list now on screen are checked, so selections made before a newer
			// search replaced the list are not returned.
			for(int i=0;i<items.size();i++){
				if(items.get(i).isFlag_selector()){
					chooseItems.add(items.get(i));
				}
			}
			Intent intent = new Intent();
			intent.putExtra("searchResult", chooseItems);
			// The caller must test for result code 200, not RESULT_OK.
			this.setResult(200, intent);
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(View view, int posistion) {
		// Flips the selector flag of the tapped row and redraws so the adapter can show the new
		// state.
		if(items.get(posistion).isFlag_selector()){
			items.get(posistion).setFlag_selector(false);
		}else{
			items.get(posistion).setFlag_selector(true);
		}
		adapter.notifyDataSetChanged();
		
	}
}
