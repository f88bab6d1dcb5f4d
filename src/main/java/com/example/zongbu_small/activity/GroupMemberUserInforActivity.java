/*
 * Shows a contact's profile, looked up by the nickname passed in the "name" intent extra. onCreate
 * binds the views and starts fetchUserId, which posts the nickname and hands the returned data.id
 * to loadUserInfo. That second request fills the avatar, name, phone, location and level, then
 * appends the expert-system names and team beans. Expert systems are drawn as TextViews into
 * container through handler messages, five at first when there are more than five. Teams reach the
 * grid through visibleTeams, six at first when there are more than six. The two open views switch
 * between the short and full lists, and tapping the phone offers to place a call.
 */
package com.example.zongbu_small.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.MajorOfTeamListBean;
import com.example.zongbu_small.utils.AvatarTransform;
import com.example.zongbu_small.utils.DensityUtils2;
import com.example.zongbu_small.view.MyGridView;
import com.google.gson.Gson;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//联系人信息界面
public class GroupMemberUserInforActivity extends Activity implements View.OnClickListener {

	private TextView openMajorView;
	private TextView nameView;
	private TextView phoneView;
	private TextView cityView;
	private ImageView headImageView;
	private TextView backView;
	private TextView levelView;
	private TextView openTeamView;
	private String userName;
	private HttpUtils httpClient;
	private Gson gson;
	private LinearLayout container;
	/**
	 * Raw systemTypeName strings in server order; filled by loadUserInfo and read by both handler
	 * cases.
	 */
	private ArrayList<String> expertSystemNames;
	private MyGridView teamGridView;
	private TeamAdapter teamAdapter;
	/**
	 * The subset of teams the grid shows; TeamAdapter reads only this list, so it must be refilled
	 * before notifyDataSetChanged.
	 */
	private ArrayList<MajorOfTeamListBean> visibleTeams;
	/**
	 * Every team from belongCircles, kept so the grid can expand and collapse without a new
	 * request.
	 */
	private ArrayList<MajorOfTeamListBean> teams=new ArrayList<MajorOfTeamListBean>();
	/**
	 * True while the grid shows all teams; flipped by tv_open_team.
	 */
	private boolean teamExpanded=false;
	/**
	 * True while every expert-system name is drawn; flipped by tv_open_major.
	 */
	private boolean majorExpanded=false;

