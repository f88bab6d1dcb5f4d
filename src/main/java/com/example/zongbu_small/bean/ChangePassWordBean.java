package com.example.zongbu_small.bean;

/**
 * The data of a change-password response; result "1" means the password was changed.
 */
public class ChangePassWordBean {

	private String result;

	public String getResult() {
		return result;
	}
}
