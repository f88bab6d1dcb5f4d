/*
 * Wires a WebView to native code. init turns on JavaScript and DOM storage, builds a
 * JsMethodManager around the hosting activity, registers the native methods, and exposes a MeJsApi
 * object to the page. Page events go from the WebViewClient and WebChromeClient to the current
 * listener, and activity results go through handleActivityResult to the manager. Until init runs,
 * handleActivityResult does nothing.
 */
package com.dalritra.android.me.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The browser's WebView: gives the page the JS bridge "MeJsApi" with the native methods, and
 * reports page events to a WebViewClientListener.
 */
public class MeWebView extends WebView {
	public static final String JS_INTERFACE_NAME = "MeJsApi";

	private JsMethodManager jsMethodManager;
	/**
	 * Never null: it starts as the no-op base class, and the setter replaces null with a new one,
	 * so the clients need no null checks.
	 */
	private WebViewClientListener webViewClientListener = new WebViewClientListener();

	public MeWebView(Context context) {
		super(context);
	}

	public MeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The activity must be the ActivityBrowser this view is in.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void init(Activity activity) {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// Casts the activity, so any other Activity throws ClassCastException here.
		jsMethodManager = new JsMethodManager((ActivityBrowser) activity, this);
		// The manager keys methods by name, so a later method with the same name replaces an
		// earlier one.
		jsMethodManager.addMethod(new GetBrcode(jsMethodManager));
		jsMethodManager.addMethod(new GetNativePicture(jsMethodManager));
		jsMethodManager.addMethod(new OpenEnterpriseBook(jsMethodManager));
		jsMethodManager.addMethod(new OpenNativeApp(jsMethodManager));
		jsMethodManager.addMethod(new PhoneCall(jsMethodManager));
		jsMethodManager.addMethod(new PreviewImage(jsMethodManager));
		jsMethodManager.addMethod(new SetTitle(jsMethodManager));
		jsMethodManager.addMethod(new ShowTitleBar(jsMethodManager));
		addJavascriptInterface(new MeJsApi(jsMethodManager), JS_INTERFACE_NAME);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// super runs before the listener hears the event.
				super.onPageStarted(view, url, favicon);
				webViewClientListener.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webViewClientListener.onPageFinished(view, url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the listener is told; WebChromeClient's own handling is not called.
				webViewClientListener.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				webViewClientListener.onReceivedTitle(view, title);
			}
		});
	}

	public void setWebViewClientListener(WebViewClientListener listener) {
		this.webViewClientListener = listener != null ? listener : new WebViewClientListener();
	}

	/**
	 * Hands an activity result to the JS method that asked for it.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (jsMethodManager != null) {
			// The manager's boolean, which tells whether the code belonged to a JS method, is
			// dropped here.
			jsMethodManager.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Page events; each does nothing unless overridden.
	 */
	public static class WebViewClientListener {
		public void onProgressChanged(WebView view, int newProgress) {
		}

		public void onReceivedTitle(WebView view, String title) {
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		public void onPageFinished(WebView view, String url) {
		}
	}
}
