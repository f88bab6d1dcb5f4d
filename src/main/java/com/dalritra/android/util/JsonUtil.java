package com.dalritra.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

/**
 * JSON text to beans through their setters (fastjson), so setters that derive other fields run.
 */
public class JsonUtil {

	/**
	 * Null when the text is blank or not a matching JSON object.
	 */
	public static <T> T getObject(String json, Class<T> cls) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, cls);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null when the text is blank or not a JSON array of such objects.
	 */
	public static <T> List<T> getArray(String json, Class<T> cls) {
		if (StringUtils.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseArray(json, cls);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
