/*
 * Holds one video record's details as plain fields with matching getters and setters and no other
 * logic. Every field is a String except pariseCount, so lengths, viewer counts and dates arrive as
 * text. Callers must parse them before any arithmetic or comparison. An unset String reads as null
 * and an unset pariseCount as 0.
 */
package com.example.zongbu_small.bean;

public class WeiClassDetailListBean{

	/**
	 * Field names such as viedoId and smallImgUl are spelled as they stand, and the accessors
	 * repeat that spelling exactly, so renaming a field without its getter and setter would break
	 * the pairing.
	 */
	private String viedoId;
	/**
	 * The only primitive field, so it is never null and defaults to 0 when not set.
	 */
	private int pariseCount;
	private String viedoType;
	private String codeUrl;
	private String viedoLength;
	private String viedoViewerCount;
	private String viedoCreateNick;
	private String smallImgUl;
	private String imgUrl;
	private String viedoClassifyName;
	private String viedoDescription;
	private String viedoCreateDateTime;
	private String viedoTitle;


	public String getViedoTitle() {
		return viedoTitle;
	}

	public void setViedoTitle(String viedoTitle) {
		this.viedoTitle = viedoTitle;
	}

	public String getViedoCreateNick() {
		return viedoCreateNick;
	}

	public void setViedoCreateNick(String viedoCreateNick) {
		this.viedoCreateNick = viedoCreateNick;
	}

	public String getViedoCreateDateTime() {
		return viedoCreateDateTime;
	}

	public void setViedoCreateDateTime(String viedoCreateDateTime) {
		this.viedoCreateDateTime = viedoCreateDateTime;
	}

	public String getViedoId() {
		return viedoId;
	}

	public void setViedoId(String viedoId) {
		this.viedoId = viedoId;
	}

	public String getViedoDescription() {
		return viedoDescription;
	}

	public void setViedoDescription(String viedoDescription) {
		this.viedoDescription = viedoDescription;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSmallImgUl() {
		return smallImgUl;
	}

	public void setSmallImgUl(String smallImgUl) {
		this.smallImgUl = smallImgUl;
	}

	public String getViedoType() {
		return viedoType;
	}

	public void setViedoType(String viedoType) {
		this.viedoType = viedoType;
	}

	public String getCodeUrl() {
		return codeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public String getViedoLength() {
		return viedoLength;
	}

	public void setViedoLength(String viedoLength) {
		this.viedoLength = viedoLength;
	}

	public String getViedoViewerCount() {
		return viedoViewerCount;
	}

	public void setViedoViewerCount(String viedoViewerCount) {
		this.viedoViewerCount = viedoViewerCount;
	}

	public String getViedoClassifyName() {
		return viedoClassifyName;
	}

	public void setViedoClassifyName(String viedoClassifyName) {
		this.viedoClassifyName = viedoClassifyName;
	}

	public int getPariseCount() {
		return pariseCount;
	}

	public void setPariseCount(int pariseCount) {
		this.pariseCount = pariseCount;
	}


}
