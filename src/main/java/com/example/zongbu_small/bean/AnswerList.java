/*
 * Serializable record of one answer. It holds author fields, three levels of system type ids and
 * names, a top count, flags kept as ints, an attachment path and an optional nested AdoptAnswer.
 * Most fields are private behind getters and setters, but isBest, isdemandLock and demandLock are
 * public, and the two lock fields have no accessors. No serialVersionUID is declared, so Java
 * derives one from the class shape. Adding, removing or retyping a field therefore stops earlier
 * serialized copies from reading back.
 */
package com.example.zongbu_small.bean;

import java.io.Serializable;

public class AnswerList implements Serializable{

	/**
	 * All ids and createDate are text here, so this class parses no numbers or dates.
	 */
	private String id;
	private String demandId;
	private String content;
	private String createDate;
	private String systemType1;
	private String systemType2;
	private String systemType3;
	private String systemTypeName1;
	private String systemTypeName2;
	private String systemTypeName3;
	private String userName;
	private String userNick;
	private int topCount;
	/**
	 * This is a separate nested object and may be null, so callers check it before reading its
	 * fields.
	 */
	private AdoptAnswer adoptAnswer;
	/**
	 * isAdoption, isIncognito and userType are plain ints that read as 0 when never set.
	 */
	private int isAdoption;
	private String userId;
	private int isIncognito;
	private int userType;
	private String answerAttachmentPath;
	/**
	 * Public and also behind accessors: a direct write and setIsBest change the same value.
	 */
	public int isBest;
	
	
	public int getIsBest() {
		return isBest;
	}
	public void setIsBest(int isBest) {
		this.isBest = isBest;
	}

	/**
	 * The flag and demandLock are set on their own; nothing here keeps isdemandLock in step with
	 * whether demandLock is non-null.
	 */
	public boolean isdemandLock;
	public DemandLock demandLock;
	/**
	 * DemandLock is an inner class, not a static one, so code outside AnswerList needs an
	 * enclosing instance (answer.new DemandLock()) to create one.
	 */
	public class DemandLock{
		public String userId;
	}

	/**
	 * The adopted answer of a work order: who wrote it, when (milliseconds as text) and what.
	 */
	public static class AdoptAnswer implements Serializable {
		private String userNick;
		private String createDate;
		private String content;

		public String getUserNick() {
			return userNick;
		}
		public String getCreateDate() {
			return createDate;
		}
		public String getContent() {
			return content;
		}
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSystemType1() {
		return systemType1;
	}
	public void setSystemType1(String systemType1) {
		this.systemType1 = systemType1;
	}
	public String getSystemType2() {
		return systemType2;
	}
	public void setSystemType2(String systemType2) {
		this.systemType2 = systemType2;
	}
	public String getSystemType3() {
		return systemType3;
	}
	public void setSystemType3(String systemType3) {
		this.systemType3 = systemType3;
	}
	public String getSystemTypeName1() {
		return systemTypeName1;
	}
	public void setSystemTypeName1(String systemTypeName1) {
		this.systemTypeName1 = systemTypeName1;
	}
	public String getSystemTypeName2() {
		return systemTypeName2;
	}
	public void setSystemTypeName2(String systemTypeName2) {
		this.systemTypeName2 = systemTypeName2;
	}
	public String getSystemTypeName3() {
		return systemTypeName3;
	}
	public void setSystemTypeName3(String systemTypeName3) {
		this.systemTypeName3 = systemTypeName3;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDemandId() {
		return demandId;
	}
	public void setDemandId(String demandId) {
		this.demandId = demandId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserNick() {
		return userNick;
	}
	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
	public int getTopCount() {
		return topCount;
	}
	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}
	public AdoptAnswer getAdoptAnswer() {
		return adoptAnswer;
	}
	public void setAdoptAnswer(AdoptAnswer adoptAnswer) {
		this.adoptAnswer = adoptAnswer;
	}
	public int getIsAdoption() {
		return isAdoption;
	}
	public void setIsAdoption(int isAdoption) {
		this.isAdoption = isAdoption;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getIsIncognito() {
		return isIncognito;
	}
	public void setIsIncognito(int isIncognito) {
		this.isIncognito = isIncognito;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getAnswerAttachmentPath() {
		return answerAttachmentPath;
	}
	public void setAnswerAttachmentPath(String answerAttachmentPath) {
		this.answerAttachmentPath = answerAttachmentPath;
	}

	

}
