package com.example.zongbu_small.bean;

/**
 * One first-level system type, used as an expert tab: its id and the tab title.
 */
public class Indicatorbean {

	private int id;
	private String name;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
