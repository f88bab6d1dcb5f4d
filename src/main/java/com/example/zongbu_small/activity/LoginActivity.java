/*
 * Runs the login screen: it restores saved credentials and the last chosen topic from preferences,
 * checks network, input, captcha, topic and storage permission, then posts the login form to one
 * of two server paths chosen by loginMode. A 200 reply fills BaseApplication's user fields and
 * starts fetchImToken, whose token goes through handler to RongIM.connect. Every path that gets
 * past the login reply, successful or not, ends in enterApp, which picks HomePageActivity or
 * LaunchActivity from a first-entry flag. The login button's text and clickable state are shared
 * by all these callbacks: each failure path sets it back to "登录" and clickable.
 */
package com.example.zongbu_small.activity;

import app.chat.ChatFiles;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.LoginBean;
import com.example.zongbu_small.dialog.OneButtonDialog;
import com.example.zongbu_small.utils.CaptchaHelper;
import com.example.zongbu_small.utils.NetworkUtils;
import com.example.zongbu_small.utils.DensityUtils2;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * The activity is itself the login button's listener, so onClick below is the entry point of the
 * whole login chain.
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    // 选择专题
    private RelativeLayout topicSelectorLayout;
    /**
     * Its text is also read back in onClick, where the placeholder "请选择专题页面" means no topic has
     * been chosen yet.
     */
    private TextView topicSelectorText;
    /**
     * Used only as the anchor view that the topic popup drops down from.
     */
    private TextView projectSelectText;

    /**
     * Shown for login mode 0 and hidden for mode 1; group2Layout does the opposite. INVISIBLE
     * keeps the hidden group's space in the layout.
     */
    private RelativeLayout group1Layout;
    private RelativeLayout group2Layout;
    // 登录按钮
    private Button loginButton;
    // 用户账号，密码
    private EditText usernameInput, passwordInput;
    // 是否保存密码
    private CheckBox rememberCheckBox;
    /**
     * Assigned in initLoginForm; the checkbox listener, onClick and the login reply all write
     * through it, so it must be set before any of them run.
     */
    private SharedPreferences preferences;
    /**
     * Reassigned with a fresh edit() by every writer before it puts values, so no write relies on
     * an earlier editor's pending state.
     */
    SharedPreferences.Editor editor;
    // 密码可视化
    private ImageView passwordToggle;
    // 验证码
    private ImageView captchaImage, refreshCaptchaButton;
    private EditText captchaInput;
    // 登录进度
    private ProgressBar progressBar;
    
    
    // OA账号登录
    private TextView loginMethod1View;
    // 密码登录
    private TextView loginMethod2View;
    // HTTP请求
    private HttpUtils http;
    /**
     * Maps the "data" object of a 200 login reply onto LoginBean.
     */
    private Gson gson;
    private ArrayList<String> topics = new ArrayList<String>();
    // 登录方式，0 OA账号登录，1 密码登录
    private int loginMode = 1;


    /**
     * Sets the window flags, binds the layout and creates the HTTP and JSON helpers before
     * initViews, because the listeners installed there use them.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // FLAG_SECURE is set before setContentView when BaseApplication.allowScreenshot is false,
        // so the screen cannot be captured or recorded.
        if (!BaseApplication.allowScreenshot) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_login);
        // Registering on ActivityStack lets the back-key handler close this screen together with
        // the others through exit().
        ActivityStack.getInstance().push(this);
        // Cleared each time the login screen is created, before any login attempt.
        BaseApplication.ygLogin = false;

        http = new HttpUtils();
        gson = new Gson();

        initViews();

    }

    // 返回键退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // KEYCODE_BACK is a static constant reached through the event instance. After exit() the
        // key still goes on to super, which handles back as usual.
        if (keyCode == event.KEYCODE_BACK) {
            ActivityStack.getInstance().exit();

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds every view first and calls initLoginForm last, because that method reads and wires
     * views found here.
     */
    public void initViews() {
        projectSelectText = (TextView) this.findViewById(R.id.tv_select_project);
        // 用户名
        usernameInput = (EditText) findViewById(R.id.input_username);
        // 密码
        passwordInput = (EditText) findViewById(R.id.input_password);
        topicSelectorLayout = (RelativeLayout) findViewById(R.id.rl_selector); // 专题
        topicSelectorText = (TextView) findViewById(R.id.tv_selector); // 专题text
        loginButton = (Button) findViewById(R.id.login_btn);
        rememberCheckBox = (CheckBox) this.findViewById(R.id.cb_check); // 保持password
        
        loginMethod1View = (TextView) this.findViewById(R.id.tv_login_method1);
        loginMethod2View = (TextView) this.findViewById(R.id.tv_login_method2);
        group1Layout = (RelativeLayout) this.findViewById(R.id.rl_three1);
        group2Layout = (RelativeLayout) this.findViewById(R.id.rl_three2);
        // Tab for mode 0: both tabs are reset to the normal color, this one is highlighted, and
        // loginMode is set to 0, which makes doLogin send encrypted values.
        loginMethod1View.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetMethodColors();
                loginMethod1View.setTextColor(getResources().getColor(R.color.orange2));
                loginMode = 0;
                group1Layout.setVisibility(View.VISIBLE);
                group2Layout.setVisibility(View.INVISIBLE);
                usernameInput.setHint("请输入OA账号");
            }
        });

        // Tab for mode 1: same steps as the other tab, with loginMode 1, which makes doLogin send
        // the plain values.
        loginMethod2View.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetMethodColors();
                loginMethod2View.setTextColor(getResources().getColor(R.color.orange2));
                loginMode = 1;
                group1Layout.setVisibility(View.INVISIBLE);
                group2Layout.setVisibility(View.VISIBLE);
                usernameInput.setHint("请输入用户名");
            }
        });
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        passwordToggle = (ImageView) this.findViewById(R.id.iv_eye);
        captchaInput = (EditText) this.findViewById(R.id.et_yan);
        captchaImage = (ImageView) this.findViewById(R.id.iv_yan);
        refreshCaptchaButton = (ImageView) this.findViewById(R.id.iv_refreshyan);
        // The first captcha image comes from the shared CaptchaHelper instance; onClick later
        // checks captchaInput against that same instance.
        captchaImage.setImageBitmap(CaptchaHelper.getInstance(this).getBitmap());

        //刷新验证码按钮
        refreshCaptchaButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                captchaImage.setImageBitmap(CaptchaHelper.getInstance(LoginActivity.this).getBitmap());
            }
        });
        
        // 选择专题
        topicSelectorLayout.setOnClickListener(new OnClickListener() {
            // Kept on the listener so the touch, close and item handlers all dismiss the same
            // window; it is set to null after dismissal so that a second dismiss is skipped.
            private PopupWindow popupWindow;

            @Override
            public void onClick(View arg0) {

                popupWindow = new PopupWindow(LoginActivity.this);
                // 导入布局
                View view = getLayoutInflater().inflate(R.layout.login_select_dialog_style, null, false);
                // The popup wraps the inflated selection layout.
                popupWindow = new PopupWindow(view);

                // Full width and height, so touches on the empty area reach the root view and
                // close the popup.
                popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Dropped below projectSelectText and moved up by 200 pixels.
                popupWindow.showAsDropDown(projectSelectText, 0, -200);

                // A ViewGroup's own touch listener runs only for touches that no child consumes,
                // that is, outside the list and the close icon. Returning false leaves the event
                // unconsumed.
                view.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });

                view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 关闭弹窗
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });

                ListView listView = (ListView) view.findViewById(R.id.listview);
                // Rows come from BaseApplication.topicNames. A click copies the name at that
                // position into topicSelectorText; it is saved under "zhuanti" only once a login
                // reply arrives.
                listView.setAdapter(new TopicAdapter(BaseApplication.topicNames));
                listView.setOnItemClickListener(new OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        topicSelectorText.setText(BaseApplication.topicNames.get(position));

                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }

                    }
                });

            }
        });

        // Runs after the views above are bound, because it reads and wires them.
        initLoginForm();

    }
    

    /**
     * Sets both tabs back to black12 so that the calling tab handler can highlight just one.
     */
    private void resetMethodColors() {
        loginMethod1View.setTextColor(getResources().getColor(R.color.black12));
        loginMethod2View.setTextColor(getResources().getColor(R.color.black12));
    }

    /**
     * 登录 是否记住密码
     */
    private void initLoginForm() {

        // 存储文件名
        preferences = getSharedPreferences("preferenced_test", MODE_PRIVATE);
        // Restores the topic saved by the last login reply. The default is the same placeholder
        // text that onClick rejects, so on a first run the user has to choose a topic.
        topicSelectorText.setText(preferences.getString("zhuanti", "请选择专题页面"));
        // Credentials are restored only while isSave is true. The saved password is also copied
        // into BaseApplication.userPassword here.
        if (preferences.getBoolean("isSave", false)) {
            rememberCheckBox.setChecked(true);
            String username = preferences.getString("userName", "");
            String pasString = BaseApplication.userPassword = preferences.getString("userPassword",
                    "");
            usernameInput.setText(username);
            // Puts the cursor at the end of the restored text; getInputText looks up the same view
            // again by its id.
            usernameInput.setSelection(getInputText(R.id.input_username).length());

            passwordInput.setText(pasString);
            passwordInput.setSelection(getInputText(R.id.input_password).length());

        }
        // The checkbox writes only the isSave flag, with a synchronous commit; the username and
        // password are written only in onClick.
        rememberCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 判断是是否选中
                if (isChecked) {
                    editor = preferences.edit();
                    // 存储isSave=true
                    editor.putBoolean("isSave", true);
                    editor.commit();
                } else {
                    editor = preferences.edit();
                    // 存储isSave=false
                    editor.putBoolean("isSave", false);
                    editor.commit();
                }
            }
        });
        // 密码是否可见的事件处理
        passwordToggle.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 当按下时，设置输入为可见文本。并定位到最后一个字符
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        break;
                    case MotionEvent.ACTION_UP:// 当离开时设置输入为内容为密码隐藏。并定位到最后一个字符
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                        break;
                }
                passwordInput.setSelection(getInputText(R.id.input_password).length());
                return true;
            }
        });
        // 当点击密码输入框时将显示的密码清除
        passwordInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                passwordInput.getText().clear();
                return false;
            }
        });
        // 登录操作的事件处理
        loginButton.setOnClickListener(this);
    }



    /**
     * Checks run in this order: network, save or skip credentials, empty username, empty password,
     * captcha, topic, storage permission; only when all pass does doLogin run. Each failed check
     * shows a message and returns without disabling the button.
     */
    @Override
    public void onClick(View view) {
        boolean connected = NetworkUtils.isNetworkAvailable(this);// 检测网络是否可用
        if (connected) {
            // When checked, isSave, the username and the password are stored. The else branch
            // applies an empty edit, so values saved earlier stay in the file, while isSave was
            // already set to false by the checkbox listener.
            if (rememberCheckBox.isChecked()) {// 是否记住密码的处理操作
                editor = preferences.edit();
                // 存储isSave=true
                editor.putBoolean("isSave", true);
                editor.putString("userName", usernameInput.getText().toString());
                editor.putString("userPassword", passwordInput.getText().toString());

                editor.apply();
            } else {
                editor = preferences.edit();

                editor.apply();
            }

            // 获取用户名和密码
            String username = getInputText(R.id.input_username);
            String password = getInputText(R.id.input_password);

            // Only zero length counts as empty, so a username made only of spaces passes this
            // check.
            if (username.length() == 0) {
                new OneButtonDialog().show(ChatFiles.getStringResource(this,
                        R.string.inputAccount), this, null, null, "提示");
            } else if (password.length() == 0) {
                new OneButtonDialog().show(ChatFiles.getStringResource(this,
                        R.string.inputPwd), this, null, null, "提示");
            } else if (!CaptchaHelper.getInstance(this).matches(captchaInput.getText().toString())) {
                new OneButtonDialog().show("请输入正确的验证码", this, null, null, "提示");
                captchaImage.setImageBitmap(CaptchaHelper.getInstance(this).getBitmap());
            }
            // 重绘验证码
            else {
                // A new image is drawn even on a match, so a retry after a failed login also needs
                // a fresh code; handler case 3 redraws it as well.
                captchaImage.setImageBitmap(CaptchaHelper.getInstance(this).getBitmap());
                // 用户是否未选择专题页面
                if ("请选择专题页面".equals(topicSelectorText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请先选择专题", Toast.LENGTH_LONG).show();
                }
                else {

                    // Without both storage permissions the request dialog is shown and the click
                    // ends with the button reset; the user has to tap again after granting.
                    final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    boolean check = PermissionCheckUtil
                            .checkPermissions(this, PERMISSIONS);
                    if (!check) {
                        PermissionCheckUtil.requestPermissions(this, PERMISSIONS);
                        loginButton.setText("登录");

                        loginButton.setClickable(true);
                        hideProgress();
                        return;
                    }
                    // 进行登录
                    doLogin(username, password);
                    loginButton.setClickable(false);

                }
            }

        } else {
            // With no network, "是" opens the system network settings through next and "否" only
            // closes the dialog through noNetwork.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
            builder.setPositiveButton("是", new next());
            builder.setNegativeButton("否", new noNetwork());
            builder.show();
        }
    }

    // 网络未连接弹出跳转到系统设置的事件处理
    class next implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = null;
                if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the dialog and leaves the login screen as it is.
     */
    class noNetwork implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * 登录操作
     * 
     * @param userName 用户名
     * @param password 密码
     */
    private void doLogin(String userName, String password) {
        // Shows progress and locks the button, sends the form, and leaves the reset of the button
        // to the reply callbacks. Both inputs are encrypted and each result is passed to
        // DensityUtils2.save, name first, then password.
        showProgress();

        loginButton.setText("正在登录");
        loginButton.setClickable(false);
        // OA账号登录使用加密后的用户名和密码
        String encryptedName = DensityUtils2.encrypt(userName);
        String encryptedPassword = DensityUtils2.encrypt(password);
        DensityUtils2.save(encryptedName);
        DensityUtils2.save(encryptedPassword);
        PackageManager pm = getPackageManager();
        PackageInfo info;// 应用版本
        try {
            // Looks up this app's own package to send its versionCode. If NameNotFoundException is
            // thrown, only the stack trace is printed: no request goes out, and the progress bar
            // and locked button stay as set above.
            info = pm.getPackageInfo(getPackageName(), 0);
            String url = null;
            RequestParams params = new RequestParams();
            // Mode 0 sends the encrypted name and password to the Encrypt endpoint; any other
            // value sends the plain text to mobileUserLogin. Both send the same version and
            // loginType "11".
            if (loginMode == 0) {// OA账号登录
                params.addBodyParameter("userName", encryptedName);
                params.addBodyParameter("version", info.versionCode + "");
                params.addBodyParameter("password", encryptedPassword);
                params.addBodyParameter("loginType", "11");
                url = BaseApplication.SERVER_15 + "/helpyourself/userInfoController/mobileOAUserLoginEncrypt.do?";
            } else {// 普通账号登录
                params.addBodyParameter("userName", userName);
                params.addBodyParameter("version", info.versionCode + "");
                params.addBodyParameter("password", password);
                params.addBodyParameter("loginType", "11");
                url = BaseApplication.SERVER_15 + "/helpyourself/userInfoController/mobileUserLogin.do?";
            }
            // The callbacks change views and show Toasts directly, which relies on xUtils calling
            // them on the main thread.
            http.send( HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        private LoginBean Bean;

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String json = responseInfo.result;
                            Log.i("info", "lllllllllll=" + json);
                            try {
                                JSONObject js = new JSONObject(json);

                                // getInt throws when "code" is missing, which leads to the catch
                                // branch. The topic is saved under "zhuanti" after any reply that
                                // parses, whether or not the login succeeded.
                                int code = js.getInt("code");
                                editor = preferences.edit();
                                editor.putString("zhuanti", topicSelectorText.getText().toString());
                                editor.apply();
                                // On 200 the reply's data fills BaseApplication, and the plain
                                // password typed by the user, not the encrypted one, is kept.
                                // fetchImToken must run after these fields are set, because it
                                // reads userNick, userName and userMidHeaderImage.
                                if (code == 200) {

                                    JSONObject jsonData = js.getJSONObject("data");
                                    Bean = gson.fromJson(jsonData.toString(), LoginBean.class);
                                    BaseApplication.userExperience = Bean.getUserExperience();
                                    BaseApplication.userName = (Bean.getUserName());
                                    BaseApplication.userId = Bean.getId();
                                    BaseApplication.userEmail = (Bean.getUserEmail());
                                    BaseApplication.userNick = (Bean.getUserNick());
                                    BaseApplication.userPhoneNum = Bean.getUserPhoneNum();
                                    BaseApplication.userType = Bean.getUserType();
                                    BaseApplication.userLevel = Bean.getUserLevel();
                                    BaseApplication.sysType1 = Bean.getSysType1();
                                    BaseApplication.sysType2 = Bean.getSysType2();
                                    BaseApplication.sysType3 = Bean.getSysType3();
                                    BaseApplication.userPositionName = Bean.getUserPositionName();
                                    BaseApplication.fullOrgName = Bean.getFullorgname();
                                    BaseApplication.userMidHeaderImage = Bean.getUserMidHeaderImage();
                                    // ChangeActivity checks the old password against it
                                    BaseApplication.userPassword = password;
                                    fetchImToken();

                                } else {
                                    // Any code other than 200 is shown as a wrong username or
                                    // password through handler case 3, which also resets the
                                    // button and redraws the captcha.
                                    Message message = Message.obtain();
                                    message.what = 3;
                                    message.obj = "用户名或密码错误";
                                    handler.sendMessage(message);
                                }

                            } catch (JSONException e) {
                                // Also reached when a 200 reply has no "data" object.
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                hideProgress();
                                loginButton.setText("登录");
                                loginButton.setClickable(true);
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A transport failure resets the button and progress here directly,
                            // without going through handler.
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            hideProgress();
                            loginButton.setText("登录");

                            loginButton.setClickable(true);
                        }
                    });
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread when the field is set up, so messages run on the main looper.
     * Case 1 connects to RongIM with a token, case 3 shows a failed login, and case 5 shows a
     * Toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    final String token = (String) msg.obj;
                    // fetchImToken only sends non-empty tokens, so in practice this check always
                    // passes for its messages.
                    if (!TextUtils.isEmpty(token)) {
                        // Each connect outcome ends in enterApp, so an IM failure never keeps the
                        // user out of the app; the failure paths also reset the button first.
                        RongIM.connect(token, new RongIMClient.ConnectCallback() {

                            @Override
                            public void onTokenIncorrect() {
                                loginButton.setText("登录");

                                loginButton.setClickable(true);
                                enterApp();
                            }

                            @Override
                            public void onSuccess(String userid) {
                                onConnected(userid);
                            }

                            // Not a callback override; it is called only from onSuccess.
                            public void onConnected(String userId) {
                                enterApp();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                loginButton.setText("登录");

                                loginButton.setClickable(true);
                                enterApp();
                            }
                        });
                    }
                    break;

                // A failed login: stop progress, unlock the button, show the message passed in obj
                // as a dialog, and draw a new captcha.
                case 3:
                    hideProgress();
                    loginButton.setText("登录");

                    loginButton.setClickable(true);
                    String content = (String) msg.obj;
                    showDialog("提示", content);

                    captchaImage.setImageBitmap(CaptchaHelper.getInstance(LoginActivity.this)
                            .getBitmap());

                    break;
                case 5:
                    String info = (String) msg.obj;
                    Toast.makeText(LoginActivity.this.getApplicationContext(), info, Toast.LENGTH_LONG)
                            .show();
                default:
                    break;
            }
        };
    };

    /**
     * Uses its own preferences file. isFirst becomes true after the first entry: the first time,
     * it is set and the user goes to LaunchActivity, and later logins go to HomePageActivity. Both
     * branches finish this screen.
     */
    private void enterApp() {

        SharedPreferences preferences = getSharedPreferences("ZongBu_Small_First",
                MODE_PRIVATE);
        boolean isFirstBoolean = preferences.getBoolean("isFirst", false);

        if (isFirstBoolean) {
            // 如果用户不是第一次进入App，则跳转到主页面
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, HomePageActivity.class);
            startActivity(intent);
            finish();
        } else {

            // 保存用户进入过App
            Editor editor = preferences.edit();
            editor.putBoolean("isFirst", true);
            editor.apply();
            // 导航
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, LaunchActivity.class);
            startActivity(intent);
            finish();
        }
        hideProgress();
    }

    /* 登录加载进度框 */

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {

        progressBar.setVisibility(View.GONE);
    }

    /**
     * OneButtonDialog.show takes the content first and the title last, so the two arguments are
     * passed in reverse order.
     */
    public void showDialog(String title, String content) {

        new OneButtonDialog().show(content, this, null, null, title);

    }

    /**
     * Looks the view up by id on every call and returns "" when it is not found, so callers never
     * get null.
     */
    protected String getInputText(int id) {
        EditText view = (EditText) this.findViewById(id);
        if (view == null)
            return "";
        return String.valueOf(view.getText());
    }

    /* 弹出专题页面使用的 */
    public class TopicAdapter extends BaseAdapter {
        /* 专题 名称 */
        List<String> list;

        public TopicAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (list.size() > 0) {
                view = View.inflate(getApplicationContext(), R.layout.lv_ztitem, null);
                TextView textView = (TextView) view.findViewById(R.id.zt);
                View separator = view.findViewById(R.id.view);
                if (position == list.size() - 1) {

                    separator.setVisibility(View.GONE);
                } else {

                    separator.setVisibility(View.VISIBLE);
                }
                textView.setText(list.get(position));
            }

            return view;
        }

    }

    /**
     * Asks for an IM token, sending userNick as userName and userName as userCode, with a portrait
     * URL built from SERVER_15 and the image name. Only a 200 reply with a non-empty token goes on
     * to handler case 1; every other outcome shows a Toast, unlocks the button and still calls
     * enterApp.
     */
    private void fetchImToken() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getToken");
        params.addBodyParameter("userName", BaseApplication.userNick);
        params.addBodyParameter("userCode", BaseApplication.userName);
        params.addBodyParameter("portraitUrl", BaseApplication.SERVER_15 + "/kfs/res/img/temp/"
                + BaseApplication.userMidHeaderImage);
        http.send( HttpMethod.POST,
                BaseApplication.SERVER_15 + "/IMServer/getIMToken", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String json = arg0.result;
                        try {
                            JSONObject jo = new JSONObject(json);
                            // optInt returns 0 when "code" is missing, so such a reply takes the
                            // failure branch instead of throwing.
                            if (jo.optInt("code") == 200) {
                                String token = "";
                                String url = BaseApplication.SERVER_15 + "/IMServer/getIMToken";

                                if (url.contains("chart.do?")) {
                                    String data = jo.optString("data");
                                    token = data.substring(data.indexOf("token") + 8, data.length() - 2);
                                } else {
                                    // optString returns "" when "data" is missing, which then
                                    // takes the empty-token branch below.
                                    token = jo.optString("data");
                                }
                                if (!TextUtils.isEmpty(token)) {

                                    // Passes the token to handler case 1, which calls
                                    // RongIM.connect and then enterApp.
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = token;
                                    handler.sendMessage(message);
                                } else {
                                    Toast.makeText(LoginActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
                                    loginButton.setText("登录");

                                    loginButton.setClickable(true);
                                    enterApp();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
                                loginButton.setText("登录");

                                loginButton.setClickable(true);
                                enterApp();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
                            loginButton.setText("登录");

                            loginButton.setClickable(true);
                            enterApp();
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(LoginActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
                        loginButton.setText("登录");

                        loginButton.setClickable(true);
                        enterApp();
                    }
                });
    }
}
