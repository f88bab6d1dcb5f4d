/*
 * Holds one user's profile as a plain mutable record, with every field private and reached only
 * through a matching setter and getter pair. There is no declared constructor, no validation and
 * no derived value. No method reads one field to compute another, so callers fill the record field
 * by field and read back exactly what they stored. Until set, int fields read as 0 and reference
 * fields as null. Several fields are typed Object, so a reader must know the real type of what was
 * stored there and cast it.
 */
package com.example.zongbu_small.bean;

/**
 * Java supplies the public no-argument constructor, which is the only way to create an instance
 * here.
 */
public class Darenbean {
	

    //用户ID
    private int id;
    //用户唯一标识
    private String unicomId;
    //用户名
    private String userName;
    //用户密码
    private Object userPassword;
    //用户Nick
    private String userNick;
   //用户类型（1：普通用户，2：认证用户（个人），3：认证用户（企业），4：圈管理员）
    private int userType;
    //用户性别
    private int userGender;
    //用户年龄
    private int userAge;
    // 用户头像大图
    private String userHeaderImage;
    //用户头像中图
    private String userMidHeaderImage;
    //用户头像小图
    private String userSmallHeaderImage;
    // 用户邮箱
    private String userEmail;
    //国家id
    private String userNationId;
    //省ID
    private int userProvinceId;
    //公司id
    private int userCompanyId;
   // 公司名
    private String userCompanyName;
    //职务id
    private int userPositionId;
    // 职务
    private String  userPositionName;
    /**
     * userExperience and userLevel are independent ints: the class never derives the level from
     * the experience, so a caller that changes one must set the other itself.
     */
    private int userExperience;
    private int userLevel;
    // 积分
    private int userIntegral;
    private int userMedalCount;
    // 是否新用户
    private int isNewUser;
    // 二级部门名称
    private  String userInfoDepartmentName;
    private String userOrgCode;
    private int userSource;
    // 手机号
    private  String userPhoneNum;
    /**
     * Typed Object like userPassword but held apart from it; setting either one never changes the
     * other.
     */
    private Object userPassWordDalritra;
    private  int userSpecialType;
    private  String fullorgname;
    /**
     * department and deptName (declared at the end of the class) are both Object and separate from
     * the String userInfoDepartmentName, so these three department values can disagree.
     */
    private Object department;
    /**
     * Each sysTypeN is stored apart from its systypeNName and nothing links a type to its name, so
     * a caller should set both. The differing capitalisation (sysType vs systype) carries into the
     * accessor names.
     */
    private  Object sysType1;
    private Object sysType2;
    private  Object sysType3;
    private Object systype1Name;
    private Object systype2Name;
    private  Object systype3Name;
    // 回答数
    private int answerCount;
    /**
     * Kept as text exactly as set; the class never parses or checks it.
     */
    private String adoption;

    public void setId(int id) {
        this.id = id;
    }

    public void setUnicomId(String unicomId) {
        this.unicomId = unicomId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stores the given reference whatever its type; getUserPassword hands back that same object.
     */
    public void setUserPassword(Object userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * Stores any int: the 1 to 4 values listed on the field are not checked, and an instance never
     * given a type reads 0, which is outside that list.
     */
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

    public void setUserCompanyId(int userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    public void setUserCompanyName(String userCompanyName) {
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

    /**
     * An int flag rather than a boolean, which is why the accessor pair is
     * setIsNewUser/getIsNewUser; an unset instance reads 0.
     */
    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Assigns status, which is declared further down next to deptName. Java lets methods use
     * fields declared anywhere in the class body, so that placement has no effect.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserInfoDepartmentName(String userInfoDepartmentName) {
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

    public void setFullorgname(String fullorgname) {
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

    /**
     * deptName has the same late declaration as status, an Object field placed after the setters.
     */
    public void setDeptName(Object deptName) {
        this.deptName = deptName;
    }

    // 用户状态
    private  int  status;
    private Object deptName;

    public int getId() {
        return id;
    }

    public String getUnicomId() {
        return unicomId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the stored reference itself, so changes made to a mutable object through it are seen
     * by this instance too.
     */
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

    public int getUserCompanyId() {
        return userCompanyId;
    }

    public String getUserCompanyName() {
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

    public String getUserInfoDepartmentName() {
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

    public String getFullorgname() {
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

    /**
     * The class defines no equals, hashCode or toString, so instances compare by identity and
     * print in the default Object format.
     */
    public Object getDeptName() {
        return deptName;
    }
}
