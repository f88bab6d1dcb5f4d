/*
 * Holds one page of expert user records from a paged request: a status code and message, paging
 * numbers, and a list of DataEntity rows, each carrying one user's profile, organisation and
 * activity fields. The outer class and DataEntity are mutable holders with public setters and
 * getters and no logic, so the code that fills them decides every value and nothing here checks or
 * links the fields. Callers read getData() and walk the entries; the list and its entries are
 * shared by reference, so a change made through one getter is seen by every holder of the same
 * bean.
 */
package com.example.zongbu_small.bean;

import java.util.List;

/**
 * 获取专家信息bean类
 */
public class ReExpertBean {

    /**
     * Status number of the response; the bean gives no meaning to any value and it stays 0 until
     * setCode runs.
     */
    private int code;
    /**
     * Text that goes with code; null until setMsg is called.
     */
    private String msg;
    /**
     * No page total is stored, so a caller that needs it must derive it, e.g. count 45 with
     * pagesize 10 gives (45 + 10 - 1) / 10 = 5 pages, and a pagesize of 0 would make that integer
     * division throw ArithmeticException.
     */
    private int count;       //总记录数
    private int pagesize;       //每页条数
    /**
     * Nothing ties pageNumber to count or pagesize, so a page number past the last page is stored
     * as given.
     */
    private int pageNumber;       //请求页号
    /**
     * Null until setData runs; an empty list and a null list are different states, so callers
     * should check for both before iterating.
     */
    private List<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getData.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Returns the stored reference, which may be null.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested class, so entries can be created without an outer ReExpertBean instance. Each
     * int field reads 0 and each String or Object field reads null until its setter runs, so a
     * stored 0 cannot be told apart from a value that was never set.
     */
    public static class DataEntity {

        private int id;
        private String unicomId;
        private String userName;
        /**
         * Typed Object, like several fields below, so the bean fixes no type for these values;
         * callers must check with instanceof or cast before using them as strings or numbers.
         */
        private Object userPassword;
        private String userNick;
        private int userType;
        private int userGender;
        private int userAge;
        /**
         * Three separate image path strings for one user; nothing keeps them consistent, so any of
         * them may be null while the others are set.
         */
        private String userHeaderImage;
        private String userMidHeaderImage;
        private String userSmallHeaderImage;
        private String userEmail;
        private String userNationId;
        /**
         * userProvinceId is an int that defaults to 0, while userCityId beside it is an Object
         * that defaults to null, so an unset province and an unset city show up differently.
         */
        private int userProvinceId;
        private Object userCityId;
        private int userCompanyId;
        private Object userCompanyName;
        private int userPositionId;
        private String userPositionName;
        private int userExperience;
        private int userLevel;
        private int userIntegral;
        private int userMedalCount;
        private int isNewUser;
        private int status;
        private Object userInfoDepartmentName;
        private String userOrgCode;
        private int userSource;
        private String userPhoneNum;
        private Object userPassWordDalritra;
        private int userSpecialType;
        private Object leaderAccount;
        private Object fullorgname;
        private Object department;
        /**
         * The three sysType values and the three systype names are independent fields; nothing
         * pairs sysType1 with systype1Name, so each pair must be set together by the code that
         * fills the bean.
         */
        private Object sysType1;
        private Object sysType2;
        private Object sysType3;
        private Object systype1Name;
        private Object systype2Name;
        private Object systype3Name;
        private int answerCount;
        /**
         * answerCount is an int, but adoption is kept as a String, so any numeric use of adoption
         * must parse it first and handle null.
         */
        private String adoption;
        private Object deptName;

        /**
         * Each setter below assigns its one field with no check, so negative numbers, empty
         * strings and null are all stored as given.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setUnicomId(String unicomId) {
            this.unicomId = unicomId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPassword(Object userPassword) {
            this.userPassword = userPassword;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public void setUserGender(int userGender) {
            this.userGender = userGender;
        }

        public void setUserAge(int userAge) {
            this.userAge = userAge;
        }

        public void setUserHeaderImage(String userHeaderImage) {
            this.userHeaderImage = userHeaderImage;
        }

        public void setUserMidHeaderImage(String userMidHeaderImage) {
            this.userMidHeaderImage = userMidHeaderImage;
        }

        public void setUserSmallHeaderImage(String userSmallHeaderImage) {
            this.userSmallHeaderImage = userSmallHeaderImage;
        }

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }

        public void setUserNationId(String userNationId) {
            this.userNationId = userNationId;
        }

        public void setUserProvinceId(int userProvinceId) {
            this.userProvinceId = userProvinceId;
        }

        /**
         * Takes an Object, unlike setUserProvinceId which takes an int, so a city value given as a
         * string or a number is stored without conversion.
         */
        public void setUserCityId(Object userCityId) {
            this.userCityId = userCityId;
        }

        public void setUserCompanyId(int userCompanyId) {
            this.userCompanyId = userCompanyId;
        }

        public void setUserCompanyName(Object userCompanyName) {
            this.userCompanyName = userCompanyName;
        }

