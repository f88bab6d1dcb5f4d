/*
 * Holds the boot-token reply fields as plain getters and setters, with no checks; nothing here
 * parses or validates them.
 */
package com.dalritra.android.ca2;

/**
 * The CA's boot-token reply: state, account, mobile, password and the boot token itself.
 */
public class TokenBean {
	private int stateCode;
	private String CAUserName;
	private String mobile;
	private String password;
	private String tokenCode;

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getCAUserName() {
		return CAUserName;
	}

	/**
	 * The parameter is cAUserName and the field is CAUserName, so the names differ and no this.
	 * qualifier is needed.
	 */
	public void setCAUserName(String cAUserName) {
		CAUserName = cAUserName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTokenCode() {
		return tokenCode;
	}

	public void setTokenCode(String tokenCode) {
		this.tokenCode = tokenCode;
	}
}
