/*
 * Shows a web page in a WebView, taking the address and title from the launching intent's "url"
 * and "title" extras. onCreate sets up the window, layout and WebView, then passes the address to
 * loadUrl, which posts it from a background thread as a message with what 35 so messageHandler
 * loads it on the main thread. Links on the same host as that first address open inside the
 * WebView, and other links go to an ACTION_VIEW intent. The handler also reacts to what 5 with a
 * dialog that offers logging out or logging in again.
 */
package com.example.zongbu_small.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.utils.JsInterface;

public class WebViewActivityForDcwj extends Activity {
	private WebView webView;
	private LinearLayout backLayout;
	private TextView titleView;
	private ProgressBar progressBar;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
			// FLAG_SECURE blocks screenshots of this window unless the application-wide
			// allowScreenshot switch is on.
			if(!BaseApplication.allowScreenshot){
				//设置禁止截屏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
			}
		}

		setContentView(R.layout.work_web_iew_activity);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		titleView = (TextView) findViewById(R.id.title);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Settings, the script bridge and both clients are installed before the first load is
		// requested below.
		initWebView();
		Intent intent = getIntent();
		// Kept in a field because shouldOverrideUrlLoading compares every clicked link's host with
		// this address's host.
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		//设置title
		titleView.setText(title);
		//加载url
		loadUrl(url);
	}

	//消息处理
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 5:
					//账号在别处登录
					showLoginElsewhereDialog();
					break;
				case 35:
				//加载url
				{
					// msg.obj carries the address that loadUrl put into the message.
					webView.loadUrl(msg.obj.toString());
					break;
				}
				default:
					break;
			}
		};
	};
	protected void showLoginElsewhereDialog() {
		// 提示用户账户在其他地方登陆
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("温馨提示");
		builder.setMessage("您的账号在别处登陆了");
		// Exit goes through logout, while the other button opens LoginActivity and finishes only
		// this activity.
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//退出
				logout();
			}
		});
		builder.setNegativeButton("重新登陆", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(WebViewActivityForDcwj.this, LoginActivity.class);
				dialog.dismiss();
				startActivity(intent);
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	};
	protected void logout() {
		Intent intent = new Intent();
		intent.setClass(WebViewActivityForDcwj.this, LoginActivity.class);
		startActivity(intent);
		// Finishes every activity recorded in ActivityStack after the login screen has been
		// started.
		ActivityStack.getInstance().finishAll();//移出所有activity
	}

	/**
	 * WebView初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// 设置浏览器设置
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webSettings.setUseWideViewPort(true);
		webView.getSettings().setDisplayZoomControls(false);
		// 禁止保存密码
		webView.getSettings().setSavePassword(false);
		WebSettings ws = webView.getSettings();
		String source = ws.getUserAgentString();
		// Each "Android" in the default user agent string is replaced before any page loads, so
		// the server receives the altered string.
		String newStr = source.replace("Android", "/woapp/i");
		ws.setUserAgentString(newStr);

		webSettings.setJavaScriptEnabled(true);//设置可以解析javascript
		// Page scripts reach the JsInterface object under the name "self"; this needs JavaScript,
		// which is enabled just above.
		webView.addJavascriptInterface(
				new JsInterface(WebViewActivityForDcwj.this), "self");

		// 设置监听器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)// 重写此方法表明同站链接在当前的webview里跳转，外部链接交给浏览器打开
			{
				// A link whose host equals the first address's host loads here; a different host,
				// or a link without a host, goes to an external viewer. If no app can open it, the
				// exception is only printed. Returning true in both cases stops the WebView from
				// loading the link itself.
				String host = Uri.parse(url).getHost();
				if (host != null && host.equals(Uri.parse(WebViewActivityForDcwj.this.url).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The bar is shown when a page starts, filled by onProgressChanged with values
				// from 0 to 100, and hidden when the page finishes.
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// 当进度改变时更新进度条的进度

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}



		});
	}

	/**
	 * 加载页面，从子线程通过Handler通知UI线程加载
	 *
	 * @param url
	 *            网页地址
	 */
	protected void loadUrl(final String url) {

		// The thread only queues the message; the load itself happens in handleMessage on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = messageHandler.obtainMessage();
					msg.obj = url;
					msg.what = 35;
					messageHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
