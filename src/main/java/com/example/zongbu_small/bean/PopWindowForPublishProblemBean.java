package com.example.zongbu_small.bean;

/**
 * One process (work order) offered in the publish popup: its id as text and its title.
 */
public class PopWindowForPublishProblemBean {

	private String processId;
	private String title;

	public String getProcessId() {
		return processId;
	}
	public String getTitle() {
		return title;
	}
}
