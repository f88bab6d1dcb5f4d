package com.example.zongbu_small.bean;

/**
 * One work order of the user's own list. The id is text (callers parse it as an int); createDate
 * is the time in milliseconds as text; type is 1 for a problem and 2 for a suggestion.
 */
public class MyAppealListContentBean {

	private String id;
	private String title;
	private String content;
	private String createDate;
	private String userNick;
	private String systemTypeName1;
	private String systemTypeName2;
	private String systemTypeName3;
	private String city;
	private int type;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getUserNick() {
		return userNick;
	}
	public String getSystemTypeName1() {
		return systemTypeName1;
	}
	public String getSystemTypeName2() {
		return systemTypeName2;
	}
	public String getSystemTypeName3() {
		return systemTypeName3;
	}
	public String getCity() {
		return city;
	}
	public int getType() {
		return type;
	}
}
