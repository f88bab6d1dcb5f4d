/*
 * Holds one evaluation of a demand: its id, a free-text note and three int marks. Each field has a
 * plain getter and setter with no range check, so any int is accepted as a mark.
 */
package com.example.zongbu_small.bean;

public class DemandEvaluate {
	//需求唯一ID
	private String id;
	//需求评论备注
	private String evaluateNote;
	//需求评价方面-态度
	private int attitudeMark;
	//需求评价方面-效率
	private int efficiencyMark;
	//需求评价方面-结果
	private int resultMark;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getEvaluateNote() {
		return evaluateNote;
	}
	public void setEvaluateNote(String evaluateNote) {
		this.evaluateNote = evaluateNote;
	}
	
	
	public int getAttitudeMark() {
		return attitudeMark;
	}
	public void setAttitudeMark(int attitudeMark) {
		this.attitudeMark = attitudeMark;
	}
	public int getEfficiencyMark() {
		return efficiencyMark;
	}
	public void setEfficiencyMark(int efficiencyMark) {
		this.efficiencyMark = efficiencyMark;
	}
	public int getResultMark() {
		return resultMark;
	}
	public void setResultMark(int resultMark) {
		this.resultMark = resultMark;
	}
	
	
	/**
	 * Prints the three marks before the note, unlike the field order. Unset strings show as null
	 * and unset marks as 0, e.g. "DemandEvaluate [id=null, attitudeMark=0, ...]".
	 */
	@Override
	public String toString() {
		return "DemandEvaluate [id=" + id + ", attitudeMark=" + attitudeMark
				+ ", efficiencyMark=" + efficiencyMark + ", resultMark="
				+ resultMark + ", evaluateNote=" + evaluateNote + "]";
	}
	
	
	
	
}
