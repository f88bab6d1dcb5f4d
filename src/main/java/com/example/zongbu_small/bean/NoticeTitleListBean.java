/*
 * Holds one row of an announcement title list as a mutable bean: ten private fields, each exposed
 * through a plain getter and setter, plus a constructor that sets flag_sysType. Because that is
 * the only constructor, every instance must be created with a flag_sysType value, and all other
 * fields start at null or, for sysType, 0 until their setters run.
 */
package com.example.zongbu_small.bean;

public class NoticeTitleListBean {

    private String userNick;
    public String getUserNick() {
        return userNick;
    }
    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
    public String getFlag_sysType() {
        return flag_sysType;
    }

    public void setFlag_sysType(String flag_sysType) {
        this.flag_sysType = flag_sysType;
    }

    private String flag_sysType;

    /**
     * Declaring this constructor removes the implicit no-argument one, so code that creates the
     * bean without an argument will not compile.
     */
    public NoticeTitleListBean(String flag_sysType) {
        this.flag_sysType = flag_sysType;
    }

    /**
     * announcementId is a String, so two ids are compared with equals rather than ==.
     */
    private String announcementId;//公告ID
    private String announcementTitle;//公告标题
    private String announcementContent;//公告内容
    private String userSmallHeaderImage;//头像
    private String announcementDatetime;//发布时间
    /**
     * Several type-related fields coexist: sysType is an int defaulting to 0, while
     * announcementType and flag_sysType are Strings defaulting to null; nothing here derives one
     * from another.
     */
    private int sysType;//公告类型
    private String announcementType;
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
    public String getAnnouncementType() {
        return announcementType;
    }

    public void setAnnouncementType(String announcementType) {
        this.announcementType = announcementType;
    }

    public String getUserSmallHeaderImage() {
        return userSmallHeaderImage;
    }

    public void setUserSmallHeaderImage(String userSmallHeaderImage) {
        this.userSmallHeaderImage = userSmallHeaderImage;
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }

    public int getSysType() {
        return sysType;
    }

    public void setSysType(int sysType) {
        this.sysType = sysType;
    }

    public String getAnnouncementAttachmentPath() {
        return announcementAttachmentPath;
    }

    public void setAnnouncementAttachmentPath(String announcementAttachmentPath) {
        this.announcementAttachmentPath = announcementAttachmentPath;
    }


}
