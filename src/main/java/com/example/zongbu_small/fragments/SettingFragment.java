/*
 * Builds the profile and settings screen inside a host BaseActivity. onCreateView inflates the
 * layout and looks up the rows, and onActivityCreated fills the profile text from static
 * BaseApplication fields and binds the click listeners. A single onClick dispatches by view id: it
 * either opens another activity with a "flag" extra or toggles one of five collapsible sections,
 * each tracked by its own boolean. The update row posts to a version endpoint through the
 * HttpUtils created in onCreateView and compares dot-separated version numbers before offering a
 * download through UpdateService. Logging out and a password change both lead back to
 * LoginActivity.
 */
package com.example.zongbu_small.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.example.zongbu_small.service.UpdateService;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.ErWeiMaActivity;
import com.example.zongbu_small.activity.ExpertActivity;
import com.example.zongbu_small.activity.GroupMemberUserInforActivity;
import com.example.zongbu_small.activity.HomePageActivity;
import com.example.zongbu_small.activity.ChangeActivity;
import com.example.zongbu_small.activity.LoginActivity;
import com.example.zongbu_small.activity.MyAppealActivity;
import com.example.zongbu_small.activity.MyAttentionActivity;
import com.example.zongbu_small.activity.TeamOfMajorActivity;
import com.example.zongbu_small.activity.YGHomeActivity;
import com.example.zongbu_small.base.BaseActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.utils.AvatarTransform;

/**
 * Registered as the click listener for most rows, so its onClick switch must list every id it
 * handles; an id it does not list falls to default and does nothing.
 */
public class SettingFragment extends Fragment implements OnClickListener {

