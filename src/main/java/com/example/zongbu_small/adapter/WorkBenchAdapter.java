/*
 * Binds WorkBenchResultBean items to rows of a pull-to-refresh list, and lets the user claim or
 * unclaim, reply to, follow or forward each item. getView fills a cached WorkBenchViewHolder and
 * sets click listeners that capture that row's bean and position. Claim and follow clicks send
 * POST requests through a shared xUtils HttpUtils. Their callbacks update the bean or the
 * attentionCounts map, and also the row's TextView directly if the row is still on screen.
 * getCount refills attentionCounts from the list, and getView reads that map for the follow label.
 */
package com.example.zongbu_small.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.ForwordCircleActivity;
import com.example.zongbu_small.activity.ForwordOthersActivity;
import com.example.zongbu_small.activity.ProblemDetailActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.DataResultBean;
import com.example.zongbu_small.bean.WorkBenchResultListBean;
import com.example.zongbu_small.bean.WorkBenchResultListBean.WorkBenchResultBean;
import com.example.zongbu_small.utils.DensityUtils2;
import com.example.zongbu_small.utils.RichTextUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台页面Adapter
 * 
 */
public class WorkBenchAdapter extends BaseAdapter {

	private List<WorkBenchResultListBean.WorkBenchResultBean> workBenchList;
	private Activity activity;
	private PullToRefreshListView listView;
	/**
	 * Holds the most recently shown forward popup so its entries can dismiss it; each
	 * showForwardPopup call replaces it.
	 */
	PopupWindow popupWindow;
	final Gson gson = new Gson();
	/**
	 * One HttpUtils instance sends every request from this adapter.
	 */
	com.lidroid.xutils.HttpUtils httpHelper = new com.lidroid.xutils.HttpUtils();
	/**
	 * Overwritten on every getView call with the bound row's first-level system name.
	 */
	String firstSystemName;
	/**
	 * Follow counts keyed by item id. getCount writes each bean's own count here, and a successful
	 * follow stores that count plus one until the next getCount call writes it back.
	 */
	Map<String, Integer> attentionCounts = new HashMap<String, Integer>();
	long secondsPerDay = 86400L;
	long secondsPerHour = 3600L;
	long secondsPerMinute = 60L;
	private static boolean initialized = false;
	
	public WorkBenchAdapter(List<WorkBenchResultListBean.WorkBenchResultBean> workBenchList,
			Activity activity, PullToRefreshListView listView) {
		super();
		this.workBenchList = workBenchList;
		this.activity = activity;
		this.listView = listView;
	}

	/**
	 * 内嵌类，提供各个字段
	 */
	class WorkBenchViewHolder {
		ImageView classIcon;
		TextView titleView;
		TextView titleTimeView;
		TextView contentView;
		TextView nameView;
		TextView dateView;
		TextView systemView;
		TextView lockView;
		TextView replyView;
		TextView attentionView;
		TextView forwardView;
		ImageView attentionIcon;
		ImageView resolvedIcon;
		ImageView nameIcon;
		LinearLayout detailLayout; 
		LinearLayout attentionLayout;
		TextView cityView;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list. Items with duplicate ids share one map entry, and the last
		// one wins.
		int j = 0;
		if (workBenchList != null) {
			for (int i = 0; i < workBenchList.size(); i++) {
				attentionCounts.put(workBenchList.get(i).id,
						workBenchList.get(i).attentionCount);
			}
			j = workBenchList.size();
		}
		return j;
	}

