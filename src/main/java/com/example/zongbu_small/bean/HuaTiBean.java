/*
 * Holds one page of records as three nested mutable classes: HuaTiBean carries an int code, a
 * String msg, three int paging counters and a list of DataEntity records; each DataEntity carries
 * one record's fields plus a UserInfoEntity; and each UserInfoEntity carries a flat set of profile
 * fields. Data goes in only through the setters and comes out only through the getters, each of
 * which writes or reads exactly one field with no check, conversion or copy. No call order is
 * required, but a field never set keeps its Java default: 0 for int and long, null for String,
 * Object, List and the nested entities.
 */
package com.example.zongbu_small.bean;

import java.util.List;

/**
 * Declares no constructor, so instances come from the implicit no-argument one and every field
 * stays at its default until a setter runs.
 */
public class HuaTiBean {

    /**
     * code and msg are stored as given; an unset bean reports code 0 and msg null, so a 0 from
     * getCode cannot be told apart from a value never set.
     */
    private int code;
    private String msg;
    /**
     * count, pagesize and pageNumber are stored independently and nothing here keeps them
     * consistent with each other or with the size of data; a caller needing a page total must
     * compute it, e.g. count 25 with pagesize 10 gives 3 pages (25 / 10 rounded up), and must
     * guard against pagesize 0 before dividing.
     */
    private int count;
    private int pagesize;
    private int pageNumber;
    /**
     * Null until setData runs, so callers must check for null before iterating; a null list and an
     * empty list are distinct states here.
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
     * Keeps the caller's list reference itself, so later additions or removals on that list also
     * show through getData.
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
     * Returns the stored reference, not a copy: changing the returned list changes this bean's
     * contents.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested class, so a DataEntity can be created and filled without any HuaTiBean
     * instance; it becomes part of a page only once it sits in the list given to setData.
     */
    public static class DataEntity {

        /**
         * id is a String, so two records are matched with equals rather than ==.
         */
        private String id;//话题id
        /**
         * Fields typed Object (key, contentRichText, endTime, status, rewardPoints) accept any
         * value including null; reading one back needs an instanceof check before a cast, or a
         * ClassCastException follows.
         */
        private Object key;
        private String title;//话题名称
        private Object contentRichText;
        private String contentPureText;//话题介绍
        /**
         * createUser is an int while id above is a String; unset, it reads 0.
         */
        private int createUser;
        /**
         * long rather than int, so values above the int limit of 2,147,483,647 fit;
         * expectedSolutionTime and expectedVoteTime below share this range, while expectedMonth is
         * only an int.
         */
        private long createTime;//创建话题时间
        private Object endTime;
        /**
         * Kept as Object, unlike UserInfoEntity.status which is an int; the two are separate
         * fields and setting one never changes the other.
         */
        private Object status;//状态
        private int categoryId;
        /**
         * answerNum and solutionNum are stored as given: nothing here ties them to any list length
         * or rejects negative values.
         */
        private int answerNum;//回复次数
        private int solutionNum;
        private Object rewardPoints;
        /**
         * Null until setUserInfo runs, so a chained read such as getUserInfo().getUserNick()
         * throws NullPointerException for a record without user data.
         */
        private UserInfoEntity userInfo;
        /**
         * expectedSolutionTime, expectedMonth and expectedVoteTime are independent fields; setting
         * one never computes or updates the others.
         */
        private long expectedSolutionTime;
        private int expectedMonth;
        private long expectedVoteTime;

        /**
         * As in the outer class, each setter below stores its argument unchanged and each getter
         * returns it unchanged; no method here derives one field from another.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setKey(Object key) {
            this.key = key;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContentRichText(Object contentRichText) {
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

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }

        public void setSolutionNum(int solutionNum) {
            this.solutionNum = solutionNum;
        }

        public void setRewardPoints(Object rewardPoints) {
            this.rewardPoints = rewardPoints;
        }

        /**
         * Stores the reference, so later edits made to that UserInfoEntity object stay visible
         * through this record.
         */
        public void setUserInfo(UserInfoEntity userInfo) {
            this.userInfo = userInfo;
        }

        public void setExpectedSolutionTime(long expectedSolutionTime) {
            this.expectedSolutionTime = expectedSolutionTime;
        }

        public void setExpectedMonth(int expectedMonth) {
            this.expectedMonth = expectedMonth;
        }

        public void setExpectedVoteTime(long expectedVoteTime) {
            this.expectedVoteTime = expectedVoteTime;
        }

        public String getId() {
            return id;
        }

        public Object getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public Object getContentRichText() {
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

        public Object getEndTime() {
            return endTime;
        }

        public Object getStatus() {
            return status;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public int getSolutionNum() {
            return solutionNum;
        }

        public Object getRewardPoints() {
            return rewardPoints;
        }

        public UserInfoEntity getUserInfo() {
            return userInfo;
        }

        public long getExpectedSolutionTime() {
            return expectedSolutionTime;
        }

        public int getExpectedMonth() {
            return expectedMonth;
        }

        public long getExpectedVoteTime() {
            return expectedVoteTime;
        }

        /**
         * Static nested class inside DataEntity; it can be built without a DataEntity, and because
         * setUserInfo stores a reference, one instance may be shared by several records, in which
         * case a change made through one shows in all.
         */
        public static class UserInfoEntity {

            /**
             * int here, whereas DataEntity.id is a String; unset they read 0 and null
             * respectively.
             */
            private int id;
            private String unicomId;
            private String userName;
            private String userPassword;
            private String userNick;
            private int userType;
            private int userGender;
            /**
             * userAge, userLevel, userExperience and the other int profile fields take any int,
             * negative included; no bound is enforced.
             */
            private int userAge;
            /**
             * The three header image fields are separate Strings; setting one never fills in the
             * others.
             */
            private String userHeaderImage;
            private String userMidHeaderImage;
            private String userSmallHeaderImage;
            private String userEmail;
            private String userNationId;
            private int userProvinceId;
            /**
             * userCityId, userCompanyName, userInfoDepartmentName, userPassWordDalritra,
             * leaderAccount, fullorgname, department and the systype*Name trio are typed Object
             * while their neighbours are int or String, so each needs an instanceof check before
             * casting.
             */
            private Object userCityId;
            private int userCompanyId;
            private Object userCompanyName;
            private int userPositionId;
            private String userPositionName;
            private int userExperience;
            private int userLevel;
            private int userIntegral;
            private int userMedalCount;
            /**
             * isNewUser is an int, not a boolean, so any int value can be stored; nothing here
             * restricts it to two values.
             */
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
             * sysType1 to sysType3 are Strings while systype1Name to systype3Name are Object; each
             * is set separately, so nothing keeps the two groups in step.
             */
            private String sysType1;
            private String sysType2;
            private String sysType3;
            private Object systype1Name;
            private Object systype2Name;
            private Object systype3Name;

            /**
             * Each setter below overwrites its field directly, with no range check and no null
             * check.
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
             * Getters return the stored value itself; for the Object-typed fields this is the same
             * object set earlier, not a copy.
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

            public Object getSystype3Name() {
                return systype3Name;
            }
        }
    }
}
