package com.example.zongbu_small.bean;

import java.util.List;

/**
 * Response of the hot search words list: code 200 on success, data holds the words in rank order.
 */
public class HotWordBean {

	private int code;
	private List<String> data;

	public int getCode() {
		return code;
	}
	public List<String> getData() {
		return data;
	}
}
