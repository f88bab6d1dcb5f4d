/*
 * Holder for two strings, a circle name and the circle user's nickname, each with a getter and
 * setter.
 */
package com.example.zongbu_small.bean;

public class AttentionCircleBean {
	private String circleName;
	private String circleUserNick;
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getCircleUserNick() {
		return circleUserNick;
	}
	public void setCircleUserNick(String circleUserNick) {
		this.circleUserNick = circleUserNick;
	}
	
	
}
