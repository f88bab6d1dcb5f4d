package com.example.zongbu_small.bean;

import java.util.List;

/**
 * Response of the splash and banner image list: code 200 on success, data holds the image paths.
 */
public class BitMapBean {

	private int code;
	private List<String> data;

	public int getCode() {
		return code;
	}
	public List<String> getData() {
		return data;
	}
}
