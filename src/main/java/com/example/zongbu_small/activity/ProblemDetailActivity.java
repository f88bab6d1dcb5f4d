/*
 * Shows one work order (demand) fetched from the server by the id in BaseApplication.demandId, and
 * lets the user reply, claim, follow, forward, change its category or adopt an answer.
 * loadDemandDetail posts the id, and showDetail copies the response's data object into fields
 * (categories, creator, resolved flag, lock holder, attention count) and rebuilds the file,
 * forward, answer and evaluation sections from them. Child screens are started for results;
 * onActivityResult submits a reply, shows a returned evaluation or reloads the detail, depending
 * on both request and result code. Claim and follow update local fields and refresh only their own
 * buttons, without a reload.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.AnswerList;
import com.example.zongbu_small.bean.Appeal_FlowBean;
import com.example.zongbu_small.bean.ProblemDetailForFileListBean;
import com.example.zongbu_small.bean.ProblemDetailForSystemTypeBean;
import com.example.zongbu_small.bean.ResponseDemandEvaluate;
import com.example.zongbu_small.utils.RichTextUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单（诉求）详情。工单id 由调用方放在 BaseApplication.demandId；boolean extra "pinglun" 为 true
 * 时（已解决的工单）以评论方式回复。返回时 resultCode 为 200，通知列表据此刷新。
 */
public class ProblemDetailActivity extends Activity implements OnClickListener {

	private static final int REQUEST_REPLY = 100; // 发布回复，返回 100 + editText (+ answerCategory)
	private static final int REQUEST_CHANGE_MAJOR = 200; // 修改专业，返回 200
	private static final int REQUEST_EVALUATE = 201; // 采纳并评价，返回 201
	/**
	 * Any result code for this request triggers a reload, while the other three requests also need
	 * a specific result code before onActivityResult acts.
	 */
	private static final int REQUEST_FORWARD = 300; // 转发，返回后刷新流转记录

	private TextView backText, flowText;
	private ProgressBar progressBar;
	private ScrollView contentScroll;
	private ImageView typeIcon;
	private TextView titleText, categoryText, nameText, timeText, statusText, contentText;
	private TextView infoText, changeMajorText, lockText, attentionText, forwardText;
	private LinearLayout fileSection, fileLayout, forwardSection, forwardLayout, answerLayout, evaluateSection;
	private TextView answerCountText, evaluateText;
	private RatingBar efficiencyBar, attitudeBar, resultBar;
	private EditText replyEdit;
	private TextView sendText;
	private PopupWindow forwardPopup;

	private HttpUtils httpClient;
	private Gson gson;

