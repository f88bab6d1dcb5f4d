package com.dalritra.android.me.im;

/**
 * The signed-in user's own profile.
 */
public class SelfInfo {
	private String strPhone;

	public String getStrPhone() {
		return strPhone;
	}
}
