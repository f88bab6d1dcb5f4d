package com.example.zongbu_small.bean;

import java.util.List;

/**
 * A list of dictionary entries (problem types or causes) for classifying a reply; data holds the
 * entries with their int ids.
 */
public class WtflBean {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private int id;
		private String dictName;

		public int getId() {
			return id;
		}
		public String getDictName() {
			return dictName;
		}
	}
}
