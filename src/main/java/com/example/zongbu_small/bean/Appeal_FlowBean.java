/*
 * Plain holder for one forwarding step of an appeal. It stores the source id, circle, sender and
 * receiver, forward time, suggestion text, and the new appellant's name and phone. Each field is a
 * string with a getter and a setter.
 */
package com.example.zongbu_small.bean;

public class Appeal_FlowBean {
	private String sourceId;                 //申诉id
	private String circleId;
	/**
	 * The spelling recieve is part of the field and accessor names, so renaming it changes
	 * getRecieveUserId and setRecieveUserId for every caller.
	 */
	private String recieveUserId;
	private String sourceUserName;		 //发送人
	private String recieveUserName;		 //接收人
	/**
	 * The time is plain text; nothing here checks or parses a date format.
	 */
	private String forwardTime;
	private String suggestionLog;		//意见
	private String changedUserName;  //新申诉人
	private String changedUserPhoneNum;//新申诉人电话
		
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	public String getCircleId() {
		return circleId;
	}
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	public String getRecieveUserId() {
		return recieveUserId;
	}
	public void setRecieveUserId(String recieveUserId) {
		this.recieveUserId = recieveUserId;
	}
	public String getSourceUserName() {
		return sourceUserName;
	}
	public void setSourceUserName(String sourceUserName) {
		this.sourceUserName = sourceUserName;
	}
	public String getRecieveUserName() {
		return recieveUserName;
	}
	public void setRecieveUserName(String recieveUserName) {
		this.recieveUserName = recieveUserName;
	}
	public String getForwardTime() {
		return forwardTime;
	}
	public void setForwardTime(String forwardTime) {
		this.forwardTime = forwardTime;
	}
	public String getSuggestionLog() {
		return suggestionLog;
	}
	public void setSuggestionLog(String suggestionLog) {
		this.suggestionLog = suggestionLog;
	}
	public String getChangedUserName() {
		return changedUserName;
	}
	public void setChangedUserName(String changedUserName) {
		this.changedUserName = changedUserName;
	}
	public String getChangedUserPhoneNum() {
		return changedUserPhoneNum;
	}
	public void setChangedUserPhoneNum(String changedUserPhoneNum) {
		this.changedUserPhoneNum = changedUserPhoneNum;
	}








	
	
}
