/*
 * Holds one page of answers for a discussion topic: a status code, a message, paging numbers and a
 * list of answer records. Each record in turn carries a typed author profile and a separate
 * untyped userInfo field. Values go in only through setters and come out only through getters,
 * each touching exactly one field with no checks or conversion. The outer object shares its list
 * by reference, and each record shares its profile the same way, so changes made through a
 * getter's result are seen by every holder of that object.
 */
package com.example.zongbu_small.bean;

import java.util.List;

/**
 * 讨论- 话题对应的回答
 */

public class Topic2 {

    /**
     * Reads 0 until set, so an unset code and a real 0 look identical.
     */
    private int code;
    private String msg;
    /**
     * Count, pagesize and pageNumber are independent ints; nothing checks that the list's size
     * matches pagesize or stays within count, so a list of 3 with pagesize 10 is stored as is.
     */
    private int count;
    private int pagesize;
    private int pageNumber;
    /**
     * Unlike Topic1, which holds one record, this holds a list; it is null until setData runs,
     * which differs from an empty list, so callers must handle both.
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
     * Keeps the caller's list reference rather than a copy, so later adds or removals on that list
     * show up here.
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
     * Returns the stored list itself, possibly null; modifying it changes this object's contents.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested, so instances are made with new Topic2.DataEntity() and added to the list
     * passed to setData.
     */
    public static class DataEntity {

        /**
         * Object-typed, so any value can be stored and readers must check the runtime type before
         * casting.
         */
        private Object attachmentPath;
        private int clickCount;
        private String contentPureText;
        private String contentRichText;
        /**
         * A long, so values wider than int fit; no unit conversion is done here.
         */
        private long createTime;
        private int id;
        /**
         * Plain int; nothing in this class checks it against any topic id.
         */
        private int itemId;
        /**
         * score and thoughtRating are separate ints, neither derived from the other, both 0 until
         * set.
         */
        private int score;
        private int thoughtRating;
        /**
         * toUserId and userId are independent and both default to 0, so 0 can mean either unset or
         * a real id of 0.
         */
        private int toUserId;
        private int userId;
        /**
         * An untyped field kept beside the typed userInfoCacheBean; the two are unrelated in code,
         * and setting one leaves the other unchanged.
         */
        private Object userInfo;
        /**
         * Typed profile reference, null until setUserInfoCacheBean is called.
         */
        private UserInfoCacheBeanEntity userInfoCacheBean;

        public void setId(int id) {
            this.id = id;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setContentRichText(String contentRichText) {
            this.contentRichText = contentRichText;
        }

        public void setContentPureText(String contentPureText) {
            this.contentPureText = contentPureText;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }

        public void setAttachmentPath(Object attachmentPath) {
            this.attachmentPath = attachmentPath;
        }

        /**
         * Accepts any object, including null, with no type check.
         */
        public void setUserInfo(Object userInfo) {
            this.userInfo = userInfo;
        }

        public void setUserInfoCacheBean(UserInfoCacheBeanEntity userInfoCacheBean) {
            this.userInfoCacheBean = userInfoCacheBean;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public void setThoughtRating(int thoughtRating) {
            this.thoughtRating = thoughtRating;
        }

        public int getId() {
            return id;
        }

        public int getItemId() {
            return itemId;
        }

        public int getUserId() {
            return userId;
        }

        public String getContentRichText() {
            return contentRichText;
        }

        public String getContentPureText() {
            return contentPureText;
        }

        public int getScore() {
            return score;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getClickCount() {
            return clickCount;
        }

        public Object getAttachmentPath() {
            return attachmentPath;
        }

        public Object getUserInfo() {
            return userInfo;
        }

        /**
         * Returns the shared profile instance or null; edits through it change this record.
         */
        public UserInfoCacheBeanEntity getUserInfoCacheBean() {
            return userInfoCacheBean;
        }

        public int getToUserId() {
            return toUserId;
        }

        public int getThoughtRating() {
            return thoughtRating;
        }

        /**
         * Has the same field names and types as Topic1's UserInfoEntity but is a distinct class,
         * so neither can be passed where the other is expected; moving data between them means
         * copying field by field.
         */
        public static class UserInfoCacheBeanEntity {

            /**
             * Object-typed fields such as this one accept any value, and readers must check the
             * runtime type before use.
             */
            private Object department;
            private Object fullorgname;
            private int id;
            private int isNewUser;
            private Object leaderAccount;
            private int status;
            /**
             * String sysType fields and the Object systypeName fields are stored separately;
             * nothing pairs a type with its name.
             */
            private String sysType1;
            private String sysType2;
            private String sysType3;
            private Object systype1Name;
            private Object systype2Name;
            private Object systype3Name;
            private String unicomId;
            /**
             * int fields here default to 0 until set, so unset and 0 read the same.
             */
            private int userAge;
            private Object userCityId;
            private int userCompanyId;
            private Object userCompanyName;
            private String userEmail;
            private int userExperience;
            private int userGender;
            private String userHeaderImage;
            private Object userInfoDepartmentName;
            private int userIntegral;
            private int userLevel;
            private int userMedalCount;
            private String userMidHeaderImage;
            private String userName;
            private String userNationId;
            private String userNick;
            private String userOrgCode;
            private Object userPassWordDalritra;
            /**
             * Stored and returned exactly as assigned; no transformation happens in this class.
             */
            private String userPassword;
            private String userPhoneNum;
            private int userPositionId;
            private String userPositionName;
            private int userProvinceId;
            private String userSmallHeaderImage;
            private int userSource;
            private int userSpecialType;
            private int userType;

            /**
             * Setters only assign and never reject null, empty or negative input.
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

            public void setUserPassword(String userPassword) {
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

            public void setSysType1(String sysType1) {
                this.sysType1 = sysType1;
            }

            public void setSysType2(String sysType2) {
                this.sysType2 = sysType2;
            }

            public void setSysType3(String sysType3) {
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

            /**
             * Getters return fields as stored, so unset references come back null and unset ints
             * 0.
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

            public String getUserPassword() {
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

            public String getSysType1() {
                return sysType1;
            }

            public String getSysType2() {
                return sysType2;
            }

            public String getSysType3() {
                return sysType3;
            }

            public Object getSystype1Name() {
                return systype1Name;
            }

            public Object getSystype2Name() {
                return systype2Name;
            }

            /**
             * Last accessor; returns the stored object or null, with no conversion.
             */
            public Object getSystype3Name() {
                return systype3Name;
            }
        }
    }
}
