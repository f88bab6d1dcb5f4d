/*
 * Exposes setTitle, which sets the hosting activity's title from the parameter string on the UI
 * thread.
 */
package com.dalritra.android.me.browser;

import com.dalritra.android.util.StringUtils;

/**
 * 动态标题<br/>
 * 本地H5动态设置标题<br/>
 * setTitle 关键词<br/>
 * 参数： 标题名称<br/>
 * 使用例：<br/>
 * setTitle:'文档重命名'<br/>
 * 此方法没有回调
 */
public class SetTitle extends JsMethod{
	private String titleCache = null;
	public SetTitle(JsMethodManager jHandler){
		super(jHandler);
		setMethodName("setTitle");
		setHasCallback(false);
	}

	@Override
	public void exec(String key, String title) throws JsExctption {
		if(StringUtils.isNotBlank(title)){
			// The runnable reads this field only when it runs, so after two quick calls both may
			// show the later title.
			titleCache = title;
			getActivity().runOnUiThread(changeTitleRunnable);
		}
	}
	Runnable changeTitleRunnable = new Runnable() {
		
		@Override
		public void run() {
			getActivity().setTitle(titleCache);
		}
	};

}
