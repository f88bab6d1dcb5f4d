package com.example.zongbu_small.bean;

/**
 * One entry of a category level list (level 1 to 3). The ids are kept as text; callers parse
 * them as ints, and "0" stands for the 全部 entry.
 */
public class AllCircleListOneBean {

	private String id;
	private String parentId;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
