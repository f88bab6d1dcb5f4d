package com.example.zongbu_small.bean;

/**
 * One node of the major (system type) tree. The ids are text, so they go into string extras and
 * compare with equals; parentId links a level 2 or 3 entry to the entry above it.
 */
public class ChildTypes2 {

	private String id;
	private String name;
	private String parentId;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getParentId() {
		return parentId;
	}
}
