/*
 * Exposes phoneCall, which places a call to the number passed as the raw parameter string.
 */
package com.dalritra.android.me.browser;

import android.content.Intent;
import android.net.Uri;

import com.dalritra.android.util.StringUtils;

/**
 * 手机号拨号<br/>
 * 通过此方法直接拨打电话
 * phoneCall 
 * 参数:电话号码
 * 此方法没有回调
 */
public class PhoneCall extends JsMethod{

	public PhoneCall(JsMethodManager jHandler) {
		super(jHandler);
		setMethodName("phoneCall");
		setHasCallback(false);
	}

	@Override
	public void exec(String key, String phoneNumber) throws JsExctption {
		// Any value that StringUtils.isNumber rejects ends with a JsExctption before an intent is
		// built.
		if(!StringUtils.isNumber(phoneNumber)){
			throw new JsExctption("phoneNumber can not be null!");
		}else{
			// The CALL action starts the call at once instead of opening the dialer.
			Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+phoneNumber));
			getManager().getActivity().startActivity(intent);
		}
	}
}
