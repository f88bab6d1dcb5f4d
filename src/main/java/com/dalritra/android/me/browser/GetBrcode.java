/*
 * Handles the "getBrcode" JS method, which uses a callback. handleCallback turns an activity
 * result into a JSON object with a single "code" field for the page script.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将返回结果中的条码code交给js回调
 */
public class GetBrcode extends JsMethod {

	public GetBrcode(JsMethodManager manager) {
		super(manager);
		setMethodName("getBrcode");
		setHasCallback(true);
	}

	@Override
	public void exec(String callback, String arg2) throws JsExctption {


		
	}

	@Override
	public Object handleCallback(int result, Intent data) throws JsExctption {
		// A non-OK result throws the shared CANCEL instance; an OK result with no intent throws
		// EMPTY.
		if (result != Activity.RESULT_OK) {
			throw JsExctption.CANCEL;
		} 
		if (data == null) {
			throw JsExctption.EMPTY;
		}
		// If the extra is missing, code is null; org.json's put with a null value removes the key,
		// so the object comes back empty.
		String code = data.getStringExtra("code");
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
		} catch (JSONException e1) {
			e1.printStackTrace();
			throw new JsExctption("paruse json object error!");
		}
		return object;
	}

}
