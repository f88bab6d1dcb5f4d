/*
 * Holds one member of a group as profile fields plus a flag_selector boolean, each reached through
 * a plain getter and setter. Nothing is computed or checked, so a member reads back exactly what
 * was set, with null strings, 0 ints and false for the flag until then. toString prints every
 * field in declaration order.
 */
package com.example.zongbu_small.bean;

import java.io.Serializable;

/**
 * Like FlowListBean, serializable with no declared serialVersionUID, so any field change alters
 * the derived identifier and breaks reading older serialized members.
 */
public class GroupMemberBean implements Serializable{
	
	/**
	 * id is a String here while Darenbean keeps it as an int, so copying between the two needs a
	 * conversion.
	 */
	private String id;
	private String unicomId;
	private String userName;
	private String userNick;
	private int userType;
	private String userHeaderImage;
	private String userMidHeaderImage;
	private String userSmallHeaderImage;
	private String userEmail;
	/**
	 * userProvinceId is a String here but an int in Darenbean, and userCityId has no counterpart
	 * there.
	 */
	private String userProvinceId;
	private String userCityId;
	private String userPositionName;
	private int status;
	private String userOrgCode;
	private String userPhoneNum;
	/**
	 * Starts false and, not being transient, is serialized along with the profile fields.
	 */
	private boolean flag_selector;
	
	
	
	/**
	 * The getter uses the is prefix for a boolean, so bean introspection sees a property named
	 * flag_selector.
	 */
	public boolean isFlag_selector() {
		return flag_selector;
	}
	public void setFlag_selector(boolean flag_selector) {
		this.flag_selector = flag_selector;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUnicomId() {
		return unicomId;
	}
	public void setUnicomId(String unicomId) {
		this.unicomId = unicomId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserNick() {
		return userNick;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getUserHeaderImage() {
		return userHeaderImage;
	}
	public void setUserHeaderImage(String userHeaderImage) {
		this.userHeaderImage = userHeaderImage;
	}
	public String getUserMidHeaderImage() {
		return userMidHeaderImage;
	}
	public void setUserMidHeaderImage(String userMidHeaderImage) {
		this.userMidHeaderImage = userMidHeaderImage;
	}
	public String getUserSmallHeaderImage() {
		return userSmallHeaderImage;
	}
	public void setUserSmallHeaderImage(String userSmallHeaderImage) {
		this.userSmallHeaderImage = userSmallHeaderImage;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserProvinceId() {
		return userProvinceId;
	}
	public void setUserProvinceId(String userProvinceId) {
		this.userProvinceId = userProvinceId;
	}
	public String getUserCityId() {
		return userCityId;
	}
	public void setUserCityId(String userCityId) {
		this.userCityId = userCityId;
	}
	public String getUserPositionName() {
		return userPositionName;
	}
	public void setUserPositionName(String userPositionName) {
		this.userPositionName = userPositionName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getUserOrgCode() {
		return userOrgCode;
	}
	public void setUserOrgCode(String userOrgCode) {
		this.userOrgCode = userOrgCode;
	}
	public String getUserPhoneNum() {
		return userPhoneNum;
	}
	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}
	/**
	 * Wraps each String field in single quotes and leaves ints and the boolean bare, so a null
	 * string prints as 'null'. For example, a member with only id "7" set prints
	 * GroupMemberBean{id='7', unicomId='null', ..., userType=0, ..., flag_selector=false}.
	 */
	@Override
	public String toString() {
		return "GroupMemberBean{" +
				"id='" + id + '\'' +
				", unicomId='" + unicomId + '\'' +
				", userName='" + userName + '\'' +
				", userNick='" + userNick + '\'' +
				", userType=" + userType +
				", userHeaderImage='" + userHeaderImage + '\'' +
				", userMidHeaderImage='" + userMidHeaderImage + '\'' +
				", userSmallHeaderImage='" + userSmallHeaderImage + '\'' +
				", userEmail='" + userEmail + '\'' +
				", userProvinceId='" + userProvinceId + '\'' +
				", userCityId='" + userCityId + '\'' +
				", userPositionName='" + userPositionName + '\'' +
				", status=" + status +
				", userOrgCode='" + userOrgCode + '\'' +
				", userPhoneNum='" + userPhoneNum + '\'' +
				", flag_selector=" + flag_selector +
				'}';
	}
}
