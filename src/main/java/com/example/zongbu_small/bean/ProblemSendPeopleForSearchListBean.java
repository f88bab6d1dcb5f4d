package com.example.zongbu_small.bean;

import java.io.Serializable;

/**
 * One user found by the people search. flag_selector is not sent by the server: it marks the rows
 * the user ticked, and the ticked beans are handed back in an Intent, hence Serializable.
 */
public class ProblemSendPeopleForSearchListBean implements Serializable {

	private String userNick;
	private String userSmallHeaderImage;
	private boolean flag_selector;

	public String getUserNick() {
		return userNick;
	}
	public String getUserSmallHeaderImage() {
		return userSmallHeaderImage;
	}
	public boolean isFlag_selector() {
		return flag_selector;
	}
	public void setFlag_selector(boolean flag_selector) {
		this.flag_selector = flag_selector;
	}
}
