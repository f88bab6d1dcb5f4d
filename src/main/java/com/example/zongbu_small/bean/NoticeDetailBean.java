/*
 * Holds the detail of one announcement as a mutable bean of six String fields, each set and read
 * through its own accessor with no checks; with no declared constructor, a new instance starts
 * with every field null.
 */
package com.example.zongbu_small.bean;

public class NoticeDetailBean {

    private String userNick;
    public String getUserNick() {
        return userNick;
    }
    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    private String announcementTitle;//公告标题
    private String announcementContent;//公告内容

    private String announcementDatetime;//发布时间

    /**
     * sysType is a String here, while NoticeTitleListBean stores its sysType as an int, so copying
     * between the two needs an explicit conversion such as Integer.parseInt.
     */
    private String sysType;//公告类型

    /**
     * Null until set, so callers must check it before using it as a path.
     */
    private String announcementAttachmentPath;//公告附件



    public String getAnnouncementContent() {
        return announcementContent;
    }

    public void setAnnouncementContent(String announcementContent) {
        this.announcementContent = announcementContent;
    }

    public String getAnnouncementDatetime() {
        return announcementDatetime;
    }

    public void setAnnouncementDatetime(String announcementDatetime) {
        this.announcementDatetime = announcementDatetime;
    }

    public String getAnnouncementTitle() {
        return announcementTitle;
    }

    public void setAnnouncementTitle(String announcementTitle) {
        this.announcementTitle = announcementTitle;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getAnnouncementAttachmentPath() {
        return announcementAttachmentPath;

    }

    public void setAnnouncementAttachmentPath(String announcementAttachmentPath) {
        this.announcementAttachmentPath = announcementAttachmentPath;
    }
}
