/*
 * Holds one paged result made of a status code, a message, paging numbers and a single topic
 * record, which itself holds a nested author profile. Data flows inward only by setters and
 * outward only by getters. Every accessor reads or writes exactly one field with no validation,
 * defaulting or conversion. The three levels are linked only by object references: Topic1 points
 * to one DataEntity, which points to one UserInfoEntity. Nothing is computed from any field, so
 * whatever values are assigned are exactly what callers read back.
 */
package com.example.zongbu_small.bean;

/**
 * 讨论-话题列表
 */

public class Topic1 {

    /**
     * Stored as given, with no check for what counts as success; being a primitive int it reads 0
     * until set, so a real 0 cannot be told apart from a code that was never assigned.
     */
    private int code;
    /**
     * Stays null until setMsg is called; nothing here substitutes an empty string.
     */
    private String msg;
    /**
     * A single DataEntity reference, not a list, so this envelope carries at most one topic; it is
     * null until setData runs, and callers must check before reading nested fields.
     */
    private DataEntity data;
    /**
     * Count and the two paging fields below are independent ints; nothing derives one from another
     * or bounds them, so count 0, pagesize 10 and pageNumber 3 are stored and returned exactly as
     * set.
     */
    private int count;
    private int pagesize;
    private int pageNumber;

    /**
     * Setters accept any value, including negatives and null, and overwrite the previous value
     * without keeping it.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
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
     * Getters return the fields directly; getData hands back the same DataEntity instance, so
     * changes made through it alter this object's state too.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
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
     * Static nested, so it can be built on its own with new Topic1.DataEntity() and filled through
     * its setters before being passed to setData.
     */
    public static class DataEntity {

        /**
         * Independent of solutionNum; nothing keeps the two counts consistent, and both read 0
         * until set.
         */
        private int answerNum;
        /**
         * Typed as Object, so any value can be stored; callers must test its runtime type before
         * casting, and no element type is fixed here.
         */
        private Object attachPaths;
        private int categoryId;
        private String categoryName;
        private String contentPureText;
        private String contentRichText;
        /**
         * A long, so values beyond the int range fit; no unit or time-zone conversion happens in
         * this class.
         */
        private long createTime;
        private int createUser;
        /**
         * Typed as Object while createTime is a long, so the two cannot be compared without first
         * checking and converting endTime's runtime type.
         */
        private Object endTime;
        /**
         * An int kept apart from the two String time fields below; nothing converts between them
         * or keeps them in agreement.
         */
        private int expectedMonth;
        private String expectedSolutionTime;
        private String expectedVoteTime;
        /**
         * Reads 0 until set, and 0 is not rejected, so a default topic and one whose id is 0 look
         * the same.
         */
        private int id;
        private String itemNum;
        private int rewardPoints;
        private int solutionNum;
        private int status;
        /**
         * tagIds and tagNames are two separate plain strings; nothing here splits them or checks
         * that they hold matching entries.
         */
        private String tagIds;
        private String tagNames;
        private String title;
        /**
         * Reference to the nested profile, null until setUserInfo is called.
         */
        private UserInfoEntity userInfo;
        /**
         * A second userNick also exists inside UserInfoEntity; the two are separate fields and
         * setting one never updates the other.
         */
        private String userNick;

        /**
         * Setters appear in a different order than the fields, which has no effect, since each
         * touches only its own field.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setItemNum(String itemNum) {
            this.itemNum = itemNum;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContentRichText(String contentRichText) {
            this.contentRichText = contentRichText;
        }

        public void setContentPureText(String contentPureText) {
            this.contentPureText = contentPureText;
        }

        public void setCreateUser(int createUser) {
            this.createUser = createUser;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }

        public void setSolutionNum(int solutionNum) {
            this.solutionNum = solutionNum;
        }

        public void setExpectedSolutionTime(String expectedSolutionTime) {
            this.expectedSolutionTime = expectedSolutionTime;
        }

        public void setExpectedMonth(int expectedMonth) {
            this.expectedMonth = expectedMonth;
        }

        public void setExpectedVoteTime(String expectedVoteTime) {
            this.expectedVoteTime = expectedVoteTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTagIds(String tagIds) {
            this.tagIds = tagIds;
        }

        public void setTagNames(String tagNames) {
            this.tagNames = tagNames;
        }

        public void setAttachPaths(Object attachPaths) {
            this.attachPaths = attachPaths;
        }

        public void setRewardPoints(int rewardPoints) {
            this.rewardPoints = rewardPoints;
        }

        public void setUserInfo(UserInfoEntity userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Getters return stored values only, so reference-typed ones may be null and int ones 0
         * when never set.
         */
        public int getId() {
            return id;
        }

        public String getItemNum() {
            return itemNum;
        }

        public String getTitle() {
            return title;
        }

        public String getContentRichText() {
            return contentRichText;
        }

        public String getContentPureText() {
            return contentPureText;
        }

        public int getCreateUser() {
            return createUser;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getUserNick() {
            return userNick;
        }

        public Object getEndTime() {
            return endTime;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public int getSolutionNum() {
            return solutionNum;
        }

        public String getExpectedSolutionTime() {
            return expectedSolutionTime;
        }

        public int getExpectedMonth() {
            return expectedMonth;
        }

        public String getExpectedVoteTime() {
            return expectedVoteTime;
        }

        public int getStatus() {
            return status;
        }

        public String getTagIds() {
            return tagIds;
        }

        public String getTagNames() {
            return tagNames;
        }

        public Object getAttachPaths() {
            return attachPaths;
        }

        public int getRewardPoints() {
            return rewardPoints;
        }

        /**
         * Returns the same profile instance held here, or null; edits through it change this
         * record.
         */
        public UserInfoEntity getUserInfo() {
            return userInfo;
        }

        /**
         * Static nested inside DataEntity, so it is created as new
         * Topic1.DataEntity.UserInfoEntity() with no enclosing instance needed.
         */
        public static class UserInfoEntity {

            /**
             * Several fields here (department, fullorgname, leaderAccount and others) are
             * Object-typed and accept any value, so readers must check their runtime type before
             * use.
             */
            private Object department;
            private Object fullorgname;
            private int id;
            private int isNewUser;
            private Object leaderAccount;
            private int status;
            /**
             * sysType1 to sysType3 are Strings while systype1Name to systype3Name are Objects;
             * each pair is stored separately and nothing links a type to its name.
             */
            private String sysType1;
            private String sysType2;
            private String sysType3;
            private Object systype1Name;
            private Object systype2Name;
            private Object systype3Name;
            private String unicomId;
            /**
             * Every int field in this class reads 0 until its setter runs, so a default can't be
             * told from a real 0.
             */
            private int userAge;
            private Object userCityId;
            private int userCompanyId;
            private Object userCompanyName;
            private String userEmail;
            private int userExperience;
            private int userGender;
            /**
             * Three separate header image strings are kept, and no code here chooses between them
             * or fills one from another.
             */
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
             * Stored and returned exactly as assigned, with no transformation inside this class.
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
             * Setters only assign; none validates or rejects null, empty or negative input.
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
             * Getters return the current field values with no fallback for unset ones.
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

            /**
             * Returns whatever object was last assigned, or null if setDepartment was never
             * called.
             */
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
             * The last accessor of the profile; like the others it returns its field without
             * conversion.
             */
            public Object getSystype3Name() {
                return systype3Name;
            }
        }
    }
}
