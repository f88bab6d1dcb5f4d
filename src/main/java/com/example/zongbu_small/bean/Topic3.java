/*
 * Holds one paged result: a status code and message, a total count, page size and page number,
 * plus a list of DataEntity rows. There is no logic here; each setter stores the value as given
 * and each getter returns it unchanged. The list passed to setData is the same object getData
 * returns, so changes made through either reference are shared. Fields that are never set keep
 * Java defaults: 0 for the ints and null for msg and data.
 */
package com.example.zongbu_small.bean;

import java.util.List;

public class Topic3 {

	/**
	 * code, count, pagesize and pageNumber are primitives, so a missing value reads as 0 and
	 * cannot be told apart from a real 0.
	 */
	private int code;
	private String msg;
	private int count;
	private int pagesize;
	private int pageNumber;

	/**
	 * Stays null until setData is called, so callers that iterate getData must check for null
	 * first.
	 */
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
	 * Static, so rows can be created without a Topic3 instance; each row carries one record's
	 * user, text, counter and vote fields.
	 */
	public static class DataEntity {
		private int solutionId;
		private int userId;
		private String userName;
		private String userNick;
		/**
		 * createTime is a long, wide enough for a millisecond count; this class never converts or
		 * formats it.
		 */
		private long createTime;
		/**
		 * The simple* strings and description, extraSupport, resource and explains are separate
		 * fields, and nothing here keeps them in step with each other.
		 */
		private String simpleDesc;
		private String simpleExtraSupport;
		private String simpleResource;
		private String simpleExplains;
		private String description;
		private String extraSupport;
		private String resource;
		private String explains;
		private int clickCount;
		private int rewardScore;
		private int toUserId;
		/**
		 * attachmentPath, itemExpectedSolutionTime and itemExpectedVoteTime are typed Object, so
		 * any value may be stored and readers must check its type before casting.
		 */
		private Object attachmentPath;
		/**
		 * The getter for this boolean is isCurrentUserIsVote, formed from the "is" prefix plus the
		 * field name, so the name contains "Is" twice.
		 */
		private boolean currentUserIsVote;
		private int voteNum;
		/**
		 * isWonderful is an int rather than a boolean, so it can hold values other than 0 and 1.
		 */
		private int isWonderful;
		private Object itemExpectedSolutionTime;
		private int itemExpectedMonth;
		private Object itemExpectedVoteTime;

		public void setSolutionId(int solutionId) {
			this.solutionId = solutionId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setUserNick(String userNick) {
			this.userNick = userNick;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setSimpleDesc(String simpleDesc) {
			this.simpleDesc = simpleDesc;
		}

		public void setSimpleExtraSupport(String simpleExtraSupport) {
			this.simpleExtraSupport = simpleExtraSupport;
		}

		public void setSimpleResource(String simpleResource) {
			this.simpleResource = simpleResource;
		}

		public void setSimpleExplains(String simpleExplains) {
			this.simpleExplains = simpleExplains;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setExtraSupport(String extraSupport) {
			this.extraSupport = extraSupport;
		}

		public void setResource(String resource) {
			this.resource = resource;
		}

		public void setExplains(String explains) {
			this.explains = explains;
		}

		public void setClickCount(int clickCount) {
			this.clickCount = clickCount;
		}

		public void setRewardScore(int rewardScore) {
			this.rewardScore = rewardScore;
		}

		public void setToUserId(int toUserId) {
			this.toUserId = toUserId;
		}

		public void setAttachmentPath(Object attachmentPath) {
			this.attachmentPath = attachmentPath;
		}

		public void setCurrentUserIsVote(boolean currentUserIsVote) {
			this.currentUserIsVote = currentUserIsVote;
		}

		public void setVoteNum(int voteNum) {
			this.voteNum = voteNum;
		}

		public void setIsWonderful(int isWonderful) {
			this.isWonderful = isWonderful;
		}

		public void setItemExpectedSolutionTime(Object itemExpectedSolutionTime) {
			this.itemExpectedSolutionTime = itemExpectedSolutionTime;
		}

		public void setItemExpectedMonth(int itemExpectedMonth) {
			this.itemExpectedMonth = itemExpectedMonth;
		}

		public void setItemExpectedVoteTime(Object itemExpectedVoteTime) {
			this.itemExpectedVoteTime = itemExpectedVoteTime;
		}

		public int getSolutionId() {
			return solutionId;
		}

		public int getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserNick() {
			return userNick;
		}

		public long getCreateTime() {
			return createTime;
		}

		public String getSimpleDesc() {
			return simpleDesc;
		}

		public String getSimpleExtraSupport() {
			return simpleExtraSupport;
		}

		public String getSimpleResource() {
			return simpleResource;
		}

		public String getSimpleExplains() {
			return simpleExplains;
		}

		public String getDescription() {
			return description;
		}

		public String getExtraSupport() {
			return extraSupport;
		}

		public String getResource() {
			return resource;
		}

		public String getExplains() {
			return explains;
		}

		public int getClickCount() {
			return clickCount;
		}

		public int getRewardScore() {
			return rewardScore;
		}

		public int getToUserId() {
			return toUserId;
		}

		public Object getAttachmentPath() {
			return attachmentPath;
		}

		public boolean isCurrentUserIsVote() {
			return currentUserIsVote;
		}

		public int getVoteNum() {
			return voteNum;
		}

		public int getIsWonderful() {
			return isWonderful;
		}

		public Object getItemExpectedSolutionTime() {
			return itemExpectedSolutionTime;
		}

		public int getItemExpectedMonth() {
			return itemExpectedMonth;
		}

		public Object getItemExpectedVoteTime() {
			return itemExpectedVoteTime;
		}
	}
}
