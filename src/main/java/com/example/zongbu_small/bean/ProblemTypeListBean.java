package com.example.zongbu_small.bean;

/**
 * One dictionary entry (problem type) offered when a reply is classified. The id is text;
 * callers parse it as an int.
 */
public class ProblemTypeListBean {

	private String id;
	private String dictName;

	public String getId() {
		return id;
	}
	public String getDictName() {
		return dictName;
	}
}
