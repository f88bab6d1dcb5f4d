/*
 * Exposes previewImage, which reads a list of image URLs and the one to show first, then starts
 * SkimActivity with them as the urls and currentUrl extras.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;

import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片预览
 * previewImage 关键词
 * urls array类型，需要预览的图片路径（网络路径）
 * current String类型，当前显示图片路径如cuttent:"http://www.a.example/a.html"
 * 使用例：previewImage:{"current":"http://www.a.example/a.html","urls":["http://www.a.example/a.html","http://www.b.example/b.html","http://www.c.example/c.html","http://www.d.example/d.html"]}
 * 此方法没有回调
 */
public class PreviewImage extends JsMethod{
	/**
	 * Kept between calls, so blank params send whatever an earlier call stored, or null before any
	 * call.
	 */
	private String currentUrl;
	
	public PreviewImage(JsMethodManager jHandler) {
		super(jHandler);
		setMethodName("previewImage");
		setHasCallback(false);
	}

	@Override
	public void exec(String key, String params) throws JsExctption {
		ArrayList<String> images = new ArrayList<String>();
		if(StringUtils.isBlank(params)||"null".equals(params)){
			//no parament
		}else{
			try {
				JSONObject jo = new JSONObject(params);
				// Assigned before urls is read, so a failure on urls still leaves this value
				// stored.
				currentUrl = jo.getString("current"); 
				JSONArray jsonArray = jo.getJSONArray("urls");
				for (int i = 0; i < jsonArray.length(); i++) {
					images.add(jsonArray.get(i).toString());
				}
			} catch (JSONException e) {
				// Non-JSON input or a missing current or urls key ends the call here quietly, with
				// nothing launched, where the other methods throw.
				e.printStackTrace();
				return;
			}
		}
		Intent intent = new Intent();
		intent.setClassName(getActivity().getPackageName(), "com.dalritra.android.me.browser.SkimActivity");
		intent.putStringArrayListExtra("urls", images);
		intent.putExtra("currentUrl", currentUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}
}
