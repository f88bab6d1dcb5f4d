/*
 * Holder for one circle's data. It stores the id, name and owner; logo paths in three sizes; three
 * system type ids and names; demand, expert, privilege and top counts; member state and relevance;
 * the user nick, creation time, attention flag and join type. All setters come first and all
 * getters after, one of each per field, with no logic or checks in either. Int fields read as 0,
 * and String and Object fields as null, until they are set.
 */
package com.example.zongbu_small.bean;

public class BelongQuanziBean {
    /**
     * circleId is an int here but a String in Appeal_FlowBean, so moving a value between the two
     * needs a conversion.
     */
    private int circleId;
    private String circleName;
    private int circleOwner;
    private String circleLogo;
    private int circleSystypeId1;
    private int circleSystypeId2;
    private int circleSystypeId3;
    /**
     * The counts are plain ints with no bound checks, so any value a setter receives, including a
     * negative one, is stored as given.
     */
    private int circleDemandCount;
    private int circleExpertCount;
    private int circlePrivilegeCount;
    private int circleDemandTop;
    private String circleSystypeName1;
    private String circleSystypeName2;
    private String circleSystypeName3;
    /**
     * demandInfo and circleCreateDatetime are typed Object, so any value is stored as given and
     * callers must check its actual type before casting.
     */
    private Object demandInfo;
    /**
     * circleLogo, circleLogoMid and circleLogoSmall are separate fields; setting one does not
     * change the others.
     */
    private String circleLogoMid;
    private String circleLogoSmall;
    /**
     * The field and its accessors are spelled cricle, so renaming any of them changes the names
     * that callers use.
     */
    private int cricleMemberState;
    private int circleMemberRelevance;
    private String circleUserNick;
     private Object circleCreateDatetime;
     /**
      * Because this is a boolean, its getter is isAttentionFlag rather than a get method.
      */
     private boolean attentionFlag;
     private int joinType;
     
    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }
    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
    public void setCircleOwner(int circleOwner) {
        this.circleOwner = circleOwner;
    }
    public void setCircleLogo(String circleLogo) {
        this.circleLogo = circleLogo;
    }
    public void setCircleSystypeId1(int circleSystypeId1) {
        this.circleSystypeId1 = circleSystypeId1;
    }
    public void setCircleSystypeId2(int circleSystypeId2) {
        this.circleSystypeId2 = circleSystypeId2;
    }
    public void setCircleSystypeId3(int circleSystypeId3) {
        this.circleSystypeId3 = circleSystypeId3;
    }
    public void setCircleDemandCount(int circleDemandCount) {
        this.circleDemandCount = circleDemandCount;
    }
    public void setCircleExpertCount(int circleExpertCount) {
        this.circleExpertCount = circleExpertCount;
    }
    public void setCirclePrivilegeCount(int circlePrivilegeCount) {
        this.circlePrivilegeCount = circlePrivilegeCount;
    }
    public void setCircleDemandTop(int circleDemandTop) {
        this.circleDemandTop = circleDemandTop;
    }
    public void setCircleSystypeName1(String circleSystypeName1) {
        this.circleSystypeName1 = circleSystypeName1;
    }
    public void setCircleSystypeName2(String circleSystypeName2) {
        this.circleSystypeName2 = circleSystypeName2;
    }
    public void setCircleSystypeName3(String circleSystypeName3) {
        this.circleSystypeName3 = circleSystypeName3;
    }
    public void setDemandInfo(Object demandInfo) {
        this.demandInfo = demandInfo;
    }
    public void setCircleLogoMid(String circleLogoMid) {
        this.circleLogoMid = circleLogoMid;
    }
    public void setCircleLogoSmall(String circleLogoSmall) {
        this.circleLogoSmall = circleLogoSmall;
    }
    public void setCricleMemberState(int cricleMemberState) {
        this.cricleMemberState = cricleMemberState;
    }
    public void setCircleMemberRelevance(int circleMemberRelevance) {
        this.circleMemberRelevance = circleMemberRelevance;
    }
    public void setCircleUserNick(String circleUserNick) {
        this.circleUserNick = circleUserNick;
    }
    public void setCircleCreateDatetime(Object circleCreateDatetime) {
        this.circleCreateDatetime = circleCreateDatetime;
    }
    public void setAttentionFlag(boolean attentionFlag) {
        this.attentionFlag = attentionFlag;
    }
    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }
    public int getCircleId() {
        return circleId;
    }
    public String getCircleName() {
        return circleName;
    }
    public int getCircleOwner() {
        return circleOwner;
    }
    public String getCircleLogo() {
        return circleLogo;
    }
    public int getCircleSystypeId1() {
        return circleSystypeId1;
    }
    public int getCircleSystypeId2() {
        return circleSystypeId2;
    }
    public int getCircleSystypeId3() {
        return circleSystypeId3;
    }
    public int getCircleDemandCount() {
        return circleDemandCount;
    }
    public int getCircleExpertCount() {
        return circleExpertCount;
    }
    public int getCirclePrivilegeCount() {
        return circlePrivilegeCount;
    }
    public int getCircleDemandTop() {
        return circleDemandTop;
    }
    public String getCircleSystypeName1() {
        return circleSystypeName1;
    }
    public String getCircleSystypeName2() {
        return circleSystypeName2;
    }
    public String getCircleSystypeName3() {
        return circleSystypeName3;
    }
    public Object getDemandInfo() {
        return demandInfo;
    }
    public String getCircleLogoMid() {
        return circleLogoMid;
    }
    public String getCircleLogoSmall() {
        return circleLogoSmall;
    }
    public int getCricleMemberState() {
        return cricleMemberState;
    }
    public int getCircleMemberRelevance() {
        return circleMemberRelevance;
    }
    public String getCircleUserNick() {
        return circleUserNick;
    }
    public Object getCircleCreateDatetime() {
        return circleCreateDatetime;
    }
    public boolean isAttentionFlag() {
        return attentionFlag;
    }
    public int getJoinType() {
        return joinType;
    }
	
	
	
}
