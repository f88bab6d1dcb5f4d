package com.dalritra.android.me.app;

/**
 * One pushed message of the getPushInfo reply: its id, its text (Des3-encrypted JSON) and its
 * type, "lightApp" for a light-app message, any other for a schedule message.
 */
public class AppMessageIDPollBean {
	private String idx;
	private String text;
	private String type;

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isLightAppMessage() {
		return "lightApp".equals(type);
	}
}
