package com.dalritra.android.me.browser;

import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dispatches the page's calls to the registered JsMethods by name, and activity results back to
 * the page: it calls the page's window.meJsCallback(key, error, result), error null on success.
 */
public class JsMethodManager {
	private final ActivityBrowser activity;
	private final WebView webView;
	private final Map<String, JsMethod> methods = new HashMap<String, JsMethod>();
	private final Map<Integer, Object[]> callbacks = new HashMap<Integer, Object[]>();
	/** FragmentActivity takes request codes of 16 bits only. */
	private int lastRequestCode = 0;

	public JsMethodManager(ActivityBrowser activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	public ActivityBrowser getActivity() {
		return activity;
	}

	public void addMethod(JsMethod method) {
		methods.put(method.getMethodName(), method);
	}

	/**
	 * Runs the named method; an unknown name or a JsExctption goes back to the page as an error
	 * when the page gave a callback key.
	 */
	public void execMethod(String methodName, String key, String params) {
		JsMethod method = methods.get(methodName);
		if (method == null) {
			callback(key, null, "no such method: " + methodName);
			return;
		}
		try {
			method.exec(key, params);
		} catch (JsExctption e) {
			callback(key, null, e.getMessage());
		}
	}

	synchronized int addNewCallback(JsMethod method, String key) {
		lastRequestCode = lastRequestCode % 0xffff + 1;
		callbacks.put(lastRequestCode, new Object[] { method, key });
		return lastRequestCode;
	}

	/**
	 * False when the request code is not one of a JsMethod's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		Object[] pending;
		synchronized (this) {
			pending = callbacks.remove(requestCode);
		}
		if (pending == null) {
			return false;
		}
		String key = (String) pending[1];
		try {
			callback(key, ((JsMethod) pending[0]).handleCallback(resultCode, data), null);
		} catch (JsExctption e) {
			callback(key, null, e.getMessage());
		}
		return true;
	}

	private void callback(String key, Object result, String error) {
		if (key == null || key.length() == 0) {
			return;
		}
		String value;
		if (result == null) {
			value = "null";
		} else if (result instanceof JSONObject || result instanceof JSONArray) {
			value = result.toString();
		} else {
			value = JSONObject.quote(result.toString());
		}
		final String js = "javascript:window.meJsCallback&&window.meJsCallback(" + JSONObject.quote(key) + ","
				+ (error == null ? "null" : JSONObject.quote(error)) + "," + value + ")";
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(js);
			}
		});
	}
}
