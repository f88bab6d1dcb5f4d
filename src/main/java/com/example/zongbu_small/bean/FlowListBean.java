/*
 * Holds one entry of a flow log: who acted, the action type, its target (user, circle or object
 * code) and its descriptions. All of these are set and read through plain accessors with no logic
 * between them.
 */
package com.example.zongbu_small.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * shape; adding or removing a field makes earlier serialized forms unreadable.
 */
public class FlowListBean implements Serializable{

	/**
	 * Kept as text exactly as set; nothing here parses or validates the date.
	 */
	private String createDate;
	private String logDescription;
	/**
	 * actionType and toObject are bare ints whose values this class neither defines nor checks; an
	 * unset entry reads 0 for both.
	 */
	private int actionType;
	private String actionUserNick;
	private int toObject;
	private String suggestionLog;
	private String toCircleName;
	private String systemType;
	private String toUserNick;
	private String memo1;

	public String getMemo1() {
		return memo1;
	}

	public void setMemo1(String memo1) {
		this.memo1 = memo1;
	}

	public String getToUserNick() {
		return toUserNick;
	}

	public void setToUserNick(String toUserNick) {
		this.toUserNick = toUserNick;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getToCircleName() {
		return toCircleName;
	}

	public void setToCircleName(String toCircleName) {
		this.toCircleName = toCircleName;
	}

	public String getSuggestionLog() {
		return suggestionLog;
	}

	public void setSuggestionLog(String suggestionLog) {
		this.suggestionLog = suggestionLog;
	}

	public int getToObject() {
		return toObject;
	}

	public void setToObject(int toObject) {
		this.toObject = toObject;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getActionUserNick() {
		return actionUserNick;
	}

	public void setActionUserNick(String actionUserNick) {
		this.actionUserNick = actionUserNick;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLogDescription() {
		return logDescription;
	}

	public void setLogDescription(String logDescription) {
		this.logDescription = logDescription;
	}
}
