/*
 * Holds four String values, demandId, helpTagId, helpTagName and createDate, behind plain getters
 * and setters. createDate stays as text with no date parsing, and any unset field reads as null.
 */
package com.example.zongbu_small.bean;

public class YeJiZhiBiaoBean {

	private String demandId;
	private String helpTagId;
	private String helpTagName;
	private String createDate;

	public String getDemandId() {
		return demandId;
	}

	public void setDemandId(String demandId) {
		this.demandId = demandId;
	}

	public String getHelpTagId() {
		return helpTagId;
	}

	public void setHelpTagId(String helpTagId) {
		this.helpTagId = helpTagId;
	}

	public String getHelpTagName() {
		return helpTagName;
	}

	public void setHelpTagName(String helpTagName) {
		this.helpTagName = helpTagName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
