/*
 * Password-change screen: it reads three input fields, checks them in a fixed order against the
 * password held in BaseApplication.userPassword, and only when every check passes posts the user
 * id with the new and old passwords to the server. The first failing check shows one dialog and
 * stops the request. On a server result of "1" it clears the saved password in the
 * "preferenced_test" preferences, returns result code 999 to the caller and closes.
 */
package com.example.zongbu_small.activity;

import app.chat.ChatFiles;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.ChangePassWordBean;
import com.example.zongbu_small.dialog.OneButtonDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeActivity extends Activity implements View.OnClickListener{

	private EditText etOldPassword,etNewPassword,etNewPasswordAgain;
	private Button btnSubmit;
	private String oldPassword;
	private String newPassword;
	private String newPasswordAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When screenshots are not allowed, FLAG_SECURE keeps this window's contents out of
		// screenshots and screen recordings.
		if (!BaseApplication.allowScreenshot){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_change);
		etOldPassword = (EditText) findViewById(R.id.change_oldpassword);
		etNewPassword = (EditText) findViewById(R.id.change_newpassword);
		etNewPasswordAgain = (EditText) findViewById(R.id.change_newpasswordagain);
		btnSubmit = (Button) findViewById(R.id.btn1);
		
		//返回
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so the slide-out animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.move_left_in_activity,R.anim.move_right_out_activity);
			}
		});
		
		
		btnSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		attemptChange();
	}
	/**
	 * Checks run as an else-if chain, so only the first failure is reported. For example, old
	 * "abc12345" with new "abc12345" gets the same-password dialog before the length or match
	 * checks are reached. The old-password check compares against the in-memory value, not the
	 * server.
	 */
	private void attemptChange() {

		oldPassword = readText(R.id.change_oldpassword);
		newPassword = readText(R.id.change_newpassword);
		newPasswordAgain = readText(R.id.change_newpasswordagain);

		
		boolean cancel = false;
		String savedPassword = BaseApplication.userPassword;
		
		if (oldPassword.length() == 0) {
			new OneButtonDialog().show(ChatFiles.getStringResource(this, R.string.oldpassword), this, null, null, null);
			cancel = true;
		} else if (newPassword.length() == 0) {
			new OneButtonDialog().show(ChatFiles.getStringResource(this, R.string.newpassword), this, null, null, null);
			cancel = true;
		} else if (newPasswordAgain.length() == 0) {
			new OneButtonDialog().show(ChatFiles.getStringResource(this, R.string.passwordok), this, null, null, null);
			cancel = true;
		} else if (!oldPassword.equals(savedPassword)) {
			new OneButtonDialog().show(ChatFiles.getStringResource(this, R.string.oldpassword1), this, null, null, null);
			cancel = true;
		} else if (oldPassword.equals(newPassword)) {
			new OneButtonDialog().show("您的新密码和旧密码一样", this, null, null, null);
			cancel = true;
		} else if (newPassword.length() < 8 || newPassword.length() > 13) {
			new OneButtonDialog().show(ChatFiles.getStringResource(this, R.string.oldpassword2), this, null, null, null);
			cancel = true;
		} else if (!newPassword.equals(newPasswordAgain)) {
			new OneButtonDialog().show("您两次输入的密码不一致", this, null, null, null);
			cancel = true;
		}  
		// cancel stays false only when no branch above fired, so the request is never sent after a
		// dialog was shown.
		if (!cancel){
			//制作post的body
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", String.valueOf(BaseApplication.userId));
			params.addBodyParameter("newUserPwd", newPassword);
			params.addBodyParameter("oldUserPwd", oldPassword);

			// The send is asynchronous. The callbacks run later, and on failure only a toast is
			// shown and the screen stays open for another attempt.
			new com.lidroid.xutils.HttpUtils().send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/helpyourself/userInfoController/updateUserPwd.do", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException error, String result) {
					Toast.makeText(ChangeActivity.this,"网络连接失败，请稍后再试",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
					String result = response.result;
					try {
						// The reply must contain a "data" object. If it is missing or the body is
						// not JSON, the JSONException branch shows the failure toast.
						JSONObject object = new JSONObject(result);
						JSONObject data = object.getJSONObject("data");
						Gson gson = new Gson();
						ChangePassWordBean bean = gson.fromJson(data.toString(), ChangePassWordBean.class);
						String bResult = bean.getResult();
						if (bResult.equals("1")) {
							Toast.makeText(ChangeActivity.this,"修改密码成功",Toast.LENGTH_SHORT).show();
							// After a successful change, isSave is set to false and the stored
							// password is emptied, so the old password is no longer kept in
							// preferences.
							SharedPreferences sharedPreferences_1 = getSharedPreferences("preferenced_test", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences_1.edit();
							editor.putBoolean("isSave",false);
							editor.putString("userPassword","");
							editor.commit();
							// Code 999 tells the starting activity that the password was changed.
							setResult(999);
							finish();

						} else{
							Toast.makeText(ChangeActivity.this,"修改密码失败",Toast.LENGTH_SHORT).show();
						}
					}catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ChangeActivity.this,"修改密码失败",Toast.LENGTH_SHORT).show();
					}
				}
			});

		}

	}
	/**
	 * If the view is missing this returns "", so the empty-field checks in attemptChange catch it.
	 */
	private String readText(int id) {
		EditText view = (EditText) findViewById(id);
		return view == null ? "" : String.valueOf(view.getText());
	}
}
