/*
 * Opens the address from the "url" Intent extra in a WebView, under the title from the "title"
 * extra, with JavaScript and DOM storage turned on and caching turned off. Link navigation stays
 * inside the same WebView. Both the on-screen back button and the hardware back key destroy the
 * WebView and finish the activity, and every pause reloads the page.
 */
package com.example.zongbu_small.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zongbu_small.ActivityStack;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.utils.StatusBarHelper;

/**
 * 在WebView 中显示内容
 *
 */
public class WorkWebViewActivity extends Activity {
	private WebView webView;
	/**进度条*/
	private ProgressBar progressBar;
	/**页面标题*/
	private TextView titleView;
	/**将加载的网页地址*/
	private String url;
	/**将要显示的标题*/
	private String title;
	/**返回按钮*/
	private LinearLayout backLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!BaseApplication.allowScreenshot){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		setContentView(R.layout.work_web_iew_activity);
		ActivityStack.getInstance().push(this);
		StatusBarHelper.apply(this);
		
		webView = (WebView) findViewById(R.id.web_view);
		// 防止页面被缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		titleView = (TextView) findViewById(R.id.title);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.destroy();
				finish();
			}
		});
		Intent intent = getIntent();
		// Both extras are read once here, and initWebView later loads the stored url.
		this.url = intent.getStringExtra("url");
		this.title = intent.getStringExtra("title");
		titleView.setText(title);
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// 开启JavaScript支持
		webView.getSettings().setJavaScriptEnabled(true);
		// 不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setSavePassword(false);

		// 加载需要显示的网页
		webView.loadUrl(url);
		// 设置Web视图
		UrlLoadingClient client = new UrlLoadingClient();
		webView.setWebViewClient(client);
		// The progress bar is hidden as soon as loading starts and is never tied to page progress.
		progressBar.setVisibility(View.GONE);
		
	}

	// 在当前WebView中打开链接
	private class UrlLoadingClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true keeps navigation inside this
			// WebView instead of handing the URL to another app.
			view.loadUrl(url);
			return true;
		}

	}

	/**
	 * 点硬件返回键
	 */
	@Override
	public void onBackPressed() {
		webView.destroy();
		finish();
	}

	/**
	 * 离开页面时刷新页面
	 */
	@Override
	protected void onPause() {
		// The page is reloaded on every pause, so with caching off it is fetched again from the
		// network each time the activity leaves the foreground.
		webView.reload();
		super.onPause();
	}
}
