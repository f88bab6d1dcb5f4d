package com.dalritra.android.me.browser;

import android.content.Intent;

/**
 * A native method that the page's JavaScript calls by name through MeJsApi.exec(name, key,
 * params). A method with a callback answers later: it registers its key with addNewCallback, starts
 * an activity for result with the code it gets, and handleCallback turns that result into what
 * the page receives.
 */
public abstract class JsMethod {
	private final JsMethodManager manager;
	private String methodName;
	private boolean hasCallback;

	public JsMethod(JsMethodManager manager) {
		this.manager = manager;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public boolean isHasCallback() {
		return hasCallback;
	}

	public void setHasCallback(boolean hasCallback) {
		this.hasCallback = hasCallback;
	}

	public JsMethodManager getManager() {
		return manager;
	}

	public ActivityBrowser getActivity() {
		return manager.getActivity();
	}

	/**
	 * The request code under which the result for the page's callback key is expected.
	 */
	public int addNewCallback(String key) {
		return manager.addNewCallback(this, key);
	}

	/**
	 * @param key the page's callback id (MeJsApi.newCallbackId), may be empty
	 * @param params the method's argument as the page passed it
	 */
	public abstract void exec(String key, String params) throws JsExctption;

	/**
	 * The value handed to the page for an activity result; a JsExctption is handed on as the
	 * error.
	 */
	public Object handleCallback(int resultCode, Intent data) throws JsExctption {
		return null;
	}
}
