/*
 * Shows the processing history of one problem as a scrolling list of events. onCreate builds the
 * views and binds FlowAdapter to an empty flowList, then calls loadFlowList, which posts the
 * current user and demand ids to the server. It turns each entry of data.responseLog into a
 * FlowListBean, appends it to flowList and refreshes the adapter. For each row,
 * FlowAdapter.getView derives a relative timestamp, a short action label and an HTML sentence with
 * blue-highlighted names, all chosen by the entry's actionType and toObject. The back text view
 * closes the screen.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.FlowListBean;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题流程
 */
public class ProblemFlowActivity extends Activity implements View.OnClickListener{

	private TextView tvBack;
	private ListView listView;
	/**
	 * Shared between loadFlowList, which fills it, and FlowAdapter, which reads it; it is created
	 * before the request is sent, so the adapter never sees it null here.
	 */
	private ArrayList<FlowListBean> flowList;
	private FlowAdapter adapter;

	/**
	 * Reused client for the single history request; gson converts each JSON log entry into a
	 * FlowListBean.
	 */
	private HttpUtils httpClient;
	private Gson gson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE stops the window content from being captured in screenshots or shown in the
		// recents preview, unless BaseApplication.allowScreenshot is true.
		if(!BaseApplication.allowScreenshot){
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
		setContentView(R.layout.flow);
		// Registers this activity with the app's ActivityStack singleton.
		ActivityStack.getInstance().push(this);
		
		httpClient = new HttpUtils();
	    gson = new Gson();

		tvBack = (TextView) findViewById(R.id.tv_back);
		listView = (ListView) findViewById(R.id.lv);
		// Removing the ListView divider leaves row separation to each row's own separator view,
		// which getView hides on the last row.
		listView.setDivider(null);

		flowList = new ArrayList<FlowListBean>();
		adapter = new FlowAdapter();
		listView.setAdapter(adapter);

		tvBack.setOnClickListener(this);

		// Runs only after the adapter is attached, so notifyDataSetChanged in the callback has an
		// adapter to refresh.
		loadFlowList();
	}
	
