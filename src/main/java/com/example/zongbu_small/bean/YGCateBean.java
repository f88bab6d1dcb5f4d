package com.example.zongbu_small.bean;

/**
 * One subscription category of the employee home page: its name and its id as text.
 */
public class YGCateBean {

	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
}
