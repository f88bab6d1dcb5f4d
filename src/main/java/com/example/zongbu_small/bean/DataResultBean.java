/*
 * Carries a response code, message and data string in public fields that callers read and write
 * directly.
 */
package com.example.zongbu_small.bean;

public class DataResultBean {
	public int code;
	public String msg;
	public String data;

	public DataResultBean() {
		super();
	}

}