	private void loadFlowList() {
	    RequestParams params = new RequestParams();
		params.addBodyParameter("userId", BaseApplication.userId);
		// demandId is concatenated with an empty string to turn it into the text form that
		// addBodyParameter takes.
		params.addBodyParameter("dId", BaseApplication.demandId+"");
	    // attentionNum is always sent as the fixed value "3".
	    params.addBodyParameter("attentionNum", "3");
	    
	    httpClient.send(HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/demandcore/demandDetail.do", params, new RequestCallBack<String>() {
	    	
		    @Override
		    public void onSuccess(ResponseInfo<String> res) {
		        String result = res.result;
				// The response must be shaped as {"data":{"responseLog":[...]}}. A missing key or
				// malformed JSON throws JSONException, which shows the load-failure toast.
				try {
					JSONObject json = new JSONObject(result);
					JSONObject jsonData = json.getJSONObject("data");
					JSONArray array = jsonData.getJSONArray("responseLog");
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemjson = array.getJSONObject(i);
						// Each array element is serialized back to a string so Gson can map its
						// fields onto FlowListBean.
						FlowListBean flowBean = gson.fromJson(itemjson.toString(), FlowListBean.class);
						// Entries are appended without clearing, so the list keeps server order
						// and relies on this request running once per activity.
						flowList.add(flowBean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ProblemFlowActivity.this, "数据加载失败,请稍后重试.", Toast.LENGTH_SHORT).show();
				}
				
		    }
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	// Called for transport or HTTP errors, as opposed to bad content, which the catch
		    	// block above handles.
		    	Toast.makeText(ProblemFlowActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT).show();
		    }
	    });
	}
	
	
	class FlowAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 when flowList is null, so the ListView can query the count safely.
			return flowList != null ? flowList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return flowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, because entries carry no stable id that this adapter
			// uses.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			// ViewHolder pattern: a new row is inflated and its child views are looked up once and
			// stored in the tag. Recycled rows reuse the cached holder, and every field is
			// overwritten below.
			ViewHolder holder=null;
			if (convertView == null) {
				convertView=LayoutInflater.from(ProblemFlowActivity.this).inflate(R.layout.problem_flow_adapter_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_user);
				holder.name = (TextView) convertView.findViewById(R.id.tv_flow_name);
				holder.time = (TextView) convertView.findViewById(R.id.tv_flow_time);
				holder.reason = (TextView) convertView.findViewById(R.id.reson);
				holder.content = (TextView) convertView.findViewById(R.id.tv_flow_content);
				holder.separator = convertView.findViewById(R.id.view);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			long time1 = System.currentTimeMillis();
			// createDate is expected to be a millisecond epoch string; a non-numeric value makes
			// Long.parseLong throw NumberFormatException.
			long time2 = Long.parseLong(flowList.get(position).getCreateDate());
			long dtime = time1 - time2;
			// Entries older than 24 hours show an absolute date. For example, a difference of
			// 90000000 ms (25 h) is formatted as yyyy-MM-dd HH:mm.
			if(dtime > 24 * 60 * 60 * 1000){
				Date date = new Date(time2);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				holder.time.setText(sdf.format(date));
			}else if(dtime < 1 * 1000){
				holder.time.setText("刚刚");
			}else if(dtime >= 1 *1000 && dtime <60*1000){
				holder.time.setText("1分钟前");
			}else if(dtime >= 60 *1000 && dtime <60*60*1000){
				// Truncates to whole minutes: 150000 ms becomes 150 s, then 2.5, so the text is
				// "2分钟前".
				holder.time.setText((int)(0.001*dtime/60)+"分钟前");
			}else if(dtime >= 60 *60*1000 && dtime <24*60*60*1000){
				// Truncates to whole hours: 5400000 ms becomes 5400 s, then 1.5, so the text is
				// "1小时前".
				holder.time.setText((int)(0.001*dtime/60/60)+"小时前");
			}
			
			// actionType picks the kind of event. toObject refines types 1 and 4 by target: a
			// person, a circle, or one of the ITSM states.
			int actionType = flowList.get(position).getActionType();
			int toObject = flowList.get(position).getToObject();
			// Both strings start empty, so an actionType or toObject with no matching branch shows
			// a blank label and content.
			String stringContent = "";
			String stringReasons = "";
			// Publishing: toObject 1 names the @-mentioned user, and toObject 2 names the
			// specialty (systemType) and the target circle.
			if(actionType == 1){
				if(toObject == 1){
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>发布问题@<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>";
					stringReasons = "发布";
				}else if(toObject == 2){
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>发布了<font color='#238bdc'>"+flowList.get(position).getSystemType()+"</font>专业下的问题至<font color='#238bdc'>"+flowList.get(position).getToCircleName()+"</font>";
					stringReasons = "发布";
				}
			}else if(actionType == 2){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>回复了此问题，回复内容为："+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
				stringReasons = "回复";
			}else if(actionType == 3){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>认领了此问题";
				stringReasons = "认领";
			}else if(actionType == 4){
				if(toObject == 1){
					if(TextUtils.isEmpty(flowList.get(position).getSuggestionLog())){
						stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>邀请<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>处理问题";
						stringReasons = "转发@人";
					}else{
						stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>邀请<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>处理问题,转发意见："+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
						stringReasons = "转发@人";
					}
				}else if(toObject == 2){
					if(TextUtils.isEmpty(flowList.get(position).getSuggestionLog())){
						stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题转发至<font color='#238bdc'>"+flowList.get(position).getToCircleName()+"</font>";
						stringReasons = "转发团队 ";
					}else{
						stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题转发至<font color='#238bdc'>"+flowList.get(position).getToCircleName()+"</font>,转发意见："+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
						stringReasons = "转发团队 ";
					}
				}else if(toObject == 0){
					// In the ITSM handoff, memo1 is shown as the work-order number.
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题转发至总部ITSM系统，工单编号："+"<font color='#238bdc'>"+flowList.get(position).getMemo1()+"</font>";
					stringReasons = "转发ITSM";
				}else if(toObject == 3){
					if(TextUtils.isEmpty(flowList.get(position).getSuggestionLog())){
						stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>处理了问题";
						stringReasons = "ITSM处理";
					}else{
						stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>处理了问题"+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
						stringReasons = "ITSM处理";
					}
				}else if(toObject == 4){
					if(TextUtils.isEmpty(flowList.get(position).getSuggestionLog())){
						stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题回退至ITSM";
						stringReasons = "回退ITSM";
					}else{
						stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题回退至ITSM，回退原因"+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
						stringReasons = "回退ITSM";
					}
				}else if(toObject == 5){
					// The ITSM-confirmed event uses fixed text with no actor name.
					stringReasons = "ITSM确认";
					stringContent = "ITSM工单已处理完";
				}
			}else if(actionType == 7){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>取消了对此问题的认领";
				stringReasons = "取消认领";
			}else if(actionType == 21){
				
				// Manual escalation to a circle. The escalation opinion is added only when
				// present, while type 22 below names no user because the system did it.
				if(TextUtils.isEmpty(flowList.get(position).getSuggestionLog())){
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题升级至<font color='#238bdc'>"+flowList.get(position).getToCircleName()+"</font>";
					stringReasons = "手动升级";
				}else{
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题升级至<font color='#238bdc'>"+flowList.get(position).getToCircleName()+"</font>，升级意见："+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
					stringReasons = "手动升级";
				}
			}else if(actionType == 22){
				stringContent = "系统自动将问题升级至<font color='#238bdc'>"+flowList.get(position).getToCircleName()+"</font>";
				stringReasons = "自动升级";
			}else if(actionType == 5){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>采纳了<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>的回复";
				stringReasons = "采纳";
			}else if(actionType == 8){
				if(TextUtils.isEmpty(flowList.get(position).getSuggestionLog())){
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题专业修改为<font color='#238bdc'>"+flowList.get(position).getSystemType()+"</font>";
					stringReasons = "专业修改";
				}else{
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将问题专业修改为<font color='#238bdc'>"+flowList.get(position).getSystemType()+"</font>，修改原因："+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
					stringReasons = "专业修改";
				}
			}else if(actionType == 9){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>补充该问题描述，补充内容为："+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
				stringReasons = "问题补充";
			}else if(actionType == 10){
				// A follow-up question mentions a rollback target only when toCircleName is
				// non-empty.
				if(TextUtils.isEmpty(flowList.get(position).getToCircleName())){
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>追问<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>的回复；追问内容为：<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
					stringReasons = "追问";
				}else{
					stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>追问<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>的回复；追问内容为：<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>并将该问题回退至："+"<font color='#238bdc'>"+flowList.get(position).getToCircleName()+"</font>";
					stringReasons = "追问";
				}
			}else if(actionType == 11){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>追解了此问题，追解内容为："+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
				stringReasons = "追解";
			}else if(actionType == 200){
				String content = flowList.get(position).getLogDescription();
				stringContent = Html.fromHtml(Html.fromHtml(content).toString()).toString();
				stringReasons = "省分处理";
			}else if (actionType == 33) {
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>将工单回退至"+"<font color='#238bdc'>"+flowList.get(position).getToCircleName()+"</font>；回退原因为："+"<font color='#238bdc'>"+flowList.get(position).getSuggestionLog()+"</font>";
				stringReasons = "回退";
			}else if(actionType == 101){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>申请立即联系专家“在线支撑”系统邀请"+"<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>进入群组";
				stringReasons = "发起在线支撑";
			}else if(actionType == 102){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>主动联系发单人"+"<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>进行在线支撑";
				stringReasons = "在线支撑";
			}else if(actionType == 103){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>邀请"+"<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>进行在线沟通";
				stringReasons = "在线邀请";
			}else if(actionType == 104){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>邀请"+"<font color='#238bdc'>"+flowList.get(position).getToUserNick()+"</font>进行在线沟通，并退出群组";
				stringReasons = "在线邀请";
			}else if(actionType == 300){
				// The actor nick and the suggestion text are joined inside a single highlighted
				// span with no separator.
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+flowList.get(position).getSuggestionLog()+"</font>";
				stringReasons = "转发大服务工单";
			}else if(actionType == 301){
				stringContent = "<font color='#238bdc'>"+flowList.get(position).getActionUserNick()+"</font>"+"<font color='#238bdc'>" + flowList.get(position).getLogDescription() + "</font>";
				// For type 301 the label is built from the actor's nick instead of a fixed word.
				stringReasons = flowList.get(position).getActionUserNick() + " 处理";
			}
			holder.reason.setText(stringReasons);
			// Html.fromHtml turns the font tags into colored spans, so names and quoted text
			// render in blue inside the sentence.
			holder.content.setText(Html.fromHtml(stringContent));
			
			// Type 301 rows show a fixed platform name in the name slot, while all other rows show
			// the actor's nick.
			if(actionType == 301){
				holder.name.setText("大服务工单平台");
			}else{
				holder.name.setText(flowList.get(position).getActionUserNick());
			}
			
			// Only the final row hides its separator. Because recycled views may come from the
			// last row, the else branch must make the separator visible again.
			if(position + 1 == flowList.size()){
				holder.separator.setVisibility(View.GONE);
			}else {
				holder.separator.setVisibility(View.VISIBLE);
			}
			return convertView;
			
		}
		/**
		 * Holds the child views of one inflated row so getView avoids repeated findViewById calls
		 * on recycled rows.
		 */
		class ViewHolder{
			ImageView icon;
			TextView name;
			TextView time;
			TextView reason;
			TextView content;
			View separator;
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, and it closes the activity.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
