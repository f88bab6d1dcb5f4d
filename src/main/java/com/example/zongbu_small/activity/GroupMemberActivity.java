/*
 * Shows the members of an IM group or of a help request as a grid, together with a toggle for the
 * conversation's do-not-disturb setting. The "extra" boolean decides which server endpoint
 * loadMembers queries, and the "id" extra is sent as either the group id or the problem id. Parsed
 * members fill the members list, which MemberAdapter shares by reference. Their nicknames fill
 * memberNames, which is handed to the add-member screen. Grid taps come back through onItemClick:
 * a placeholder entry with id "1" opens the invite flow, any other entry opens that user's info
 * screen, and a successful invite clears both lists and reloads them.
 */
package com.example.zongbu_small.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.GroupMemberBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.utils.AvatarTransform;
import com.example.zongbu_small.view.MyGridView;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberActivity extends Activity implements OnClickListener, ItemClickListener {

	private TextView backText;
	private TextView groupNumText;
	private MyGridView memberGrid;
	private TextView groupNameText;
	private ImageView closeIcon; // 关闭通知
	private Conversation.ConversationNotificationStatus notifyStatus;
	/**
	 * Holds the current do-not-disturb state. It is set from the IM SDK at startup and flipped on
	 * each tap of closeIcon.
	 */
	private boolean doNotDisturb = false;
	private String groupName;

	private HttpUtils httpHelper;
	private Gson gson;
	private ArrayList<GroupMemberBean> members;
	private MemberAdapter memberAdapter;
	private String groupId;
	/**
	 * True when the screen is opened for an IM group and false for a help request. It chooses the
	 * endpoint and decides whether the invite placeholder can appear.
	 */
	private boolean fromGroup;

	/**
	 * Holds the nicknames of the loaded members in the same order as members, without the invite
	 * placeholder.
	 */
	private ArrayList<String> memberNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BaseApplication.allowScreenshot == false) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.group_member_activity);
		// Pushes this activity onto the app's ActivityStack.
		ActivityStack.getInstance().push(this);
		backText = (TextView) findViewById(R.id.tv_back);
		groupNumText = (TextView) findViewById(R.id.tv_group_num);
		memberGrid = (MyGridView) findViewById(R.id.gv_group_member);
		groupNameText = (TextView) findViewById(R.id.tv_group_name);
		closeIcon = (ImageView) findViewById(R.id.icon_close);

		groupId = getIntent().getStringExtra("id");
		groupName = getIntent().getStringExtra("name");
		fromGroup = getIntent().getBooleanExtra("extra", false);
		httpHelper = new HttpUtils();
		gson = new Gson();
		members = new ArrayList<>();
		memberNames = new ArrayList<>();
		// The adapter keeps a reference to this same members list, so loadMembers only has to
		// append entries and call notifyDataSetChanged.
		memberAdapter = new MemberAdapter(members, this);
		memberGrid.setAdapter(memberAdapter);
		backText.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		groupNameText.setText(groupName);

		// Reads the stored notification setting for this group, so the icon and doNotDisturb start
		// in step with the IM SDK.
		RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback() {
			public void onSuccess(Object o) {
				applyNotificationStatus((Conversation.ConversationNotificationStatus) o);
			}

			public void onError(RongIMClient.ErrorCode errorCode) {
			}

			public void applyNotificationStatus(Conversation.ConversationNotificationStatus status) {
				// A status value of 1 maps to doNotDisturb false with the close icon; any other
				// value maps to true with the open icon. onClick uses the same pairing.
				if (status.getValue() == 1) {
					doNotDisturb = false;
					closeIcon.setImageResource(R.mipmap.message_notice_close);
				} else {
					doNotDisturb = true;
					closeIcon.setImageResource(R.mipmap.message_nitice_open);
				}

			}
		});

		loadMembers();
	}

	private void loadMembers() {
		RequestParams params = new RequestParams();
		String url;
		// Group screens query by Rong group id; help-request screens query a different endpoint by
		// problem id.
		if (fromGroup == true) {
			url = BaseApplication.SERVER_10 + "/helpyourself/imGroup/getMemberByRongGroupId.do";
			params.addBodyParameter("rongGroupId", groupId);
		} else {
			url = BaseApplication.SERVER_10 + "/helpyourself/imDemand/getProblemMember.do";
			params.addBodyParameter("problemId", groupId);
		}
		httpHelper.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
						String result = response.result;
						try {
							JSONObject object = new JSONObject(result);
							JSONArray array = object.getJSONArray("data");
							// Each element of the response's "data" array is mapped to a
							// GroupMemberBean through Gson. Entries are appended, so callers must
							// clear both lists before reloading.
							for (int i = 0; i < array.length(); i++) {
								JSONObject objectItem = array.getJSONObject(i);
								GroupMemberBean memberBean = gson.fromJson(
										objectItem.toString(),
										GroupMemberBean.class);
								memberNames.add(memberBean.getUserNick());
								members.add(memberBean);
							}
							// The count is taken before the invite placeholder is added, so it
							// counts real members only.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									groupNumText.setText("多人聊天成员("
											+ members.size() + ")人");
								}
							});
							// Help-request screens for users of type "2" get a placeholder entry
							// with id "1" appended after the members. Both the adapter and
							// onItemClick recognise it by that id.
							if (fromGroup == false && BaseApplication.userType.equals("2")) {
								GroupMemberBean memberBean = new GroupMemberBean();
								memberBean.setId("1");
								memberBean.setUserNick("邀请");
								members.add(memberBean);
							}
							memberAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							// On malformed JSON, the members parsed before the error stay listed
							// and the count reflects them.
							groupNumText.setText("多人聊天成员(" + members.size() + ")人");
							memberAdapter.notifyDataSetChanged();
							Toast.makeText(GroupMemberActivity.this, "成员加载失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.icon_close:  // 免打扰
				if (doNotDisturb == true) {  // 开启状态
					doNotDisturb = false;
					closeIcon.setImageResource(R.mipmap.message_notice_close);
				} else {
					doNotDisturb = true;
					closeIcon.setImageResource(R.mipmap.message_nitice_open);
				}
				// The icon is switched first, and then the new state is pushed to the IM SDK.
				setNotifyStatus(doNotDisturb);
				break;

			default:
				break;
		}
	}

	/**
	 * 设置免打扰
	 */
	private void setNotifyStatus(boolean notify) {
		// true requests DO_NOT_DISTURB and false requests NOTIFY for this group conversation.
		if (notify) {
			notifyStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
		} else {
			notifyStatus = Conversation.ConversationNotificationStatus.NOTIFY;
		}

		RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, notifyStatus, new RongIMClient.ResultCallback() {
			public void onSuccess(Object o) {
				applyNotificationStatus((Conversation.ConversationNotificationStatus) o);
			}

			public void onError(RongIMClient.ErrorCode errorCode) {
			}

			public void applyNotificationStatus(Conversation.ConversationNotificationStatus status) {
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		// members includes the invite placeholder when present, so position maps straight to the
		// tapped grid cell.
		GroupMemberBean memberBean = members.get(position);
		String memberId = memberBean.getId();
		String userName = memberBean.getUserName();
		Intent intent;
		// The placeholder id "1" opens the add-member screen with request code 200 and the current
		// nicknames. Any other member opens an info screen keyed by user name.
		if (memberId.equals("1")) {
			intent = new Intent(GroupMemberActivity.this,
					AddMemberForGroupActivity.class);
			intent.putExtra("id", groupId);
			intent.putExtra("name", groupName);
			intent.putExtra("userNames", memberNames);
			startActivityForResult(intent, 200);
		} else {
			intent = new Intent(GroupMemberActivity.this, GroupMemberUserInforActivity.class);
			intent.putExtra("name", userName);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 200 result from the add-member screen triggers a reload. Both lists are cleared
		// first because loadMembers appends to them.
		if (requestCode == 200 && resultCode == 200) {
			members.clear();
			memberNames.clear();
			loadMembers();
		}
	}

	/**
	 * Binds each GroupMemberBean to a cell showing an avatar and a nickname, and forwards cell
	 * taps to the ItemClickListener given at construction.
	 */
	class MemberAdapter extends BaseAdapter {
		private List<GroupMemberBean> members;
		private ItemClickListener listener;

		public MemberAdapter(List<GroupMemberBean> members, ItemClickListener listener) {
			super();
			this.members = members;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MemberHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(GroupMemberActivity.this).inflate(R.layout.group_member_adapter_item, null);
				holder = new MemberHolder();
				holder.userLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_user);
				holder.avatarImage = (ImageView) convertView
						.findViewById(R.id.icon_user);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_username);
				convertView.setTag(holder);
			} else {
				holder = (MemberHolder) convertView.getTag();
			}
			holder.nameText.setText(members.get(position).getUserNick());
			// The placeholder shows a local add icon. Real members load their avatar from the
			// server's image path through Glide, shaped by AvatarTransform and faded in over 1000
			// ms.
			if (members.get(position).getId().equals("1")) {
				holder.avatarImage
						.setImageResource(R.mipmap.group_btn_add);
			} else {
				Glide.with(GroupMemberActivity.this)
						.load(BaseApplication.SERVER_10 + "/kfs/res/img/temp/"
								+ members.get(position)
								.getUserMidHeaderImage())
						.bitmapTransform(new Transformation[]{new AvatarTransform(
								GroupMemberActivity.this)})
						.crossFade(
								1000)
						.into(
								holder.avatarImage);
			}

			// The listener is rebound on every call, which keeps it tied to the position the
			// recycled view now shows.
			holder.userLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onItemClick(v, position);
							}
						}
					});
			return convertView;
		}

		/**
		 * Caches the cell's views in the view tag, so recycled views skip findViewById.
		 */
		class MemberHolder {
			LinearLayout userLayout;
			ImageView avatarImage;
			TextView nameText;
		}
	}

}