	/**
	 * Set in onAttach and used as the Context for inflation, Glide, dialogs, toasts and intents;
	 * it is null until the fragment is attached.
	 */
	BaseActivity activity;
	private ImageView userAvatar;
	private TextView userName;
	private ImageView userLevelIcon;
	private TextView experienceText;
	private TextView positionText;
	private TextView phoneText;
	private TextView emailText;
	private RelativeLayout workOrderItem;
	private RelativeLayout publishItem;
	private RelativeLayout myInItem;
	private RelativeLayout attentionItem;
	private RelativeLayout teamItem;
	private RelativeLayout teamItem1;
	private RelativeLayout attentionAppealItem;
	private RelativeLayout attentionTeamItem;
	private RelativeLayout teamItem2;
	private RelativeLayout hotItem;
	private RelativeLayout hotExpertItem;
	private RelativeLayout hotTeamItem;
	private RelativeLayout versionItem;
	private RelativeLayout teamItem3;
	private RelativeLayout qrCodeItem;
	private RelativeLayout updateItem;
	private RelativeLayout exitItem;
	private View workOrderDivider;
	private View attentionDivider;
	private View teamDivider0;
	private View teamDivider1;
	private View teamContentDivider;
	private View teamDivider;
	private View hotDivider;
	private View updateDivider;
	private View updateDivider1;
	private ImageView workOrderArrow;
	private LinearLayout workOrderContent;
	private LinearLayout attentionContent;
	private ImageView attentionArrow;
	private LinearLayout teamContent;
	private LinearLayout hotContent;
	private ImageView teamArrow;
	private ImageView hotArrow;
	private LinearLayout versionContent;
	private TextView versionText;
	private ImageView versionArrow;
	/**
	 * Each flag is true while its section is hidden. All of them start true, so the first tap on a
	 * header expands it, and every later tap flips the flag and swaps the arrow between
	 * setting_right and setting_down.
	 */
	private boolean workOrderCollapsed = true;
	private boolean attentionCollapsed = true;
	private boolean teamCollapsed = true;
	private boolean hotCollapsed = true;
	private boolean versionCollapsed = true;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast makes BaseActivity a precondition for any host; an Activity of another type
		// throws ClassCastException here.
		activity = (BaseActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated with a null parent, so the container's layout parameters are not
		// applied to the root of setting_activity.
		View view = View.inflate(activity, R.layout.setting_activity, null);
		userAvatar = (ImageView) view.findViewById(R.id.iv_user);
		// The avatar URL ends with BaseApplication.userMidHeaderImage. The placeholder stays until the
		// image loads, and the image fades in over 1000 ms.
		Glide.with(activity)
				.load(BaseApplication.SERVER_15 + "/kfs/res/img/temp/"
						+ BaseApplication.userMidHeaderImage)
				.transform(new AvatarTransform(activity)).crossFade(1000)
				.placeholder(R.drawable.setting_head).into(userAvatar);
		userName = (TextView) view.findViewById(R.id.tv_user);
		userLevelIcon = (ImageView) view.findViewById(R.id.iv_user_level);
		experienceText = (TextView) view.findViewById(R.id.tv_experience);
		positionText = (TextView) view.findViewById(R.id.tv_position);
		phoneText = (TextView) view.findViewById(R.id.tv_phone);
		emailText = (TextView) view.findViewById(R.id.tv_email);
		workOrderItem = (RelativeLayout) view.findViewById(R.id.rl_work_order);
		workOrderArrow = (ImageView) view.findViewById(R.id.iv_work_right);
		workOrderDivider = view.findViewById(R.id.view_work_order);
		workOrderContent = (LinearLayout) view
				.findViewById(R.id.ll_work_order_off);
		publishItem = (RelativeLayout) view
				.findViewById(R.id.rl_work_order_publish);
		myInItem = (RelativeLayout) view.findViewById(R.id.rl_work_order_myin);
		attentionItem = (RelativeLayout) view
				.findViewById(R.id.rl_my_attention);
		attentionArrow = (ImageView) view.findViewById(R.id.iv_attention_right);
		attentionContent = (LinearLayout) view
				.findViewById(R.id.rl_my_attention_off);
		attentionAppealItem = (RelativeLayout) view
				.findViewById(R.id.rl_attention_appeal);
		attentionTeamItem = (RelativeLayout) view
				.findViewById(R.id.rl_attention_team);

		attentionDivider = view.findViewById(R.id.view_attention);
		teamItem = (RelativeLayout) view.findViewById(R.id.rl_team);
		teamContent = (LinearLayout) view.findViewById(R.id.ll_team_off);
		teamItem1 = (RelativeLayout) view.findViewById(R.id.rl_team_1);
		teamItem2 = (RelativeLayout) view.findViewById(R.id.rl_team_2);
		teamItem3 = (RelativeLayout) view.findViewById(R.id.rl_team_3);
		teamDivider0 = view.findViewById(R.id.view_rl_team0);
		teamDivider1 = view.findViewById(R.id.view_team1);
		teamContentDivider = view.findViewById(R.id.view_team);
		teamDivider = view.findViewById(R.id.view_rl_team);
		teamArrow = (ImageView) view.findViewById(R.id.iv_team_right);
		hotItem = (RelativeLayout) view.findViewById(R.id.rl_hot);
		hotContent = (LinearLayout) view.findViewById(R.id.ll_hot_off);
		hotExpertItem = (RelativeLayout) view.findViewById(R.id.rl_hot_zj);
		hotTeamItem = (RelativeLayout) view.findViewById(R.id.rl_hot_team);
		hotDivider = view.findViewById(R.id.view_hot);
		hotArrow = (ImageView) view.findViewById(R.id.iv_hot_right);
		versionItem = (RelativeLayout) view.findViewById(R.id.rl_version);
		versionContent = (LinearLayout) view.findViewById(R.id.ll_version_off);
		qrCodeItem = (RelativeLayout) view.findViewById(R.id.rl_erweima);
		// The password row is the only row bound here rather than in onActivityCreated, and its
		// view is not kept in a field.
		view.findViewById(R.id.rl_change_password).setOnClickListener(this);
		updateItem = (RelativeLayout) view.findViewById(R.id.rl_update1);
		updateDivider = view.findViewById(R.id.view_update);
		updateDivider1 = view.findViewById(R.id.view_update1);
		versionText = (TextView) view.findViewById(R.id.tv_update_version);
		versionArrow = (ImageView) view.findViewById(R.id.iv_version_right);
		exitItem = (RelativeLayout) view.findViewById(R.id.rl_exit);
		// checkVersion sends its request with the client created here, so the version check relies
		// on onCreateView having run first; a click on the update row already implies that.
		helper = new HttpUtils();
		return view;
	}

