/*
 * Holds one recommendable member: nick, name, three image paths, email and department name, plus
 * checkBox_flag, a boolean kept on the bean alongside the member data. Values are stored as given
 * with no checks, and toString builds a readable summary.
 */
package com.example.zongbu_small.bean;

public class RecommendMemberListBean {

    private String userNick;
    private String userName;
    private String userHeaderImage;
    private String userMidHeaderImage;
    private String userSmallHeaderImage;
    private String userEmail;
    private String userInfoDepartmentName;
    /**
     * Defaults to false; within this class it is written only by setCheckBox_flag.
     */
    private boolean checkBox_flag;



    /**
     * Boolean getter named with is, following the JavaBean form for boolean properties.
     */
    public boolean isCheckBox_flag() {
        return checkBox_flag;
    }

    public void setCheckBox_flag(boolean checkBox_flag) {
        this.checkBox_flag = checkBox_flag;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getUserInfoDepartmentName() {
        return userInfoDepartmentName;
    }

    public void setUserInfoDepartmentName(String userInfoDepartmentName) {
        this.userInfoDepartmentName = userInfoDepartmentName;
    }

    @Override
    public String toString() {
        // Joins nick, name, the three image paths and checkBox_flag into one string; a null field
        // prints as the text null inside the quotes, and userEmail and userInfoDepartmentName are
        // not part of the output.
        return "RecommendMemberListBean{" +
                "userNick='" + userNick + '\'' +
                ", userName='" + userName + '\'' +
                ", userHeaderImage='" + userHeaderImage + '\'' +
                ", userMidHeaderImage='" + userMidHeaderImage + '\'' +
                ", userSmallHeaderImage='" + userSmallHeaderImage + '\'' +
                ", checkBox_flag=" + checkBox_flag +
                '}';
    }
}
