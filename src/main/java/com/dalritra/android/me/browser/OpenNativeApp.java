/*
 * Exposes openNativeApp, which builds an explicit intent from the page's JSON and starts that
 * activity in a new task, with no callback. The class name comes from act, and the package comes
 * from pkg or defaults to this app's own package when pkg is blank. Each valid entry of params
 * becomes a string extra.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;

import com.dalritra.android.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开第三方原生应用<br/>
 * 服务器可以通过此方法打开手机里已安装的第三方应用<br/>
 * 此方法有三个参数<br/>
 * pkg String 需要打开的包名<br/>
 * act String 需要打开的类名<br/>
 * params Array 需要传递的参数<br/>
 * 参数格式为：<br/>
 * "key":"paramkey",<br/>
 * "value":"paramvalue"<br/>
 * 例：openNativeApp:{"pkg":"com.dalritra.android.me","act":"com.dalritra.android.me.MainActivity","params":[{"key":"keyname","value":"valuename"},{"key":"keyageme","value":"valueage"}]}<br/>
 * 此方法没有回调
 */
public class OpenNativeApp extends JsMethod{
	
	public OpenNativeApp(JsMethodManager jHandler){
		super(jHandler);
		setMethodName("openNativeApp");
	}

	@Override
	public void exec(String key, String params) throws JsExctption {
		// Blank or literal null params do nothing.
		if(StringUtils.isBlank(params) || "null".equals(params)){
			return;
		}else{
			try {
				JSONObject jo = new JSONObject(params);
				String pkg = null;
				if(jo.has("pkg")){
					pkg = jo.getString("pkg");
				}
				// Without act, no intent is built and the call ends silently.
				if(jo.has("act")){
					String act = jo.getString("act");
					JSONArray na = null;
					if(jo.has("params")){
						Object objects = jo.get("params");
						if(objects instanceof JSONArray)
						na = (JSONArray)objects;
					}
					Intent intent = new Intent();
					if(!StringUtils.isBlank(pkg))
						intent.setClassName(pkg, act);
					else
						intent.setClassName(getActivity().getPackageName(), act);
					// Entries that are not objects, or that lack key or value, are skipped; a
					// repeated key keeps the last value.
					if(na != null){
						for(int i =0;i<na.length();i++){
							Object o = na.get(i);
							if(o instanceof JSONObject){
								JSONObject param = (JSONObject)o;
								if(param.has("key") && param.has("value")){
									String key_ = param.getString("key");
									String value_ = param.getString("value");
									intent.putExtra(key_, value_);
								}
							}
						}
					}
					// NEW_TASK lets the target start outside the caller's task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
			} catch (JSONException e) {
				throw new JsExctption("params is not a json object");
			}
		}
	}

}
