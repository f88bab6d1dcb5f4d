/*
 * Holds a list of WorkBenchResultBean records, each a flat set of public fields for one item. The
 * fields cover its author, circle, region, three type ids and names, timing and lock data. The
 * list starts empty, not null, but it is a public field that can be replaced. The only logic is
 * toString, which renders the fields as text.
 */
package com.example.zongbu_small.bean;

import java.util.ArrayList;
import java.util.List;

public class WorkBenchResultListBean {
    public List<WorkBenchResultBean> data=new ArrayList<>();
    /**
     * Non-static inner class, so an instance needs an enclosing WorkBenchResultListBean; unlike
     * TuanDuiListBean, it is not Serializable.
     */
    public class WorkBenchResultBean {
        /**
         * The upper-case fields ACTOR, TITLE, CONTENT and CREATE are distinct from the lower-case
         * title and content; both sets exist side by side and nothing copies one to the other.
         */
        public String ACTOR;
        public String TITLE;
        public int attentionCount;
        public String city;
        public String content;
        public String resolved;
        public int answerCount;
        public String id;
        public String circleId;
        public String circleName;
        public int systemType3;
        public int systemType2;
        public int systemType1;
        public long createDate;
        public String systemTypeName3;
        public String systemTypeName2;
        public String systemTypeName1;
        public String title;
        public int type;
        public String userId;
        public String userName;
        public String userNick;
        public String MOBILEURL;
        public String CONTENT;

        public String CREATE;
        public int PROCESS_ID;
        public String CREATOR;
        public String mssHide;
        public String provinceName;
        public String cityName;
        public String towardHelpUserId;
        public long outTime;
        public String outTimeStr;
        /**
         * demandLock and isdemandLock are set independently; the boolean is not derived from
         * whether demandLock is null.
         */
        public DemandLock demandLock;

        public boolean isdemandLock;

        public String userType;
        public String userPhoneNum;
        public String userEmail;

        public String demandCircleMemberId;

        @Override
        public String toString() {
            return "WorkBenchResultBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userNick='" + userNick + '\'' +
                    ", createDate=" + createDate +
                    ", outTime=" + outTime +
                    ", outTimeStr='" + outTimeStr + '\'' +
                    ", systemTypeName1='" + systemTypeName1 + '\'' +
                    ", systemTypeName2='" + systemTypeName2 + '\'' +
                    ", systemTypeName3='" + systemTypeName3 + '\'' +
                    ", systemType1=" + systemType1 +
                    ", systemType2=" + systemType2 +
                    ", systemType3=" + systemType3 +
                    ", userId='" + userId + '\'' +
                    ", userType='" + userType + '\'' +
                    ", demandLock=" + demandLock +
                    ", isdemandLock=" + isdemandLock +
                    ", userPhoneNum='" + userPhoneNum + '\'' +
                    ", userEmail='" + userEmail + '\'' +
                    ", type=" + type +
                    ", resolved='" + resolved + '\'' +
                    ", answerCount=" + answerCount +
                    ", attentionCount=" + attentionCount +
                    ", city='" + city + '\'' +
                    ", ACTOR='" + ACTOR + '\'' +
                    ", TITLE='" + TITLE + '\'' +
                    ", CONTENT='" + CONTENT + '\'' +
                    ", CREATE='" + CREATE + '\'' +
                    ", PROCESS_ID=" + PROCESS_ID +
                    ", CREATOR='" + CREATOR + '\'' +
                    ", circleId='" + circleId + '\'' +
                    ", circleName='" + circleName + '\'' +
                    ", MOBILEURL='" + MOBILEURL + '\'' +
                    ", provinceName='" + provinceName + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", towardHelpUserId='" + towardHelpUserId + '\'' +
                    ", demandCircleMemberId='" + demandCircleMemberId + '\'' +
                    '}';
        }
    }
    /**
     * Also a non-static inner class holding only a user id, so it too needs an enclosing
     * WorkBenchResultListBean instance.
     */
    public class DemandLock {

        public String userId;

    }
}
