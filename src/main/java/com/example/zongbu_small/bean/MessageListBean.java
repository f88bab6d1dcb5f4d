/*
 * Holds one message entry as a mutable bean of eight private fields, each written by its own
 * setter and read back by its own getter with no validation or conversion; the class has no
 * constructor of its own, so the implicit no-argument one creates it with ints at 0 and Strings at
 * null.
 */
package com.example.zongbu_small.bean;

/**
 * 消息主题的实体类
 */
public class MessageListBean {

    private String noticeUserNick;//发布人
    public String getNoticeUserNick() {
        return noticeUserNick;
    }
    public void setNoticeUserNick(String noticeUserNick) {
        this.noticeUserNick = noticeUserNick;
    }

    private String noticeTitle;//公告标题
    private String noticeContent;//公告主体内容
    /**
     * The date and time is kept as a String, so sorting entries by it compares text character by
     * character, not time values.
     */
    private String noticeDatetime;//公告发布时间
    private int noticeType;//公告类型
    private int noticeState;//公告阅读状态;
    private int did;
    private int noticeId;//公告ID



    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeDatetime() {
        return noticeDatetime;
    }

    public void setNoticeDatetime(String noticeDatetime) {
        this.noticeDatetime = noticeDatetime;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getNoticeState() {
        return noticeState;
    }

    public void setNoticeState(int noticeState) {
        this.noticeState = noticeState;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }
}
