/*
 * Exposes showTitleBar, which shows or hides the browser title bar of the manager's activity.
 */
package com.dalritra.android.me.browser;

/**
 * 显示或隐藏titlebar<br/>
 * 显示或隐藏浏览器title<br/>
 * showTitleBar 关键词<br/>
 * 参数： "true"或"false" true为显示，false为隐藏<br/>
 * 使用例：<br/>
 * showTitleBar:"true"<br/>
 * 此方法没有回调
 */
public class ShowTitleBar extends JsMethod{

	public ShowTitleBar(JsMethodManager jHandler) {
		super(jHandler);
		setMethodName("showTitleBar");
		setHasCallback(false);
	}

	@Override
	public void exec(String key, String params) throws JsExctption {
		// Only the exact strings true and false act; any other value, including null, is ignored.
		if("true".equals(params)){
			getManager().getActivity().showTitleBar(true);
		}else if("false".equals(params)){
			getManager().getActivity().showTitleBar(false);
		}
	}

}
