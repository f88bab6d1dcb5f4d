/*
 * Holds one evaluation of a demand: its id, a text description, an evaluation time kept as a
 * string, and three integer scores. Fields are set and read through plain accessors with no
 * checks.
 */
package com.example.zongbu_small.bean;

public class ResponseDemandEvaluate {
    private String demandId;
    private String description;
    private String createTime; //评价时间
    /**
     * The three scores are ints that default to 0; no range is enforced, so 0 also stands for a
     * score that was never set.
     */
    private int efficiency; //响应速度
    private int attitude; //服务态度
    private int results;    //解决效果

    public String getDemandId() {
        return demandId;
    }

    public void setDemandId(String demandId) {
        this.demandId = demandId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }
}
