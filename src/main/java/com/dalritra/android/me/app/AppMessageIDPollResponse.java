/*
 * Wraps the push reply's result code and message list. isSuccess compares the text exactly to "0",
 * so null or "00" counts as failure.
 */
package com.dalritra.android.me.app;

import java.util.ArrayList;
import java.util.List;

/**
 * The getPushInfo reply: {"result":"0","body":[messages]}; result "0" is success.
 */
public class AppMessageIDPollResponse {
	private String result;
	/**
	 * Starts as an empty list, but setBody can replace it with null.
	 */
	private List<AppMessageIDPollBean> body = new ArrayList<AppMessageIDPollBean>();

	public void setResult(String result) {
		this.result = result;
	}

	public boolean isSuccess() {
		return "0".equals(result);
	}

	public List<AppMessageIDPollBean> getBody() {
		return body;
	}

	public void setBody(List<AppMessageIDPollBean> body) {
		this.body = body;
	}
}
