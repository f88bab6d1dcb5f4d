/*
 * Holds one page of circle records from a paged request: a status code and message, paging
 * numbers, and a list of DataEntity rows, each describing one circle together with the current
 * user's relation to it. Both classes are mutable holders with no logic; setters store values as
 * given and getters return them unchanged, so every rule about these values lives in the code that
 * fills and reads them. The outer fields have the same names and types as those in ReExpertBean,
 * but the row type is a different class.
 */
package com.example.zongbu_small.bean;

import java.util.List;

public class ReTeambean {

    /**
     * Defaults to 0 until set; the bean gives no meaning to any code value.
     */
    private int code;
    private String msg;
    /**
     * Total record count, page size and requested page number are stored independently; nothing
     * checks that pageNumber times pagesize stays within count.
     */
    private int count;
    private int pagesize;
    private int pageNumber;
    /**
     * Null until setData runs; getData returns this same list, not a copy.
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

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested class, so rows can be built without an outer ReTeambean. Int fields start at 0
     * and Object fields at null, so a row that was never filled reads as circle 0 with
     * circleMemberRelevance 0.
     */
    public static class DataEntity {

        private int circleId;
        private String circleName;
        private int circleOwner;
        private String circleLogo;
        /**
         * The three type ids and the three type names below are separate fields; nothing keeps
         * circleSystypeId1 and circleSystypeName1 in step.
         */
        private int circleSystypeId1;
        private int circleSystypeId2;
        private int circleSystypeId3;
        /**
         * Count fields are plain ints with no bounds, so negative values are stored as given.
         */
        private int circleDemandCount;
        private int circleExpertCount;
        private int circlePrivilegeCount;
        private int circleDemandTop;
        private String circleSystypeName1;
        private String circleSystypeName2;
        private String circleSystypeName3;
        /**
         * Typed Object, so any value type is accepted; readers must check with instanceof before
         * casting.
         */
        private Object demandInfo;
        /**
         * circleLogo, circleLogoMid and circleLogoSmall are three independent strings; any of them
         * can be null while another is set.
         */
        private String circleLogoMid;
        private String circleLogoSmall;
        /**
         * The field name spells cricle, and its getter and setter carry the same spelling, so bean
         * property lookups must use cricleMemberState.
         */
        private int cricleMemberState;                   //当前用户是否在圈成员
        /**
         * A plain int; no check limits it to the listed codes, so any other number is stored and
         * returned unchanged.
         */
        private int circleMemberRelevance;               //与circle圈子的关系 0为非圈成员 1为圈主，2为圈子管理员 3为高级圈成员 4 普通圈成员 5申请者 6 推荐者
        private Object circleUserNick;                   //申请或推荐理由
        /**
         * Kept as Object rather than a date type, so no parsing or formatting happens here.
         */
        private Object circleCreateDatetime;             //圈创建时间
        /**
         * A boolean, so its getter is isAttentionFlag rather than getAttentionFlag; it defaults to
         * false.
         */
        private boolean attentionFlag;
        private int joinType;                            //推荐状态类型
        /**
         * An int rather than a boolean, so values other than 0 and 1 are stored as given.
         */
        private int isOn;                                //圈子是否关闭 0开启 1关闭

        /**
         * The setters below each assign one field with no validation.
         */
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

        public void setCircleUserNick(Object circleUserNick) {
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

        public void setIsOn(int isOn) {
            this.isOn = isOn;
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

        public Object getCircleUserNick() {
            return circleUserNick;
        }

        public Object getCircleCreateDatetime() {
            return circleCreateDatetime;
        }

        /**
         * JavaBean-style boolean getter for attentionFlag.
         */
        public boolean isAttentionFlag() {
            return attentionFlag;
        }

        public int getJoinType() {
            return joinType;
        }

        public int getIsOn() {
            return isOn;
        }
    }
}
