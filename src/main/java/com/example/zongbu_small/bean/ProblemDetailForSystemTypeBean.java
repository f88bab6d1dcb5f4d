/*
 * Holds a three-level system classification for one user as a mutable bean: a String userId, three
 * int level ids and three String level names, each with a plain getter and setter. Nothing keeps
 * an id and its name in step, so a caller that changes one must change the other itself.
 */
package com.example.zongbu_small.bean;

public class ProblemDetailForSystemTypeBean {

    private String userId ;
    public String getUserId() { return userId; }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Unset ids read 0 while unset names read null, so a level never filled in shows as id 0 with
     * a null name.
     */
    private int systypeId1 ;//一级系统ID
    private int systypeId2 ;//二级系统ID
    private int systypeId3 ;//三级Id

    private String systypeId1Name;//一级系统名称
    private String systypeId2Name;//二级系统名称
    private String systypeId3Name;//三级系统名称

    public int getSystypeId1() {
        return systypeId1;
    }

    public void setSystypeId1(int systypeId1) {
        this.systypeId1 = systypeId1;
    }

    public String getSystypeId1Name() {
        return systypeId1Name;
    }

    public void setSystypeId1Name(String systypeId1Name) {
        this.systypeId1Name = systypeId1Name;
    }

    public int getSystypeId2() {
        return systypeId2;
    }

    public void setSystypeId2(int systypeId2) {
        this.systypeId2 = systypeId2;
    }

    public String getSystypeId2Name() {
        return systypeId2Name;
    }

    public void setSystypeId2Name(String systypeId2Name) {
        this.systypeId2Name = systypeId2Name;
    }

    public int getSystypeId3() {
        return systypeId3;
    }

    public void setSystypeId3(int systypeId3) {
        this.systypeId3 = systypeId3;
    }

    public String getSystypeId3Name() {
        return systypeId3Name;
    }

    public void setSystypeId3Name(String systypeId3Name) {
        this.systypeId3Name = systypeId3Name;
    }
}
