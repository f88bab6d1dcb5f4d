package com.dalritra.android.me.im;

/**
 * One person's presence as the IM server sends it (portrait, mood, mobile, name, online status).
 */
public class EmployeeTemp {
	private String portraitID;
	private String emotionalWord;
	private String phone;
	private String realname;
	private String onLineStatus;

	public void setPortraitID(String portraitID) {
		this.portraitID = portraitID;
	}

	public void setEmotionalWord(String emotionalWord) {
		this.emotionalWord = emotionalWord;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setOnLineStatus(String onLineStatus) {
		this.onLineStatus = onLineStatus;
	}
}
