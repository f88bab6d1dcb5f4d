/*
 * Holds a paged result with the same envelope fields as Topic3 (code, msg, count, pagesize and
 * pageNumber) plus a list of DataEntity rows. Setters store values and getters return them
 * unchanged, so the list is shared by reference and stays null until setData runs.
 */
package com.example.zongbu_small.bean;

import java.util.List;

public class ZhuanTibean {
	private int code;
	private String msg;
	private int count;
	private int pagesize;
	private int pageNumber;

	private List<DataEntity> data;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getCount() {
		return count;
	}

	public int getPagesize() {
		return pagesize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * Static, so rows can exist without a ZhuanTibean. sysTypes is typed Object and needs a type
	 * check before casting, while isOnlyOne is an int that defaults to 0 when not set.
	 */
	public static class DataEntity {
		private String id;
		private String specialName;
		private int isOnlyOne;
		private Object sysTypes;
		private String systemType1;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setSpecialName(String specialName) {
			this.specialName = specialName;
		}

		public void setIsOnlyOne(int isOnlyOne) {
			this.isOnlyOne = isOnlyOne;
		}

		public void setSysTypes(Object sysTypes) {
			this.sysTypes = sysTypes;
		}

		public void setSystemType1(String systemType1) {
			this.systemType1 = systemType1;
		}

		public String getSpecialName() {
			return specialName;
		}

		public int getIsOnlyOne() {
			return isOnlyOne;
		}

		public Object getSysTypes() {
			return sysTypes;
		}

		public String getSystemType1() {
			return systemType1;
		}
	}
}
