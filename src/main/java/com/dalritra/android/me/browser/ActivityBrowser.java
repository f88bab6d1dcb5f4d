/*
 * Hosts a MeWebView that loads the URI passed as the intent data, styled by the title, titleStyle
 * and bottomStyle extras. When an appKey extra is present, a background thread rewrites the URL
 * with the session sub token through TokenUtil and then posts the load back to the UI thread;
 * otherwise the page loads at once. Web view callbacks drive the spinner, the horizontal progress
 * bar and the fallback page title. The back arrow and the back key either walk the web history or
 * close the activity.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.core.R;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.util.TokenUtil;

/**
 * android内置web浏览器
 * 
 */
public class ActivityBrowser extends BaseActivity implements View.OnClickListener {

	private MeWebView webView;

	private TextView titleTextView;
	private ImageButton titleBar_back;
	private ImageButton titleBar_close;
	private View titleBar;

	private String title;

	private BrowserToolBarLayout browserToolBar;

	private String appKey;

	private String realyUrl;

	private String chromeTitle;
	

	private Uri uri;
	private ProgressBar progress;
	private String titleStyle = TITLE_STYPE_NORMAL;
	private String bottomStyle = BOTTOM_STYPE_NONE;
	public final static String TITLE_STYPE_NORMAL = "normal";
	public final static String TITLE_STYPE_NONE = "none";
	public final static String BOTTOM_STYPE_NORMAL = "normal";
	public final static String BOTTOM_STYPE_NONE = "none";
	
	private boolean shareable = false;
	
	private ProgressBar progress_horizontal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		uri = getIntent().getData();
		title = getIntent().getStringExtra("title");
		appKey = getIntent().getStringExtra("appKey");
		shareable = getIntent().getBooleanExtra("shareable", false);
		// With no URI the activity keeps no content view, and every view field stays null.
		if (uri == null)
			return;
		// A missing titleStyle falls back to normal; only the exact value "none" hides the title
		// bar in checkTitleStyle.
		titleStyle = getIntent().getStringExtra("titleStyle");
		if (titleStyle == null) {
			titleStyle = TITLE_STYPE_NORMAL;
		}
		setContentView(R.layout.activity_browser);
		titleBar_back = (ImageButton)findViewById(R.id.titleBar_back);
		titleBar_close = (ImageButton)findViewById(R.id.titleBar_close);
		bottomStyle = getIntent().getStringExtra("bottomStyle");
		
		if (bottomStyle == null) {
			bottomStyle = BOTTOM_STYPE_NONE;
		}
		webView = (MeWebView)findViewById(R.id.browser_web);
		titleBar = findViewById(R.id.titleBar);
		progress = (ProgressBar)findViewById(android.R.id.progress);
		progress_horizontal = (ProgressBar)findViewById(R.id.progress_horizontal);
		//如果设置不使用标题
		checkTitleStyle();
		titleTextView = (TextView)findViewById(R.id.titleBar_title);


		webView.init(this);
		webView.setWebViewClientListener(webViewClientListener);
		webView.getSettings().setSavePassword(false);
		
		// Cookie syncing is started and session cookies are removed before any load, so each visit
		// starts without earlier session cookies.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		
		CookieManager.getInstance().removeSessionCookie();

	
		progress.setVisibility(View.VISIBLE);
		
		// A non-null but blank appKey still takes the thread path, but it keeps the plain URI
		// because of the isBlank check below.
		if (appKey != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					realyUrl = uri.toString();
					if (!StringUtils.isBlank(appKey)) {
						try {
							// If building the token URL throws, realyUrl keeps the plain URI
							// string.
							realyUrl = TokenUtil.getUrl(
									realyUrl,
									getUltraApp().getAppSessionManager()
											.getSubToken(appKey));
						} catch (Exception e) {

						}
					}

					// The WebView must be driven on the UI thread, so the load is posted back
					// there instead of running on this worker thread.
					runOnUiThread(loadRunnable);
				}
			}).start();
		} else {
			realyUrl = uri.toString();
			loadRunnable.run();
		}

			
		//设置标题
		if (!StringUtils.isBlank(title)) {
			setTitle(title);
		}else{
			setTitle("");
		}
		
		titleBar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// For these two hard-coded titles, the back arrow closes the activity instead of
				// going back in the web history.
				if("运营评价".equals(titleTextView.getText()) || "OOP问题处理".equals(titleTextView.getText())){
					finish();
				}else{
					if(webView != null && webView.canGoBack()){
						webView.goBack();
					}else{
						finish();
					}
				}
				
				
			}
		});
	}
	
	
	public void showTitleBar(final boolean show) {
		getUltraApp().runOnUiThread(new Runnable() {
			public void run() {
				if (show)
					titleBar.setVisibility(View.VISIBLE);
				else
					titleBar.setVisibility(View.GONE);
			}
		});
	}


	private Runnable loadRunnable = new Runnable() {
		public void run() {
			// The token thread can finish after the user has left, so loading is skipped once the
			// activity is finishing.
			if (!isFinishing())
				webView.loadUrl(realyUrl);

		}
	};

	@Override
	public void setTitle(CharSequence title) {

		titleTextView.setText(title);
	}

	private long onPageStarted;

	MeWebView.WebViewClientListener webViewClientListener = new MeWebView.WebViewClientListener() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			chromeTitle = view.getTitle();
			// The page's own title is shown only when no title extra was given.
			if (StringUtils.isBlank(ActivityBrowser.this.title)
					&& chromeTitle != null) {
				titleTextView.setText(chromeTitle);
			}
		}

		public void onProgressChanged(WebView view, int newProgress) {
			progress_horizontal.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			onPageStarted = System.currentTimeMillis();
			ActivityBrowser.this.autoLoad();
		}

		public void onPageFinished(WebView view, String url) {
			long e = System.currentTimeMillis();
			ActivityBrowser.this.loadComplete();

		}

	};

	/**
	 * Runs on every page start, including in-page navigations, and loadComplete reverses it when
	 * the page finishes.
	 */
	private void autoLoad() {
		progress.setVisibility(View.VISIBLE);
		progress_horizontal.setVisibility(View.VISIBLE);
	}

	private void loadComplete() {

		progress.setVisibility(View.GONE);
		progress_horizontal.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);

	}
	
	private void checkTitleStyle() {
		if (titleStyle !=null && titleStyle.equals(TITLE_STYPE_NONE)) {
			titleBar.setVisibility(View.GONE);
		}else{
			titleBar.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key matches a third title that the back arrow does not, and for all three
			// it finishes the activity.
			if(titleTextView != null && ("运营评价".equals(titleTextView.getText()) || "OOP问题处理".equals(titleTextView.getText()) || "发起工单".equals(titleTextView.getText()))){
				finish();
				return false;
			}else{
				if (webView != null) {
					if (webView.canGoBack()) {
						webView.goBack();
						// Going back in history consumes the key; with no history the key falls
						// through to the default handling.
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the request and result codes on to the web view, where results from activities
		// launched for page scripts are handled.
		getUltraApp().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webView.handleActivityResult(requestCode, resultCode, data);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {



		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// webView is null when onCreate returned early for a missing URI. clearCache(true) also
		// removes disk-cached files before the view is destroyed.
		if (webView != null) {
			webView.stopLoading();
			webView.clearHistory();
			webView.clearCache(true);
			webView.destroy();
		}

		super.onDestroy();
	}
	public void onShareClick(View view) {
		finish();
	}

}