	/**
	 * Copied once in onCreate, so later writes to BaseApplication.demandId by other screens do not
	 * change which order this page loads or posts to.
	 */
	private int demandId;
	/**
	 * Together with resolved, this makes sendReply post the text directly as answer category 1
	 * instead of opening the reply category screen.
	 */
	private boolean commentMode;
	private boolean resolved;
	/**
	 * Starts as an empty string rather than null, so the equals calls in showAnswers work before
	 * and after loading; optString also yields an empty string when userId is missing.
	 */
	private String creatorId = "";
	/**
	 * All four come from optInt, so a missing field becomes 0; they are passed on to the
	 * change-major, reply and forward screens.
	 */
	private int systemType1, systemType2, systemType3, reasonDictId;
	private String systemTypeName1, systemTypeName2, systemTypeName3;
	private String provinceId, cityId;
	private String lockUserId; // 认领人id，未认领时为 null
	/**
	 * Overwritten on every reload, and incremented locally after each successful follow request.
	 */
	private int attentionCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!BaseApplication.allowScreenshot)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.problem_detail_activity);
		ActivityStack.getInstance().push(this);
		httpClient = new HttpUtils();
		gson = new Gson();
		demandId = BaseApplication.demandId;
		commentMode = getIntent().getBooleanExtra("pinglun", false);
		// 通知列表以 startActivityForResult(…,200) 打开本页，返回 200 时刷新
		setResult(200);
		initViews();
		loadDemandDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 子页面从 demandId 读取工单id
		BaseApplication.demandId = demandId;
	}

	private void initViews() {
		backText = (TextView) findViewById(R.id.tv_back);
		flowText = (TextView) findViewById(R.id.tv_flow);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		contentScroll = (ScrollView) findViewById(R.id.sv);
		typeIcon = (ImageView) findViewById(R.id.iv_type);
		titleText = (TextView) findViewById(R.id.tv_title);
		categoryText = (TextView) findViewById(R.id.tv_category);
		nameText = (TextView) findViewById(R.id.tv_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		statusText = (TextView) findViewById(R.id.tv_status);
		contentText = (TextView) findViewById(R.id.tv_content);
		infoText = (TextView) findViewById(R.id.tv_info);
		changeMajorText = (TextView) findViewById(R.id.tv_change_major);
		lockText = (TextView) findViewById(R.id.tv_rl);
		attentionText = (TextView) findViewById(R.id.tv_gz);
		forwardText = (TextView) findViewById(R.id.tv_zf);
		fileSection = (LinearLayout) findViewById(R.id.ll_file_section);
		fileLayout = (LinearLayout) findViewById(R.id.ll_files);
		forwardSection = (LinearLayout) findViewById(R.id.ll_forward_section);
		forwardLayout = (LinearLayout) findViewById(R.id.ll_forward);
		answerCountText = (TextView) findViewById(R.id.tv_answer_count);
		answerLayout = (LinearLayout) findViewById(R.id.ll_answers);
		evaluateSection = (LinearLayout) findViewById(R.id.ll_evaluate);
		efficiencyBar = (RatingBar) findViewById(R.id.rating1);
		attitudeBar = (RatingBar) findViewById(R.id.rating2);
		resultBar = (RatingBar) findViewById(R.id.rating3);
		evaluateText = (TextView) findViewById(R.id.tv_evaluate_content);
		replyEdit = (EditText) findViewById(R.id.ed_reply);
		sendText = (TextView) findViewById(R.id.tv_send);

		// The content stays hidden until showDetail has filled every section, so a failed load
		// leaves only the progress bar's area and a toast.
		contentScroll.setVisibility(View.GONE);
		evaluateSection.setVisibility(View.GONE);
		// Indicator mode makes the three rating bars display-only; the marks come from the server
		// or from the evaluation screen's result.
		efficiencyBar.setIsIndicator(true);
		attitudeBar.setIsIndicator(true);
		resultBar.setIsIndicator(true);

		backText.setOnClickListener(this);
		flowText.setOnClickListener(this);
		infoText.setOnClickListener(this);
		changeMajorText.setOnClickListener(this);
		lockText.setOnClickListener(this);
		attentionText.setOnClickListener(this);
		forwardText.setOnClickListener(this);
		sendText.setOnClickListener(this);
	}

	/**
	 * 加载工单详情
	 */
	private void loadDemandDetail() {
		// Reloads the whole page: it is called again after a reply, a major change, an evaluation
		// and a forward, and each call rebuilds every section from scratch. The response's data
		// object goes to showDetail; a body that is not JSON, lacks data or fails inside
		// showDetail shows the failure toast instead.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", BaseApplication.userId);
		params.addBodyParameter("dId", demandId + "");
		params.addBodyParameter("attentionNum", "3");
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandcore/demandDetail.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						progressBar.setVisibility(View.GONE);
						try {
							// getJSONObject throws when data is missing or not an object, and the
							// catch below turns that into the failure toast.
							showDetail(new JSONObject(response.result).getJSONObject("data"));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ProblemDetailActivity.this, "获取工单详情失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressBar.setVisibility(View.GONE);
						showNetworkError();
					}
				});
	}

	private void showDetail(JSONObject data) throws JSONException {
		// Type 1 gets the problem icon; every other value, including a missing type (optInt gives
		// 0), gets the suggestion icon.
		if (data.optInt("type") == 1) {
			typeIcon.setBackgroundResource(R.drawable.problem);
		} else {
			typeIcon.setBackgroundResource(R.drawable.jian_yi);
		}
		titleText.setText(data.optString("title"));
		RichTextUtils.setRichText(data.optString("content"), contentText, this);
		nameText.setText(data.optString("userNick"));
		timeText.setText(formatTime(data.optString("createDate")));
		creatorId = data.optString("userId");
		// Only the value "1" counts as solved; optString also turns a numeric 1 into "1", so
		// either JSON form matches.
		resolved = "1".equals(data.optString("resolved"));
		statusText.setText(resolved ? "已解决" : "未解决");

		systemType1 = data.optInt("systemType1");
		systemType2 = data.optInt("systemType2");
		systemType3 = data.optInt("systemType3");
		// optText keeps a JSON null as Java null instead of the text "null", which matters for the
		// joinNames fallback, the ERP check in sendReply and the team-forward extras.
		systemTypeName1 = optText(data, "systemTypeName1");
		systemTypeName2 = optText(data, "systemTypeName2");
		systemTypeName3 = optText(data, "systemTypeName3");
		provinceId = optText(data, "provinceId");
		cityId = optText(data, "cityId");
		reasonDictId = data.optInt("reasonDictId");
		JSONObject lock = data.optJSONObject("demandLock");
		// Null means unclaimed: this happens when demandLock is absent or its userId is null or
		// missing, and showLock and requestDemandLock both rely on that.
		lockUserId = lock == null ? null : optText(lock, "userId");
		attentionCount = data.optInt("attentionCount");

		// 所属专业：每条 一级>二级>三级
		ArrayList<ProblemDetailForSystemTypeBean> sysTypes = parseList(data.optJSONArray("sysTypeList"),
				ProblemDetailForSystemTypeBean.class);
		// Each sysTypeList entry becomes its names joined by ">", and entries are separated by a
		// full-width semicolon, e.g. entries A>B and C give "A>B；C". If the list is empty or every
		// entry yields no names, the top-level systemTypeName fields are used instead.
		StringBuilder categories = new StringBuilder();
		for (ProblemDetailForSystemTypeBean sysType : sysTypes) {
			if (categories.length() > 0)
				categories.append("；");
			categories.append(joinNames(sysType.getSystypeId1Name(), sysType.getSystypeId2Name(),
					sysType.getSystypeId3Name()));
		}
		if (categories.length() == 0)
			categories.append(joinNames(systemTypeName1, systemTypeName2, systemTypeName3));
		categoryText.setText(categories);

		// A missing array becomes an empty list in parseList, so the matching section is hidden
		// rather than left stale.
		showFiles(parseList(data.optJSONArray("fileList"), ProblemDetailForFileListBean.class));
		showForwards(parseList(data.optJSONArray("forwardList"), Appeal_FlowBean.class));
		showAnswers(parseList(data.optJSONArray("answerList"), AnswerList.class));

		JSONObject evaluate = data.optJSONObject("demandEvaluate");
		if (evaluate != null) {
			// Builds the same bean that onActivityResult fills from the evaluation screen, so both
			// paths display through showEvaluation.
			ResponseDemandEvaluate demandEvaluate = new ResponseDemandEvaluate();
			demandEvaluate.setDemandId(demandId + "");
			demandEvaluate.setEfficiency(evaluate.optInt("efficiencyMark"));
			demandEvaluate.setAttitude(evaluate.optInt("attitudeMark"));
			demandEvaluate.setResults(evaluate.optInt("resultMark"));
			demandEvaluate.setDescription(optText(evaluate, "evaluateNote"));
			showEvaluation(demandEvaluate);
		}

		// 已解决的工单不能再认领、转发或修改专业，回复即评论
		int actions = resolved ? View.GONE : View.VISIBLE;
		changeMajorText.setVisibility(actions);
		forwardText.setVisibility(actions);
		showLock();
		showAttention();
		// Uses the same condition as sendReply's direct-submit branch, so the hint matches what
		// tapping send will do.
		replyEdit.setHint(commentMode || resolved ? "发表评论" : "发表回复");
		if (commentMode)
			replyEdit.requestFocus();
		// Revealed last, after every section and button has been set from the new data.
		contentScroll.setVisibility(View.VISIBLE);
	}

	/** JSON null 与缺失都当作 null */
	private static String optText(JSONObject object, String name) {
		return object.isNull(name) ? null : object.optString(name);
	}

	/**
	 * Each element is turned back into text and parsed by Gson into the given type. A null array
	 * gives an empty list; an element that is not an object throws JSONException, which reaches
	 * loadDemandDetail's catch.
	 */
	private <T> ArrayList<T> parseList(JSONArray array, Class<T> type) throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(gson.fromJson(array.getJSONObject(i).toString(), type));
			}
		}
		return list;
	}

	/**
	 * Stops at the first empty name, so deeper levels after a gap are dropped: ("A", null, "C")
	 * gives "A", and ("A", "B", "C") gives "A>B>C".
	 */
	private static String joinNames(String name1, String name2, String name3) {
		StringBuilder names = new StringBuilder();
		for (String name : new String[] { name1, name2, name3 }) {
			if (TextUtils.isEmpty(name))
				break;
			if (names.length() > 0)
				names.append(">");
			names.append(name);
		}
		return names.toString();
	}

	/**
	 * 附件列表，点击打开附件
	 */
	private void showFiles(ArrayList<ProblemDetailForFileListBean> files) {
		// Cleared first because reloads call this again on the same layout.
		fileLayout.removeAllViews();
		fileSection.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
		for (final ProblemDetailForFileListBean file : files) {
			TextView fileView = newRowText();
			// Uploader nick and operation name are concatenated with no separator; when both are
			// empty, no parentheses are added after the file name.
			String source = (file.getUserNick() == null ? "" : file.getUserNick())
					+ (file.getOperateTypeName() == null ? "" : file.getOperateTypeName());
			fileView.setText(file.getAttachmentName() + (source.length() > 0 ? "（" + source + "）" : ""));
			fileView.setTextColor(0xff238bdc);
			fileView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAttachment(file.getAttachmentUrl());
				}
			});
			fileLayout.addView(fileView);
		}
	}

	private void openAttachment(String url) {
		// An empty or null URL does nothing. Any URL starting with "http" (https included) is
		// opened as is; anything else is treated as a path under SERVER_15's /kfs/ folder.
		if (TextUtils.isEmpty(url))
			return;
		if (!url.startsWith("http"))
			url = BaseApplication.SERVER_15 + "/kfs/" + url;
		try {
			// If no installed app handles the VIEW intent for this URL, the catch shows a toast
			// instead of crashing.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(this, "无法打开附件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 转发记录
	 */
	private void showForwards(ArrayList<Appeal_FlowBean> forwards) {
		// Cleared for the same reload reason as the file list; each record becomes one text row,
		// with extra lines only for a non-empty opinion or contact name.
		forwardLayout.removeAllViews();
		forwardSection.setVisibility(forwards.isEmpty() ? View.GONE : View.VISIBLE);
		for (Appeal_FlowBean forward : forwards) {
			StringBuilder text = new StringBuilder();
			text.append(forward.getSourceUserName()).append(" 转发给 ").append(forward.getRecieveUserName())
					.append("  ").append(formatTime(forward.getForwardTime()));
			if (!TextUtils.isEmpty(forward.getSuggestionLog()))
				text.append("\n意见：").append(forward.getSuggestionLog());
			if (!TextUtils.isEmpty(forward.getChangedUserName()))
				text.append("\n联系人：").append(forward.getChangedUserName()).append(" ")
						.append(forward.getChangedUserPhoneNum() == null ? "" : forward.getChangedUserPhoneNum());
			TextView forwardView = newRowText();
			forwardView.setText(text);
			forwardLayout.addView(forwardView);
		}
	}

	private TextView newRowText() {
		TextView textView = new TextView(this);
		// Converts 8 dp to pixels, e.g. 16 px on a screen with density 2.0.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	/**
	 * 回复列表。提问人可采纳未解决工单中他人的回复。
	 */
	private void showAnswers(ArrayList<AnswerList> answers) {
		// Rows are inflated fresh on each call; the header shows the count, e.g. "回复(3)" for three
		// answers.
		answerLayout.removeAllViews();
		answerCountText.setText("回复(" + answers.size() + ")");
		// Only the creator of an unsolved order may adopt answers.
		boolean canAdopt = !resolved && creatorId.equals(BaseApplication.userId);
		for (final AnswerList answer : answers) {
			View row = View.inflate(this, R.layout.problem_detail_answer_item, null);
			((TextView) row.findViewById(R.id.tv_name)).setText(answer.getUserNick());
			((TextView) row.findViewById(R.id.tv_time)).setText(formatTime(answer.getCreateDate()));
			RichTextUtils.setRichText(answer.getContent(), (TextView) row.findViewById(R.id.tv_content), this);
			TextView adoptText = (TextView) row.findViewById(R.id.tv_adopt);
			// An adopted answer is always labelled, whoever is viewing; otherwise the adopt button
			// appears only when canAdopt holds and the answer is not the creator's own.
			if (answer.getIsAdoption() == 1) {
				adoptText.setText("已采纳");
				adoptText.setVisibility(View.VISIBLE);
			} else if (canAdopt && !creatorId.equals(answer.getUserId())) {
				adoptText.setText("采纳");
				adoptText.setVisibility(View.VISIBLE);
				adoptText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProblemDetailActivity.this, EvaluateActivity.class);
						intent.putExtra("Problem_Creator", creatorId);
						intent.putExtra("adopt_content", answer.getContent());
						intent.putExtra("flag_", 1);
						intent.putExtra("Adopter_answer", answer);
						// The evaluation screen's result (code 201 with marks and content) is
						// handled in onActivityResult, which shows it and then reloads.
						startActivityForResult(intent, REQUEST_EVALUATE);
					}
				});
			} else {
				adoptText.setVisibility(View.GONE);
			}
			answerLayout.addView(row);
		}
	}

	/**
	 * 评价：处理效率、沟通态度、反馈结果、评价描述
	 */
	private void showEvaluation(ResponseDemandEvaluate evaluate) {
		evaluateSection.setVisibility(View.VISIBLE);
		// The integer marks become star ratings, e.g. 4 fills four stars.
		efficiencyBar.setRating(evaluate.getEfficiency());
		attitudeBar.setRating(evaluate.getAttitude());
		resultBar.setRating(evaluate.getResults());
		// An empty or null description shows the placeholder text instead.
		evaluateText.setText(TextUtils.isEmpty(evaluate.getDescription()) ? "评价描述:无" : evaluate.getDescription());
	}

	private void showLock() {
		// Claiming is hidden for solved orders. Otherwise the label has three states: unclaimed,
		// claimed by the current user (tap to release) and claimed by someone else.
		if (resolved) {
			lockText.setVisibility(View.GONE);
			return;
		}
		lockText.setVisibility(View.VISIBLE);
		if (lockUserId == null) {
			lockText.setText("认领");
		} else if (lockUserId.equals(BaseApplication.userId)) {
			lockText.setText("取消认领");
		} else {
			lockText.setText("已认领");
		}
	}

	private void showAttention() {
		// The count appears only when it is non-zero, e.g. "关注(2)".
		attentionText.setText(attentionCount == 0 ? "关注" : "关注(" + attentionCount + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_flow: // 问题流程
			startActivity(new Intent(this, ProblemFlowActivity.class));
			break;
		case R.id.tv_info: { // 问题基本信息（只读）
			// Opens the reply screen in read-only mode (flag_ false) with the same category and
			// region extras as a real reply.
			Intent intent = new Intent(this, ProblemDetailForPublishReplyActivity.class);
			putReplyExtras(intent);
			intent.putExtra("flag_", false);
			intent.putExtra("flag_resolve", resolved);
			startActivity(intent);
			break;
		}
		case R.id.tv_change_major: {
			Intent intent = new Intent(this, ProblemDetailForChangeMajorActivity.class);
			// The type ids are sent here as strings, while putReplyExtras and the team forward
			// send them as ints, so each receiving screen must read the matching type.
			intent.putExtra("systemType1", systemType1 + "");
			intent.putExtra("systemType2", systemType2 + "");
			intent.putExtra("systemType3", systemType3 + "");
			startActivityForResult(intent, REQUEST_CHANGE_MAJOR);
			break;
		}
		case R.id.tv_rl:
			requestDemandLock();
			break;
		case R.id.tv_gz:
			requestAttention();
			break;
		case R.id.tv_zf:
			showForwardPopup(v);
			break;
		case R.id.tv_send:
			sendReply();
			break;
		default:
			break;
		}
	}

	private void putReplyExtras(Intent intent) {
		// Sends ints for the types and reasonDictId, and possibly-null strings for province and
		// city.
		intent.putExtra("systemType1", systemType1);
		intent.putExtra("systemType2", systemType2);
		intent.putExtra("systemType3", systemType3);
		intent.putExtra("reasonDictId", reasonDictId);
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("cityId", cityId);
	}

	/**
	 * 评论直接提交；回复先进入分类页面（ERP 专业用其专用页面），返回 100 后提交
	 */
	private void sendReply() {
		// Trimmed text is used both for the empty check and as the content sent on.
		String text = replyEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Comments, and every reply on a solved order, skip the category screen and are posted as
		// category 1.
		if (commentMode || resolved) {
			submitAnswer(text, 1);
			return;
		}
		Intent intent;
		// The ERP screen is chosen when the first-level name contains "ERP"; power is true only
		// when the user type is "2".
		if (systemTypeName1 != null && systemTypeName1.contains("ERP")) {
			intent = new Intent(this, ProblemDetailForMYPublishReplyActivity.class);
			intent.putExtra("power", "2".equals(BaseApplication.userType));
		} else {
			intent = new Intent(this, ProblemDetailForPublishReplyActivity.class);
			intent.putExtra("flag_", true);
			intent.putExtra("flag_resolve", false);
		}
		putReplyExtras(intent);
		intent.putExtra("editText", text);
		// The text travels to the category screen and must come back as editText with result code
		// 100; the actual post happens in onActivityResult.
		startActivityForResult(intent, REQUEST_REPLY);
	}

	/**
	 * 提交回复。answerCategory：1 普通回复，2 解决方案
	 */
	private void submitAnswer(String content, int answerCategory) {
		// Posts to the SERVER_10 host, while the detail is loaded from SERVER_15. On code 200 it
		// clears the input and reloads the whole page. Other codes show a toast, and a body that
		// is not JSON is only logged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("demandId", demandId + "");
		params.addBodyParameter("userId", BaseApplication.userId);
		params.addBodyParameter("userName", BaseApplication.userName);
		params.addBodyParameter("content", content);
		params.addBodyParameter("answerCategory", answerCategory + "");
		progressBar.setVisibility(View.VISIBLE);
		httpClient.send(HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/demand/answerAdd.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						progressBar.setVisibility(View.GONE);
						try {
							if (new JSONObject(response.result).getInt("code") == 200) {
								Toast.makeText(ProblemDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
								replyEdit.setText("");
								loadDemandDetail();
							} else {
								Toast.makeText(ProblemDetailActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressBar.setVisibility(View.GONE);
						showNetworkError();
					}
				});
	}

	/**
	 * 认领 / 取消认领（与工作台列表相同的接口）
	 */
	private void requestDemandLock() {
		// Blocks acting on an order claimed by someone else. Otherwise a null holder means claim
		// and the current user as holder means release.
		if (lockUserId != null && !lockUserId.equals(BaseApplication.userId)) {
			Toast.makeText(this, "已被他人认领", Toast.LENGTH_SHORT).show();
			return;
		}
		final boolean adding = lockUserId == null;
		String url = adding ? BaseApplication.SERVER_10 + "/helpyourself/demand/demandLockAdd.do"
				: BaseApplication.SERVER_10 + "/helpyourself/demand/demandLockRemove.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("demandId", demandId + "");
		params.addBodyParameter("userId", BaseApplication.userId);
		httpClient.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					if (new JSONObject(response.result).getInt("code") == 200) {
						// Local state is updated and only the button redrawn; no reload follows.
						lockUserId = adding ? BaseApplication.userId : null;
						showLock();
					} else {
						Toast.makeText(ProblemDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ProblemDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 关注（与工作台列表相同的接口）
	 */
	private void requestAttention() {
		// Each successful call adds one to the local count, so repeated taps that the server
		// accepts keep increasing it; on other codes, the server's msg text is shown.
		RequestParams params = new RequestParams();
		params.addBodyParameter("dId", demandId + "");
		params.addBodyParameter("uId", BaseApplication.userId);
		params.addBodyParameter("operatorType", "1");
		httpClient.send(HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/demandcore/demandAttentionBydId.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject result = new JSONObject(response.result);
							if (result.getInt("code") == 200) {
								Toast.makeText(ProblemDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
								attentionCount++;
								showAttention();
							} else {
								Toast.makeText(ProblemDetailActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ProblemDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 转发菜单：转发给个人 / 转发到团队（与工作台列表相同的页面和参数）
	 */
	private void showForwardPopup(View anchor) {
		// The menu offers forwarding to a person or to a team. Both targets are started with
		// REQUEST_FORWARD, so any return reloads the forward history.
		View contentView = View.inflate(this, R.layout.popup_workbench_forward, null);
		contentView.findViewById(R.id.tv_fpeople).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardPopup.dismiss();
				Intent intent = new Intent(ProblemDetailActivity.this, ForwordOthersActivity.class);
				intent.putExtra("id", demandId + "");
				intent.putExtra("systemType1", systemType1 + "");
				startActivityForResult(intent, REQUEST_FORWARD);
			}
		});
		contentView.findViewById(R.id.tv_fteam).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardPopup.dismiss();
				Intent intent = new Intent(ProblemDetailActivity.this, ForwordCircleActivity.class);
				// isdb is true only when the first-level name equals one of these two exact
				// values.
				intent.putExtra("isdb", "总部BSS".equals(systemTypeName1) || "省分BSS".equals(systemTypeName1));
				intent.putExtra("id", demandId + "");
				intent.putExtra("systemType1", systemType1);
				intent.putExtra("systemType2", systemType2);
				intent.putExtra("systemType3", systemType3);
				intent.putExtra("systemTypeName1", systemTypeName1);
				intent.putExtra("systemTypeName2", systemTypeName2);
				intent.putExtra("systemTypeName3", systemTypeName3);
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("cityId", cityId);
				intent.putExtra("flag_in", 1);
				startActivityForResult(intent, REQUEST_FORWARD);
			}
		});
		// A new popup is created on every tap. The field keeps the latest one so the option
		// handlers and onDestroy can dismiss it. The background drawable is set together with
		// outside-touchable so a tap outside closes it.
		forwardPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		forwardPopup.setOutsideTouchable(true);
		forwardPopup.setBackgroundDrawable(new ColorDrawable(0));
		forwardPopup.showAsDropDown(anchor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reply result needs code 100 and data; a missing answerCategory defaults to 1, an
		// ordinary reply.
		if (requestCode == REQUEST_REPLY && resultCode == 100 && data != null) {
			submitAnswer(data.getStringExtra("editText"), data.getIntExtra("answerCategory", 1));
		} else if (requestCode == REQUEST_CHANGE_MAJOR && resultCode == 200) {
			loadDemandDetail();
		} else if (requestCode == REQUEST_EVALUATE && resultCode == 201 && data != null) {
			ResponseDemandEvaluate evaluate = new ResponseDemandEvaluate();
			evaluate.setDemandId(demandId + "");
			evaluate.setEfficiency(parseMark(data.getStringExtra("efficiencyMark")));
			evaluate.setAttitude(parseMark(data.getStringExtra("attitudeMark")));
			evaluate.setResults(parseMark(data.getStringExtra("resultMark")));
			evaluate.setDescription(data.getStringExtra("content"));
			showEvaluation(evaluate);
			loadDemandDetail();
		} else if (requestCode == REQUEST_FORWARD) {
			loadDemandDetail();
		}
	}

	/**
	 * A null or non-numeric mark gives 0, since Integer.parseInt throws NumberFormatException for
	 * both.
	 */
	private static int parseMark(String mark) {
		try {
			return Integer.parseInt(mark);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 毫秒时间：一天内显示"刚刚/n分钟前/n小时前"，更早显示日期；非数字原样显示
	 */
	private static String formatTime(String millis) {
		// Null or non-numeric input returns "" or the text unchanged. Otherwise the age is
		// measured from now: 30 s gives "刚刚", 90 s gives "1分钟前" and 3 h 20 min gives "3小时前".
		// Exactly 24 h is not past the date threshold and gives "24小时前", and a future time
		// (negative gap) gives "刚刚".
		long time;
		try {
			time = Long.parseLong(millis);
		} catch (NumberFormatException e) {
			return millis == null ? "" : millis;
		}
		long gap = System.currentTimeMillis() - time;
		if (gap > 24 * 60 * 60 * 1000) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		} else if (gap < 60 * 1000) {
			return "刚刚";
		} else if (gap < 60 * 60 * 1000) {
			return gap / (60 * 1000) + "分钟前";
		}
		return gap / (60 * 60 * 1000) + "小时前";
	}

	private void showNetworkError() {
		Toast.makeText(this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup window from staying attached after the activity is gone.
		if (forwardPopup != null && forwardPopup.isShowing())
			forwardPopup.dismiss();
	}
}
