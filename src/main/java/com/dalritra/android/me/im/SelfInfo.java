package com.dalritra.android.me.im;

import com.dalritra.android.me.Contants;

/**
 * The signed-in user's own profile; the phone is the framework's signed-in account.
 */
public class SelfInfo {
	private String strPhone = Contants.LastLoginAccount;

	public String getStrPhone() {
		return strPhone;
	}
}
