package com.dalritra.android.ca2;

/**
 * The CA's sub-token reply: state 0 is success, 1 means the boot token has timed out.
 */
public class SubTokenBean {
	private int stateCode;
	private String errorMessage;
	private String subTokenCode;

	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getSubTokenCode() {
		return subTokenCode;
	}

	public void setSubTokenCode(String subTokenCode) {
		this.subTokenCode = subTokenCode;
	}
}
