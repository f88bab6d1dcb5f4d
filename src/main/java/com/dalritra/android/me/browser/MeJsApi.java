/*
 * The object exposed to page JavaScript. exec hands a method name and two arguments to the
 * manager, and newCallbackId returns an MD5 of the current milliseconds plus a sequence number.
 */
package com.dalritra.android.me.browser;

import com.dalritra.android.util.MD5;

import java.util.concurrent.atomic.AtomicLong;

public class MeJsApi{
	JsMethodManager manager;
	/**
	 * JavascriptInterface methods run on a WebView background thread, and the atomic counter keeps
	 * ids distinct even within one millisecond.
	 */
	private final AtomicLong callbackSeq = new AtomicLong();
	
	public MeJsApi(JsMethodManager manager) {
		super();
		this.manager = manager;
	}


	@android.webkit.JavascriptInterface
	public void exec(String method,String arg1,String arg2){
		manager.execMethod(method, arg1, arg2);
	}
	
	@android.webkit.JavascriptInterface
	public String newCallbackId(){
		return MD5.getMD5(""+System.currentTimeMillis()+"-"+callbackSeq.incrementAndGet());
	}
	
}