	private HttpUtils helper;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Every value on this screen is read once here from static BaseApplication fields, so
		// later changes to them only show after the view is created again.
		userName.setText(BaseApplication.userNick);
		// Only userType "2" shows the level icon. Any other value, including null, hides it.
		if ("2".equals(BaseApplication.userType)) {
			userLevelIcon.setVisibility(View.VISIBLE);
		} else {
			userLevelIcon.setVisibility(View.GONE);
		}
		phoneText.setText(BaseApplication.userPhoneNum);
		// Joins fullOrgName and userPositionName with a dot when both are set, e.g. "A" and "B" give "A.B".
		// Otherwise it shows whichever one is set.
		if (!TextUtils.isEmpty(BaseApplication.fullOrgName)) {
			if (!TextUtils.isEmpty(BaseApplication.userPositionName)) {
				positionText.setText(BaseApplication.fullOrgName + "."
						+ BaseApplication.userPositionName);
			} else {
				positionText.setText(BaseApplication.fullOrgName);
			}
		} else {
			if (!TextUtils.isEmpty(BaseApplication.userPositionName)) {
				positionText.setText(BaseApplication.userPositionName);
			} else {

				// With neither value set, the view is made INVISIBLE rather than GONE, so it still
				// keeps its space in the layout.
				positionText.setVisibility(View.INVISIBLE);
			}
		}

		experienceText.setText(BaseApplication.userExperience);
		emailText.setText(BaseApplication.userEmail);

