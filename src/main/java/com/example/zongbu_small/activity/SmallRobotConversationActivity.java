/*
 * Runs a chat screen in which a user talks to a robot assistant, with one shared list of
 * CreamRecommendListBean entries shown through SmallRobotAdapter. On start it shows a greeting,
 * then fetches two pages of knowledge records in the background. Typed questions go to the robot
 * endpoint; when the robot does not answer with code "1", a keyword search is run instead and its
 * hits are shown as a list. The three recommend buttons fetch further pages of knowledge records,
 * each with its own page counter. The adapter calls back through SatisfactionCallback, and the
 * rating is then posted to two endpoints.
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
import android.view.WindowManager;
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
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.SmallRobotAdapter;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.CreamRecommendListBean;
import com.example.zongbu_small.callback.SatisfactionCallback;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与机器人小沃的对话页面
 */
public class SmallRobotConversationActivity extends Activity implements
		View.OnClickListener, SatisfactionCallback {
	private ListView lvConversation;
	private TextView tvRecommend;
	private TextView tvRecommend1;
	private TextView tvRecommend2;
	private TextView tvBack;
	private LinearLayout llPublish;
	private EditText etInput;
	private ImageView ivSend;
	private SmallRobotAdapter adapter;
	private  HttpUtils httpUtils;
	/**
	 * Backs the adapter directly, so every network callback appends here and then calls
	 * notifyDataSetChanged; list positions passed to onSatisfied and onUnsatisfied index this
	 * list.
	 */
	private ArrayList<CreamRecommendListBean> messages;

	/**
	 * Each page counter starts at 1 and is raised only inside a success callback, so a failed
	 * request leaves the counter alone and the next tap asks for the same page again.
	 */
	private int categoryPage = 1;// 分类条目及搜索的页码
	private int newViewerPage = 1;
	private int newUpdatePage = 1;
	private int pageSize = 5;// 每页条目数
	private Gson gson;
	/**
	 * Sent as the "title" extra when ProblemActivity is opened from the publish row.
	 */
	private String publishTitle = "日常类问题";
	/**
	 * Holds the text of the most recent question; a later send overwrites it, which is why
	 * sendQuestion also copies it into a final local.
	 */
	private String question;

	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        // FLAG_SECURE stops screenshots and display on non-secure screens while
	        // BaseApplication.allowScreenshot is false.
	        if(!BaseApplication.allowScreenshot){
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);   
	        }
	        setContentView(R.layout.small_robot_conversation_activity);
	        // Registers this activity with the shared ActivityStack instance.
	        com.example.zongbu_small.ActivityStack.getInstance().push(this);
			httpUtils = new HttpUtils();
			gson = new Gson();
			// initView must come after httpUtils and gson are created, because it starts the
			// background load that sends requests through httpUtils.
			initView();
	 }

	private void initView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		lvConversation = (ListView) findViewById(R.id.lv_conversation);
		tvRecommend = (TextView) findViewById(R.id.tv_recommend);
		tvRecommend1 = (TextView) findViewById(R.id.tv_recommend1);
		tvRecommend2 = (TextView) findViewById(R.id.tv_recommend2);
		llPublish = (LinearLayout) findViewById(R.id.ll_publish);
		etInput = (EditText) findViewById(R.id.input_username);
		ivSend = (ImageView) findViewById(R.id.icon_send);
		messages = new ArrayList<CreamRecommendListBean>();
		adapter = new SmallRobotAdapter(this, messages,this);
		lvConversation.setAdapter(adapter);
		tvBack.setOnClickListener(this);
		ivSend.setOnClickListener(this);
		tvRecommend.setOnClickListener(this);
		tvRecommend1.setOnClickListener(this);
		tvRecommend2.setOnClickListener(this);
		llPublish.setOnClickListener(this);
		
		// "hh" is the 12-hour field, so a message sent at 14:05 is stamped "02:05".
		String strsb =new SimpleDateFormat("hh:mm")
        .format(new Date());
		CreamRecommendListBean crlb = new CreamRecommendListBean();
		crlb.setAnswer("你好，我是人见人爱，花见花开的机器人小沃");
		// Mine 0 marks an entry as coming from the robot and 1 as coming from the user;
		// current_flag 0 marks a plain text entry, while requests below use 1 to 5 to record which
		// kind of result an entry holds.
		crlb.setSmallRobot_Mine(0);
		crlb.setSendUser("小沃");
		crlb.setSmallCurrent_time(strsb);
		crlb.setSmallCurrent_flag(0);
		messages.add(crlb);
		adapter.notifyDataSetChanged();
		lvConversation.setSelected(true);
		// Starts the first page of both the most-viewed and the newly updated lists as soon as the
		// screen opens, so a conversation normally begins with three entries.
		new Thread(loadRunnable).start();
	}
	
	/**
	 * Calls the two loaders one after the other; each only queues an HTTP request, so the replies
	 * can arrive in either order.
	 */
	private Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			loadNewViewerRecords();
			loadNewUpdateRecords();
		}
	};

	/**
	 * Posts the fixed province, city and system filters with the current newViewerPage and
	 * pageSize to the new-viewer endpoint, then appends one robot entry of kind 3 listing the
	 * returned titles.
	 */
	private void loadNewViewerRecords() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("provinceId","10010");
		params.addBodyParameter("cityId","0");
		params.addBodyParameter("systemType1","279");
		params.addBodyParameter("systemType2","0");
		params.addBodyParameter("systemType3","0");
		params.addBodyParameter("pageNumber","" + newViewerPage);
		params.addBodyParameter("pageSize","" + pageSize);
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordNewViewerByProvince.do",
				params, new RequestCallBack<String>() {
					//网络请求成功
					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						// Raised before parsing, so a reply that fails to parse still moves on to
						// the next page.
						newViewerPage++;
						try {
							String result = responseInfo.result;
							JSONObject jsondata = new JSONObject(result);
							JSONArray data = jsondata.getJSONArray("data");
							CreamRecommendListBean crlb = new CreamRecommendListBean();
							crlb.setSmallRobot_Mine(0);
							crlb.setSendUser("小沃");
							crlb.setSmallCurrent_time(new SimpleDateFormat("hh:mm")
					        .format(new Date()));
							crlb.setSmallCurrent_flag(3);
							ArrayList<String> detail = new ArrayList<String>();
							ArrayList<String> id = new ArrayList<String>();
							// Each row gives a title and an id whose keys depend on knowledgeType:
							// "document" rows use documentTitle and documentId, anything else uses
							// demandTitle and demandId. For two rows of types document and demand
							// the lists become [documentTitle, demandTitle] and [documentId,
							// demandId], kept index-aligned.
							for (int i = 0; i < data.length(); i++) {
								JSONObject knowContent = data.getJSONObject(i);
								String knowType = knowContent.getString("knowledgeType");
								String knowDetail = "";
								if ("document".equals(knowType)) {
									knowDetail = knowContent.getString("documentTitle");
									id.add(knowContent.getString("documentId"));
								} else {
									knowDetail = knowContent.getString("demandTitle");
									id.add(knowContent.getString("demandId"));
								}
								detail.add(knowDetail);
							}
							crlb.setId(id);
							crlb.setList(detail);
							// An empty data array still adds an entry, with empty title and id
							// lists.
							messages.add(crlb);
							adapter.notifyDataSetChanged();
							// getCount() - 1 is the last row; with three entries this scrolls to
							// position 2.
							scrollToPosition(lvConversation.getCount() -1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					//网络请求失败时调用
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
						showNetworkError();
					}

				});
	}

	/**
	 * Works like loadNewViewerRecords but against the new-update endpoint, with its own page
	 * counter newUpdatePage, and marks the entry as kind 4.
	 */
	private void loadNewUpdateRecords() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("provinceId","10010");
		params.addBodyParameter("cityId","0");
		params.addBodyParameter("systemType1","279");
		params.addBodyParameter("systemType2","0");
		params.addBodyParameter("systemType3","0");
		params.addBodyParameter("pageNumber","" + newUpdatePage);
		params.addBodyParameter("pageSize","" + pageSize);
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordNewUpdate.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						newUpdatePage++;
						try {
							String result = responseInfo.result;
							JSONObject jsondata = new JSONObject(result);
							JSONArray data = jsondata.getJSONArray("data");
							CreamRecommendListBean crlb = new CreamRecommendListBean();
							crlb.setSmallRobot_Mine(0);
							crlb.setSendUser("小沃");
							crlb.setSmallCurrent_time(new SimpleDateFormat("hh:mm")
				        .format(new Date()));
							crlb.setSmallCurrent_flag(4);
							ArrayList<String> detail = new ArrayList<String>();
							ArrayList<String> id = new ArrayList<String>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject knowContent = data.getJSONObject(i);
								String knowType = knowContent.getString("knowledgeType");
								String knowDetail = "";
								if ("document".equals(knowType)) {
									knowDetail = knowContent.getString("documentTitle");
									id.add(knowContent.getString("documentId"));
								} else {
									knowDetail = knowContent.getString("demandTitle");
									id.add(knowContent.getString("demandId"));
								}
								detail.add(knowDetail);
							}
							crlb.setId(id);
							crlb.setList(detail);
							messages.add(crlb);
							adapter.notifyDataSetChanged();
							scrollToPosition(lvConversation.getCount() -1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
						showNetworkError();
					}
				});
	}
	
	/**
	 * smoothScrollToPosition exists only from API level 8 (FROYO), so older devices jump straight
	 * to the row with setSelection instead.
	 */
	private void scrollToPosition(int position) {
		int version = Build.VERSION.SDK_INT; 
		if (version  >= Build.VERSION_CODES.FROYO) {
			lvConversation.smoothScrollToPosition(position);
		}else{
			lvConversation.setSelection(position);
		}
		
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; the recommend buttons each load the next page
		// of their list, so repeated taps walk forward through pages 1, 2, 3 and so on.
		switch (v.getId()) {
		case R.id.tv_back:// 返回
			finish();
			break;
		case R.id.icon_send :
			sendQuestion();
			break;
		case R.id.tv_recommend1 :
			loadNewViewerRecords();
			break;
		case R.id.tv_recommend2 :
			loadNewUpdateRecords();
			break;
		case R.id.tv_recommend:
			loadCategoryRecords();
			break;
		case R.id.ll_publish:// 提交问题
			// Opens ProblemActivity with publishTitle as the "title" extra so the user can submit
			// a question of their own.
			Intent intent = new Intent();
			intent.putExtra("title", publishTitle);
			intent.setClass(this, ProblemActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 按分类加载知识条目
	 */
	private void loadCategoryRecords() {
		// Adds a fixed categoryId to the same filters and posts categoryPage to the category
		// endpoint; the reply is parsed the same way as the other lists and appended as kind 1.
		RequestParams params = new RequestParams();
		params.addBodyParameter("categoryId","396");
		params.addBodyParameter("provinceId","10010");
		params.addBodyParameter("cityId","0");
		params.addBodyParameter("systemType1","279");
		params.addBodyParameter("systemType2","0");
		params.addBodyParameter("systemType3","0");
		params.addBodyParameter("pageNumber","" + categoryPage);
		params.addBodyParameter("pagesize","" + pageSize);
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordByPCategoryId.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						categoryPage++;
						try {
							String result = responseInfo.result;
							JSONObject jsondata = new JSONObject(result);
							JSONArray data = jsondata.getJSONArray("data");
							CreamRecommendListBean crlb = new CreamRecommendListBean();
							crlb.setSmallRobot_Mine(0);
							crlb.setSendUser("小沃");
							String strsb =new SimpleDateFormat("hh:mm")
		                        .format(new Date());
							crlb.setSmallCurrent_time(strsb);
							crlb.setSmallCurrent_flag(1);
							ArrayList<String> detail = new ArrayList<String>();
							ArrayList<String> id = new ArrayList<String>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject knowContent = data.getJSONObject(i);
								String knowType = knowContent.getString("knowledgeType");
								String knowDetail = "";
								if ("document".equals(knowType)) {
									knowDetail = knowContent.getString("documentTitle");
									id.add(knowContent.getString("documentId"));
								} else {
									knowDetail = knowContent.getString("demandTitle");
									id.add(knowContent.getString("demandId"));
								}
								detail.add(knowDetail);
							}
							crlb.setId(id);
							crlb.setList(detail);
							messages.add(crlb);
							adapter.notifyDataSetChanged();
							scrollToPosition(lvConversation.getCount() -1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error,
							String msg) {
						showNetworkError();
					}

				});
	}
	/**
	 * 提交问题
	 */
	private void sendQuestion() {
		// Input that is empty or only whitespace only shows a toast and sends nothing.
		if(TextUtils.isEmpty(etInput.getText().toString().trim())){
			Toast.makeText(this, "请先输入想要咨询的内容.", Toast.LENGTH_SHORT).show();
		}else{
			// The request is built from the input before it is cleared further down; reading the
			// field after setText("") would send an empty question.
			RequestParams params = new RequestParams();
			params.addBodyParameter("question",etInput.getText().toString().trim());
			params.addBodyParameter("userCode",BaseApplication.userName);
			params.addBodyParameter("sessionId",BaseApplication.randomKey);
			String strsb =new SimpleDateFormat("hh:mm")
            .format(new Date());
			CreamRecommendListBean crlb = new CreamRecommendListBean();
			question = etInput.getText().toString().trim();
			// Copied into a final local so the callback searches with this question even if the
			// user sends another before the reply arrives.
			final String askedQuestion = question;
			crlb.setAnswer(question);
			// The user's own message is shown at once, before the robot replies.
			crlb.setSmallRobot_Mine(1);
			crlb.setSendUser(BaseApplication.userNick);
			crlb.setSmallCurrent_time(strsb);
			crlb.setSmallCurrent_flag(0);
			messages.add(crlb);
			adapter.notifyDataSetChanged();
			// Clearing the field and hiding the keyboard happen right after sending, whether or
			// not the request succeeds.
			etInput.setText("");
			hideKeyboard(etInput);
			httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
					BaseApplication.SERVER_10 + "/helpyourself/robot/robotForAsk.do",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject jsondata = new JSONObject(result);
								JSONObject data = jsondata.getJSONObject("data");
								// The whole data object is mapped by Gson onto a new bean, so
								// fields such as code, answer and qa_id come straight from the
								// reply.
								CreamRecommendListBean crlb = gson.fromJson(data.toString(), CreamRecommendListBean.class);
								String code = crlb.getCode();
								// Code "1" means the reply is shown as the robot's answer (kind
								// 5); any other code, including a missing one, falls back to a
								// knowledge search using the question text and the returned qa_id.
								if("1".equals(code)){
									crlb.setSmallRobot_Mine(0);
									crlb.setSendUser("小沃");
									String strsb =new SimpleDateFormat("hh:mm").format(new Date());
									crlb.setSmallCurrent_time(strsb);
									crlb.setSmallCurrent_flag(5);
									messages.add(crlb);
									adapter.notifyDataSetChanged();
									scrollToPosition(lvConversation.getCount() -1);
								}else{
									searchKnowledge(askedQuestion,crlb.getQa_id());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showNetworkError();
							}
						}

						@Override
						public void onFailure(
								com.lidroid.xutils.exception.HttpException error,
								String msg) {
							showNetworkError();
						}
					});
		}
		
	}
	/**
	 * 问题在知识库找不到答案
	 * @param key_word 搜索关键字
	 * @param qaId 问答id
	 */
	private void searchKnowledge(String key_word,final String qaId) {
		// Always asks for page 1 with pageSize rows, category "demand" and the question as
		// keywords, and appends the hits as one robot entry of kind 2.
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNum","1");
		params.addBodyParameter("pageSize",""+pageSize);
		params.addBodyParameter("category","demand");
		params.addBodyParameter("keyWords",key_word);
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/searchMash/searchDemandAndDocument.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							JSONObject jsondata = new JSONObject(result);
							JSONArray data = jsondata.getJSONArray("data");
							CreamRecommendListBean crlb = new CreamRecommendListBean();
							crlb.setSmallRobot_Mine(0);
							crlb.setSendUser("小沃");
							String strsb =new SimpleDateFormat("hh:mm")
		                        .format(new Date());
							crlb.setSmallCurrent_time(strsb);
							crlb.setSmallCurrent_flag(2);
							ArrayList<String> detail = new ArrayList<String>();
							ArrayList<String> id = new ArrayList<String>();
							ArrayList<String> qaid = new ArrayList<String>();
							ArrayList<String> knoType = new ArrayList<String>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject knowContent = data.getJSONObject(i);
								String knowDetail = knowContent.getString("demandTitle");
								String knowId = knowContent.getString("demandId");
								String knowType = knowContent.getString("knowledgeType");
								id.add(knowId);
								detail.add(knowDetail);
								// The same qaId is added once per row, so the qa_id, knowledge
								// type, id and title lists all have equal length and the same
								// index refers to one hit.
								qaid.add(qaId);
								knoType.add(knowType);
							}
							crlb.setQa_Id(qaid);
							crlb.setKnowLedgeType(knoType);
							crlb.setId(id);
							crlb.setList(detail);
							messages.add(crlb);
							adapter.notifyDataSetChanged();
							scrollToPosition(lvConversation.getCount() -1);
						} catch (JSONException e) {
							e.printStackTrace();
							showNetworkError();
						}
					}

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException error,
							String msg) {
						showNetworkError();
					}
				});
	}

	/**
	 * Closes the soft keyboard attached to the given field's window; flag 0 asks for no special
	 * hide behaviour.
	 */
	public void hideKeyboard(EditText view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
	}
	
	/**
	 * Shared by every request that shows an error; it only shows a toast and never retries.
	 */
	private void showNetworkError() {
		Toast.makeText(this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // Back finishes the activity here and the call is still passed on to the default
	     // handling.
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	     }
	    return super.onKeyDown(keyCode, event);
	 }
	@Override
	public void onSatisfied(int position) {
		// position indexes messages, which is the same list the adapter shows, so it picks the
		// rated entry.
		CreamRecommendListBean crlb = messages.get(position);
		// Setting the kind to 0 puts the rated entry in the same kind as a plain text message.
		crlb.setSmallCurrent_flag(0);
		adapter.notifyDataSetChanged();
		scrollToPosition(lvConversation.getCount() -1);
		// Both reports are sent with the same entry; they are independent, so one failing does not
		// stop the other.
		commentQa(crlb,true);
		submitSatisfaction(crlb,true);
	}
	/**
	 * 点赞点踩
	 */
	private void commentQa(CreamRecommendListBean crlb,boolean satisfied) {
		RequestParams params = new RequestParams();
		// The satisfied flag picks one of two fixed resolveType values; qaId and sessionId come
		// from the rated entry.
		if(satisfied){
			params.addBodyParameter("resolveType","51000");
		}else{
			params.addBodyParameter("resolveType","51001");
		}
		params.addBodyParameter("userCode",BaseApplication.userName);
		params.addBodyParameter("qaId",crlb.getQa_id());
		params.addBodyParameter("sessionId",crlb.getSession_id());
		// Both callbacks are empty, so the outcome of this request is never shown to the user.
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/robot/robotForCommentQa.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException error,
							String errorMsg) {
					}
				});
	}
	
	/**
	 * Posts the rated entry's answer text, the user's name and id, isSatisfy "1" or "0" from flag,
	 * and the entry's qa_id as answerCode.
	 */
	private void submitSatisfaction(CreamRecommendListBean crlb,boolean flag) {
		RequestParams params = new RequestParams();
		// askContent is always sent as an empty string.
		params.addBodyParameter("askContent","");
		params.addBodyParameter("answerContent",crlb.getAnswer());
		params.addBodyParameter("userName",BaseApplication.userName);
		params.addBodyParameter("userId",BaseApplication.userId);
		if(flag){
			params.addBodyParameter("isSatisfy","1");
		}else{
			params.addBodyParameter("isSatisfy","0");
		}
		params.addBodyParameter("answerCode",crlb.getQa_id());
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_10 + "/helpyourself/push/insertMessageFromSatisfy.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException error,
							String msg) {
					}
				});
	}
	
	@Override
	public void onUnsatisfied(int position) {
		// Same steps as onSatisfied, with false passed to both reports.
		CreamRecommendListBean crlb = messages.get(position);
		crlb.setSmallCurrent_flag(0);
		adapter.notifyDataSetChanged();
		scrollToPosition(lvConversation.getCount() -1);
		commentQa(crlb,false);
		submitSatisfaction(crlb,false);
	}
	
}
