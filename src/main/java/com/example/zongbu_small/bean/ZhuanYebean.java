package com.example.zongbu_small.bean;

import java.util.List;

/**
 * A list of system types (majors or problem categories) of one level: code 200 on success, data
 * holds the entries. The id is kept as text.
 */
public class ZhuanYebean {

	private int code;
	private List<DataEntity> data;

	public int getCode() {
		return code;
	}
	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String id;
		private String name;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
}
