/*
 * Keeps the application, runs image-loader setup from the constructor, and turns topic-list JSON
 * into TopicBean objects through JsonUtil. The close method and initImageLoader have empty bodies.
 */
package com.dalritra.android.me.circle;

import android.content.Context;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.JsonUtil;

import java.util.List;

public class CircleManager implements Closeable{
	private UltraMeApplication mApp;
	
	public static final int NETWORK_SUCCESS_PAGER_RIGHT = 2722;
	
	public static final int NETWORK_SUCCESS_DATA_RIGHT = 17;
	
	public static final int NETWORK_FAIL = 2725;
	
	public static final int NETWORK_SUCCESS_DATA_ERROR = 2726;
	
	public static final int NETWORK_OTHER = 2729;

	public CircleManager(UltraMeApplication app){
		this.mApp = app;
		initImageLoader(mApp.getContext());
	}
	
	@Override
	public void close() {
	}
	
	/**
	 * TopicBean builds its photo URL lists only in setFlieInfo, so those lists are filled only if
	 * JsonUtil sets flieInfo through that setter.
	 */
	public List<TopicBean> parseTopicListJson(String json){
		return JsonUtil.getArray(json, TopicBean.class);
	}
	
	private void initImageLoader(Context context) {
    }
}
