/*
 * Splash screen that decides where the app goes after launch. It can show blocking warnings on an
 * emulator, virtual machine or rooted device, asks for runtime permissions on the first run, and
 * then loads the splash banner list. If the intent carries a "usertoken" extra it takes a token
 * path to fetchUserInfo and login, which fills the BaseApplication user fields, requests an IM
 * token and opens the home or problem-detail screen. Otherwise it checks server reachability and
 * then the app version, ending in SecondLaunchActivity, an update download or LoginActivity.
 * Network callbacks hand work back through the handler by message code: 0 forwards to
 * SecondLaunchActivity, 1 connects RongIM with a token, 5 shows a toast.
 */
package com.example.zongbu_small.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.BitMapBean;
import com.example.zongbu_small.bean.LoginBean;
import com.example.zongbu_small.service.UpdateService;
import com.example.zongbu_small.utils.DeviceSecurityChecker;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLaunchActivity extends Activity {
    private SharedPreferences prefs;
    /**
     * Reset to false before each version comparison in checkVersion and set only by that
     * comparison.
     */
    private static boolean hasNewVersion = false;
    private HttpUtils httpClient;
    private String launchUrl;
    private Gson gson;
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Created as a field while the activity is built, so its messages are handled on the main
     * thread; the codes are 0, 1 and 5, and other codes are ignored.
     */
    private Handler handler = new Handler() {// 创建消息处理器对象
        @Override
        // 在主线程中处理从子线程发送过来的消息
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    String bodyTime = data.getString("bodyTime");
                    String andfootTime = data.getString("andfootTime");
                    // Pauses two seconds before moving on, with bodyTime and andfootTime passed
                    // through unchanged from the reachability response.
                    SystemClock.sleep(2000);
                    Intent intent = new Intent();
                    intent.setClass(FirstLaunchActivity.this, SecondLaunchActivity.class);
                    intent.putExtra("bodyTime", bodyTime);
                    intent.putExtra("andfootTime", andfootTime);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    String token = (String) msg.obj;
                    // An empty or null token skips the connection attempt.
                    if (!TextUtils.isEmpty(token)) {
                        RongIM.connect(token, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {

                            }

                            @Override
                            public void onSuccess(Object o) {
                                String userinfoId = (String) o;
                                handleConnected(userinfoId);
                            }

                            public void handleConnected(String userinfoId) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    break;
                case 5:
                    String show = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), show, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断当前是否可以截屏
        if (!BaseApplication.allowScreenshot) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.launch_activity);
        // Each warning dialog only finishes the activity once its button is pressed; onCreate goes
        // on with the launch flow after showing it, and on a device that is rooted and also an
        // emulator both dialogs are shown.
        boolean isEmulator = DeviceSecurityChecker.isEmulator();
        boolean isRunningInVM = DeviceSecurityChecker.isVirtualMachine(this);
        DeviceSecurityChecker.initSecurity();
        boolean isRooted = DeviceSecurityChecker.isRooted();
        if (isEmulator || isRunningInVM) {
            showMessageDialog("请勿使用模拟器登陆！");
        }
        if (isRooted) {
            showMessageDialog("请勿使用已Root机器登陆！");
        }
        httpClient = new HttpUtils();
        gson = new Gson();
        BaseApplication.offlineMode = false;

        launchUrl = getIntent().getStringExtra("url");

        prefs = getSharedPreferences("ZongBu_Small_First", MODE_PRIVATE);
        // 如果不是第一次进入系统
        if (prefs.getBoolean("is_First", false)) {
            enterApp();
        } else {
            // 第一次进入,请求权限
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // Request code 0 is also the index of the permission checked first in
                // requiredPermissions.
                requestPermission(this, 0x0);
            } else {
                enterApp();
            }
            // The flag is saved right after the permission request starts, so it is set even if
            // the user never answers the dialog.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("is_First", true);
            // 提交参数
            editor.apply();
        }
    }

    // 进入系统
    private void enterApp() {
        // The banner request is sent before the routing decision and runs alongside it; nothing
        // waits for it to finish.
        loadSplashImages();
        if (launchUrl != null) {
            // Keeps only the text after the last slash of the decoded URL, so "a/b/42" becomes
            // "42"; login later parses this as the integer demandId.
            launchUrl = URLDecoder.decode(launchUrl);
            int lastIndex = launchUrl.lastIndexOf("/");
            launchUrl = launchUrl.substring(lastIndex + 1);
        }
        if (getIntent().getStringExtra("usertoken") != null) {
            // 初始化sdk
            cn.chinaunicom.umiopsdk.a_2.b().a(this);
            cn.chinaunicom.umiopsdk.a_2.b().a(new cn.chinaunicom.umiopsdk.a_2.a_3() {

                @Override
                public void a(HashMap map) {
                    // The map-taking callback sets offlineMode to true and, if the map holds an
                    // "accesstoken", fetches the user info with it.
                    BaseApplication.offlineMode = true;
                    String accessToken = (String) map.get("accesstoken");
                    String appId = cn.chinaunicom.umiopsdk.a_2.b().a();
                    if (accessToken != null) {
                        fetchUserInfo(appId, accessToken);
                    }
                }

                @Override
                public void a(int i, String s) {

                }
            });
        } else {
            checkReachable();
        }
    }

    // 请求权限
    private void requestPermission(FirstLaunchActivity context, int requestCode) {
        try {
            // Only the permission at requiredPermissions[requestCode] is checked; if that one is
            // missing, all six are requested together, and if it is granted the app is entered
            // without asking for the rest.
            if (ActivityCompat.checkSelfPermission(context, requiredPermissions[requestCode]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, requiredPermissions, requestCode);
            } else {
                enterApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: index 0 is the one requestPermission checks before asking for the whole list.
     */
    private static String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x0) {
            // 请求被取消时结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enterApp();
            } else {
                enterApp();
            }
        }
    }

    private void fetchUserInfo(final String appId, final String accessToken) {
        new Thread() {
            public void run() {
                HttpUtils client = new HttpUtils();
                // The access token and app id go in the query string of a POST with no body
                // parameters.
                String url = BaseApplication.API + "/api/user/get_info?accesstoken=" + accessToken + "&appid=" + appId;
                client.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only the "userid" field is used; login runs on the UI thread with it
                            // as the user name.
                            final String userName = jsonObject.getString("userid");
                            FirstLaunchActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    login(userName);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing "userid" or a body that is not JSON is reported through
                            // handler code 5 as a toast.
                            Message errorMsg = new Message();
                            errorMsg.what = 5;
                            errorMsg.obj = "获取用户信息失败";
                            handler.sendMessage(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                        Message errorMsg = new Message();
                        errorMsg.what = 5;
                        errorMsg.obj = "访问网络失败";
                        handler.sendMessage(errorMsg);
                    }
                });
            }
        }.start();
    }

    /**
     * Sends the user's nick, code and avatar path, which login has just set, to the IM token
     * endpoint; a token returned with code 200 goes to the handler as message 1 for
     * RongIM.connect.
     */
    private void fetchImToken() {
        String url = BaseApplication.SERVER_10 + "/IMServer/getIMToken";
        com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
        requestParams.addBodyParameter("method", "getToken");
        requestParams.addBodyParameter("userName", BaseApplication.userNick);
        requestParams.addBodyParameter("userCode", BaseApplication.userName);
        requestParams.addBodyParameter("portraitUrl", BaseApplication.SERVER_10 + "/kfs/res/img/temp/" + BaseApplication.userMidHeaderImage);
        httpClient.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                String result = response.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String token;
                        String urlString = BaseApplication.SERVER_10 + "/IMServer/getIMToken";
                        if (urlString.contains("chart.do?")) {
                            String data = jsonObject.optString("data");
                            // Takes the substring from 8 characters past the start of "token" to 2
                            // characters before the end, which skips the key plus its
                            // quote-colon-quote and drops the closing quote and brace, given a
                            // body shaped like {"token":"abc"}.
                            token = data.substring(data.indexOf("token") + 8, data.length() - 2);
                        } else {
                            token = jsonObject.optString("data");
                        }
                        if (!TextUtils.isEmpty(token)) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = token;
                            handler.sendMessage(message);
                        } else {
                            Toast.makeText(FirstLaunchActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(FirstLaunchActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                Toast.makeText(FirstLaunchActivity.this, "融云连接失败.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 登录用户功能，参数userName
    private void login(String userName) {
        // Sends the account name with loginType 11 and the installed versionCode; a code of 200
        // copies the "data" object into the BaseApplication user fields and leaves the splash
        // screen.
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
            String urlString = BaseApplication.SERVER_10 + "/helpyourself/userInfoController/mobileUserLoginWo.do?userName=" + userName + "&loginType=11&version=" + versionCode;
            httpClient.send(HttpRequest.HttpMethod.POST, urlString, new RequestCallBack<String>() {
                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                    String result = response.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (200 == code) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            LoginBean loginBean = gson.fromJson(jsonObject1.toString(), LoginBean.class);
                            // 保存登录用户信息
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
                            // Must come after the fields above are stored, since fetchImToken
                            // reads userNick, userName and userMidHeaderImage from
                            // BaseApplication.
                            fetchImToken();
                            if (launchUrl != null) {
                                BaseApplication.demandId = Integer.parseInt(launchUrl);
                                startActivity(new Intent(FirstLaunchActivity.this, ProblemDetailActivity.class));
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(FirstLaunchActivity.this, HomePageActivity.class);
                                startActivity(intent);
                                // 沃账号登录后，主页上先显示沃联通的活动欢迎页
                                startActivity(new Intent(FirstLaunchActivity.this, WelcomeWoUnicomActivity.class));
                            }
                            finish();
                        } else {
                            Toast.makeText(FirstLaunchActivity.this, "用户名或密码错误,登录失败.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(FirstLaunchActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                    Toast.makeText(FirstLaunchActivity.this, "登录失败" + msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 判断当前是否可以访问，参数appType
    private void checkReachable() {
        com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
        requestParams.addBodyParameter("appType", "ANDROID");
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/mobile/isReachable.do?", requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                checkVersion();
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                String result = response.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String bodyTime = data.getString("bodyTime");
                    String andfootTime = data.getString("andfootTime");
                    int isVisit = data.getInt("isVisit");
                    if (isVisit == 0) {
                        checkVersion();
                    } else {
                        Message message = new Message();
                        Bundle sendData = new Bundle();
                        sendData.putString("andfootTime", andfootTime);
                        sendData.putString("bodyTime", bodyTime);
                        message.setData(sendData);
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkVersion();
                }
            }
        });
    }

    // 判断是否有更新,参数os
    private void checkVersion() {
        if (isNetworkAvailable()) {
            HttpUtils client2 = new HttpUtils();
            String url = BaseApplication.SERVER_10 + "/helpyourself/mobile/getVersion.do?os=android";
            client2.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                    String result = response.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        final JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String flag = jsonObject1.getString("flag");
                        String versionString = jsonObject1.getString("v");
                        // Versions are compared segment by segment as integers up to the first
                        // difference; for example server "2.1.0" against local "2.0.5" stops at
                        // index 1 with 1 > 0, so an update is offered.
                        String[] compareTo = versionString.split("\\.");
                        final String urlString = jsonObject1.getString("url");
                        String t = jsonObject1.getString("t");
                        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        String[] compareFrom = versionName.split("\\.");
                        hasNewVersion = false;
                        for (int i = 0; i < compareTo.length; i++) {
                            if (i >= compareFrom.length || Integer.parseInt(compareTo[i]) != Integer.parseInt(compareFrom[i])) {
                                // A server version with more segments than the local one counts as
                                // newer once the shared segments match, so "2.0.1" beats "2.0";
                                // "2.0" against "2.0.1" ends the loop with no difference and gives
                                // false.
                                hasNewVersion = i >= compareFrom.length || Integer.parseInt(compareTo[i]) > Integer.parseInt(compareFrom[i]);
                                break;
                            }
                        }
                        if (hasNewVersion) {
                            // The dialog cannot be cancelled, and its only button starts
                            // UpdateService with the download URL and closes this screen.
                            new AlertDialog.Builder(FirstLaunchActivity.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("版本更新内容").setMessage(t).setCancelable(false).setPositiveButton("更新版本", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(FirstLaunchActivity.this, UpdateService.class);
                                    intent.putExtra("updateUrl", urlString);
                                    Log.e("更新网址", urlString);
                                    startService(intent);
                                    finish();
                                }
                            }).create().show();
                        } else {
                            goToLogin();
                        }
                    } catch (JSONException | PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                        goToLogin();
                    }
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                    Toast.makeText(FirstLaunchActivity.this, "当前网络不佳,无法更新.", Toast.LENGTH_SHORT).show();
                    goToLogin();
                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(FirstLaunchActivity.this);
            builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    try {
                        String sdkVersion = Build.VERSION.SDK;
                        Intent intent = null;
                        // Above SDK level 10 the generic wireless settings action is used; on
                        // older releases the settings component is named explicitly. Either way
                        // this screen finishes after the settings screen opens.
                        if (Integer.valueOf(sdkVersion) > 10) {
                            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                            intent.setComponent(comp);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            }).show();
        }
    }

    // 跳转到登录界面
    private void goToLogin() {
        // Waits two seconds, keeping the splash screen visible, before opening LoginActivity and
        // finishing.
        SystemClock.sleep(2000);
        Intent intent = new Intent();
        intent.setClass(FirstLaunchActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    // 判断当前网络是否可用
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, as when no connection is up, counts as unavailable.
        if (conMgr.getActiveNetworkInfo() != null) {
            return conMgr.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }

    // 获取启动页面所需图片
    private void loadSplashImages() {
        // Cleared before the request, so if the request fails or returns a code other than 200 the
        // list stays empty.
        BaseApplication.bannerImagePaths.clear();
        String http = BaseApplication.SERVER_10 + "/helpyourself/wapSysTypeSpecialController/getImgPathForAppIndex.do?type=1";
        httpClient.send(HttpRequest.HttpMethod.POST, http, new RequestCallBack<String>() {
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                try {
                    String result = response.result;
                    JSONObject jsonObject = new JSONObject(result);
                    // The body is first parsed by JSONObject, so a malformed body lands in the
                    // JSONException branch before Gson maps it onto BitMapBean.
                    BitMapBean bitMapBean = gson.fromJson(jsonObject.toString(), BitMapBean.class);
                    if (200 == bitMapBean.getCode()) {
                        for (String url : bitMapBean.getData()) {
                            BaseApplication.bannerImagePaths.add(url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 提示不可使用模拟器或Root设备登录
    private void showMessageDialog(String message) {
        // The dialog cannot be dismissed by tapping outside or by the back key, so the OK button,
        // which finishes the activity, is the only way out.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }


                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        alertDialog.show();
    }
}
