/*
 * Runs a chat screen with a helper robot: user questions and robot replies are appended as
 * CreamRecommendListBean rows to one shared messages list, which backs the ListView through
 * CreamRecommendAdapter. On start the screen posts a greeting row and, when a categoryId extra is
 * supplied, fetches that category's knowledge records. Typed questions go to the robot endpoint;
 * when the reply code is not "1", a keyword demand search runs instead. Clicks on the
 * recommendation links fetch further record pages, each with its own page counter. Satisfied or
 * unsatisfied feedback from the adapter clears the row's flag and posts two feedback requests.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.CreamRecommendAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.CreamRecommendListBean;
import com.example.zongbu_small.listener.PageListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallRobotConversationYGActivity extends Activity implements
		View.OnClickListener, PageListener {

	/**
	 * Header links; all three tv_recommend views start hidden in initViews but still get click
	 * listeners, so onClick handles them whenever they are shown.
	 */
	private TextView backView;
	private TextView tv_recommend;
	private TextView tv_recommend1;
	private TextView tv_recommend2;
	private ListView lv;
	private LinearLayout ll_publish;
	private EditText editText;
	private ImageView sendMsg;
	/**
	 * The adapter reads the same messages list that the request callbacks append to, so each
	 * append must be followed by notifyDataSetChanged to appear on screen.
	 */
	private CreamRecommendAdapter adapter;
	private HttpUtils hp;
	private ArrayList<CreamRecommendListBean> messages;
	private Gson gson;
	private String question;
	private String categoryId;
	/**
	 * Page counters for the paged loaders, all starting at page 1; each one is advanced only in
	 * its own success callback.
	 */
	private int recommendPageNum = 1;
	private int initMined = 1;
	private int newMinedPageNum = 1;
	/**
	 * Page size shared by every paged and search request.
	 */
	private int pageSize = 5;
	private int searchDemandPageNum = 1;
	/**
	 * Sent as the "title" extra when the publish area opens ProblemActivity.
	 */
	private String title = "日常类问题";
	/**
	 * Reads categoryId when it runs rather than when it is created, so the value set in onCreate
	 * is used; a null or empty id skips the load entirely.
	 */
	private Runnable loadCategoryTask = new Runnable() {
		@Override
		public void run() {
			if (!TextUtils.isEmpty(categoryId)) {
				loadCategoryRecords(categoryId);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.small_robot_conversation_activity);
		// Registers this screen with the app-wide ActivityStack.
		ActivityStack.getInstance().push(this);
		hp = new HttpUtils();
		gson = new Gson();
		Intent intent = getIntent();
		// Must be read before initViews, because initViews starts loadCategoryTask, which checks
		// this field.
		categoryId = intent.getStringExtra("categoryId");
		// Builds the views, adds the greeting row and starts the optional category load.
		initViews();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		backView = (TextView) findViewById(R.id.tv_back);
		lv = (ListView) findViewById(R.id.lv_conversation);
		tv_recommend = (TextView) findViewById(R.id.tv_recommend);
		tv_recommend1 = (TextView) findViewById(R.id.tv_recommend1);
		tv_recommend2 = (TextView) findViewById(R.id.tv_recommend2);
		ll_publish = (LinearLayout) findViewById(R.id.ll_publish);
		editText = (EditText) findViewById(R.id.input_username);
		sendMsg = (ImageView) findViewById(R.id.icon_send);
		messages = new ArrayList<CreamRecommendListBean>();
		adapter = new CreamRecommendAdapter(SmallRobotConversationYGActivity.this,
				messages, this);
		lv.setAdapter(adapter);
		tv_recommend.setVisibility(View.GONE);
		tv_recommend1.setVisibility(View.GONE);
		tv_recommend2.setVisibility(View.GONE);
		backView.setOnClickListener(this);
		sendMsg.setOnClickListener(this);
		tv_recommend.setOnClickListener(this);
		tv_recommend1.setOnClickListener(this);
		tv_recommend2.setOnClickListener(this);
		ll_publish.setOnClickListener(this);

		// "hh" is a 12-hour clock with no AM/PM marker, so 14:05 is shown as 02:05.
		String current_time = new SimpleDateFormat("hh:mm")
				.format(new Date());
		String current_user = "小沃";
		CreamRecommendListBean bean = new CreamRecommendListBean();
		bean.setAnswer("你好，我是人见人爱，花见花开的机器人小沃");
		// Mine 0 marks a robot row and 1 a user row, as queryInfo sets for the user's own
		// question; flag 0 is the same value the feedback handlers reset a row to.
		bean.setSmallRobot_Mine(0);
		bean.setSendUser(current_user);
		bean.setSmallCurrent_time(current_time);
		bean.setSmallCurrent_flag(0);
		messages.add(bean);
		adapter.notifyDataSetChanged();
		lv.setSelected(true);
		// Only the request is started from the background thread; loadCategoryRecords itself does
		// nothing but build params and call hp.send.
		new Thread(loadCategoryTask).start();
	}

	/**
	 * 加载 categoryId 对应分类的问题
	 */
	private void loadCategoryRecords(String categoryId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("provinceId", "10010");
		params.addBodyParameter("cityId", "0");
		params.addBodyParameter("systemType1", "611");
		params.addBodyParameter("systemType2", "0");
		params.addBodyParameter("systemType3", "0");
		params.addBodyParameter("categoryId", categoryId);
		// Sends the current searchDemandPageNum, so repeated loads page forward: page 1, then page
		// 2 after a successful response.
		params.addBodyParameter("pageNumber", searchDemandPageNum + "");
		params.addBodyParameter("pagesize", pageSize + "");
		hp.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordByPCategoryId.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						// Advanced before parsing, so the next load asks for the next page even if
						// this response then fails to parse.
						searchDemandPageNum++;
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(responseInfo.result);
							JSONArray jay = dataJson.getJSONArray("data");
							String current_time = new SimpleDateFormat("hh:mm")
									.format(new Date());
							String current_user = "小沃";
							CreamRecommendListBean bean = new CreamRecommendListBean();
							bean.setSmallRobot_Mine(0);
							bean.setSendUser(current_user);
							bean.setSmallCurrent_time(current_time);
							// Each record source stamps its own flag value on the row (6 here, 1,
							// 3 and 4 in the other loaders, 2 for demand search, 5 for a direct
							// robot answer).
							bean.setSmallCurrent_flag(6);
							ArrayList<String> recommendQuestion = new ArrayList<String>();
							ArrayList<String> recommend_id = new ArrayList<String>();
							// Each record is either a document or a demand; titles and ids are
							// filled in the same order, so index i in both lists refers to the
							// same record. An empty "data" array still adds a row, with empty
							// lists.
							for (int i = 0; i < jay.length(); i++) {
								JSONObject resultObject = jay
										.getJSONObject(i);
								String title = "";
								if ("document".equals(resultObject
										.getString("knowledgeType"))) {
									title = resultObject
											.getString("documentTitle");
									recommend_id.add(resultObject
											.getString("documentId"));
								} else {
									title = resultObject
											.getString("demandTitle");
									recommend_id.add(resultObject
											.getString("demandId"));
								}
								recommendQuestion.add(title);
							}
							bean.setId(recommend_id);
							bean.setList(recommendQuestion);
							messages.add(bean);
							adapter.notifyDataSetChanged();
							// getCount is read after the row was added, so this scrolls to the
							// newly appended row.
							scrollToPosition(lv.getCount() - 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						showNetworkError();
					}
				});

	}

	/**
	 * 滚动至指定位置
	 * 
	 * @param position
	 */
	private void scrollToPosition(int position) {
		// smoothScrollToPosition exists from API level 8 (FROYO); older devices jump straight to
		// the row with setSelection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			lv.smoothScrollToPosition(position);// 平滑滚动到指定item
		} else {
			lv.setSelection(position);
		}
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.icon_send:
			queryInfo();
			break;
		// tv_recommend1 loads the by-province list and tv_recommend2 the newest-updates list,
		// while tv_recommend loads the fixed category.
		case R.id.tv_recommend1:
			loadInitMinedRecords();
			break;
		case R.id.tv_recommend2:
			loadNewMinedRecords();
			break;
		case R.id.tv_recommend:
			loadDefaultCategory();
			break;
		case R.id.ll_publish:
			// Opens the question form with the title field and a "yghq" marker extra.
			Intent intent = new Intent();
			intent.putExtra("title", title);
			intent.putExtra("yghq", "yghq");
			intent.setClass(SmallRobotConversationYGActivity.this, ProblemActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 加载 分类 396 下的问题
	 */
	private void loadDefaultCategory() {
		RequestParams params = new RequestParams();
		// Same endpoint as loadCategoryRecords, but with a fixed category id and its own counter,
		// recommendPageNum, so the two page sequences do not interfere.
		params.addBodyParameter("categoryId", "396");
		params.addBodyParameter("provinceId", "10010");
		params.addBodyParameter("cityId", "0");
		params.addBodyParameter("systemType1", "279");
		params.addBodyParameter("systemType2", "0");
		params.addBodyParameter("systemType3", "0");
		params.addBodyParameter("pageNumber", recommendPageNum + "");
		params.addBodyParameter("pagesize", pageSize + "");
		hp.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordByPCategoryId.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						// Counted only on success: if a request fails, the next click asks for the
						// same page again.
						recommendPageNum++;
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(responseInfo.result);
							JSONArray jay = dataJson.getJSONArray("data");
							String current_time = new SimpleDateFormat("hh:mm")
									.format(new Date());
							String current_user = "小沃";
							CreamRecommendListBean bean = new CreamRecommendListBean();
							bean.setSmallRobot_Mine(0);
							bean.setSendUser(current_user);
							bean.setSmallCurrent_time(current_time);
							// Flag 1 tags rows from the fixed-category loader.
							bean.setSmallCurrent_flag(1);
							ArrayList<String> recommendQuestion = new ArrayList<String>();
							ArrayList<String> recommend_id = new ArrayList<String>();
							for (int i = 0; i < jay.length(); i++) {
								JSONObject resultObject = jay
										.getJSONObject(i);
								String title = "";
								if ("document".equals(resultObject
										.getString("knowledgeType"))) {
									title = resultObject
											.getString("documentTitle");
									recommend_id.add(resultObject
											.getString("documentId"));
								} else {
									title = resultObject
											.getString("demandTitle");
									recommend_id.add(resultObject
											.getString("demandId"));
								}
								recommendQuestion.add(title);
							}
							bean.setId(recommend_id);
							bean.setList(recommendQuestion);
							messages.add(bean);
							adapter.notifyDataSetChanged();
							scrollToPosition(lv.getCount() - 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						showNetworkError();
					}
				});
	}

	/**
	 * 加载 按省份的最新浏览记录
	 */
	private void loadInitMinedRecords() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("provinceId", "10010");
		params.addBodyParameter("cityId", "0");
		params.addBodyParameter("systemType1", "279");
		params.addBodyParameter("systemType2", "0");
		params.addBodyParameter("systemType3", "0");
		// Uses initMined as the page number; with pageSize 5 the second successful click asks for
		// page 2.
		params.addBodyParameter("pageNumber", initMined + "");
		params.addBodyParameter("pageSize", pageSize + "");
		hp.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordNewViewerByProvince.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						initMined++;
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(responseInfo.result);
							JSONArray jay = dataJson.getJSONArray("data");
							String current_time = new SimpleDateFormat("hh:mm")
									.format(new Date());
							String current_user = "小沃";
							CreamRecommendListBean bean = new CreamRecommendListBean();
							bean.setSmallRobot_Mine(0);
							bean.setSendUser(current_user);
							bean.setSmallCurrent_time(current_time);
							// Flag 3 tags rows from the by-province loader.
							bean.setSmallCurrent_flag(3);
							ArrayList<String> recommendQuestion = new ArrayList<String>();
							ArrayList<String> recommend_id = new ArrayList<String>();
							for (int i = 0; i < jay.length(); i++) {
								JSONObject resultObject = jay
										.getJSONObject(i);
								String title = "";
								if ("document".equals(resultObject
										.getString("knowledgeType"))) {
									title = resultObject
											.getString("documentTitle");
									recommend_id.add(resultObject
											.getString("documentId"));
								} else {
									title = resultObject
											.getString("demandTitle");
									recommend_id.add(resultObject
											.getString("demandId"));
								}
								recommendQuestion.add(title);
							}
							bean.setId(recommend_id);
							bean.setList(recommendQuestion);
							messages.add(bean);
							adapter.notifyDataSetChanged();
							scrollToPosition(lv.getCount() - 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						showNetworkError();
					}
				});
	}

	/**
	 * 加载 最新更新
	 */
	private void loadNewMinedRecords() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("provinceId", "10010");
		params.addBodyParameter("cityId", "0");
		params.addBodyParameter("systemType1", "611");
		params.addBodyParameter("systemType2", "0");
		params.addBodyParameter("systemType3", "0");
		// Has its own counter, newMinedPageNum, independent of the other three paged loaders.
		params.addBodyParameter("pageNumber", newMinedPageNum + "");
		params.addBodyParameter("pageSize", pageSize + "");
		hp.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordNewUpdate.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						newMinedPageNum++;
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(responseInfo.result);
							JSONArray jay = dataJson.getJSONArray("data");
							String current_time = new SimpleDateFormat("hh:mm")
									.format(new Date());
							String current_user = "小沃";
							CreamRecommendListBean bean = new CreamRecommendListBean();
							bean.setSmallRobot_Mine(0);
							bean.setSendUser(current_user);
							bean.setSmallCurrent_time(current_time);
							// Flag 4 tags rows from the newest-updates loader.
							bean.setSmallCurrent_flag(4);
							ArrayList<String> recommendQuestion = new ArrayList<String>();
							ArrayList<String> recommend_id = new ArrayList<String>();
							for (int i = 0; i < jay.length(); i++) {
								JSONObject resultObject = jay
										.getJSONObject(i);
								String title = "";
								if ("document".equals(resultObject
										.getString("knowledgeType"))) {
									title = resultObject
											.getString("documentTitle");
									recommend_id.add(resultObject
											.getString("documentId"));
								} else {
									title = resultObject
											.getString("demandTitle");
									recommend_id.add(resultObject
											.getString("demandId"));
								}
								recommendQuestion.add(title);
							}
							bean.setId(recommend_id);
							bean.setList(recommendQuestion);
							messages.add(bean);
							adapter.notifyDataSetChanged();
							scrollToPosition(lv.getCount() - 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						showNetworkError();
					}
				});
	}

	/**
	 * 问题发送
	 */
	private void queryInfo() {
		// Input that is blank after trimming only shows a toast; nothing is sent or added to the
		// list.
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			Toast.makeText(SmallRobotConversationYGActivity.this, "请先输入想要咨询的内容.",
					Toast.LENGTH_SHORT).show();
		} else {
			// The question text is trimmed once for the request and again for the displayed row,
			// so both use the same text.
			RequestParams params = new RequestParams();
			params.addBodyParameter("question", editText.getText().toString().trim());
			params.addBodyParameter("userCode", BaseApplication.userName);
			// The session key comes from BaseApplication.randomKey, with BaseApplication.userName
			// as the user code.
			params.addBodyParameter("sessionId", BaseApplication.randomKey);
			String current_time = new SimpleDateFormat("hh:mm")
					.format(new Date());
			String current_user = BaseApplication.userNick;
			// Final so the callback can read the question back from it when it falls back to
			// searchDemands.
			final CreamRecommendListBean questionBean = new CreamRecommendListBean();
			question = editText.getText().toString().trim();
			questionBean.setAnswer(question);
			questionBean.setSmallRobot_Mine(1);
			questionBean.setSendUser(current_user);
			questionBean.setSmallCurrent_time(current_time);
			questionBean.setSmallCurrent_flag(0);
			// The user's row is added and the input cleared before the request, so the question
			// shows even if the network call fails.
			messages.add(questionBean);
			adapter.notifyDataSetChanged();
			editText.setText("");
			hideKeyboard(editText);
			hp.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
					BaseApplication.SERVER_10 + "/helpyourself/robot/robotForAsk.do",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject resultJson = new JSONObject(result);
								JSONObject resultData = resultJson
										.getJSONObject("data");
								// The whole "data" object is mapped onto a bean by Gson, so the
								// reply bean carries whatever code, answer and qa_id fields the
								// server returned.
								CreamRecommendListBean bean = gson.fromJson(
										resultData.toString(),
										CreamRecommendListBean.class);
								String code = bean.getCode();
								// Only code "1" is shown as a direct answer; any other value,
								// including a missing one, falls through to the demand search.
								if ("1".equals(code)) {// 查询成功
									bean.setSmallRobot_Mine(0);
									bean.setSendUser("小沃");
									String current_time = new SimpleDateFormat(
											"hh:mm").format(new Date());
									bean.setSmallCurrent_time(current_time);
									// Flag 5 tags a direct robot answer.
									bean.setSmallCurrent_flag(5);
									messages.add(bean);
									adapter.notifyDataSetChanged();
									scrollToPosition(lv.getCount() - 1);
								} else {// 查询失败

									// Searches by the user's original question and passes on the
									// qa_id from this reply for every search result.
									searchDemands(questionBean.getAnswer(), bean.getQa_id());
								}

							} catch (JSONException e) {
								e.printStackTrace();
								showNetworkError();
							}
						}

						@Override
						public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
							showNetworkError();
						}
					});
		}
	}

	/**
	 * 查询诉求
	 * 
	 * @param question1
	 * @param qa_Id
	 */
	private void searchDemands(String question1, final String qa_Id) {
		RequestParams params = new RequestParams();
		// Always asks for page 1; no counter is kept for search results.
		params.addBodyParameter("pageNum", "1");
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("category", "demand");
		params.addBodyParameter("keyWords", question1);
		hp.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/searchMash/searchDemandAndDocument.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(responseInfo.result);
							JSONArray jay = dataJson.getJSONArray("data");
							String current_time = new SimpleDateFormat("hh:mm")
									.format(new Date());
							String current_user = "小沃";
							CreamRecommendListBean bean = new CreamRecommendListBean();
							bean.setSmallRobot_Mine(0);
							bean.setSendUser(current_user);
							bean.setSmallCurrent_time(current_time);
							// Flag 2 tags rows produced by the demand search.
							bean.setSmallCurrent_flag(2);
							ArrayList<String> recommendQuestion = new ArrayList<String>();
							ArrayList<String> recommend_id = new ArrayList<String>();
							// qa_Ids holds one copy of the same qa_Id for each result, so all four
							// lists stay the same length: three results give three identical
							// entries.
							ArrayList<String> qa_Ids = new ArrayList<String>();
							ArrayList<String> knowLedgeTypes = new ArrayList<String>();
							for (int i = 0; i < jay.length(); i++) {
								JSONObject resultObject = jay
										.getJSONObject(i);
								// Search results are always read as demands, with no document
								// branch, and each knowledgeType is kept alongside its title.
								String title = resultObject
										.getString("demandTitle");
								String id = resultObject.getString("demandId");
								String type = resultObject
										.getString("knowledgeType");
								recommend_id.add(id);
								recommendQuestion.add(title);
								qa_Ids.add(qa_Id);
								knowLedgeTypes.add(type);
							}
							bean.setQa_Id(qa_Ids);
							bean.setKnowLedgeType(knowLedgeTypes);
							bean.setId(recommend_id);
							bean.setList(recommendQuestion);
							messages.add(bean);
							adapter.notifyDataSetChanged();
							scrollToPosition(lv.getCount() - 1);
						} catch (JSONException e) {
							e.printStackTrace();
							showNetworkError();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						showNetworkError();
					}
				});
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(EditText edittext) {
		// 强制隐藏Android输入法窗口
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 lets the keyboard be hidden even when it was shown implicitly.
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}

	/**
	 * 网络错误弹窗
	 */
	private void showNetworkError() {
		Toast.makeText(SmallRobotConversationYGActivity.this, "当前网络状况不佳,请稍后重试.",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the screen on back and still passes the event to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSatisfied(int position) {
		CreamRecommendListBean bean = messages.get(position);
		// Resetting the flag to 0 is the only local change made on feedback; the two reports below
		// are sent without waiting for a result.
		bean.setSmallCurrent_flag(0);
		adapter.notifyDataSetChanged();
		scrollToPosition(lv.getCount() - 1);
		sendResolveComment(bean, true);
		sendSatisfyMessage(bean, true);
	}

	/**
	 * 发送资源评价
	 * 
	 * @param aDefaultYes
	 *            是否选择"是"
	 * @param bean
	 * 
	 */
	private void sendResolveComment(CreamRecommendListBean bean,
			boolean aDefaultYes) {
		RequestParams params = new RequestParams();
		// resolveType 51000表示已解决,51001表示未解决
		if (aDefaultYes) {
			params.addBodyParameter("resolveType", "51000");
		} else {
			params.addBodyParameter("resolveType", "51001");
		}
		// userCode 用户编码
		params.addBodyParameter("userCode", BaseApplication.userName);
		// qaId 问答ID
		params.addBodyParameter("qaId", bean.getQa_id());
		// 问答SessionId
		params.addBodyParameter("sessionId", bean.getSession_id());
		// Both callbacks are empty, so neither success nor failure of the report reaches the user.
		hp.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/robot/robotForCommentQa.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

					}
				});
	}

	/**
	 * 向存储求助数据的数据提交满意度
	 * 
	 * @param aDefaultYes
	 *            是否选择是
	 */
	private void sendSatisfyMessage(CreamRecommendListBean bean,
			boolean aDefaultYes) {
		RequestParams params = new RequestParams();
		// The ask content is always sent empty; the answer text and qa_id come from the rated
		// bean.
		params.addBodyParameter("askContent", "");
		params.addBodyParameter("answerContent", bean.getAnswer());
		params.addBodyParameter("userName", BaseApplication.userName);
		params.addBodyParameter("userId", BaseApplication.userId);
		if (aDefaultYes) {
			params.addBodyParameter("isSatisfy", "1");
		} else {
			params.addBodyParameter("isSatisfy", "0");
		}
		params.addBodyParameter("answerCode", bean.getQa_id());
		hp.send(
				com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/push/insertMessageFromSatisfy.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

					}
				});
	}

	@Override
	public void onUnsatisfied(int position) {
		CreamRecommendListBean bean = messages.get(position);
		bean.setSmallCurrent_flag(0);
		adapter.notifyDataSetChanged();
		scrollToPosition(lv.getCount() - 1);
		sendResolveComment(bean, false);
		sendSatisfyMessage(bean, false);
	}

}