        public void setUserPositionId(int userPositionId) {
            this.userPositionId = userPositionId;
        }

        public void setUserPositionName(String userPositionName) {
            this.userPositionName = userPositionName;
        }

        public void setUserExperience(int userExperience) {
            this.userExperience = userExperience;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public void setUserIntegral(int userIntegral) {
            this.userIntegral = userIntegral;
        }

        public void setUserMedalCount(int userMedalCount) {
            this.userMedalCount = userMedalCount;
        }

        public void setIsNewUser(int isNewUser) {
            this.isNewUser = isNewUser;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserInfoDepartmentName(Object userInfoDepartmentName) {
            this.userInfoDepartmentName = userInfoDepartmentName;
        }

        public void setUserOrgCode(String userOrgCode) {
            this.userOrgCode = userOrgCode;
        }

        public void setUserSource(int userSource) {
            this.userSource = userSource;
        }

        public void setUserPhoneNum(String userPhoneNum) {
            this.userPhoneNum = userPhoneNum;
        }

        public void setUserPassWordDalritra(Object userPassWordDalritra) {
            this.userPassWordDalritra = userPassWordDalritra;
        }

        public void setUserSpecialType(int userSpecialType) {
            this.userSpecialType = userSpecialType;
        }

        public void setLeaderAccount(Object leaderAccount) {
            this.leaderAccount = leaderAccount;
        }

        public void setFullorgname(Object fullorgname) {
            this.fullorgname = fullorgname;
        }

        public void setDepartment(Object department) {
            this.department = department;
        }

        public void setSysType1(Object sysType1) {
            this.sysType1 = sysType1;
        }

        public void setSysType2(Object sysType2) {
            this.sysType2 = sysType2;
        }

        public void setSysType3(Object sysType3) {
            this.sysType3 = sysType3;
        }

        public void setSystype1Name(Object systype1Name) {
            this.systype1Name = systype1Name;
        }

        public void setSystype2Name(Object systype2Name) {
            this.systype2Name = systype2Name;
        }

        public void setSystype3Name(Object systype3Name) {
            this.systype3Name = systype3Name;
        }

        public void setAnswerCount(int answerCount) {
            this.answerCount = answerCount;
        }

        public void setAdoption(String adoption) {
            this.adoption = adoption;
        }

        public void setDeptName(Object deptName) {
            this.deptName = deptName;
        }

        /**
         * Each getter below returns the stored field directly; String and Object results may be
         * null, and Object results need a cast before typed use.
         */
        public int getId() {
            return id;
        }

        public String getUnicomId() {
            return unicomId;
        }

        public String getUserName() {
            return userName;
        }

        public Object getUserPassword() {
            return userPassword;
        }

        public String getUserNick() {
            return userNick;
        }

        public int getUserType() {
            return userType;
        }

        public int getUserGender() {
            return userGender;
        }

        public int getUserAge() {
            return userAge;
        }

        public String getUserHeaderImage() {
            return userHeaderImage;
        }

        public String getUserMidHeaderImage() {
            return userMidHeaderImage;
        }

        public String getUserSmallHeaderImage() {
            return userSmallHeaderImage;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getUserNationId() {
            return userNationId;
        }

        public int getUserProvinceId() {
            return userProvinceId;
        }

        public Object getUserCityId() {
            return userCityId;
        }

        public int getUserCompanyId() {
            return userCompanyId;
        }

        public Object getUserCompanyName() {
            return userCompanyName;
        }

        public int getUserPositionId() {
            return userPositionId;
        }

        public String getUserPositionName() {
            return userPositionName;
        }

        public int getUserExperience() {
            return userExperience;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public int getUserIntegral() {
            return userIntegral;
        }

        public int getUserMedalCount() {
            return userMedalCount;
        }

        public int getIsNewUser() {
            return isNewUser;
        }

        public int getStatus() {
            return status;
        }

        public Object getUserInfoDepartmentName() {
            return userInfoDepartmentName;
        }

        public String getUserOrgCode() {
            return userOrgCode;
        }

        public int getUserSource() {
            return userSource;
        }

        public String getUserPhoneNum() {
            return userPhoneNum;
        }

        public Object getUserPassWordDalritra() {
            return userPassWordDalritra;
        }

        public int getUserSpecialType() {
            return userSpecialType;
        }

        public Object getLeaderAccount() {
            return leaderAccount;
        }

        public Object getFullorgname() {
            return fullorgname;
        }

        public Object getDepartment() {
            return department;
        }

        public Object getSysType1() {
            return sysType1;
        }

        public Object getSysType2() {
            return sysType2;
        }

        public Object getSysType3() {
            return sysType3;
        }

        public Object getSystype1Name() {
            return systype1Name;
        }

        public Object getSystype2Name() {
            return systype2Name;
        }

        public Object getSystype3Name() {
            return systype3Name;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public String getAdoption() {
            return adoption;
        }

        public Object getDeptName() {
            return deptName;
        }
    }
}