		// The version name shown here is the same value that checkVersion later splits for
		// comparison; a trailing space is appended to the displayed text.
		PackageManager packageManager = activity.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					activity.getPackageName(), 0);
			String version = packInfo.versionName;
			versionText.setText(version + " ");

		} catch (NameNotFoundException e) {
			// If the package lookup fails, versionText keeps whatever text the layout gives it.
			e.printStackTrace();
		}

		phoneText.setOnClickListener(new OnClickListener() {
			// Holds the most recent call dialog; every tap on a non-empty number builds and shows
			// a new one.
			private AlertDialog dialog;

			@Override
			public void onClick(View v) {
				// userPhoneNum is also the number that gets dialled, so an empty value stops
				// before any dialog.
				if (TextUtils.isEmpty(BaseApplication.userPhoneNum)) {
					Toast.makeText(activity, "电话为空啦.", Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							activity, AlertDialog.THEME_HOLO_LIGHT);

					// In this builder the negative button carries the confirm label and places the
					// call, while the positive button carries the cancel label and only dismisses.
					builder1.setTitle("提示")
							// 设置对话框标题
							.setMessage("是否呼叫" + BaseApplication.userPhoneNum
									+ "?")// 设置显示的内容

							.setNegativeButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮

								@Override
								public void onClick(DialogInterface dialog,
										int which) {// 确定按钮的响应事件
									dialog.dismiss();
									// ACTION_CALL dials right away instead of opening the dialer,
									// which requires the CALL_PHONE permission. The number is read
									// again at confirm time.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ BaseApplication.userPhoneNum));
									startActivity(intent);
								}

							})
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {// 添加返回按钮
										@Override
										public void onClick(
												DialogInterface dialog, int which) {// 响应事件
											dialog.dismiss();
										}

									});
					dialog = builder1.create();
					dialog.show();
				}
			}
		});
		userAvatar.setOnClickListener(this);
		workOrderItem.setOnClickListener(this);
		publishItem.setOnClickListener(this);
		myInItem.setOnClickListener(this);

		attentionItem.setOnClickListener(this);

		attentionAppealItem.setOnClickListener(this);
		attentionTeamItem.setOnClickListener(this);
		// the team entry is hidden for type "1" users with a count below 2
		if ("1".equals(BaseApplication.userType)
				&& BaseApplication.userLevel < 2) {
			teamItem.setVisibility(View.GONE);
			teamDivider1.setVisibility(View.GONE);
		} else if ("1".equals(BaseApplication.userType)
				&& BaseApplication.userLevel >= 2) {
			// This branch and the branch for other user types set the same visibility; they differ
			// only in how onClick later expands the team section.
			teamItem.setVisibility(View.VISIBLE);
			teamDivider1.setVisibility(View.VISIBLE);
		} else {
			teamItem.setVisibility(View.VISIBLE);
			teamDivider1.setVisibility(View.VISIBLE);
		}
		teamItem.setOnClickListener(this);
		teamItem1.setOnClickListener(this);
		teamItem2.setOnClickListener(this);
		teamItem3.setOnClickListener(this);
		hotItem.setOnClickListener(this);
		hotExpertItem.setOnClickListener(this);
		hotTeamItem.setOnClickListener(this);
		versionItem.setOnClickListener(this);
		qrCodeItem.setOnClickListener(this);
		updateItem.setOnClickListener(this);
		exitItem.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that start an activity; the cases that only toggle a section leave
		// it null.
		Intent intent = null;
		switch (v.getId()) {

		case R.id.rl_attention_appeal:
			// MyAttentionActivity gets flag 0 from the appeal row and flag 1 from the team row.
			// The same 0/1 pattern is used for MyAppealActivity, and TeamOfMajorActivity gets 0, 1
			// or 2.
			intent = new Intent();
			intent.setClass(activity, MyAttentionActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case R.id.rl_attention_team:
			intent = new Intent();
			intent.setClass(activity, MyAttentionActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case R.id.iv_user:
			Intent intent1 = new Intent(activity,
					GroupMemberUserInforActivity.class);
			// Passes userName, not the userNick shown on screen, under the "name" extra.
			intent1.putExtra("name", BaseApplication.userName);
			startActivity(intent1);

			break;
		// userType and userLevel are read again at tap time, so they may differ from when the
		// row's visibility was set.
		case R.id.rl_team:
			// which team entries are shown depends on the user type and count
			if ("1".equals(BaseApplication.userType)
					&& BaseApplication.userLevel < 2) {
				// Expanding in this branch hides teamItem3 and teamDivider. Collapsing only hides
				// the container, so those children stay hidden and are hidden again on the next
				// expand.
				if (teamCollapsed) {
					teamContent.setVisibility(View.VISIBLE);
					teamContentDivider.setVisibility(View.VISIBLE);
					teamArrow.setImageResource(R.drawable.setting_down);
					teamDivider.setVisibility(View.GONE);
					teamItem3.setVisibility(View.GONE);
					teamCollapsed = false;
				} else {
					teamContent.setVisibility(View.GONE);
					teamContentDivider.setVisibility(View.GONE);
					teamArrow.setImageResource(R.drawable.setting_right);
					teamCollapsed = true;
				}

			} else if ("1".equals(BaseApplication.userType)
					&& BaseApplication.userLevel >= 2) {
				// Expanding here hides teamItem1, teamItem2 and their dividers, leaving teamItem3
				// as the only visible entry, and makes sure the header row itself is visible. As
				// in the branch above, collapsing does not restore the hidden children.
				if (teamCollapsed) {
					teamContent.setVisibility(View.VISIBLE);
					teamContentDivider.setVisibility(View.VISIBLE);
					teamArrow.setImageResource(R.drawable.setting_down);
					teamItem.setVisibility(View.VISIBLE);
					teamDivider1.setVisibility(View.VISIBLE);
					teamItem1.setVisibility(View.GONE);
					teamDivider0.setVisibility(View.GONE);
					teamItem2.setVisibility(View.GONE);
					teamDivider.setVisibility(View.GONE);
					teamContentDivider.setVisibility(View.VISIBLE);
					teamCollapsed = false;
				} else {
					teamContent.setVisibility(View.GONE);
					teamContentDivider.setVisibility(View.GONE);
					teamArrow.setImageResource(R.drawable.setting_right);
					teamCollapsed = true;
				}

			} else {
				// For all other users the children keep whatever visibility they already have, so
				// every entry shows unless an earlier tap under another branch hid it.
				if (teamCollapsed) {
					teamContent.setVisibility(View.VISIBLE);
					teamContentDivider.setVisibility(View.VISIBLE);
					teamArrow.setImageResource(R.drawable.setting_down);
					teamCollapsed = false;
				} else {
					teamContent.setVisibility(View.GONE);
					teamContentDivider.setVisibility(View.GONE);
					teamArrow.setImageResource(R.drawable.setting_right);
					teamCollapsed = true;
				}
			}

			break;
		case R.id.rl_hot:
			if (hotCollapsed) {
				hotContent.setVisibility(View.VISIBLE);
				hotDivider.setVisibility(View.VISIBLE);
				hotArrow.setImageResource(R.drawable.setting_down);
				hotCollapsed = false;
			} else {
				hotContent.setVisibility(View.GONE);
				hotDivider.setVisibility(View.GONE);
				hotArrow.setImageResource(R.drawable.setting_right);
				hotCollapsed = true;
			}
			break;
		case R.id.rl_work_order:
			if (workOrderCollapsed) {
				workOrderCollapsed = false;
				workOrderDivider.setVisibility(View.VISIBLE);
				workOrderContent.setVisibility(View.VISIBLE);
				workOrderArrow.setImageResource(R.drawable.setting_down);
			} else {
				workOrderCollapsed = true;
				workOrderDivider.setVisibility(View.GONE);
				workOrderContent.setVisibility(View.GONE);
				workOrderArrow.setImageResource(R.drawable.setting_right);
			}
			break;
		case R.id.rl_work_order_publish:

			intent = new Intent();
			intent.setClass(activity, MyAppealActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case R.id.rl_work_order_myin:
			intent = new Intent();
			intent.setClass(activity, MyAppealActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case R.id.rl_my_attention:
			if (attentionCollapsed) {
				attentionCollapsed = false;
				attentionContent.setVisibility(View.VISIBLE);
				attentionDivider.setVisibility(View.VISIBLE);
				attentionArrow.setImageResource(R.drawable.setting_down);
			} else {
				attentionCollapsed = true;
				attentionContent.setVisibility(View.GONE);
				attentionDivider.setVisibility(View.GONE);
				attentionArrow.setImageResource(R.drawable.setting_right);
			}
			break;
		case R.id.rl_team_1:
			intent = new Intent();
			intent.setClass(activity, TeamOfMajorActivity.class);
			intent.putExtra("flag", 0);
			activity.startActivity(intent);
			break;
		case R.id.rl_team_2:
			intent = new Intent();
			intent.setClass(activity, TeamOfMajorActivity.class);
			intent.putExtra("flag", 1);
			activity.startActivity(intent);
			break;
		case R.id.rl_team_3:
			intent = new Intent();
			intent.setClass(activity, TeamOfMajorActivity.class);
			intent.putExtra("flag", 2);
			activity.startActivity(intent);
			break;
		case R.id.rl_hot_zj:
			intent = new Intent();
			intent.putExtra("wstz", true);
			intent.setClass(activity, ExpertActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.rl_hot_team:
			// Only these two host types can switch tabs, and each is asked for tab index 8; with
			// any other host this tap does nothing.
			if (activity instanceof HomePageActivity) {
				((HomePageActivity) activity).switchTab(8);
			} else if (activity instanceof YGHomeActivity) {
				((YGHomeActivity) activity).selectTab(8);
			}
			break;
		case R.id.rl_version:
			if (versionCollapsed) {
				versionContent.setVisibility(View.VISIBLE);
				updateDivider1.setVisibility(View.VISIBLE);
				versionCollapsed = false;
				versionArrow.setImageResource(R.drawable.setting_down);
			} else {
				versionContent.setVisibility(View.GONE);
				updateDivider1.setVisibility(View.GONE);
				versionCollapsed = true;
				versionArrow.setImageResource(R.drawable.setting_right);
			}
			break;
		case R.id.rl_change_password:
			// ChangeActivity answers 999 when the password changed: see onActivityResult
			startActivityForResult(new Intent(activity, ChangeActivity.class), 0);
			break;
		case R.id.rl_erweima:
			intent = new Intent();
			intent.setClass(activity, ErWeiMaActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_update1:
			checkVersion();
			break;
		case R.id.rl_exit:

			// Confirming calls logout(); cancelling only dismisses the dialog and leaves the
			// session as it was.
			AlertDialog.Builder logoutDialog = new AlertDialog.Builder(activity,
					AlertDialog.THEME_HOLO_LIGHT);
			logoutDialog.setTitle("温馨提示");
			logoutDialog.setMessage("确定退出账号:" + BaseApplication.userNick + "？");
			logoutDialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					});
			logoutDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			logoutDialog.create().show();
			return;
		default:
			break;
		}
	}

	/**
	 * 版本更新：服务器的版本号高于当前 versionName 时提示更新内容，确认后由 UpdateService 下载
	 */
	private void checkVersion() {
		// Sends a POST with os=android in the query string. The response is expected to be JSON
		// whose "data" object holds "url" for the package, "v" for the dot-separated latest
		// version and "t" for the text shown in the dialog.
		helper.send(HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/mobile/getVersion.do?os=android", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					// A missing key or a body that is not JSON throws JSONException, which is
					// caught below and shows the failure toast.
					JSONObject data = new JSONObject(response.result).getJSONObject("data");
					final String url = data.getString("url");
					String[] latest = data.getString("v").split("\\.");
					String[] current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName.split("\\.");
					// Compares the versions part by part over the server's parts only and stops at
					// the first difference; a missing local part counts as 0. For example, server
					// "1.2.3" against local "1.2" gives 3 > 0 at the third part, so newer is true.
					// Server "1.2" against local "1.2.5" matches on both of its parts, so newer
					// stays false.
					boolean newer = false;
					for (int i = 0; i < latest.length; i++) {
						int now = i < current.length ? Integer.parseInt(current[i]) : 0;
						if (Integer.parseInt(latest[i]) != now) {
							newer = Integer.parseInt(latest[i]) > now;
							break;
						}
					}
					// Equal versions, and a server version that is lower at the first differing
					// part, both end here with the up-to-date toast.
					if (!newer) {
						Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						return;
					}
					// The dialog's message is the server's "t" text. url is final so that the
					// button listener can capture it and pass it to UpdateService as the
					// "updateUrl" extra; the only other choice is cancel, which has no listener.
					new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setTitle("版本更新内容").setMessage(data.getString("t"))
							.setPositiveButton("更新版本", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(activity, UpdateService.class);
									intent.putExtra("updateUrl", url);
									activity.startService(intent);
								}
							}).setNegativeButton("取消", null).create().show();
				} catch (JSONException | NameNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(activity, "版本信息获取失败,无法更新.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any HTTP failure, including having no network, only shows this toast; the
				// request is not retried.
				Toast.makeText(activity, "当前网络不佳,无法更新.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void logout() {

		// When ygLogin is set, only the host activity closes. Otherwise the login screen is
		// launched first and then every activity in ActivityStack is finished.
		if (BaseApplication.ygLogin) {
			getActivity().finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			startActivity(intent);
			// The login screen is started before finishAll runs, so the login screen is already
			// requested when the tracked activities are finished.
			ActivityStack.getInstance().finishAll();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode is not checked, so a result of 999 from any activity this fragment starts
		// for result triggers the return to login; the only such call here is the password change,
		// with request code 0.
		super.onActivityResult(requestCode, resultCode, data);
		// result code 999 sends the user back to the login screen
		if (resultCode == 999) {
			// Unlike logout, this finishes only the host activity and not the whole ActivityStack
			// before the login screen opens.
			activity.finish();
			Intent intent = new Intent(activity, LoginActivity.class);
			startActivity(intent);
		}
	}

}
