package com.example.zongbu_small.bean;

/**
 * One knowledge base category offered when a reply is classified. The id is text; callers parse
 * it as an int.
 */
public class ProblemKnowledgeListBean {

	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
}
