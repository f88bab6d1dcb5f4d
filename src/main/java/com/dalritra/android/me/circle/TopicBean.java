/*
 * Holds one posted topic with its author, content, time, counts, comments and attached photos, and
 * is serializable for passing between components. Setting the photo list also builds two parallel
 * lists of full-size and thumbnail URLs in the same order, so index i in each refers to the same
 * photo. The derived lists have no setters and stay null until setFlieInfo is called.
 */
package com.dalritra.android.me.circle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicBean implements Serializable{
	//头像
	private String HEADURL;
	//图片列表
	private List<TopicPhotoBean> flieInfo;
	//留言id
	private String MESSAGE_ID;
	//赞数
	private int PRAISE_NUMBER;
	//评论数
	private int COMMENT_NUMBER;
	//发表人名字 
	private String USER_NAME; 
	//发表人id
	private String MESSAGE_PUBLIC_USER;
	//发表时间
	private String MESSAGE_PUBLIC_TIME;
	//发表内容
	private String MESSAGE_CONTENT;
	//评论列表
	private List<TopicReviewBean> comment;
	
	/**
	 * Derived from flieInfo and kept index-aligned with photoThumbnailUrlList.
	 */
	private ArrayList<String> photoUrls;
	
	private ArrayList<String> photoThumbnailUrlList;
	
	public String getHEADURL() {
		return HEADURL;
	}
	public void setHEADURL(String hEADURL) {
		HEADURL = hEADURL;
	}
	public List<TopicPhotoBean> getFlieInfo() {
		return flieInfo;
	}
	public void setFlieInfo(List<TopicPhotoBean> flieInfo) {
		this.flieInfo = flieInfo;
		
		// Both lists are rebuilt on each call, so a second call replaces the earlier contents
		// rather than appending to them. The argument must be non-null because the loop iterates
		// it.
		photoUrls = new ArrayList<String>();
		photoThumbnailUrlList = new ArrayList<String>();
		// For example, two photos give photoUrls [url1, url2] and thumbnails [thumb1, thumb2].
		for(TopicPhotoBean photo:this.flieInfo){
			photoUrls.add(photo.getPhoto_url());
			photoThumbnailUrlList.add(photo.getPhoto_thumbnail_url());
		}
	}
	public String getMESSAGE_ID() {
		return MESSAGE_ID;
	}
	public void setMESSAGE_ID(String mESSAGE_ID) {
		MESSAGE_ID = mESSAGE_ID;
	}
	public int getPRAISE_NUMBER() {
		return PRAISE_NUMBER;
	}
	public void setPRAISE_NUMBER(int pRAISE_NUMBER) {
		PRAISE_NUMBER = pRAISE_NUMBER;
	}
	public int getCOMMENT_NUMBER() {
		return COMMENT_NUMBER;
	}
	public void setCOMMENT_NUMBER(int cOMMENT_NUMBER) {
		COMMENT_NUMBER = cOMMENT_NUMBER;
	}
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	public String getMESSAGE_PUBLIC_USER() {
		return MESSAGE_PUBLIC_USER;
	}
	public void setMESSAGE_PUBLIC_USER(String mESSAGE_PUBLIC_USER) {
		MESSAGE_PUBLIC_USER = mESSAGE_PUBLIC_USER;
	}
	public String getMESSAGE_PUBLIC_TIME() {
		return MESSAGE_PUBLIC_TIME;
	}
	public void setMESSAGE_PUBLIC_TIME(String mESSAGE_PUBLIC_TIME) {
		MESSAGE_PUBLIC_TIME = mESSAGE_PUBLIC_TIME;
	}
	public String getMESSAGE_CONTENT() {
		return MESSAGE_CONTENT;
	}
	public void setMESSAGE_CONTENT(String mESSAGE_CONTENT) {
		MESSAGE_CONTENT = mESSAGE_CONTENT;
	}
	public List<TopicReviewBean> getComment() {
		return comment;
	}
	public void setComment(List<TopicReviewBean> comment) {
		this.comment = comment;
	}
	/**
	 * Returns the field itself, so changes made by a caller show up in this bean.
	 */
	public ArrayList<String> getPhotoUrls() {
		return photoUrls;
	}
	public ArrayList<String> getPhotoThumbnailUrlList() {
		return photoThumbnailUrlList;
	}
}
