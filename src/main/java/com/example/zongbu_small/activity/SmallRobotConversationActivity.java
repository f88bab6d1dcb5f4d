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

import com.c.a.a_2;
import com.c.a.c.a.d_2;
import com.c.a.c.c_2;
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
	private  a_2 httpUtils;
	private ArrayList<CreamRecommendListBean> messages;

	private int categoryPage = 1;// 分类条目及搜索的页码
	private int newViewerPage = 1;
	private int newUpdatePage = 1;
	private int pageSize = 5;// 每页条目数
	private Gson gson;
	private String publishTitle = "日常类问题";
	private String question;

	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        if(!BaseApplication.allowScreenCapture){
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);   
	        }
	        setContentView(R.layout.small_robot_conversation_activity);
	        com.example.zongbu_small.AppManager.getInstance().addActivity(this);
			httpUtils = new a_2();
			gson = new Gson();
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
		
		String strsb =new SimpleDateFormat("hh:mm")
        .format(new Date());
		CreamRecommendListBean crlb = new CreamRecommendListBean();
		crlb.setAnswer("你好，我是人见人爱，花见花开的机器人小沃");
		crlb.setSmallRobot_Mine(0);
		crlb.setSendUser("小沃");
		crlb.setSmallCurrent_time(strsb);
		crlb.setSmallCurrent_flag(0);
		messages.add(crlb);
		adapter.notifyDataSetChanged();
		lvConversation.setSelected(true);
		new Thread(loadRunnable).start();
	}
	
	private Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			loadNewViewerRecords();
			loadNewUpdateRecords();
		}
	};

	private void loadNewViewerRecords() {
		c_2 params = new c_2();
		params.b("provinceId","10010");
		params.b("cityId","0");
		params.b("systemType1","279");
		params.b("systemType2","0");
		params.b("systemType3","0");
		params.b("pageNumber","" + newViewerPage);
		params.b("pageSize","" + pageSize);
		httpUtils.a(com.c.a.c.b.b_2.a_2.POST,
				"http://203.0.113.10/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordNewViewerByProvince.do",
				params, new d_2<String>() {
					//网络请求成功
					@Override
					public void a(
							com.c.a.c.d_2<String> responseInfo) {
						newViewerPage++;
						try {
							String result = responseInfo.a;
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
					//网络请求失败时调用
					@Override
					public void a(com.c.a.b.b_2 error,
							String msg) {
						showNetworkError();
					}

				});
	}

	private void loadNewUpdateRecords() {
		c_2 params = new c_2();
		params.b("provinceId","10010");
		params.b("cityId","0");
		params.b("systemType1","279");
		params.b("systemType2","0");
		params.b("systemType3","0");
		params.b("pageNumber","" + newUpdatePage);
		params.b("pageSize","" + pageSize);
		httpUtils.a(com.c.a.c.b.b_2.a_2.POST,
				"http://203.0.113.10/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordNewUpdate.do",
				params, new d_2<String>() {
					@Override
					public void a(
							com.c.a.c.d_2<String> responseInfo) {
						newUpdatePage++;
						try {
							String result = responseInfo.a;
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
					public void a(com.c.a.b.b_2 error,
							String msg) {
						showNetworkError();
					}
				});
	}
	
	private void scrollToPosition(int position) {
		int version = Build.VERSION.SDK_INT; 
		if (version  >= 8) {
			lvConversation.smoothScrollToPosition(position);
		}else{
			lvConversation.setSelection(position);
		}
		
	}
	@Override
	public void onClick(View v) {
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
			Intent intent = new Intent();
			intent.putExtra("title", publishTitle);
			intent.setClass(this, PublishProblemActivity.class);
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
		c_2 params = new c_2();
		params.b("categoryId","396");
		params.b("provinceId","10010");
		params.b("cityId","0");
		params.b("systemType1","279");
		params.b("systemType2","0");
		params.b("systemType3","0");
		params.b("pageNumber","" + categoryPage);
		params.b("pagesize","" + pageSize);
		httpUtils.a(com.c.a.c.b.b_2.a_2.POST,
				"http://203.0.113.10/helpyourself/knowledgeCategoryRecord/findKnowledgeRecordByPCategoryId.do",
				params, new d_2<String>() {
					@Override
					public void a(
							com.c.a.c.d_2<String> responseInfo) {
						categoryPage++;
						try {
							String result = responseInfo.a;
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
					public void a(com.c.a.b.b_2 error,
							String msg) {
						showNetworkError();
					}

				});
	}
	/**
	 * 提交问题
	 */
	private void sendQuestion() {
		if(TextUtils.isEmpty(etInput.getText().toString().trim())){
			Toast.makeText(this, "请先输入想要咨询的内容.", 0).show();
		}else{
			c_2 params = new c_2();
			params.b("question",etInput.getText().toString().trim());
			params.b("userCode",BaseApplication.userCode);
			params.b("sessionId",BaseApplication.sessionId);
			String strsb =new SimpleDateFormat("hh:mm")
            .format(new Date());
			CreamRecommendListBean crlb = new CreamRecommendListBean();
			question = etInput.getText().toString().trim();
			crlb.setAnswer(question);
			crlb.setSmallRobot_Mine(1);
			crlb.setSendUser(BaseApplication.nickName);
			crlb.setSmallCurrent_time(strsb);
			crlb.setSmallCurrent_flag(0);
			messages.add(crlb);
			adapter.notifyDataSetChanged();
			etInput.setText("");
			hideKeyboard(etInput);
			httpUtils.a(com.c.a.c.b.b_2.a_2.POST,
					"http://203.0.113.10/helpyourself/robot/robotForAsk.do",
					params, new d_2<String>() {
						@Override
						public void a(
								com.c.a.c.d_2<String> responseInfo) {
							String result = responseInfo.a;
							try {
								JSONObject jsondata = new JSONObject(result);
								JSONObject data = jsondata.getJSONObject("data");
								CreamRecommendListBean crlb = gson.fromJson(data.toString(), CreamRecommendListBean.class);
								String code = crlb.getCode();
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
									searchKnowledge(question,crlb.getQa_id());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void a(
								com.c.a.b.b_2 error,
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
		c_2 params = new c_2();
		params.b("pageNum",""+categoryPage);
		params.b("pageSize",""+pageSize);
		params.b("category","demand");
		params.b("keyWords",key_word);
		httpUtils.a(com.c.a.c.b.b_2.a_2.POST,
				"http://203.0.113.10/helpyourself/searchMash/searchDemandAndDocument.do",
				params, new d_2<String>() {
					@Override
					public void a(
							com.c.a.c.d_2<String> responseInfo) {
						categoryPage++;
						try {
							String result = responseInfo.a;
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
						}
					}

					@Override
					public void a(
							com.c.a.b.b_2 error,
							String msg) {
						showNetworkError();
					}
				});
	}

	public void hideKeyboard(EditText view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
	}
	
	private void showNetworkError() {
		Toast.makeText(this, "当前网络状况不佳,请稍后重试.", 0).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	     }
	    return super.onKeyDown(keyCode, event);
	 }
	@Override
	public void onSatisfied(int position) {
		CreamRecommendListBean crlb = messages.get(position);
		crlb.setSmallCurrent_flag(0);
		adapter.notifyDataSetChanged();
		scrollToPosition(lvConversation.getCount() -1);
		commentQa(crlb,true);
		submitSatisfaction(crlb,true);
	}
	/**
	 * 点赞点踩
	 */
	private void commentQa(CreamRecommendListBean crlb,boolean msg) {
		c_2 params = new c_2();
		if(msg){
			params.b("resolveType","51000");
		}else{
			params.b("resolveType","51001");
		}
		params.b("userCode",BaseApplication.userCode);
		params.b("qaId",crlb.getQa_id());
		params.b("sessionId",crlb.getSession_id());
		httpUtils.a(com.c.a.c.b.b_2.a_2.POST,
				"http://203.0.113.10/helpyourself/robot/robotForCommentQa.do",
				params, new d_2<String>() {
					@Override
					public void a(
							com.c.a.c.d_2<String> responseInfo) {
					}

					@Override
					public void a(
							com.c.a.b.b_2 error,
							String errorMsg) {
					}
				});
	}
	
	private void submitSatisfaction(CreamRecommendListBean crlb,boolean flag) {
		c_2 params = new c_2();
		params.b("askContent","");
		params.b("answerContent",crlb.getAnswer());
		params.b("userName",BaseApplication.userCode);
		params.b("userId",BaseApplication.userId);
		if(flag){
			params.b("isSatisfy","1");
		}else{
			params.b("isSatisfy","0");
		}
		params.b("answerCode",crlb.getQa_id());
		httpUtils.a(com.c.a.c.b.b_2.a_2.POST,
				"http://203.0.113.10/helpyourself/push/insertMessageFromSatisfy.do",
				params, new d_2<String>() {
					@Override
					public void a(
							com.c.a.c.d_2<String> responseInfo) {
					}

					@Override
					public void a(
							com.c.a.b.b_2 error,
							String msg) {
					}
				});
	}
	
	@Override
	public void onUnsatisfied(int position) {
		CreamRecommendListBean crlb = messages.get(position);
		crlb.setSmallCurrent_flag(0);
		adapter.notifyDataSetChanged();
		scrollToPosition(lvConversation.getCount() -1);
		commentQa(crlb,false);
		submitSatisfaction(crlb,false);
	}
	
}
