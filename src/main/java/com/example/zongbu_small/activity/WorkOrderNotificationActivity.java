/*
 * Shows the signed-in user's notices as a paged list, with an unread-count badge and a popup menu
 * that can filter the list or mark every notice as read. Pull-to-refresh resets pageIndex and
 * calls loadNotices, and load-more advances it. Both go through the SwipeToLoadLayout callbacks,
 * and the code calls setRefreshing(true) whenever it wants a reload. Every request is an
 * asynchronous POST through the one HttpUtils instance. The callbacks write into the messages list
 * that the adapter shares, and they read pageIndex and noticeState, which the menu and paging
 * handlers change.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.adapter.NotificationAdapter;
import com.example.zongbu_small.badge.BadgeUtils;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.MessageListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.recycleview.CompleteCallback;
import com.example.zongbu_small.recycleview.RefreshTrigger;
import com.example.zongbu_small.recycleview.SwipeToLoadLayout;
import com.example.zongbu_small.utils.DragPointView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单提醒界面
 *
 */
public class WorkOrderNotificationActivity extends Activity implements View.OnClickListener, ItemClickListener, RefreshTrigger, CompleteCallback, DragPointView.DragDismissListener {

	/**
	 * Sent as the noticeState form field on each list request. It starts at 0, the second and
	 * third menu entries set it to 1 or 2, and it then stays at that value until another entry is
	 * chosen.
	 */
	private int noticeState = 0; // 筛选的消息状态
	private int pageSize = 10;
	/**
	 * One-based page number of the next list request. Refresh and a filter change reset it to 1,
	 * load-more increments it, and a failed later page rolls it back.
	 */
	private int pageIndex = 1;
	private TextView backButton;
	private ImageView moreMenuIcon;
	private SwipeToLoadLayout swipeLayout;
	private RecyclerView recyclerView;
	/**
	 * The same list object is handed to the adapter, so it is changed in place and then
	 * notifyDataSetChanged is called. Assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private ArrayList<MessageListBean> messages;
	private HttpUtils httpClient;
	private Gson gson;
	private NotificationAdapter messageAdapter;
	private PopupWindow popupWindow;
	private TextView firstSelector;
	private TextView secondSelector;
	private TextView thirdSelector;
	private DragPointView unreadBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps this window's content out of screenshots whenever the application-wide
		// flag forbids them.
		if(!BaseApplication.allowScreenshot){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		setContentView(R.layout.work_order_notification_activity);
		ActivityStack.getInstance().push(this);

		httpClient = new HttpUtils();
		gson = new Gson();
        backButton = (TextView) findViewById(R.id.tv_back); // 返回按钮
		unreadBadge = (DragPointView) findViewById(R.id.seal_num); // 未读消息数
		moreMenuIcon = (ImageView) findViewById(R.id.icon_more_menu); // 更多菜单
		
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		// 消息列表
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
        messages = new ArrayList<>(); // 服务器返回的消息列表
        // 创建适配器,用于显示
        messageAdapter = new NotificationAdapter(messages,this,this);
        recyclerView.setAdapter(messageAdapter);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		// 第一次进入，自动加载
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 滚动到底部时加载更多
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
					swipeLayout.setLoadingMore(true);
				}
			}
		});
		// 加载未读消息数
        loadNoticeCount();
		
		backButton.setOnClickListener(this);
		unreadBadge.setDragListencer(this);
		moreMenuIcon.setOnClickListener(this);
	}

	/**
	 * 获取未读消息数
	 */
	private void loadNoticeCount(){
		// 访问服务器,获取消息数
		com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
		requestParams.addBodyParameter("noticeUserId",BaseApplication.userId);
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/notifyController/getNoticeCountByUserId.do", requestParams, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String json = response.result;
				try {
					JSONObject rootJson = new JSONObject(json);
					int code = rootJson.getInt("code");
					if(code==200){
						// The value in data sets the badge: 0 hides it, 7 shows "7", and 150 shows
						// "99+".
						int msgCount = rootJson.getInt("data");
						if(msgCount==0){
							unreadBadge.setVisibility(View.GONE);
						}else  if(msgCount>99){
							unreadBadge.setVisibility(View.VISIBLE);
							unreadBadge.setText("99+");
						}else {
							unreadBadge.setVisibility(View.VISIBLE);
							unreadBadge.setText(msgCount+"");
						}
					}else{
						Toast.makeText(WorkOrderNotificationActivity.this, "获取消息数失败.", Toast.LENGTH_SHORT).show();
						unreadBadge.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(WorkOrderNotificationActivity.this, "获取消息数失败.", Toast.LENGTH_SHORT).show();
					unreadBadge.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(WorkOrderNotificationActivity.this, "获取消息数失败.", Toast.LENGTH_SHORT).show();
				unreadBadge.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back: // 返回
			finish();
			break;
		case R.id.icon_more_menu: // 显示更多菜单
			showMoreMenu(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示更多菜单
	 */
	private void showMoreMenu(View v){
		// A new popup and new selector views are built on every tap, replacing the fields. The
		// listeners below check isShowing, so once the popup is dismissed, further touch events
		// return false.
		View contentView = View.inflate(this, R.layout.work_order_notification_window, null);
		 popupWindow = new PopupWindow(
				contentView);
		 // 获取具体视图组件
        firstSelector = (TextView) contentView.findViewById(R.id.tv_selector1);
        secondSelector = (TextView) contentView.findViewById(R.id.tv_selector2);
        thirdSelector = (TextView) contentView.findViewById(R.id.tv_selector3);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(v);
        // 全部已读
		firstSelector.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
					// 全部已读
					markAllRead();
					return true;
				}
				return false;
			}
		});
		// 按状态1筛选消息
        secondSelector.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
					// Resetting pageIndex here, as well as in onRefresh, means the reload starts
					// from page 1 under the new filter.
					noticeState = 1;
					pageIndex=1;
					// 自动刷新
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							swipeLayout.post(new Runnable() {
								@Override
								public void run() {
									swipeLayout.setRefreshing(true);
								}
							});
						}
					});
					return true;
				}
				return false;
			}
		});
		// 按状态2筛选消息
        thirdSelector.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow!=null&&popupWindow.isShowing()){
					popupWindow.dismiss();
					noticeState=2;
					pageIndex=1;
					// 自动刷新
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							swipeLayout.post(new Runnable() {
								@Override
								public void run() {
									swipeLayout.setRefreshing(true);
								}
							});
						}
					});
					return true;
				}
				return false;
			}
		});
		
	}
	
	/**
	 * 发送将所有消息置为已读的请求
	 */
	private void markAllRead(){
		com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
		requestParams.addBodyParameter("userId", BaseApplication.userId);
		requestParams.addBodyParameter("noticeBigType", "0");
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/notifyController/updateNoticeStateByUserId.do", requestParams, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String json = response.result;
				try {
					JSONObject rootJson = new JSONObject(json);
					int code = rootJson.getInt("code");
					// On success the list is reloaded so it shows the new read state. The badge is
					// not refetched here.
					if(code==200){
						Toast.makeText(WorkOrderNotificationActivity.this, "已全部置为已读.", Toast.LENGTH_SHORT).show();
						// 自动刷新
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								swipeLayout.post(new Runnable() {
									@Override
									public void run() {
										swipeLayout.setRefreshing(true);
									}
								});
							}
						});
					}else{
						Toast.makeText(WorkOrderNotificationActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				Toast.makeText(WorkOrderNotificationActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 刷新消息,从第一条开始
	 */
	@Override
	public void onRefresh() {
		// setRefreshing(false) runs right after the request is sent, not when the response
		// arrives, because loadNotices only queues the call.
		pageIndex = 1;
		loadNotices();
		swipeLayout.setRefreshing(false);
	}

	/**
	 * 加载消息并显示到列表中
	 */
	private void loadNotices(){
		com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
		requestParams.addBodyParameter("noticeUserId",BaseApplication.userId);
		requestParams.addBodyParameter("noticeState",""+noticeState);
		requestParams.addBodyParameter("pageIndex",""+pageIndex);
		requestParams.addBodyParameter("pageSize",""+pageSize);
		// The page number is captured so the callbacks know which page answered, since pageIndex
		// may change while the request is still in flight.
		final int requestPage = pageIndex;
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/notifyController/getNoticesByUserId.do", requestParams, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
				String json = response.result;
				// A page-1 response replaces the list and later pages are appended. The list is
				// cleared before parsing, so if a page-1 body is malformed the list ends up empty,
				// and the notify call in the catch block shows that.
				if(requestPage==1){
					messages.clear();
				}
				try {
					JSONObject rootJson = new JSONObject(json);
					JSONArray msgArray = rootJson.getJSONArray("data");
					// Each element of data is turned back into a string and mapped with Gson. An
					// empty array adds nothing.
					for(int i=0;i<msgArray.length();i++){
						JSONObject msgJson = msgArray.getJSONObject(i);
						MessageListBean messageBean = gson.fromJson(msgJson.toString(), MessageListBean.class);
						messages.add(messageBean);
					}
					messageAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					messageAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				// The rollback only applies to pages after the first, and only if no other paging
				// step has moved the counter since. For example, if page 3 fails while pageIndex
				// is still 3, it drops to 2, so the next load-more asks for page 3 again.
				if(requestPage>1&&pageIndex==requestPage){
					pageIndex--;
				}
				Toast.makeText(WorkOrderNotificationActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 加载下一页消息
	 */
	@Override
	public void onLoadMore() {
		// The counter is advanced before the request is built, because loadNotices reads pageIndex
		// when it builds the form fields.
		pageIndex++;
		loadNotices();
		swipeLayout.setLoadingMore(false);
	}

	/**
	 * 点击某条消息，跳转至详细页面
	 * @param position 点击的是那一条消息，从0开始
	 */
	@Override
	public void onItemClick(View view, int position) {
		// position indexes the same list the adapter displays, so it matches the row that was
		// tapped.
		MessageListBean currMsg = messages.get(position);
		// 置为已读
		markNoticeRead(currMsg);
        // 问题ID
		BaseApplication.demandId = currMsg.getDid();
        Intent intent = new Intent();
		intent.setClass(WorkOrderNotificationActivity.this, ProblemDetailActivity.class);
		// Request code 200 is the one onActivityResult checks before refreshing.
		startActivityForResult(intent, 200);
	}

	/**
	 * 发送置为已读的请求
	 */
	private void markNoticeRead(MessageListBean message){
		com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
		requestParams.addBodyParameter("userId",BaseApplication.userId);
		// The notice id is sent under the field name startId.
		requestParams.addBodyParameter("startId",message.getNoticeId()+"");
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/notifyController/readNoticeById.do", requestParams, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
			}
		});
	}

	/**
	 * 从详情界面返回时，更新未读消息状况
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list and the badge are reloaded only when the detail screen returns result code 200.
		if(requestCode==200&&resultCode==200){
			// 自动刷新
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					swipeLayout.post(new Runnable() {
						@Override
						public void run() {
							swipeLayout.setRefreshing(true);
						}
					});
				}
			});
			// 加载未读消息总数
			loadNoticeCount();
		}
	}

	/**
	 * 将所有消息置为已读(拖走未读消息数时)
	 */
	@Override
	public void onMessagesRead() {
		// The badge is hidden at once, before the server answers. markAllRead reloads the list
		// only if the server replies with code 200.
		unreadBadge.setVisibility(View.GONE);
		// 全部置为已读
		markAllRead();
		// 清除未读消息
		BadgeUtils.clearBadge(this);
	}
}
