/*
 * Holds a list of TuanDuiBean entries, each with a circle id and name, three type id/name pairs, a
 * selection flag and an int on/off value. The list starts empty rather than null.
 */
package com.example.zongbu_small.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TuanDuiListBean implements Serializable {
    public List<TuanDuiBean> data=new ArrayList<>();

    /**
     * Not static, so each TuanDuiBean needs an enclosing TuanDuiListBean to be built, and
     * serializing one also writes that enclosing object.
     */
    public class TuanDuiBean implements Serializable {
        public String circleSystypeId1;
        public String circleSystypeId2;
        public String circleSystypeId3;
        public String circleSystypeName1;
        public String circleSystypeName2;
        public String circleSystypeName3;
        public String circleId;
        public String circleName;
        /**
         * Joins the three ids with commas; unset ids appear as the text "null", so the result can
         * be "5,null,null".
         */
        public String getCircleSystypeId() {
            return circleSystypeId1+","+circleSystypeId2+","+circleSystypeId3;
        }
        public TuanDuiBean(String circleId, String circleName,boolean isSelected) {
            super();
            this.circleName = circleName;
            this.circleId = circleId;
            this.isSelected=isSelected;
        }
        public boolean isSelected;
        /**
         * Leaves isSelected false and isOn 0.
         */
        public TuanDuiBean(String circleId, String circleName) {
            super();
            this.circleName = circleName;
            this.circleId = circleId;
        }

        public TuanDuiBean() {

        }

        public int isOn;

        public int getIsOn() {
            return isOn;
        }

        public void setIsOn(int isOn) {
            this.isOn = isOn;
        }

        public boolean isSelected() {
            return isSelected;
        }
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
