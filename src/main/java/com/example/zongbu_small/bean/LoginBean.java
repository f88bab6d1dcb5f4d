package com.example.zongbu_small.bean;

/**
 * The logged-in user as the login calls return it in data. Ids, types and the experience value
 * are kept as text (numbers in the JSON are read as text too); userLevel is an int.
 */
public class LoginBean {

	private String id;
	private String userName;
	private String userNick;
	private String userEmail;
	private String userPhoneNum;
	private String userType;
	private int userLevel;
	private String userExperience;
	private String sysType1;
	private String sysType2;
	private String sysType3;
	private String userPositionName;
	private String fullorgname;
	private String userMidHeaderImage;

	public String getId() {
		return id;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserNick() {
		return userNick;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public String getUserPhoneNum() {
		return userPhoneNum;
	}
	public String getUserType() {
		return userType;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public String getUserExperience() {
		return userExperience;
	}
	public String getSysType1() {
		return sysType1;
	}
	public String getSysType2() {
		return sysType2;
	}
	public String getSysType3() {
		return sysType3;
	}
	public String getUserPositionName() {
		return userPositionName;
	}
	public String getFullorgname() {
		return fullorgname;
	}
	public String getUserMidHeaderImage() {
		return userMidHeaderImage;
	}
}
