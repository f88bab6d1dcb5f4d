package com.example.zongbu_small.bean;

/**
 * One work order as the home list and the detail call send it. createDate is the time in
 * milliseconds as text; type is 1 for a problem and 2 for a suggestion; resolved 0 is open.
 * adoptAnswer and demandEvaluate stay null until an answer is adopted or an evaluation given.
 */
public class ListContentBean {

	private int id;
	private int type;
	private String title;
	private String systemTypeName1;
	private String systemTypeName2;
	private String systemTypeName3;
	private String userNick;
	private int resolved;
	private String createDate;
	private AnswerList.AdoptAnswer adoptAnswer;
	private DemandEvaluate demandEvaluate;

	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getSystemTypeName1() {
		return systemTypeName1;
	}
	public String getSystemTypeName2() {
		return systemTypeName2;
	}
	public String getSystemTypeName3() {
		return systemTypeName3;
	}
	public String getUserNick() {
		return userNick;
	}
	public int getResolved() {
		return resolved;
	}
	public String getCreateDate() {
		return createDate;
	}
	public AnswerList.AdoptAnswer getAdoptAnswer() {
		return adoptAnswer;
	}
	public DemandEvaluate getDemandEvaluate() {
		return demandEvaluate;
	}
}
