package com.example.zongbu_small.bean;

/**
 * One user found by nick or name: the id (text, handed on as a string extra), the nick and the
 * login name.
 */
public class SearchPeopleListBean {

	private String id;
	private String userNick;
	private String userName;

	public String getId() {
		return id;
	}
	public String getUserNick() {
		return userNick;
	}
	public String getUserName() {
		return userName;
	}
}
