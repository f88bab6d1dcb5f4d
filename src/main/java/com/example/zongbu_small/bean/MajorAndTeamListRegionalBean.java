package com.example.zongbu_small.bean;

/**
 * One region (province or city) in the team-of-major filter: its id as text and its name.
 */
public class MajorAndTeamListRegionalBean {

	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
