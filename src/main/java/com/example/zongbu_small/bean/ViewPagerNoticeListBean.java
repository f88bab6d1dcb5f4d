/*
 * Holds one announcement's title and numeric id with plain getters and setters; an unset id reads
 * as 0 and an unset title as null.
 */
package com.example.zongbu_small.bean;

public class ViewPagerNoticeListBean {

	private String announcementTitle;
	private int announcementId;


	public String getAnnouncementTitle() {
		return announcementTitle;
	}

	public void setAnnouncementTitle(String announcementTitle) {
		this.announcementTitle = announcementTitle;
	}

	public int getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(int announcementId) {
		this.announcementId = announcementId;
	}
	
}