	/**
	 * Builds the expert-system rows on the main thread: what 0 draws the first five of more than
	 * five names, and what 1 draws every name. Neither case clears container, so any caller that
	 * redraws must remove its views first.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://专家系统多于5个时只显示前5个
				if (expertSystemNames!=null&&expertSystemNames.size()>5) {
					for (int i = 0; i < 5; i++) {
						TextView tv = new TextView(GroupMemberUserInforActivity.this);
						String name=expertSystemNames.get(i)+";";
						// A name such as "Foo-null" becomes "Foo;", so at index 0 the row reads
						// "1.Foo;" because i+1 is added as a number before the dot is joined.
						if(expertSystemNames.get(i).contains("-null")){
							name=expertSystemNames.get(i).replace("-null","")+";";
						}
						tv.setText(i+1+"."+name);
						tv.setPadding(0, DensityUtils2.dp2px(15), 0, DensityUtils2.dp2px(15));
						tv.setTextColor(getResources().getColor(R.color.black4));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						container.addView(tv);
					}
				}
				break;
			case 1://将所有的专家系统全部显示
				// There is no size check here, so an empty list draws no rows.
				for (int i = 0; i < expertSystemNames.size(); i++) {
					TextView tv = new TextView(GroupMemberUserInforActivity.this);
					String name=expertSystemNames.get(i)+";";
					if(expertSystemNames.get(i).contains("-null")){
						name=expertSystemNames.get(i).replace("-null", "")+";";
					}
					tv.setText(i+1+"."+name);
					tv.setPadding(0, DensityUtils2.dp2px(15), 0, DensityUtils2.dp2px(15));
					tv.setTextColor(getResources().getColor(R.color.black4));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					container.addView(tv);
				}
				break;
			}
		}

	};
	/**
	 * Holds the call confirmation dialog built in callPhone.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While allowScreenshot is off, FLAG_SECURE keeps this screen out of screenshots and screen
		// recordings.
		if(!BaseApplication.allowScreenshot){
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.group_member_user_infor_activity);
		ActivityStack.getInstance().push(this);
		backView = (TextView) findViewById(R.id.tv_back);
		headImageView = (ImageView) findViewById(R.id.new_head_big_iv);
		nameView = (TextView) findViewById(R.id.tv_heand_name);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		cityView = (TextView) findViewById(R.id.tv_city);
		levelView = (TextView) findViewById(R.id.tv_level);
		container = (LinearLayout) findViewById(R.id.ll_container);
		teamGridView = (MyGridView) findViewById(R.id.gv_team_member);
		openMajorView = (TextView) findViewById(R.id.tv_open_major);
		openTeamView = (TextView) findViewById(R.id.tv_open_team);
		// The nickname is the only lookup key; both requests depend on it.
		userName = getIntent().getStringExtra("name");
		httpClient = new HttpUtils();
		gson = new Gson();
		expertSystemNames = new ArrayList<String>();
		visibleTeams= new ArrayList<MajorOfTeamListBean>();
		teamAdapter = new TeamAdapter();
		// The adapter is attached while visibleTeams is still empty, so the grid starts blank and
		// fills when loadUserInfo calls notifyDataSetChanged.
		teamGridView.setAdapter(teamAdapter);
		// All views are bound before this call, so the responses can write to them.
		fetchUserId();
		backView.setOnClickListener(this);
		openMajorView.setOnClickListener(this);
		openTeamView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
	}

	/**
	 * 通过昵称获取用户id
	 */
	private void fetchUserId() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("userName",userName);
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/userInfoController/getUserByUserName.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// A response without data.id, or a failed request, shows a short message
						// to the user.
						String result=response.result;
						try {
							// Expects {"data":{"id":...}}; getJSONObject and getString throw when
							// either key is missing, which lands in the catch.
							JSONObject job=new JSONObject(result);
							JSONObject jsonObject=job.getJSONObject("data");
							String userId=jsonObject.getString("id");
							// The id goes to loadUserInfo through runOnUiThread, which chains the
							// second request.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									loadUserInfo(userId);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(GroupMemberUserInforActivity.this,"获取用户信息失败.", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(GroupMemberUserInforActivity.this,"获取用户信息失败.", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 根据用户id获取用户信息
	 * @param userId
	 */
	private void loadUserInfo(String userId) {
		RequestParams params=new RequestParams();
		// Second step of the lookup: posts the id from fetchUserId and reads everything the screen
		// shows from the returned data object.
		params.addBodyParameter("userId", userId);
		httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/userInfoController/getIndexUserInfo.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result=response.result;
						try {
							JSONObject job=new JSONObject(result);
							final JSONObject info=job.getJSONObject("data");
							//将用户信息更新到界面
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// The avatar file name is appended to the image path on
										// SERVER_15, and Glide loads it with AvatarTransform and a
										// 1000 ms cross-fade.
										String userHeaderImage=info.getString("userHeaderImage");
										Glide.with(GroupMemberUserInforActivity.this).load(BaseApplication.SERVER_15 + "/kfs/res/img/temp/" + userHeaderImage).bitmapTransform(new Transformation[] {new AvatarTransform(GroupMemberUserInforActivity.this)}).crossFade(1000).into(headImageView);
										nameView.setText(info.getString("userNick"));
										phoneView.setText(info.getString("userPhoneNum"));
										String provinceName=info.getString("provinceName");
										String cityName=info.getString("cityName");
										// Empty strings and the literal text "null" both count as
										// missing. With province "A", city "B" and department "C"
										// the text is "A.B.C"; with no city it is "A.C"; with
										// neither it is just "C".
										if(TextUtils.isEmpty(cityName)||"null".equals(cityName)){
											if(TextUtils.isEmpty(provinceName)||"null".equals(provinceName)){
												String name=info.getString("department");
												cityView.setText(name);
											}else{
												String name=info.getString("department");
												cityView.setText(provinceName+"."+name);
											}
										}else{
											if(TextUtils.isEmpty(provinceName)||"null".equals(provinceName)){
												String name=info.getString("department");
												cityView.setText(cityName+"."+name);
											}else{
												String name=info.getString("department");
												cityView.setText(provinceName+"."+cityName+"."+name);
											}
										}
										// userType 1 and 2 each get their own one-character label;
										// every other value, including 0, gets the third.
										int level=info.getInt("userType");
										if(level==1){
											levelView.setText("普");
										}else if(level==2){
											levelView.setText("专");
										}else{
											levelView.setText("达");
										}
										//添加所有专家系统
										JSONArray expertArray=info.getJSONArray("allExpertSystem");
										for(int i=0;i<expertArray.length();i++){
											JSONObject object=expertArray.getJSONObject(i);
											String expertSystemName=object.getString("systemTypeName");
											// Names are appended, not replaced, so each successful
											// response adds to what the list already holds.
											expertSystemNames.add(expertSystemName);
										}

										JSONArray teamsarry=info.getJSONArray("belongCircles");
										for(int i=0;i<teamsarry.length();i++){
											JSONObject object=teamsarry.getJSONObject(i);
											// Each circle object is serialized back to a string
											// and mapped by Gson onto MajorOfTeamListBean; JSON
											// fields the bean lacks are ignored.
											MajorOfTeamListBean team= gson.fromJson(object.toString(),MajorOfTeamListBean.class);
											teams.add(team);
										}

										//处理专业显示信息
										//处理显示数量大于5时的问题
										if(expertSystemNames.size()>5){
											// With seven names the open view appears and only rows
											// 1 to 5 are drawn; with five or fewer every row is
											// drawn and the view is hidden.
											openMajorView.setVisibility(View.VISIBLE);
											handler.sendEmptyMessage(0);
										}else{
											handler.sendEmptyMessage(1);
											openMajorView.setVisibility(View.GONE);
										}
										//处理团队信息
										//处理显示数量超过6个的问题
										if(teams.size()>6){
											openTeamView.setVisibility(View.VISIBLE);
											// With nine teams, visibleTeams gets indexes 0 to 5,
											// and the other three stay only in teams until
											// expanded.
											for(int i=0;i<6;i++){
												visibleTeams.add(teams.get(i));
											}
										}else{
											visibleTeams.addAll(teams);
											openTeamView.setVisibility(View.GONE);
										}
										teamAdapter.notifyDataSetChanged();
									} catch (JSONException e) {
										// A missing or mistyped key stops the update at that key;
										// views set before it keep their new values, and the user
										// sees no message.
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_phone:
			callPhone();
			break;
		case R.id.tv_open_major://点击展开专家系统
			// Each toggle clears container first because the handler cases only add rows;
			// majorExpanded true means every name is shown.
			if(majorExpanded){
				majorExpanded=false;
				container.removeAllViews();
				handler.sendEmptyMessage(0);
			}else{
				majorExpanded=true;
				container.removeAllViews();
				handler.sendEmptyMessage(1);
			}
			break;
		case R.id.tv_open_team://点击展开团队信息
			// visibleTeams is rebuilt from teams on each tap; collapsing reads indexes 0 to 5, and
			// loadUserInfo makes openTeamView visible only when teams holds more than six.
			visibleTeams.clear();
			if (teamExpanded){
				teamExpanded=false;
				for(int i=0;i<6;i++){
					visibleTeams.add(teams.get(i));
				}
			}else {
				teamExpanded=true;
				for (int i = 0; i < teams.size(); i++) {
					visibleTeams.add(teams.get(i));
				}
			}
			teamAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话
	 */
	private void callPhone() {
		// The number comes from the displayed text, which loadUserInfo set from userPhoneNum.
		String phone=phoneView.getText().toString().trim();
		if(TextUtils.isEmpty(phone)||phone==null){
			Toast.makeText(GroupMemberUserInforActivity.this,"电话为空.", Toast.LENGTH_SHORT).show();
		}else {
			String[] permissions = new String[] {Manifest.permission.CALL_PHONE};
			boolean permission = PermissionCheckUtil.checkPermissions(GroupMemberUserInforActivity.this, permissions);
			// Without CALL_PHONE the tap only requests the permission; the user must tap again
			// after granting it to get the dialog.
			if (!permission) {
				PermissionCheckUtil.requestPermissions(GroupMemberUserInforActivity.this, permissions);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
				// The roles are swapped from their labels' usual places: the negative button
				// places the call and the positive one only dismisses.
				builder.setTitle("提示").setMessage("是否呼叫"+phone+"?").setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The permission is checked again when the call is confirmed; if it is not
						// granted, the confirm tap does nothing.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						//检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
						if (ActivityCompat.checkSelfPermission(GroupMemberUserInforActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
							//用户已经同意该权限
							startActivity(intent);
						}
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				dialog.show();
			}
		}
	}

	/**
	 * 所属团队适配器
	 */
	class TeamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts visibleTeams rather than teams, so collapsing shrinks the grid.
			return visibleTeams.size();
		}

		@Override
		public Object getItem(int position) {
			return visibleTeams.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TeamViewHolder holder = null;
			if (convertView == null) {
				// Rows are inflated once and then reused, with their two views cached in a
				// TeamViewHolder stored as the tag.
				convertView = LayoutInflater.from(GroupMemberUserInforActivity.this).inflate(R.layout.group_member_adapter_item1, null);
				holder = new TeamViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon_user);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
				convertView.setTag(holder);
			} else {
				holder = (TeamViewHolder) convertView.getTag();
			}
			holder.nameView.setMaxLines(20);
			holder.nameView.setText(visibleTeams.get(position).getCircleName());
			// Each bind starts a new Glide load of the circle logo into the reused ImageView,
			// replacing the image from the row it showed before.
			Glide.with(GroupMemberUserInforActivity.this).load(BaseApplication.SERVER_15 + "/kfs/res/img/temp/"+visibleTeams.get(position).getCircleLogoMid()).bitmapTransform(new Transformation[] {new AvatarTransform(GroupMemberUserInforActivity.this)}).crossFade(1000).into(holder.iconView);
			return convertView;
		}
		class TeamViewHolder {
			ImageView iconView;
			TextView nameView;
		}
	}

}
