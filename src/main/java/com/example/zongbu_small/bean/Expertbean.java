package com.example.zongbu_small.bean;

/**
 * One expert row. adoption is the adoption rate as text without the "%" sign; answerCount and
 * userLevel read 0 when the server sends none.
 */
public class Expertbean {

	private String userNick;
	private String fullorgname;
	private String userPositionName;
	private String adoption;
	private int answerCount;
	private int userLevel;

	public String getUserNick() {
		return userNick;
	}
	public String getFullorgname() {
		return fullorgname;
	}
	public String getUserPositionName() {
		return userPositionName;
	}
	public String getAdoption() {
		return adoption;
	}
	public int getAnswerCount() {
		return answerCount;
	}
	public int getUserLevel() {
		return userLevel;
	}
}
