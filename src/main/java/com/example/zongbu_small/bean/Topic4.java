package com.example.zongbu_small.bean;

import java.util.List;

/**
 * The reward ranking of a topic: code 200 on success, data lists the rewarded users with their
 * scores, highest first.
 */
public class Topic4 {

	private int code;
	private List<DataEntity> data;

	public int getCode() {
		return code;
	}
	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String userName;
		private String score;

		public String getUserName() {
			return userName;
		}
		public String getScore() {
			return score;
		}
	}
}
