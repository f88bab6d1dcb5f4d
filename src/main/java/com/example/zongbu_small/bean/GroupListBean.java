package com.example.zongbu_small.bean;

/**
 * One chat group of the user: the IM group id and the name shown in the list.
 */
public class GroupListBean {

	private String rongGroupId;
	private String groupName;

	public String getRongGroupId() {
		return rongGroupId;
	}
	public String getGroupName() {
		return groupName;
	}
}