	@Override
	public Object getItem(int arg0) {
		return workBenchList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		WorkBenchViewHolder viewHolder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.listview_item_workbench, null);
			viewHolder = new WorkBenchViewHolder();
			viewHolder.classIcon = (ImageView) convertView
					.findViewById(R.id.iv_class);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.titleTimeView = (TextView) convertView.findViewById(R.id.tv_title_time);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.systemView = (TextView) convertView
					.findViewById(R.id.tv_system);
			viewHolder.lockView = (TextView) convertView
					.findViewById(R.id.tv_rl);
			viewHolder.replyView = (TextView) convertView
					.findViewById(R.id.tv_hf);
			viewHolder.attentionIcon = (ImageView) convertView
					.findViewById(R.id.iv_gz);
			viewHolder.attentionLayout=(LinearLayout) convertView
					.findViewById(R.id.ll_gz);
			viewHolder.attentionView = (TextView) convertView
					.findViewById(R.id.tv_gz);
			viewHolder.forwardView=(TextView) convertView
					.findViewById(R.id.tv_zf);
			viewHolder.resolvedIcon=(ImageView) convertView
					.findViewById(R.id.tv_resolve);
			viewHolder.nameIcon=(ImageView) convertView.findViewById(R.id.iv_name);
			viewHolder.detailLayout=(LinearLayout) convertView
					.findViewById(R.id.ll_detail);
			viewHolder.cityView=(TextView) convertView
					.findViewById(R.id.tv_city);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WorkBenchViewHolder) convertView.getTag();
		}
		final WorkBenchResultBean bean = workBenchList.get(position);
		int type = bean.type;
		String resolved = bean.resolved;
		String title = bean.title;
		String content = bean.content;
		String userNick = bean.userNick;
		long createDate = bean.createDate;
		firstSystemName = bean.systemTypeName1;
		String secondSystemName = bean.systemTypeName2;
		String thirdSystemName = bean.systemTypeName3;
		String city=bean.city;
		String provinceName=bean.provinceName;
		String cityName=bean.cityName;
		int attentionCount = bean.attentionCount;
		String outTimeStr=bean.outTimeStr;
		// A resolved value of "0" hides the resolved icon and shows outTimeStr. Any other value,
		// including null, sets the resolved drawable and clears the time text. The resolved check
		// further down sets the icon's visibility again.
		if ("0".equals(resolved)) {
			viewHolder.resolvedIcon.setVisibility(View.GONE);
			viewHolder.titleTimeView.setText(outTimeStr);
		} else {
			viewHolder.resolvedIcon.setBackgroundResource(R.drawable.yi_jie_jue);
			viewHolder.titleTimeView.setText("");
		}
		// Type 1 gets the problem icon; every other type gets the other icon.
		if (type == 1) {
			viewHolder.classIcon.setBackgroundResource(R.drawable.problem);
		}else {
			viewHolder.classIcon.setBackgroundResource(R.drawable.jian_yi);
		}
		viewHolder.titleView.setText(title);
		// Joins province and city with a dot when both are present, shows whichever one is present
		// otherwise, and hides the label when both are null.
		if(provinceName!=null && cityName!=null){
			viewHolder.cityView.setVisibility(View.VISIBLE);
			viewHolder.cityView.setText(provinceName+"."+cityName);
		}else if(provinceName==null && cityName!=null){
			viewHolder.cityView.setVisibility(View.VISIBLE);
			viewHolder.cityView.setText(cityName);
		}else if(provinceName!=null && cityName==null){
			viewHolder.cityView.setVisibility(View.VISIBLE);
			viewHolder.cityView.setText(provinceName);
		}else{
			viewHolder.cityView.setVisibility(View.GONE);
		}
		RichTextUtils.setRichText(content, viewHolder.contentView, activity);
		viewHolder.nameView.setText(userNick);
		Date date = new Date(createDate);
		// A new formatter is made on each bind, and it uses the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		viewHolder.dateView.setText(formatter.format(date));
		// The badge is shown only for userType "2"; null and every other value hide it.
		if(bean.userType == null){
			viewHolder.nameIcon.setVisibility(View.GONE);
		}else if ("2".equals(bean.userType)){
			viewHolder.nameIcon.setVisibility(View.VISIBLE);
			viewHolder.nameIcon.setBackgroundResource(R.drawable.zhuanjia);
		}else{
			viewHolder.nameIcon.setVisibility(View.GONE);
		}
		if ("2".equals(BaseApplication.userType)) {
			viewHolder.lockView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lockView.setVisibility(View.GONE);
		}
		// Builds the system path joined by ">". If the second level is null, the third level is
		// not shown even when it is set.
		if (secondSystemName == null) {
			viewHolder.systemView.setText(firstSystemName);
		} else {
			if (thirdSystemName == null) {
				viewHolder.systemView.setText(firstSystemName + ">"
						+ secondSystemName);
			} else {
				viewHolder.systemView.setText(firstSystemName + ">"
						+ secondSystemName + ">" + thirdSystemName);
			}
		}
		viewHolder.forwardView.setVisibility(View.GONE);
		// This runs after the user-type check, so the lock view's visibility ends up decided only
		// by resolved: hidden when it is "1", and shown otherwise.
		if ("1".equals(resolved)) {
			viewHolder.lockView.setVisibility(View.GONE);
			viewHolder.replyView.setText("评论");
			viewHolder.resolvedIcon.setVisibility(View.VISIBLE);
		}else {
			viewHolder.lockView.setVisibility(View.VISIBLE);
			if (bean.answerCount == 0) {
				viewHolder.replyView.setText("回复");
			} else {
				viewHolder.replyView.setText("回复" + "(" + bean.answerCount
						+ ")");
			}
			viewHolder.resolvedIcon.setVisibility(View.INVISIBLE);
		}
		// isdemandLock is recomputed on every bind, so it always matches whether a claim object is
		// present.
		if(bean.demandLock!=null){
			bean.isdemandLock = true;
		}else{
			bean.isdemandLock = false;
		}
		if (bean.isdemandLock) {
			// userId is the value sent as the current user's id in every request, so a match
			// means this user holds the claim.
			if(BaseApplication.userId.equals(bean.demandLock.userId)){
				// The current user's own claim offers cancellation, while someone else's claim is
				// shown as already claimed.
				viewHolder.lockView.setText("取消认领");
			}else{
				viewHolder.lockView.setText("已认领");
			}
		}else{
			viewHolder.lockView.setText("认领");
		}
		// Recycled rows get this listener replaced on each bind, so it always acts on the bean and
		// position bound last.
		viewHolder.lockView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picks the endpoint. The user's own claim goes to demandLockRemove, and an
				// unclaimed item goes to demandLockAdd. A claim held by another user only shows a
				// toast. The current isdemandLock is passed so the callback knows which way the
				// change went.
				if (bean.isdemandLock) {
					if(BaseApplication.userId.equals(bean.demandLock.userId)){
						requestDemandLock(bean.id,
								BaseApplication.userId, 
								BaseApplication.SERVER_10 + "/helpyourself/demand/demandLockRemove.do",
								position,
								bean.isdemandLock);
					}else{
						Toast.makeText(activity, "已被他人认领", Toast.LENGTH_SHORT).show();
					}
				}else{
					requestDemandLock(bean.id,
							BaseApplication.userId, 
							BaseApplication.SERVER_10 + "/helpyourself/demand/demandLockAdd.do",
							position,
							bean.isdemandLock);
				}
			}
		});

		viewHolder.replyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProblemDetailActivity.class);
				// The id is handed over through BaseApplication.demandId rather than an extra.
				// Integer.valueOf throws NumberFormatException when the id is not a decimal
				// integer.
				BaseApplication.demandId = Integer.valueOf(bean.id);
				// Resolved items open the detail screen with the pinglun extra set to true, and
				// the reply label reads 评论 for them.
				if ("1".equals(bean.resolved)) {
					intent.putExtra("pinglun", true);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				activity.startActivity(intent);
			}

		});
		viewHolder.attentionLayout.setVisibility(View.GONE);
		viewHolder.attentionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestAttention(bean.id,
						BaseApplication.userId, 1, position);
			}
		});
		// This relies on getCount having put this id into attentionCounts; a missing id would make
		// the unboxing comparison throw NullPointerException.
		if (attentionCounts.get(bean.id) == 0) {
			viewHolder.attentionView.setText("关注");
		} else {
			viewHolder.attentionView.setText("关注"+"("+String.valueOf(attentionCounts.get(bean.id))+")");
		}
		viewHolder.forwardView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					showForwardPopup(v,bean);
			}
		});

		return convertView;
	}
	
	/**
	 * Builds a new popup on each call, with one entry that forwards to a person and one that
	 * forwards to a circle. Both entries start their activity and then dismiss the popup.
	 */
	@SuppressLint("NewApi") private void showForwardPopup(View v,final WorkBenchResultBean bean) {
		
		View contentView = View.inflate(activity, R.layout.popup_workbench_forward, null);
		TextView fPeople = (TextView) contentView.findViewById(R.id.tv_fpeople);
		TextView fTeam = (TextView) contentView.findViewById(R.id.tv_fteam);
		fPeople.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ForwordOthersActivity.class);
				intent.putExtra("id", bean.id);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		fTeam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ForwordCircleActivity.class);
				// isdb is true only when the first-level system name is exactly one of these two
				// strings.
				if ("总部BSS".equals(bean.systemTypeName1) || "省分BSS".equals(bean.systemTypeName1)) {
					intent.putExtra("isdb", true);
				} else {
					intent.putExtra("isdb", false);
				}
				intent.putExtra("id", bean.id);
				intent.putExtra("systemType1", bean.systemType1);
				intent.putExtra("systemType2", bean.systemType2);
				intent.putExtra("systemType3", bean.systemType3);
				intent.putExtra("systemTypeName1", bean.systemTypeName1);
				intent.putExtra("systemTypeName2", bean.systemTypeName2);
				intent.putExtra("systemTypeName3", bean.systemTypeName3);
				intent.putExtra("flag_in", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// The popup wraps its content. With the transparent background and outside touch enabled,
		// a tap outside dismisses it.
		popupWindow = new PopupWindow(contentView);
		popupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The popup is shifted left by dp2px(170) and up by the anchor's height plus dp2px(20).
		popupWindow.showAsDropDown(v, -DensityUtils2.dp2px(170), -v.getHeight()-DensityUtils2.dp2px(20));
		// ColorDrawable 给 PopupWindow 设置背景
	}

	/**
	 * 请求关注
	 * 
	 * @param dId
	 * @param uId
	 * @param operatorType
	 */
	private void requestAttention(String dId, String uId, int operatorType,
			final int position) {
		// Sends dId, uId and operatorType as POST body fields; the only caller passes operatorType
		// 1.
		com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
		requestParams.addBodyParameter("dId", dId);
		requestParams.addBodyParameter("uId", uId);
		requestParams.addBodyParameter("operatorType", String.valueOf(operatorType));
		String url = BaseApplication.SERVER_10 + "/helpyourself/demandcore/demandAttentionBydId.do";
		httpHelper.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, requestParams,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> t) {
						// Parses the response as DataResultBean, and only code 200 counts as
						// success.
						DataResultBean bean = gson.fromJson(t.result,
								DataResultBean.class);
						ListView internalListView = listView
								.getRefreshableView();
						int firstPosition = internalListView
								.getFirstVisiblePosition();
						// +1 跳过下拉刷新的头部
						int wantedChild = position - firstPosition + 1;
						// For example, position 7 with first visible position 5 gives child 3.
						// getChildAt returns null once the row has scrolled off, and then only the
						// map is updated.
						View view = internalListView.getChildAt(wantedChild);
						TextView textView = view == null ? null : (TextView) view
								.findViewById(R.id.tv_gz);
						if (bean.code == 200) {
							Toast.makeText(activity,
									"关注成功", Toast.LENGTH_SHORT).show();
							if (textView != null) {
								// The shown count is the bean's stored count plus one, so repeated
								// successful follows show the same number.
								textView.setText("关注"+"("
										+ (workBenchList.get(position).attentionCount + 1)+")");
							}
							String id = workBenchList.get(position).id;
							attentionCounts.put(id, workBenchList.get(position).attentionCount+1);
						} else {
							Toast.makeText(activity,
									bean.msg, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(activity, "请求失败",
								Toast.LENGTH_SHORT).show();

					}
				});

	}
	
	/**
	 * 请求认领或取消认领
	 * 
	 * @param demandId
	 * @param userId
	 * @param url
	 * @param position
	 * @param isdemandLock
	 */
	private void requestDemandLock(String demandId, String userId, String url, 
			final int position,
			final boolean isdemandLock) {
		// Sends demandId and userId to whichever claim URL the click handler chose.
		com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
		requestParams.addBodyParameter("demandId", demandId);
		requestParams.addBodyParameter("userId", userId);
		httpHelper.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, requestParams,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> t) {
						DataResultBean bean = gson.fromJson(t.result,
								DataResultBean.class);
						ListView internalListView = listView
								.getRefreshableView();
						int firstPosition = internalListView
								.getFirstVisiblePosition();
						// +1 跳过下拉刷新的头部
						int wantedChild = position - firstPosition + 1;
						View view = internalListView.getChildAt(wantedChild);
						TextView textView = view == null ? null : (TextView) view
								.findViewById(R.id.tv_rl);
						if (bean.code == 200) {
							// isdemandLock is the state at click time. False means an add just
							// succeeded, so the item is marked as claimed by the current user.
							// True means a removal succeeded, so the claim is cleared. The next
							// bind then shows the right label, and the next click picks the other
							// endpoint.
							if (!isdemandLock) {
								if (textView != null) {
									textView.setText("取消认领");
								}
								workBenchList.get(position).isdemandLock = true;
								// DemandLock is an inner class, so a new WorkBenchResultListBean
								// instance is created only to construct it.
								workBenchList.get(position).demandLock = new WorkBenchResultListBean().new DemandLock();
								workBenchList.get(position).demandLock.userId = BaseApplication.userId;
							}else{
								if (textView != null) {
									textView.setText("认领");
								}
								workBenchList.get(position).isdemandLock = false;
								workBenchList.get(position).demandLock = null;
							}
						} else {
							// Any code other than 200 shows a generic failure toast instead of the
							// server's msg.
							Toast.makeText(activity,
									"请求失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						Toast.makeText(activity, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		
	}
	
}
