/*
 * Shows a paged, pull-to-refresh list of experts fetched by POST from the server, with a bottom
 * tab bar whose taps open HomePageActivity or pop up an ask-question menu. createView must run
 * before initData, because initData looks up every view in the inflated layout and starts the
 * first load for page 1. Each load runs on a new thread and sends pageIndex, a pageSize of 10 and
 * the page title. Every response that holds a data array is appended to expertList, which the
 * adapter shares, and no response code is checked. A pull-down empties the list before it reloads,
 * and a failed or unparsable response steps pageIndex back.
 */
package com.example.zongbu_small.expert;

import com.example.zongbu_small.base.BaseApplication;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.HomePageActivity;
import com.example.zongbu_small.activity.ProblemActivity;
import com.example.zongbu_small.adapter.ExpertListAdapter;
import com.example.zongbu_small.bean.Expertbean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the CBSS expertsList list
 */
public class ExpertListFragment extends BasePage implements OnClickListener{
	/**
	 * Root of the inflated layout; createView sets it and initData reads it, so createView must
	 * come first.
	 */
	private View contentView;
	private PullToRefreshListView listView;
	/**
	 * The adapter holds this same list, so it is cleared and filled in place and then the adapter
	 * is refreshed; it must not be replaced after initData.
	 */
	private ArrayList<Expertbean> expertList;
	private ExpertListAdapter adapter;
	private LinearLayout homePageLayout;// find views
	private LinearLayout questionLayout;
	private LinearLayout askQuestionLayout;
	private LinearLayout communityLayout;
	private LinearLayout moreLayout;
	private ImageView communityImage;
	private TextView communityText;
	private TextView askText;
	private PopupWindow popupWindow;// ask question dialog items
	private RelativeLayout popupItem1Layout;
	private RelativeLayout popupItem2Layout;
	private RelativeLayout popupItem0Layout;
	private HttpUtils httpClient;
	private ProgressBar progressBar;
	/**
	 * Bound to the looper of the thread that constructs the page; the request callbacks post their
	 * view updates through it.
	 */
	private Handler handler = new Handler();
	private TextView emptyView;
	/**
	 * Page of the latest request, starting at 1; pull-down resets it, pull-up increments it,
	 * failures step it back, and onSuccess reads it to choose how to refresh the list.
	 */
	private int pageIndex =1;
	private LayoutInflater layoutInflater;

	public ExpertListFragment(Activity activity, String title) {
		super(activity, title);
	}

	@Override
	public View createView() {
		contentView = View.inflate(activity, R.layout.cbss_list, null);
		return contentView;
	}

	@Override
	public void initData() {
		httpClient = new HttpUtils();
		homePageLayout = (LinearLayout) contentView.findViewById(R.id.home_page);
		questionLayout = (LinearLayout) contentView.findViewById(R.id.quna_zi);
		emptyView = (TextView)contentView.findViewById(R.id.none);
		askQuestionLayout = (LinearLayout) contentView.findViewById(R.id.ti_wen);
		communityLayout = (LinearLayout) contentView.findViewById(R.id.she_qu);
		moreLayout = (LinearLayout) contentView.findViewById(R.id.geng_duo);
		progressBar = (ProgressBar)contentView.findViewById(R.id.progressbar);
		// Stays visible until the first response or failure hides it.
		progressBar.setVisibility(View.VISIBLE);
		communityImage = (ImageView) contentView.findViewById(R.id.she_qu_image);
		communityText =(TextView) contentView.findViewById(R.id.she_qu_font);
		askText = (TextView) contentView.findViewById(R.id.ti_wen_font);
		homePageLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		askQuestionLayout.setOnClickListener(this);
		communityLayout.setOnClickListener(this);// 设置点击事件
		moreLayout.setOnClickListener(this);
		// 下面的是主要逻辑
		expertList = new ArrayList<Expertbean>();
		listView = (PullToRefreshListView) contentView.findViewById(R.id.expert_lv);
		// BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);// set model both
		RequestParams requestParams = buildRequestParams(1);
		// The callback of this first load uses adapter, which is only assigned at the end of this
		// method.
		loadExperts(requestParams);//Request expertsList to service
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Empties the rows and notifies the adapter before reloading, so the list shows
			// nothing until page 1 arrives; onSuccess does not clear, so this is the only place
			// that removes old rows.
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				expertList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				RequestParams requestParams = buildRequestParams(1);
				loadExperts(requestParams);
			}

