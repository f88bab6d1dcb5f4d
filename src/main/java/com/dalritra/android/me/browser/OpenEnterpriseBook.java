/*
 * Exposes the JavaScript call openEnterpriseBook. exec turns the page's JSON into comma-joined
 * phone-number extras, registers the caller's key and starts the address-book selector for a
 * result. When the selector returns, handleCallback turns its result into the JSON array handed
 * back to the page. The request code links the two calls, so exec must register the key before it
 * starts the activity.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.Intent;

import com.dalritra.android.me.Contants;
import com.dalritra.android.me.im.Employee;
import com.dalritra.android.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知H5打开企业通讯录
 *此方法支持回调
 * openEnterpriseBook  
 * 参数               类型     	说明   					  示例
 * phoneNumbers  		arry 		需要选中的企业通讯录成员   ["手机号1","手机号2"]
 * excludeNumbers       arry		排除的成员列表             ["手机号3"]
 * 
 * 注：如果没有排除成员，excludeNumbers属性可以空，或者赋值null。如果没有选中成员，phoneNumbers属性可以空，或者赋值null。
 * 例：openEnterpriseBook :{"phoneNumbers":["手机号1","手机号2"],"excludeNumbers":["手机号3"]}
 * 	  其中，phoneNumbers表示默认选中成员，excludeNumbers标识不需要选中的成员
 */
public class OpenEnterpriseBook extends JsMethod{
	

	public OpenEnterpriseBook(JsMethodManager jHandler) {
		super(jHandler);
		setMethodName("openEnterpriseBook");
		// Marks the method as answering through handleCallback rather than finishing in exec.
		setHasCallback(true);
	}

	@Override
	public void exec(String key,String params) throws JsExctption {
		Intent intent = new Intent(getActivity(),Contants.activityAddrbookSeletorClass);
		// A blank string or the literal text null starts the selector with no extras.
		if(StringUtils.isBlank(params)||"null".equals(params)){
			//no parament
		}else{
			JSONObject jo = null;
			try {
				jo = new JSONObject(params);
			} catch (JSONException e) {
				throw new JsExctption("params is not a json object");
			}
			if(jo.has("phoneNumbers")){
				JSONArray na;
				try {
					na = jo.getJSONArray("phoneNumbers");
					StringBuffer sb = new StringBuffer();
					int length = na.length();
					for(int i = 0; i < length; i++){
						// Each number is followed by a comma, so ["a","b"] is sent as "a,b," with
						// a trailing comma, and an empty array is sent as an empty string.
						sb.append(na.getString(i)).append(",");
					}
					intent.putExtra("phoneNumbers", sb.toString());
				} catch (JSONException e) {
					throw new JsExctption("phoneNumbers is not a json array");
				}
			}
			if(jo.has("excludeNumbers")){
				JSONArray na;
				try {
					na = jo.getJSONArray("excludeNumbers");
					StringBuffer sb = new StringBuffer();
					int length = na.length();
					for(int i = 0; i < length; i++){
						sb.append(na.getString(i)).append(",");
					}
					intent.putExtra("excludeNumbers", sb.toString());
				} catch (JSONException e) {
					throw new JsExctption("excludeNumbers is not a json array");
				}
			}
		}
		// The result later arrives with this request code, which ties it back to key.
		int requestCode = addNewCallback(key);
		getActivity().startActivityForResult(intent, requestCode);	
	}
	
	/**
	 * Called with the selector's result. A non-OK result code and a missing intent both end as
	 * JsExctption.CANCEL. Otherwise the array holds one entry per employee in selectedList, and it
	 * is empty when that list is null or empty.
	 */
	@Override
	public Object handleCallback(int resultCode, Intent data)
			throws JsExctption {
		//取消
		if(resultCode != Activity.RESULT_OK){
			throw JsExctption.CANCEL;
		}
		//异常
		if(data == null){
			throw JsExctption.CANCEL;
		}
		JSONArray json_employee = new JSONArray();
		List<Employee> employees = (List<Employee>)data.getSerializableExtra("selectedList");
		if(employees == null || employees.size() == 0){
		}else{
			int len = employees.size();
			for(int j = 0;j < len;j++){
				JSONObject em = new JSONObject();
				Employee e = employees.get(j);
				try {
					json_employee.put(em);
				} catch (Exception e1) {
					e1.printStackTrace();
					throw new JsExctption("企业通讯录返回错误");
				}
			}
		}
		return json_employee;
	}

}
