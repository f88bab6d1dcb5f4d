/*
 * Logs an employee in with an account and password, then fetches an instant-messaging token and
 * opens the home screen. onCreate binds the views and restores saved credentials. A tap on the
 * login button runs onClick, which checks the network, the inputs, the captcha, the topic
 * selection and the storage permissions before doLogin posts the credentials. A successful
 * response fills the static user fields on BaseApplication, and fetchImToken reads them to request
 * the token, which reaches the Handler as message 1 for RongIM.connect. The token step leads to
 * startHomeActivity on success and on each failure it handles, while a failed login re-enables the
 * button through message 3 or onFailure.
 */
package com.example.zongbu_small.activity;

import app.chat.ChatFiles;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.LoginBean;
import com.example.zongbu_small.dialog.OneButtonDialog;
import com.example.zongbu_small.utils.CaptchaHelper;
import com.example.zongbu_small.utils.NetworkUtils;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工登录页：账号密码登录，登录成功后获取融云token并进入首页
 */
public class LoginYGActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One client serves both the login request and the token request; onCreate creates it before
     * any click can send through it.
     */
    private HttpUtils httpClient;
    private RelativeLayout threeLayout1;
    private RelativeLayout threeLayout2;
    private ImageView captchaImage;
    private RelativeLayout selectorLayout;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView selectProjectText;
    private Button loginButton;
    private EditText captchaInput;
    private ImageView refreshCaptchaButton;
    private TextView loginMethod1Tab;
    private TextView loginMethod2Tab;
    private TextView selectorText;
    /**
     * The two tabs set this value, and doLogin reads it to choose between the OA login URL and the
     * ordinary login URL.
     */
    private int loginType = 1; //0:OA,1:普通登录
    private CheckBox rememberCheckBox;
    /**
     * Assigned in initSavedLogin; every write in this class calls prefs.edit() again and stores
     * the result in editor.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private ImageView eyeToggle;
    private ProgressBar progressBar;
    private ArrayList<String> projectList = new ArrayList();
    private Gson gson;

    /**
     * Created during construction on the main thread, so messages are handled there. Code 1
     * carries the IM token, 3 carries failure text for a dialog, and 5 carries text for a toast;
     * any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //融云连接
                case 1:
                    String mToken = (String) msg.obj;
                    // TextUtils.isEmpty treats null and "" alike, so a missing token skips the IM
                    // connection and goes straight home.
                    if (!TextUtils.isEmpty(mToken)) {
                        RongIM.connect(mToken, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                                Toast.makeText(LoginYGActivity.this, "融云链接失败...", Toast.LENGTH_SHORT).show();
                                loginButton.setText("登录");
                                loginButton.setClickable(true);
                                startHomeActivity();
                            }

                            @Override
                            public void onSuccess(String userId) {
                                onConnectedUser(userId);
                            }

                            // Called only from onSuccess; every connect outcome shown here ends in
                            // startHomeActivity.
                            public void onConnectedUser(String userId) {
                                startHomeActivity();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Toast.makeText(LoginYGActivity.this, "融云链接失败...", Toast.LENGTH_SHORT).show();
                                loginButton.setText("登录");
                                loginButton.setClickable(true);
                                startHomeActivity();
                            }
                        });
                    } else {
                        startHomeActivity();
                    }
                    break;

                //登录失败提示，并刷新验证码
                case 3:
                    // Failure path: hide the loading indicator, make the button usable again, show
                    // the text in a dialog, and set the captcha image again from CaptchaHelper
                    // before the next attempt.
                    hideProgress();
                    loginButton.setText("登录");
                    loginButton.setClickable(true);
                    String content = (String) msg.obj;
                    showMessage("提示", content);
                    CaptchaHelper captchaHelper = CaptchaHelper.from(LoginYGActivity.this);
                    captchaImage.setImageBitmap(captchaHelper.getBitmap());
                    break;
                //Toast提示
                case 5:
                    String hint = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_LONG).show();
                    break;
            }

        }
    };

    /**
     * Finishes this activity after starting YGHomeActivity, so the back key does not return to the
     * login screen.
     */
    private void startHomeActivity() {
        Intent intent = new Intent();
        intent.setClass(LoginYGActivity.this, YGHomeActivity.class);
        startActivity(intent);
        LoginYGActivity.this.finish();

        hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActivityStack.getInstance().push(this);

        httpClient = new HttpUtils();
        // Sets the application-wide ygLogin flag when this screen opens, before any login attempt.
        BaseApplication.ygLogin = true;
        gson = new Gson();
        initViews();
    }

    //按返回键时交给页面栈处理退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks ActivityStack to exit, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the views and wires the tabs, the captcha refresh and the selector. It calls
     * initSavedLogin last because that method uses the inputs, the checkbox, eyeToggle and
     * loginButton found here.
     */
    public void initViews() {
        selectProjectText = (TextView) findViewById(R.id.tv_select_project);

        usernameInput = (EditText) findViewById(R.id.input_username);
        passwordInput = (EditText) findViewById(R.id.input_password);
        selectorLayout = (RelativeLayout) findViewById(R.id.rl_selector);
        selectorText = (TextView) findViewById(R.id.tv_selector);
        loginButton = (Button) findViewById(R.id.login_btn);
        rememberCheckBox = (CheckBox) findViewById(R.id.cb_check);
        loginMethod1Tab = (TextView) findViewById(R.id.tv_login_method1);
        loginMethod2Tab = (TextView) findViewById(R.id.tv_login_method2);
        threeLayout1 = (RelativeLayout) findViewById(R.id.rl_three1);
        threeLayout2 = (RelativeLayout) findViewById(R.id.rl_three2);

        // Resetting both tab colours first leaves only the tapped tab orange. This tab selects OA
        // login (loginType 0), shows threeLayout1 and changes the account hint; the second tab
        // does the reverse with loginType 1.
        loginMethod1Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLoginMethodColors();
                loginMethod1Tab.setTextColor(getResources().getColor(R.color.orange2));
                loginType = 0;
                threeLayout1.setVisibility(View.VISIBLE);
                threeLayout2.setVisibility(View.INVISIBLE);
                usernameInput.setHint("请输入OA账号");
            }
        });
        loginMethod2Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLoginMethodColors();
                loginMethod2Tab.setTextColor(getResources().getColor(R.color.orange2));
                loginType = 1;
                threeLayout1.setVisibility(View.INVISIBLE);
                threeLayout2.setVisibility(View.VISIBLE);
                usernameInput.setHint("请输入用户名");
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress);
        eyeToggle = (ImageView) findViewById(R.id.iv_eye);
        captchaInput = (EditText) findViewById(R.id.et_yan);
        captchaImage = (ImageView) findViewById(R.id.iv_yan);
        refreshCaptchaButton = (ImageView) findViewById(R.id.iv_refreshyan);
        // Shows a captcha as soon as the screen opens; the refresh icon sets the image again on
        // demand.
        CaptchaHelper captchaHelper = CaptchaHelper.from(this);
        captchaImage.setImageBitmap(captchaHelper.getBitmap());
        refreshCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptchaHelper captchaHelper = CaptchaHelper.from(LoginYGActivity.this);
                captchaImage.setImageBitmap(captchaHelper.getBitmap());
            }
        });

        // The selector cannot be clicked and its listener is empty. Its text is preset here, so
        // the check in onClick against the prompt text passes.
        selectorLayout.setClickable(false);
        selectorText.setText("日常类");
        selectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initSavedLogin();
    }

    /**
     * 初始化登录方式tab色
     */
    private void resetLoginMethodColors() {
        loginMethod1Tab.setTextColor(this.getResources().getColor(R.color.black12));
        loginMethod2Tab.setTextColor(this.getResources().getColor(R.color.black12));
    }

    /**
     * 初始化账号密码
     */
    private void initSavedLogin() {
        // isSave defaults to false, so on first run nothing is filled in.
        prefs = getSharedPreferences("preferenced_test", Context.MODE_PRIVATE);
        boolean isSaved = prefs.getBoolean("isSave", false); // 默认不勾选
        if (isSaved) {
            rememberCheckBox.setChecked(true);
            String name = prefs.getString("userName", "");
            // The stored password is placed both in the field and in BaseApplication.userPassword.
            BaseApplication.userPassword = prefs.getString("userPassword", "");
            usernameInput.setText(name);
            // Moves the cursor to the end of the restored text; readInput returns "" if the view
            // is missing, which gives position 0.
            usernameInput.setSelection((readInput(R.id.input_username)).length());
            passwordInput.setText(BaseApplication.userPassword);
            passwordInput.setSelection(readInput(R.id.input_password).length());
        }
        // The checkbox only flips isSave; onClick writes the name and password at the moment of a
        // login tap.
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor = prefs.edit();
                    editor.putBoolean("isSave", true);
                    editor.apply();
                } else {
                    editor = prefs.edit();
                    editor.putBoolean("isSave", false);
                    editor.commit();
                }
            }
        });
        eyeToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing the eye shows the password as plain text and releasing masks it again.
                // Returning true on ACTION_DOWN is what lets the ACTION_UP event arrive. Changing
                // the input type can move the cursor, so it is put back at the end after each
                // event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                passwordInput.setSelection(readInput(R.id.input_password).length());
                return true;
            }
        });
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the password field empties it. Returning false still lets the
                // EditText take focus and open the keyboard.
                passwordInput.getText().clear();
                return false;
            }
        });
        loginButton.setOnClickListener(this);
    }

    /**
     * Checks run in this order: network, saving credentials, empty name, empty password, captcha,
     * topic selection, permissions. Each failed check shows a message and stops before doLogin.
     */
    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(LoginYGActivity.this)) {
            // Credentials are saved before any validation, so an attempt that later fails a check
            // still overwrites the stored name and password.
            if (rememberCheckBox.isChecked()) {
                editor = prefs.edit();
                editor.putBoolean("isSave", true);
                editor.putString("userName", usernameInput.getText().toString());
                editor.putString("userPassword", passwordInput.getText().toString());
                editor.commit();

            } else {
                editor = prefs.edit();
                editor.commit();
            }

            String name = readInput(R.id.input_username);
            String password = readInput(R.id.input_password);

            if (name.length() == 0) {
                new OneButtonDialog().show(ChatFiles.getStringResource(LoginYGActivity.this, R.string.inputAccount),
                        LoginYGActivity.this, null, null, "提示");
            } else {
                if (password.length() == 0) {
                    new OneButtonDialog().show(ChatFiles.getStringResource(LoginYGActivity.this, R.string.inputPwd),
                            LoginYGActivity.this, null, null, "提示");
                } else {

                    CaptchaHelper captchaHelper = CaptchaHelper.from(LoginYGActivity.this);

                    // A wrong captcha returns early; the image is set again in both branches.
                    if (!captchaHelper.matches(captchaInput.getText().toString())) {
                        new OneButtonDialog().show("请输入正确的验证码", LoginYGActivity.this, null, null, "提示");
                        captchaImage.setImageBitmap(captchaHelper.getBitmap());
                        return;
                    }
                    captchaImage.setImageBitmap(captchaHelper.getBitmap());

                    if ("请选择专题页面".equals(selectorText.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请先选择专题", Toast.LENGTH_LONG).show();
                    } else {
                        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                        // With both storage permissions granted, the login starts. Otherwise the
                        // permissions are requested and the button is reset; this tap does not
                        // start a login, and the next tap runs all checks again.
                        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
                            doLogin(name, password);
                            loginButton.setClickable(false);
                        } else {
                            PermissionCheckUtil.requestPermissions(this, permissions);
                            loginButton.setText("登录");
                            loginButton.setClickable(true);
                            hideProgress();
                        }
                    }
                }
            }

        } else {
            // Without a network, offers to open the wireless settings; "否" only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        String sdkVersion = Build.VERSION.SDK;
                        Intent intent;
                        // The SDK string is parsed as an int. Above 10 the standard
                        // wireless-settings action is used; otherwise the settings component is
                        // named directly. Any parsing or launch error is caught and printed, and
                        // because finish comes after startActivity, this screen then stays open.
                        if (Integer.valueOf(sdkVersion).intValue() > 10) {
                            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings" + "" + ".WirelessSettings"));
                            intent.setAction("android.intent.action.VIEW");
                        }
                        startActivity(intent);
                        LoginYGActivity.this.finish();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();

        }

    }

    //登录
    private void doLogin(String name, String password) {
        //弹出loading图片
        showProgress();
        // The button stays disabled while the request is in flight, which prevents repeated taps.
        loginButton.setText("正在登录");
        loginButton.setClickable(false);

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // Sends the app's versionCode as a string in the "version" field. If the package
            // lookup fails, the exception is printed and no request is sent.
            info = manager.getPackageInfo(getPackageName(), 0);
            RequestParams params = new RequestParams();
            params.addBodyParameter("userName", name);
            String version = info.versionCode + "";
            params.addBodyParameter("version", version);
            params.addBodyParameter("password", password);
            String url;
            // Both branches send loginType "11"; only the endpoint differs, with the OA endpoint
            // used for loginType 0.
            if (loginType == 0) {
                params.addBodyParameter("loginType", "11");
                url = BaseApplication.SERVER_15 + "/helpyourself/userInfoController/mobileOAUserLogin.do?";
            } else {
                params.addBodyParameter("loginType", "11");
                url = BaseApplication.SERVER_15 + "/helpyourself/userInfoController/mobileUserLogin.do?";
            }
            httpClient.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                private LoginBean loginBean;

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    String json = response.result;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt throws JSONException when "code" is missing, which leads to the
                        // catch block and message 3 with a generic failure text.
                        int code = jsonObject.getInt("code");
                        // The selected topic text is stored before the code is checked, so it is
                        // saved on failed logins as well.
                        editor = prefs.edit();
                        editor.putString("zhuanti", selectorText.getText().toString());
                        editor.apply();
                        if (code == 200) {
                            // Gson maps the data object to LoginBean. Its fields are copied into
                            // BaseApplication before fetchImToken is called, because that method
                            // reads userNick, userName and userMidHeaderImage from there.
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            loginBean = gson.fromJson(jsonData.toString(), LoginBean.class);

                            //登陆
                            BaseApplication.userExperience = loginBean.getUserExperience();
                            BaseApplication.userName = loginBean.getUserName();
                            BaseApplication.userId = loginBean.getId();
                            BaseApplication.userEmail = loginBean.getUserEmail();
                            BaseApplication.userNick = loginBean.getUserNick();
                            BaseApplication.userPhoneNum = loginBean.getUserPhoneNum();
                            BaseApplication.userType = loginBean.getUserType();
                            BaseApplication.userLevel = loginBean.getUserLevel();
                            BaseApplication.sysType1 = loginBean.getSysType1();
                            BaseApplication.sysType2 = loginBean.getSysType2();
                            BaseApplication.sysType3 = loginBean.getSysType3();
                            BaseApplication.userPositionName = loginBean.getUserPositionName();
                            BaseApplication.fullOrgName = loginBean.getFullorgname();
                            BaseApplication.userMidHeaderImage = loginBean.getUserMidHeaderImage();
                            fetchImToken();
                        } else {
                            // Any code other than 200 is reported as a wrong name or password
                            // through message 3.
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = "用户名或密码错误";
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = "登录失败";
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A transport failure is handled directly in this callback rather than through
                    // the handler, and it leaves the captcha image unchanged.
                    Toast.makeText(LoginYGActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    loginButton.setText("登录");
                    loginButton.setClickable(true);
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //获取融云的token
    private void fetchImToken() {

        // Despite the parameter names, userName carries the nickname and userCode carries the
        // account name. portraitUrl joins the server base, a fixed image path and the stored
        // header image name.
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getToken");

        params.addBodyParameter("userName", BaseApplication.userNick);
        params.addBodyParameter("userCode", BaseApplication.userName);
        params.addBodyParameter("portraitUrl", BaseApplication.SERVER_15 + "/kfs/res/img/temp/" + BaseApplication.userMidHeaderImage);

        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_15 + "/IMServer/getIMToken", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String json = response.result;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optInt returns 0 when "code" is absent, so a missing code takes the failure
                    // branch instead of the catch.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // When the server base contains "chart.do?", the token is cut out of the
                        // data string. For data {"token":"abc"}, indexOf("token") is 2, and adding
                        // 8 skips token":" to reach index 10. The end, 15 - 2 = 13, drops the
                        // closing "}, which leaves "abc".
                        if ((BaseApplication.SERVER_15 + "/IMServer/getIMToken").contains("chart.do?")) {
                            String mToken = jsonObject.optString("data");
                            int startIndex = mToken.indexOf("token") + 8;
                            int endIndex = mToken.length();
                            mToken = mToken.substring(startIndex, endIndex - 2);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = mToken;
                            handler.sendMessage(msg);
                        } else {
                            // Otherwise the data string is used as the token unchanged.
                            String mToken = jsonObject.optString("data");
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = mToken;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // A non-200 code still leads to the home screen, after a toast and a
                        // button reset.
                        Toast.makeText(LoginYGActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
                        loginButton.setText("登录");
                        loginButton.setClickable(true);
                        startHomeActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginYGActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
                    loginButton.setText("登录");
                    loginButton.setClickable(true);
                    startHomeActivity();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(LoginYGActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();

                loginButton.setText("登录");
                loginButton.setClickable(true);

                startHomeActivity();
            }
        });
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showMessage(String title, String msg) {
        new OneButtonDialog().show(msg, this, null, null, title);
    }

    /**
     * 读取输入框内容，找不到控件时返回空串
     */
    protected String readInput(int id) {
        // The cast assumes that id names an EditText; if no view is found, "" is returned, so
        // callers can check length() without a null test.
        EditText text = (EditText) findViewById(id);
        return text == null ? "" : String.valueOf(text.getText());
    }
}