			// Asks for the next page, e.g. 2 becomes 3; a failure of that request steps pageIndex
			// back to 2.
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				pageIndex++;
				RequestParams requestParams = buildRequestParams(pageIndex);
				loadExperts(requestParams);
			}
		});
		layoutInflater = activity.getLayoutInflater();
		adapter = new ExpertListAdapter(expertList,layoutInflater,activity);//adapter required
	}

	/**Request expertsList to service
	 * @param requestParams 封装的数据
	 */
	private void loadExperts(final RequestParams requestParams) {
		// The request is sent from a new thread; its callbacks change pageIndex and expertList and
		// post the view work to handler.
		new Thread() {
			@Override
			public void run() {
				final String ExerptUrl = BaseApplication.SERVER_15 + "/helpyourself/userInfoController/UserInfoGetForExpert.do?";
				httpClient.send(HttpMethod.POST, ExerptUrl, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String message) {
								Toast.makeText(activity, "获取cbss专家列表数据失败...", Toast.LENGTH_SHORT).show();
								// Undoes the pull-up increment right in the callback, before the
								// posted UI update, so that the next pull-up asks for the same
								// page again; page 1 is never decremented.
								if (pageIndex > 1) {
									pageIndex--;
								}
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										progressBar.setVisibility(View.GONE);
										communityImage.setImageResource(R.drawable.expert2);
										communityText.setTextColor(activity.getResources().getColor(R.color.red));
										listView.onRefreshComplete();
									}
								});
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								String json = response.result;
								try {
									JSONObject object = new JSONObject(json);
									// The body must be a JSON object holding a "data" array.
									// Otherwise JSONException is caught below and handled as
									// a failure.
									JSONArray array = object.getJSONArray("data");
									// Rows are always appended: page 1 starts from the list that
									// the pull-down emptied, and later pages add after it, e.g.
									// page 3 adds up to 10 rows after 20.
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array.getJSONObject(i);
										String expertItem = item.toString();
										Expertbean expert = new Gson().fromJson(
												expertItem, Expertbean.class);
										expertList.add(expert);
									}
									for (int i = 0; i < expertList.size(); i++) {
									}
									handler.post(new Runnable() {
										
										@Override
										public void run() {
										    // Tests the whole accumulated list, not just this
										    // page. The empty view is hidden again when rows exist.
										    if(expertList.size()==0){//if 返回的数据长度为0,显示无数据
										    	emptyView.setVisibility(View.VISIBLE);
										    }else{
										    	emptyView.setVisibility(View.GONE);
										    }
										    // On page 1 the adapter is attached (again after a
										    // pull-down); on later pages it is only told about the
										    // appended rows.
										    if(pageIndex==1){//首页进入首次加载数据
										    	listView.setAdapter(adapter);
												progressBar.setVisibility(View.GONE);//隐藏进度条
												communityImage.setImageResource(R.drawable.expert2);//设置底部状态图
												communityText.setTextColor(activity.getResources().getColor(R.color.red));//设置为红色
											}else{//首次加载数据后,通知数据改变的时候使用
												adapter.notifyDataSetChanged();
												progressBar.setVisibility(View.GONE);
												communityImage.setImageResource(R.drawable.expert2);
												communityText.setTextColor(activity.getResources().getColor(R.color.red));
											}
											listView.onRefreshComplete();//结束刷新
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
									// A parse error goes to onFailure with a null error, which
									// shows the failure toast, steps pageIndex back and ends the
									// refresh.
									onFailure(null, e.getMessage());
								}
							}
						});
			}
		}.start();
	}

	/**Build request parameters
	 * @param i page index
	 * @return the request parameters
	 */
	private RequestParams buildRequestParams(int i) {
		RequestParams params = new RequestParams();
		// The page number is sent as text, e.g. 3 becomes "3"; pageSize is always 10, and sysType1
		// is the title given to the constructor.
		params.addBodyParameter("pageIndex", i+"");
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("sysType1", title);
		return params;
	}

	@Override
	public void onClick(View v) {
		// The home, question and more tabs open HomePageActivity with the extra fragment set to 0,
		// 1 or 4; the community tab only restyles the bar, and the ask tab opens the popup.
		switch (v.getId()) {
		case R.id.home_page:
			Intent i=new Intent(activity,HomePageActivity.class);
			i.putExtra("fragment", 0);
			activity.startActivity(i);
			break;
		case R.id.quna_zi:
			Intent intent=new Intent(activity,HomePageActivity.class);
			intent.putExtra("fragment", 1);
			activity.startActivity(intent);
			break;
		case R.id.she_qu://highlight the community tab
			askText.setTextColor(activity.getResources().getColor(R.color.black));
			communityImage.setImageResource(R.drawable.expert2);
			communityText.setTextColor(activity.getResources().getColor(R.color.red));
			break;
		case R.id.ti_wen:
			showAskPopup();//弹出popup窗口
			break;
		case R.id.geng_duo:
			Intent intent_=new Intent(activity,HomePageActivity.class);
			intent_.putExtra("fragment", 4);
			activity.startActivity(intent_);
			break;
		default:
			break;
		}
	}
	
	/**
	 * ask Question
	 */
	private void showAskPopup() {
		// Highlights the ask tab and resets the community tab before the menu appears.
		communityImage.setImageResource(R.drawable.expert1);//change bottom image
		communityText.setTextColor(activity.getResources().getColor(R.color.black));//change bottom text color
		askText.setTextColor(activity.getResources().getColor(R.color.red));
		View contentView = activity.getLayoutInflater().inflate(R.layout.ask_question, null, false);
		// Full-screen and focusable, shown at the bottom of the window that holds
		// askQuestionLayout.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(askQuestionLayout, Gravity.BOTTOM, 0, 0);
		// A touch on the popup's root dismisses it and clears the field; returning false leaves
		// the event unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {// Click to disappear
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						return false;
					}
				});
		popupItem1Layout = (RelativeLayout) contentView
				.findViewById(R.id.rl_1);
		popupItem2Layout = (RelativeLayout) contentView
				.findViewById(R.id.rl_2);
		popupItem0Layout = (RelativeLayout) contentView
				.findViewById(R.id.rl_0);
		// Each of the three menu rows starts ProblemActivity with no extras.
		popupItem0Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, ProblemActivity.class);
				activity.startActivity(intent);
			}
		});
		popupItem1Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, ProblemActivity.class);
				activity.startActivity(intent);
			}
		});
		popupItem2Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, ProblemActivity.class);
				activity.startActivity(intent);
			}
		});
	}

}
