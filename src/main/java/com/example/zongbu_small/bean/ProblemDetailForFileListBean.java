/*
 * Holds one attachment entry as a mutable bean of five private fields, each set and read through
 * its own accessor with no validation; the implicit no-argument constructor leaves the Strings
 * null and flag at 0.
 */
package com.example.zongbu_small.bean;

public class ProblemDetailForFileListBean {

    private String operateTypeName;

    private String attachmentUrl;// 文件Url

    private String attachmentName;

    /**
     * Any int is accepted; with no setter call the value is 0, indistinguishable from an explicit
     * 0.
     */
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private String userNick;


    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }



    public String getOperateTypeName() {
        return operateTypeName;
    }

    public void setOperateTypeName(String operateTypeName) {
        this.operateTypeName = operateTypeName;
    }



    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

}
