/*
 * Posts an error report to the given URL as form data with the fields appKey, phone, v and
 * content.
 */
package com.dalritra.android.debug;

import com.dalritra.android.util.HttpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MeLogSender {

	/**
	 * Synchronized on the class, so concurrent reports are posted one at a time. Encoding and I/O
	 * failures are printed and not rethrown.
	 */
	public static synchronized void sendError(String url, String appKey, String username,String version, String error){
		Map<String,String> params = new HashMap<String, String>();
		params.put("appKey", appKey);
		params.put("phone", username);
		params.put("v", version);
		params.put("content",error);
		try {
			String data = HttpUtil.getData(params);
			HttpUtil.postMsg(data, url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			params.clear();
		}
	}
}
