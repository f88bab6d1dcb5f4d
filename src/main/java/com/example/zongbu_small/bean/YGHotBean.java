package com.example.zongbu_small.bean;

/**
 * One hot entry of the employee home page: its id, handed to the detail screen, and its title.
 */
public class YGHotBean {

	private String id;
	private String title;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
}
