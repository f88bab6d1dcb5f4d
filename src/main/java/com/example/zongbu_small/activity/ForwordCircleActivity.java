/*
 * Lets the user pick teams to forward a demand to or, when the "type" extra is 1, returns the
 * picked teams to the caller. Startup reads intent extras, fills the contact fields and sends two
 * POSTs to the same circle-list endpoint. loadCircles fills defaultList and retries once when the
 * result is empty; loadCircleList appends to additionList. Selection lives in each TuanDuiBean's
 * isSelected flag. Grid taps and teams returned from SearchPeopleActivity change these flags, and
 * both adapters draw from them. The submit button either returns the selected beans or posts their
 * circleIds with the opinion and reminder flags.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.TuanDuiListBean;
import com.example.zongbu_small.bean.TuanDuiListBean.TuanDuiBean;
import com.example.zongbu_small.treeview.Node;
import com.example.zongbu_small.view.MyGridView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity，多个团队转发，可以搜索被转发的人
 */
public class ForwordCircleActivity extends Activity implements View.OnClickListener {

	// 标题
	private TextView titleText;
	// 返回按钮
	private RelativeLayout backLayout;
	// 处理意见编辑框
	private EditText opinionEdit;
	// 是否待办、短信提醒、邮件提醒
	private CheckBox pendCheckBox, smsCheckBox, mailCheckBox;
	// 提交转发
	private Button forwardButton;
	// 网络请求客户端
	private com.lidroid.xutils.HttpUtils httpClient;
	/**
	 * Parses both circle-list responses into TuanDuiListBean.
	 */
	private Gson gson;
	// 联系人姓名
	private EditText nameEdit;
	// 联系电话
	private EditText phoneEdit;
	// 所属类别、所属地区
	private TextView occupationText, regionText;
	// 选择添加团队
	private LinearLayout addCircleLayout;
	// 默认显示的团队列表
	private MyGridView defaultGrid;
	// 选择添加的团队列表
	private MyGridView additionGrid;
	// 所属类别
	private int systemType1;
	/**
	 * systemType2 and systemType3 default to -1 when the extra is absent and are sent only by
	 * loadCircleList; loadCircles reads the extras again instead.
	 */
	private int systemType2;
	private int systemType3;
	/**
	 * From the "isdb" extra; when true the addition grid keeps at most one team selected, and
	 * opening the search clears every addition selection.
	 */
	boolean isDb;

