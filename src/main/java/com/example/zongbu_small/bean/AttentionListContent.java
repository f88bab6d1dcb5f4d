/*
 * Holds one followed work order for display: ids, title, content, three system-type names, the
 * author's nick, the creation time and two int flags. Only getters are declared, so nothing in the
 * class changes a value once it has been filled in. Int fields that are never filled read 0, while
 * unfilled text fields stay null.
 */
package com.example.zongbu_small.bean;

/**
 * One followed work order. createDate is the time in milliseconds as text; type and resolved
 * are int flags.
 */
public class AttentionListContent {

	private int id;
	private String title;
	private String content;
	private String systemTypeName1;
	private String systemTypeName2;
	private String systemTypeName3;
	private String userNick;
	private String createDate;
	private int type;
	private int resolved;
	private String towardHelpUserId;
	private String demandCircleMemberId;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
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
	public String getUserNick() {
		return userNick;
	}
	public String getCreateDate() {
		return createDate;
	}
	public int getType() {
		return type;
	}
	public int getResolved() {
		return resolved;
	}
	public String getTowardHelpUserId() {
		return towardHelpUserId;
	}
	public String getDemandCircleMemberId() {
		return demandCircleMemberId;
	}
}
