/*
 * Collects a set of recipients, a handling opinion and contact details, then posts them to the
 * server's forward endpoint for the item whose id arrived in the launching intent. Recipients are
 * picked one at a time in SearchPeople_Activity and come back through onActivityResult. They are
 * stored in the parallel userIds and userNames lists, which GridAdapter renders as removable
 * chips. forward() checks the list and the opinion before sending. On success the screen closes;
 * on failure it stays open with its inputs intact.
 */
package com.example.zongbu_small.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.view.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ForwordOthersActivity extends Activity implements OnClickListener {

	private RelativeLayout rl_back;
	private LinearLayout ll_search;
	private EditText et_opinion;
	private CheckBox cb_1, cb_2, cb_3;
	private EditText tv_name, tv_phone;
	private Button btn_forward;
	private MyGridView gv_people;
	private GridAdapter adapter;

	private String userName, userPhone;
	private HttpUtils httpHelper;
	private Gson gson;
	/**
	 * These are parallel lists: index i of userIds and index i of userNames describe the same
	 * recipient, so every add and every remove touches both lists at the same index.
	 */
	private List<String> userIds = new ArrayList<String>();
	private List<String> userNames = new ArrayList<String>();
	/**
	 * The search scope arrives as the "systemType1" extra and is handed on unchanged to the search
	 * screen.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When screenshots are disallowed app-wide, FLAG_SECURE blocks screenshots and screen
		// recording of this window.
		if (BaseApplication.allowScreenshot == false) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.forward_others_activity);
		initViews();
		initData();
	}

	private void initViews() {
		httpHelper = new HttpUtils();
		gson = new Gson();
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		cb_1 = (CheckBox) findViewById(R.id.cb_1);
		cb_2 = (CheckBox) findViewById(R.id.cb_2);
		cb_3 = (CheckBox) findViewById(R.id.cb_3);
		btn_forward = (Button) findViewById(R.id.btn_forward);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		gv_people = (MyGridView) findViewById(R.id.gv_people);
		tag = getIntent().getStringExtra("systemType1");
	}

	private void initData() {
		rl_back.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		btn_forward.setOnClickListener(this);
		// Name and phone are prefilled from the logged-in user, with an empty string when the
		// stored value is null or empty; the user may edit both before forwarding.
		userName = TextUtils.isEmpty(BaseApplication.userNick) ? "" : BaseApplication.userNick;
		userPhone = TextUtils.isEmpty(BaseApplication.userPhoneNum) ? "" : BaseApplication.userPhoneNum;
		tv_name.setText(userName);
		tv_phone.setText(userPhone);

		adapter = new GridAdapter();
		gv_people.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_forward:
			forward();
			break;
		case R.id.ll_search:
			intent = new Intent(ForwordOthersActivity.this, SearchPeople_Activity.class);
			intent.putExtra("systemType1", tag);
			// Request code 1 is used here, and the picked person comes back through
			// onActivityResult.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	private void forward() {
		RequestParams params = new RequestParams();
		// The forwarded item's id is read from the "id" extra that started this screen.
		params.addBodyParameter("dId", getIntent().getStringExtra("id"));
		String userIdsString = "";

		// The ids are joined with commas, so ["7","9","12"] becomes "7,9,12": the last element is
		// appended without a separator and the loop breaks. Any id equal to the current user
		// aborts the whole send, not just that entry.
		for (int i = 0; i < userIds.size(); i++) {
			if (userIds.get(i).equals(BaseApplication.userId)) {
				Toast.makeText(ForwordOthersActivity.this, "不能转发给自己", Toast.LENGTH_SHORT).show();
				return;
			}
			if (i == userIds.size() - 1) {
				userIdsString += userIds.get(i);
				break;
			}
			userIdsString += userIds.get(i) + ",";
		}
		// An empty list leaves the string empty, so at least one recipient is required.
		if (TextUtils.isEmpty(userIdsString)) {
			Toast.makeText(ForwordOthersActivity.this, "请选择求助人", Toast.LENGTH_SHORT).show();
			return;
		}
		String opinionString = et_opinion.getText().toString().trim();
		if (TextUtils.isEmpty(opinionString)) {
			Toast.makeText(ForwordOthersActivity.this, "请填写处理意见", Toast.LENGTH_SHORT).show();
			return;
		}

		params.addBodyParameter("toUsers", userIdsString);
		params.addBodyParameter("userId", BaseApplication.userId);
		// The current user is sent both as the acting user and as the source.
		params.addBodyParameter("sourceId", BaseApplication.userId);

		params.addBodyParameter("suggestionLog", opinionString);
		params.addBodyParameter("changedUserName", tv_name.getText().toString().trim());
		params.addBodyParameter("changedUserPhoneNum", tv_phone.getText().toString().trim());
		// Each checkbox is sent as "1" when checked and "0" otherwise.
		params.addBodyParameter("isPend", String.valueOf(cb_1.isChecked() ? 1 : 0));
		params.addBodyParameter("isSMSAlert", String.valueOf(cb_2.isChecked() ? 1 : 0));
		params.addBodyParameter("isMail", String.valueOf(cb_3.isChecked() ? 1 : 0));

		httpHelper.send(HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/demand/towardHelpAdd.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						Toast.makeText(ForwordOthersActivity.this, "转发成功", Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so after a failure the chosen
						// recipients and the opinion stay on screen and the user can retry.
						finish();
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(ForwordOthersActivity.this, "转发失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 200 carries a picked person in the "userid" and "userName" extras. An
		// id already in the list is rejected with a toast, so no recipient appears twice.
		if (resultCode == 200) {
			for (int i = 0; i < userIds.size(); i++) {
				if (data.getStringExtra("userid").equals(userIds.get(i))) {
					Toast.makeText(ForwordOthersActivity.this, "已添加", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Both lists grow together, which keeps their indexes aligned before the grid is
			// refreshed.
			userIds.add(data.getStringExtra("userid"));
			userNames.add(data.getStringExtra("userName"));
			adapter.notifyDataSetChanged();
			return;
		}
		if (requestCode == 1) {
			if (resultCode == 200) {
				for (int i = 0; i < userIds.size(); i++) {
					if (data.getStringExtra("userid").equals(userIds.get(i))) {
						Toast.makeText(ForwordOthersActivity.this, "已添加", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				String userId = data.getStringExtra("userid");
				userIds.add(userId);
				String userName = data.getStringExtra("userName");
				userNames.add(userName);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Renders one chip per entry of userIds, reading its label from userNames at the same index.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userIds.size();
		}

		@Override
		public Object getItem(int position) {
			return userIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GridItemHolder holder;
			String name = userNames.get(position);
			if (convertView == null) {
				convertView = View.inflate(ForwordOthersActivity.this, R.layout.gridview_item_forward, null);
				holder = new GridItemHolder();
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.deleteImageView = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}
			String leftName = name;
			// Names longer than five characters are cut to their first four characters plus two
			// dots, so "ABCDEFG" shows as "ABCD.."; a five-character name is shown whole.
			if (name.length() > 5) {
				leftName = name.substring(0, 4) + "..";
			}
			holder.nameTextView.setText(leftName);
			// The listener is rebound on every call so that it removes the position this view
			// currently shows, from both lists at once.
			holder.deleteImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					userIds.remove(position);
					userNames.remove(position);
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the chip's views in the view tag, so recycled convertViews skip findViewById.
	 */
	private class GridItemHolder {
		TextView nameTextView;
		ImageView deleteImageView;
	}
}