	// 现有团队的自定义适配器
	private DefaultAdapter defaultAdapter;
	// 添加团队的自定义适配器
	private AdditionAdapter additionAdapter;
	/**
	 * Hidden in type 1 mode, shown when forwarding.
	 */
	private LinearLayout typeLayout;
	// 默认团队无数据时是否已重新请求
	private boolean retried;
	// 现有团队列表
	private List<TuanDuiBean> defaultList = new ArrayList<TuanDuiBean>();
	// 添加团队列表
	private List<TuanDuiBean> additionList = new ArrayList<TuanDuiBean>();
	/**
	 * From "flag_in"; when 0, circles appended to additionList start selected if their isOn is 1,
	 * otherwise every appended circle starts unselected.
	 */
	private int flagIn;
	// 进度条
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and insecure display of this window unless the
		// application allows screenshots.
		if (!BaseApplication.allowScreenshot) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.forward_circle_activity);
		httpClient = new com.lidroid.xutils.HttpUtils();
		gson = new Gson();
		// initViews must run first because initData sets listeners and adapters on the views it
		// finds and starts requests that use their results.
		initViews();
		initData();

	}

	private void initViews() {

		// Read before the click listeners below exist, since they consult it.
		isDb = getIntent().getBooleanExtra("isdb", false);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		opinionEdit = (EditText) findViewById(R.id.et_opinion);
		pendCheckBox = (CheckBox) findViewById(R.id.cb_1);
		smsCheckBox = (CheckBox) findViewById(R.id.cb_2);
		mailCheckBox = (CheckBox) findViewById(R.id.cb_3);
		forwardButton = (Button) findViewById(R.id.btn_forward);
		nameEdit = (EditText) findViewById(R.id.tv_name);
		phoneEdit = (EditText) findViewById(R.id.tv_phone);
		occupationText = (TextView) findViewById(R.id.tv_zy);
		regionText = (TextView) findViewById(R.id.tv_dq);
		addCircleLayout = (LinearLayout) findViewById(R.id.ll_addcircle);
		defaultGrid = (MyGridView) findViewById(R.id.gv_default);
		additionGrid = (MyGridView) findViewById(R.id.gv_addition);
		typeLayout = (LinearLayout) findViewById(R.id.ll_type);
		titleText = (TextView) findViewById(R.id.tv_title);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// additionAdapter is attached in initData; defaultAdapter is attached only once
		// defaultList holds data.
		defaultAdapter = new DefaultAdapter();
		additionAdapter = new AdditionAdapter();

		// Single choice across the default grid: every other team is cleared, then the tapped one
		// flips, so a second tap on a selected team clears it.
		defaultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Compares by reference, so only the tapped bean keeps its state before the toggle
				// below.
				for (TuanDuiBean tdb : defaultList) {
					if (tdb != defaultList.get(position)) tdb.setSelected(false);
				}
				defaultAdapter.notifyDataSetChanged();
				TuanDuiBean s = defaultList.get(position);
				View selectedIcon = view.findViewById(R.id.iv_selected);
				// The tapped cell's icon is set directly from the old state, and the flag is
				// flipped afterwards so the next redraw agrees with it.
				if (s.isSelected)
					selectedIcon.setVisibility(View.GONE);
				else
					selectedIcon.setVisibility(View.VISIBLE);
				s.isSelected = !s.isSelected;
			}
		});

		additionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// With isDb every addition, the tapped one included, is cleared first, so the tap
				// below always ends with that team selected and all others cleared. Without isDb
				// taps toggle teams independently.
				if (isDb) {
					for (TuanDuiBean tdb : additionList) {
						tdb.setSelected(false);
					}
					additionAdapter.notifyDataSetChanged();
				}
				TuanDuiBean s = additionList.get(position);
				View selectedIcon = view.findViewById(R.id.iv_selected);
				if (s.isSelected)
					selectedIcon.setVisibility(View.GONE);
				else
					selectedIcon.setVisibility(View.VISIBLE);
				s.isSelected = !s.isSelected;
			}
		});

		// Type 1 means choosing teams for a help request, which returns the list, so the reminder
		// options are hidden.
		if (getIntent().getIntExtra("type", 0) == 1) {
			titleText.setText("求助团队");
			forwardButton.setText("确定");
			typeLayout.setVisibility(View.GONE);
		} else {
			titleText.setText("转发团队");
			forwardButton.setText("转发");
			typeLayout.setVisibility(View.VISIBLE);
		}

		systemType1 = getIntent().getIntExtra("systemType1", -1);
		systemType2 = getIntent().getIntExtra("systemType2", -1);
		systemType3 = getIntent().getIntExtra("systemType3", -1);
		flagIn = getIntent().getIntExtra("flag_in", 0);
	}


	/**
	 * Requests the same circle list with the application-wide city and province and appends the
	 * result to additionList.
	 */
	private void loadCircleList() {

		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("circleSystypeId1", systemType1 + "");
		params.addBodyParameter("circleSystypeId2", systemType2 + "");
		params.addBodyParameter("circleSystypeId3", systemType3 + "");
		params.addBodyParameter("flag", "1");
		params.addBodyParameter("cityId", BaseApplication.cityId);
		params.addBodyParameter("provinceId", BaseApplication.provinceId);
		params.addBodyParameter("countyId", "0");


		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHelpCircleList.do", params,

				new RequestCallBack<String>() {

					@Override

					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
						String res = result.result;
						TuanDuiListBean d = gson.fromJson(result.result,
								TuanDuiListBean.class);
						appendAdditionCircles(d);
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(ForwordCircleActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 * Appends a parsed list to the addition teams. A null response or null data changes nothing.
	 * Example: with flagIn 0, circles with isOn 1 and 0 become selected and unselected; with
	 * flagIn 2 both start unselected.
	 */
	protected void appendAdditionCircles(TuanDuiListBean d) {
		if (d == null || d.data == null) {
			return;
		}
		List<TuanDuiBean> data = d.data;
		for (TuanDuiBean tuanDuiBean : data) {
			if (flagIn == 0) {
				if (tuanDuiBean.getIsOn() == 1) {
					tuanDuiBean.setSelected(true);
				} else {
					tuanDuiBean.setSelected(false);
				}
			} else {
				tuanDuiBean.setSelected(false);
			}
		}
		additionList.addAll(data);
		// additionList is never null; notifying only when it is non-empty leaves an empty grid
		// untouched.
		if (additionList != null && additionList.size() > 0) {
			additionAdapter.notifyDataSetChanged();
		}
	}


	private void initData() {
		backLayout.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		// Empty strings stand in for a missing nickname or phone so the fields never show "null".
		String defaultName = TextUtils.isEmpty(BaseApplication.userNick) ? ""
				: BaseApplication.userNick;
		String defaultPhone = TextUtils.isEmpty(BaseApplication.userPhoneNum) ? ""
				: BaseApplication.userPhoneNum;
		nameEdit.setText(defaultName);
		phoneEdit.setText(defaultPhone);
		// Builds the category path from up to three names, each used only if the one before it is
		// non-empty. Example: "A","B","C" gives "A>B>C"; "A","","C" gives "A" because the third is
		// checked only inside the second.
		String name = "";
		if (!TextUtils
				.isEmpty(getIntent().getStringExtra("systemTypeName1"))) {
			name = getIntent().getStringExtra("systemTypeName1");
			if (!TextUtils.isEmpty(getIntent().getStringExtra(
					"systemTypeName2"))) {
				name = name
						+ ">"
						+ getIntent().getStringExtra("systemTypeName2");
				if (!TextUtils.isEmpty(getIntent().getStringExtra(
						"systemTypeName3"))) {
					name = name
							+ ">"
							+ getIntent().getStringExtra(
							"systemTypeName3");
				}
			}
		}
		occupationText.setText(name);

		// Opens the search screen with request code 0; picks come back in onActivityResult as
		// result code 201 or 211.
		addCircleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In isDb mode existing addition selections are cleared before searching, matching
				// the single-choice rule of the addition grid.
				if (isDb) {
					for (TuanDuiBean tdb : additionList) {
						tdb.setSelected(false);
					}
					additionAdapter.notifyDataSetChanged();
				}

				Intent intent = new Intent(ForwordCircleActivity.this,
						SearchPeopleActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("isdbss", isDb);
				ForwordCircleActivity.this
						.startActivityForResult(intent, 0);
			}
		});

		regionText.setText(BaseApplication.schoolName);

		// Uses the caller's cityId and provinceId extras rather than the application-wide ones
		// used by loadCircleList.
		loadCircles(getIntent().getIntExtra("systemType1", -1), getIntent()
						.getIntExtra("systemType2", -1),
				getIntent().getIntExtra("systemType3", -1),
				getIntent().getStringExtra("cityId"),
				getIntent().getStringExtra("provinceId"));
		// The adapter is attached before loadCircleList so its later notifyDataSetChanged reaches
		// the grid.
		additionGrid.setAdapter(additionAdapter);

		loadCircleList();
	}


	/**
	 * Loads the default teams. The progress bar is shown here and hidden on both success and
	 * failure; parsed results go to onDefaultCirclesLoaded.
	 */
	private void loadCircles(int systemType1, int systemType2,
							 int systemType3, String cityId, String provinceId) {

		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("circleSystypeId1", String.valueOf(systemType1));
		params.addBodyParameter("circleSystypeId2", String.valueOf(systemType2));
		params.addBodyParameter("circleSystypeId3", String.valueOf(systemType3));
		params.addBodyParameter("flag", "1");
		params.addBodyParameter("cityId", cityId);
		params.addBodyParameter("provinceId", provinceId);
		params.addBodyParameter("countyId", "0");
		progressBar.setVisibility(View.VISIBLE);

		httpClient.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/CircleController/getHelpCircleList.do", params,

				new RequestCallBack<String>() {

					@Override

					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
						String res = result.result;
						TuanDuiListBean d = gson.fromJson(result.result,
								TuanDuiListBean.class);
						progressBar.setVisibility(View.GONE);
						onDefaultCirclesLoaded(d);
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(ForwordCircleActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Every branch below clears isSelected, so default teams always start unselected whatever
	 * flagIn or isOn are. Non-empty data is appended. A null or empty result triggers one repeat
	 * of loadCircles: the first empty reply sets retried and requests again, a second empty reply
	 * stops.
	 */
	protected void onDefaultCirclesLoaded(TuanDuiListBean d) {
		if (d != null && d.data != null && d.data.size() > 0) {
			List<TuanDuiBean> data = d.data;

			for (TuanDuiBean tuanDuiBean : data) {
				if (flagIn == 0) {
					if (tuanDuiBean.getIsOn() == 1) {
						tuanDuiBean.setSelected(false);
					} else {
						tuanDuiBean.setSelected(false);
					}
				} else {
					tuanDuiBean.setSelected(false);
				}

			}
			defaultList.addAll(data);
			// Reset after data arrives so a later empty reply may retry once more.
			retried = false;
		} else {
			if (!retried) {
				retried = true;
				loadCircles(getIntent().getIntExtra("systemType1", -1),
						getIntent().getIntExtra("systemType2", -1), getIntent()
								.getIntExtra("systemType3", -1), getIntent()
								.getStringExtra("cityId"), getIntent()
								.getStringExtra("provinceId"));
			}
		}
		// The adapter is attached only when there is something to show; calling it again after
		// more data rebinds the grid to the grown list.
		if (defaultList != null && defaultList.size() > 0) {
			defaultGrid.setAdapter(defaultAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_forward:
				// Collects selected teams, default ones first and then additions. It returns them
				// under "list" with result code 400 and closes.
				if (getIntent().getIntExtra("type", 0) == 1) {
					List<TuanDuiBean> ttl2 = new ArrayList<TuanDuiBean>();
					List<TuanDuiBean> teams = new ArrayList<TuanDuiBean>(defaultList);
					teams.addAll(additionList);
					for (int i = 0; i < teams.size(); i++) {
						if (teams.get(i).isSelected) {
							ttl2.add(teams.get(i));
						}
					}
					Intent intent = new Intent();
					intent.putExtra("list", (Serializable) ttl2);
					setResult(400, intent);
					finish();
				} else {
					submitForward();
				}
				break;
			case R.id.rl_back:
				finish();
				break;
			default:
				break;
		}

	}

	/**
	 * Sends the forward request for the demand given by the "id" extra after checking that a team
	 * is selected and an opinion was entered.
	 */
	private void submitForward() {
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("demandId", getIntent().getStringExtra("id"));
		// Ids are prepended, so selected circles a, b, c in list order give "a", then "b,a", then
		// "c,b,a".
		String tmpIds = "";
		// 要转发的团队id
		List<TuanDuiBean> tdldata2 = new ArrayList<TuanDuiBean>();
		// Default teams come before added ones, the same order the type 1 branch uses.
		tdldata2.addAll(defaultList);
		tdldata2.addAll(additionList);

		for (int i = 0; i < tdldata2.size(); i++) {
			if (tdldata2.get(i).isSelected) {
				if (TextUtils.isEmpty(tmpIds)) {
					tmpIds += tdldata2.get(i).circleId;
				} else {
					tmpIds = tdldata2.get(i).circleId + "," + tmpIds;
				}
			}

		}
		// Team selection is checked first, so with neither given the user sees only the team
		// prompt.
		if (TextUtils.isEmpty(tmpIds)) {
			Toast.makeText(ForwordCircleActivity.this, "请选择团队",
					Toast.LENGTH_SHORT).show();
		} else {
			// Trimmed, so an opinion of only spaces counts as empty.
			String strSuggestion = opinionEdit.getText().toString().trim();
			if (TextUtils.isEmpty(strSuggestion)) {
				Toast.makeText(ForwordCircleActivity.this, "请填写处理意见",
						Toast.LENGTH_SHORT).show();
			} else {

				params.addBodyParameter("toCircles", tmpIds);
				params.addBodyParameter("userId", BaseApplication.userId);
				// relevance 2 and isForwardAllExpert 1 are fixed. The three checkboxes map to 1
				// when checked and 0 otherwise.
				params.addBodyParameter("relevance", String.valueOf(2));
				params.addBodyParameter("suggestionLog", strSuggestion);
				params.addBodyParameter("changedUserName", nameEdit.getText().toString()
						.trim());
				params.addBodyParameter("changedUserPhoneNum", phoneEdit.getText()
						.toString().trim());
				params.addBodyParameter("isForwardAllExpert", String.valueOf(1));
				params.addBodyParameter("isPend",
						String.valueOf(pendCheckBox.isChecked() ? 1 : 0));
				params.addBodyParameter("isSMSAlert",
						String.valueOf(smsCheckBox.isChecked() ? 1 : 0));
				params.addBodyParameter("isMail",
						String.valueOf(mailCheckBox.isChecked() ? 1 : 0));

				// Success shows a toast and closes. Failure shows the message and leaves the
				// screen open so the user can resend.
				httpClient
						.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
								BaseApplication.SERVER_10 + "/helpyourself/demandcore/addCircleRelevanceDemand.do",
								params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
										Toast.makeText(
												ForwordCircleActivity.this, "转发成功",
												Toast.LENGTH_SHORT).show();
										finish();
									}

									@Override
									public void onFailure(com.lidroid.xutils.exception.HttpException error,
												  String msg) {
										Toast.makeText(
												ForwordCircleActivity.this,
												"转发失败" + msg,
												Toast.LENGTH_SHORT).show();
									}

								});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 201 returns one pick as "userid" and "userName". It is added selected unless a team
		// with that circleId is already in additionList, in which case the user is told it was
		// already added.
		if (resultCode == 201) {
			for (int i = 0; i < additionList.size(); i++) {
				if (data.getStringExtra("userid").equals(
						additionList.get(i).circleId)) {
					Toast.makeText(ForwordCircleActivity.this, "已添加",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// TuanDuiBean is an inner class, so an enclosing TuanDuiListBean instance is created
			// just to construct it.
			TuanDuiBean tuanDuiBean = new TuanDuiListBean().new TuanDuiBean(
					data.getStringExtra("userid"),
					data.getStringExtra("userName"), true);
			additionList.add(tuanDuiBean);
			additionAdapter.notifyDataSetChanged();
		} else if (resultCode == 211) {

			// 分配团队
			List<Node> tdLists = (List<Node>) data
					.getSerializableExtra("tdLists");
			// Code 211 returns a list of tree Nodes. Each node's getId2 is turned into a string,
			// so id 5 is compared as "5" with the existing circleIds. Only new teams are added,
			// selected.
			if (tdLists != null && tdLists.size() > 0) {

				for (int i = 0; i < tdLists.size(); i++) {
					boolean isHas = false;
					for (int j = 0; j < additionList.size(); j++) {
						if (String.valueOf(tdLists.get(i).getId2())
								.equals(additionList.get(j).circleId)) {
							isHas = true;
							break;
						}
					}
					if (!isHas) {
						TuanDuiBean tuanDuiBean = new TuanDuiListBean().new TuanDuiBean(
								String.valueOf(tdLists.get(i).getId2()),
								tdLists.get(i).getName(), true);
						additionList.add(tuanDuiBean);
					}
				}
				// One notify after the whole batch instead of one per added team.
				additionAdapter.notifyDataSetChanged();
			}

		}
	}

	// 添加团队的自定义适配器
	private class AdditionAdapter extends BaseAdapter {

		/**
		 * Draws additionList; positions double as item ids.
		 */
		@Override
		public int getCount() {
			return additionList.size();
		}

		@Override
		public Object getItem(int position) {
			return additionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The bean at this position decides both the label and the check icon, so the icon
			// always matches isSelected after a redraw.
			TuanDuiBean system = additionList.get(position);
			ViewHolder holder;
			// Recycled cells reuse the holder stored as their tag, so findViewById runs only when
			// a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ForwordCircleActivity.this,
						R.layout.gv_item_circle, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.iv_selected);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(system.circleName);
			if (system.isSelected) {
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters since both inflate gv_item_circle.
	 */
	private class ViewHolder {
		TextView nameText;
		ImageView iconView;
	}

	// 现有团队的自定义适配器
	private class DefaultAdapter extends BaseAdapter {

		/**
		 * Draws defaultList in the same way that AdditionAdapter draws additionList.
		 */
		@Override
		public int getCount() {
			return defaultList.size();
		}

		@Override
		public Object getItem(int position) {
			return defaultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TuanDuiBean system = defaultList.get(position);
			ViewHolder holder;
			// The same recycling as AdditionAdapter; the tag holds the holder for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ForwordCircleActivity.this,
						R.layout.gv_item_circle, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.iv_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(system.circleName);
			// Reflects isSelected, which the single-choice click handler keeps true for at most
			// one default team.
			if (system.isSelected) {
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
