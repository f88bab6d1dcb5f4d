/*
 * Holds one circle record as plain mutable fields with one getter and one setter per field, plus a
 * check-box flag and a toString that spells out most of the fields. Nothing is computed or
 * validated. Each setter overwrites its field with whatever it is given, null included, and each
 * getter returns the field unchanged. The class declares no equals or hashCode, so two instances
 * with identical fields still compare unequal and hash differently.
 */
package com.example.zongbu_small.bean;

//圈子基本信息类
public class CircleListBean {
    /**
     * Every field starts out null except the primitive flag_CheckBox. No setter checks, trims or
     * converts its argument, so any field may still be null when it is read.
     */
    private String circleId;        //圈子id
    private String circleName;        //圈子名称
    private String circleOwner;        //圈子拥有者的用户id
    private String circleLogo;        //圈子在各种设备上的显示地址
    private String circleSystypeId1;    //圈子行业id1
    private String circleSystypeId2;    //圈子行业id2
    private String circleSystypeId3;    //圈子行业id3

    /**
     * The three counts are kept as text, not numbers, so a caller that needs arithmetic must parse
     * them. Integer.parseInt on a null or non-numeric value throws NumberFormatException.
     */
    private String circleDemandCount;    //圈子需求数量
    private String circleExpertCount;    //圈子专家数量
    private String circlePrivilegeCount;    //圈子特权数量
    private String circleDemandTop;        //圈子置顶的需求信息
    private String circleSystypeName1;    //圈子行业名称1
    private String circleSystypeName2;    //圈子行业名称2
    private String circleSystypeName3;    //圈子行业名称3
    /**
     * Nothing in this class derives these undocumented fields from each other or checks them
     * against each other.
     */
    private String demandInfo;
    private String circleLogoMid;
    private String circleLogoSmall;
    private String cricleMemberState;
    private String circleMemberRelevance;
    private String circleUserNick;
    private String circleCreateDatetime;
    /**
     * Kept as a Boolean wrapper, so it has three states: null until set, then true or false.
     * Unboxing it while it is still null, as in an if test, throws NullPointerException.
     */
    private Boolean attentionFlag;
    private String joinType;


    /**
     * Neither this field nor demandCircleMemberId is included in toString, so printed instances
     * won't show them.
     */
    private String towardHelpUserId;
    private String demandCircleMemberId;



    /**
     * A primitive boolean, so it starts false and can never be null, unlike attentionFlag.
     */
    private boolean flag_CheckBox;


    /**
     * Uses the is prefix that bean conventions allow for primitive booleans. The wrapper
     * attentionFlag is exposed through getAttentionFlag instead.
     */
    public boolean isFlag_CheckBox() {
        return flag_CheckBox;
    }

    public void setFlag_CheckBox(boolean flag_CheckBox) {
        this.flag_CheckBox = flag_CheckBox;
    }

    public String getCircleId() {
        return circleId;
    }

    /**
     * Like every setter in this class, it replaces the field with the argument, null included, and
     * returns nothing.
     */
    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCircleOwner() {
        return circleOwner;
    }

    public void setCircleOwner(String circleOwner) {
        this.circleOwner = circleOwner;
    }

    public String getCircleLogo() {
        return circleLogo;
    }

    public void setCircleLogo(String circleLogo) {
        this.circleLogo = circleLogo;
    }

    public String getCircleSystypeId1() {
        return circleSystypeId1;
    }

    public void setCircleSystypeId1(String circleSystypeId1) {
        this.circleSystypeId1 = circleSystypeId1;
    }

    public String getCircleSystypeId2() {
        return circleSystypeId2;
    }

    public void setCircleSystypeId2(String circleSystypeId2) {
        this.circleSystypeId2 = circleSystypeId2;
    }

    public String getCircleSystypeId3() {
        return circleSystypeId3;
    }

    public void setCircleSystypeId3(String circleSystypeId3) {
        this.circleSystypeId3 = circleSystypeId3;
    }

    /**
     * Returns the raw text as it was set. No default of 0 is substituted when nothing was set.
     */
    public String getCircleDemandCount() {
        return circleDemandCount;
    }

    public void setCircleDemandCount(String circleDemandCount) {
        this.circleDemandCount = circleDemandCount;
    }

    public String getCircleExpertCount() {
        return circleExpertCount;
    }

    public void setCircleExpertCount(String circleExpertCount) {
        this.circleExpertCount = circleExpertCount;
    }

    public String getCirclePrivilegeCount() {
        return circlePrivilegeCount;
    }

    public void setCirclePrivilegeCount(String circlePrivilegeCount) {
        this.circlePrivilegeCount = circlePrivilegeCount;
    }

    public String getCircleDemandTop() {
        return circleDemandTop;
    }

