/*
 * Checked exception for JS bridge methods; CANCEL and EMPTY are shared, preallocated instances
 * with fixed messages.
 */
package com.dalritra.android.me.browser;

public class JsExctption extends Exception {
	public static final JsExctption CANCEL=new JsExctption("cancel");
	public static final JsExctption EMPTY=new JsExctption("empty");
	public JsExctption(String detailMessage) {
		super(detailMessage);
	}
}