    public void setCircleDemandTop(String circleDemandTop) {
        this.circleDemandTop = circleDemandTop;
    }

    public String getCircleSystypeName1() {
        return circleSystypeName1;
    }

    public void setCircleSystypeName1(String circleSystypeName1) {
        this.circleSystypeName1 = circleSystypeName1;
    }

    public String getCircleSystypeName2() {
        return circleSystypeName2;
    }

    public void setCircleSystypeName2(String circleSystypeName2) {
        this.circleSystypeName2 = circleSystypeName2;
    }

    public String getCircleSystypeName3() {
        return circleSystypeName3;
    }

    public void setCircleSystypeName3(String circleSystypeName3) {
        this.circleSystypeName3 = circleSystypeName3;
    }

    public String getDemandInfo() {
        return demandInfo;
    }

    public void setDemandInfo(String demandInfo) {
        this.demandInfo = demandInfo;
    }

    public String getCircleLogoMid() {
        return circleLogoMid;
    }

    public void setCircleLogoMid(String circleLogoMid) {
        this.circleLogoMid = circleLogoMid;
    }

    public String getCircleLogoSmall() {
        return circleLogoSmall;
    }

    public void setCircleLogoSmall(String circleLogoSmall) {
        this.circleLogoSmall = circleLogoSmall;
    }

    public String getCricleMemberState() {
        return cricleMemberState;
    }

    public void setCricleMemberState(String cricleMemberState) {
        this.cricleMemberState = cricleMemberState;
    }

    public String getCircleMemberRelevance() {
        return circleMemberRelevance;
    }

    public void setCircleMemberRelevance(String circleMemberRelevance) {
        this.circleMemberRelevance = circleMemberRelevance;
    }

    public String getCircleUserNick() {
        return circleUserNick;
    }

    public void setCircleUserNick(String circleUserNick) {
        this.circleUserNick = circleUserNick;
    }

    public String getCircleCreateDatetime() {
        return circleCreateDatetime;
    }

    public void setCircleCreateDatetime(String circleCreateDatetime) {
        this.circleCreateDatetime = circleCreateDatetime;
    }

    /**
     * Returns the wrapper as stored, possibly null. Use Boolean.TRUE.equals on it, or null-check
     * it, before using it as a condition.
     */
    public Boolean getAttentionFlag() {
        return attentionFlag;
    }

    public void setAttentionFlag(Boolean attentionFlag) {
        this.attentionFlag = attentionFlag;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getTowardHelpUserId() {
        return towardHelpUserId;
    }

    public void setTowardHelpUserId(String towardHelpUserId) {
        this.towardHelpUserId = towardHelpUserId;
    }

    public String getDemandCircleMemberId() {
        return demandCircleMemberId;
    }

    public void setDemandCircleMemberId(String demandCircleMemberId) {
        this.demandCircleMemberId = demandCircleMemberId;
    }

    /**
     * Builds the text by plain concatenation. String fields are wrapped in single quotes, the two
     * booleans are not, and a null field prints as the word null. For example, with circleId "12",
     * circleName unset and attentionFlag true, the output begins CircleListBean{circleId='12',
     * circleName='null' and later contains attentionFlag=true.
     */
    @Override
    public String toString() {
        return "CircleListBean{" +
                "circleId='" + circleId + '\'' +
                ", circleName='" + circleName + '\'' +
                ", circleOwner='" + circleOwner + '\'' +
                ", circleLogo='" + circleLogo + '\'' +
                ", circleSystypeId1='" + circleSystypeId1 + '\'' +
                ", circleSystypeId2='" + circleSystypeId2 + '\'' +
                ", circleSystypeId3='" + circleSystypeId3 + '\'' +
                ", circleDemandCount='" + circleDemandCount + '\'' +
                ", circleExpertCount='" + circleExpertCount + '\'' +
                ", circlePrivilegeCount='" + circlePrivilegeCount + '\'' +
                ", circleDemandTop='" + circleDemandTop + '\'' +
                ", circleSystypeName1='" + circleSystypeName1 + '\'' +
                ", circleSystypeName2='" + circleSystypeName2 + '\'' +
                ", circleSystypeName3='" + circleSystypeName3 + '\'' +
                ", demandInfo='" + demandInfo + '\'' +
                ", circleLogoMid='" + circleLogoMid + '\'' +
                ", circleLogoSmall='" + circleLogoSmall + '\'' +
                ", cricleMemberState='" + cricleMemberState + '\'' +
                ", circleMemberRelevance='" + circleMemberRelevance + '\'' +
                ", circleUserNick='" + circleUserNick + '\'' +
                ", circleCreateDatetime='" + circleCreateDatetime + '\'' +
                ", attentionFlag=" + attentionFlag +
                ", joinType='" + joinType + '\'' +
                ", flag_CheckBox=" + flag_CheckBox +
                '}';
    }
}
