/*
 * Models one node of an organisation tree built on ExtendItem, with its path ID, name, pinyin and
 * flag. getChildCount and getItemsChildCount call each other down the inherited items list to
 * compute an employee count for the whole subtree. Whether the node can expand comes from
 * extendAble, not from isDepart.
 */
package com.dalritra.android.me.im;

import com.dalritra.android.util.ExtendItem;

import java.io.Serializable;

@SuppressWarnings({ "serial" })
public class Department extends ExtendItem implements Serializable {
	/**
	 * 在线在线
	 */
	public final static int ONLINESTATE_ONLINE = 0;
	/**
	 * 在线离线
	 */
	public final static int ONLINESTATE_OFFINELINE = 1;
	/**
	 * 在线忙碌
	 */
	public final static int ONLINESTATE_BUSY = 2;
	/**
	 * 在线离开
	 */
	public final static int ONLINESTATE_LEFT = 3;

	/**
	 * 部门路径ID
	 */
	private String pathId;
	/**
	 * 部门名字拼音
	 */
	private String pinyin;
	/**
	 * 部门名字
	 */
	private String name;
	/**
	 * 是否为部门
	 */
	private boolean isDepart;
	private boolean extendAble = false;

	/**
	 * 部门下员工个数
	 */
	private long childCount = 0;
	private String flag;

	// Adds the stored childCount to the summed counts of all child items, then subtracts the
	// number of direct child items and clamps a negative result to 0. Example: childCount 5 with
	// two children counting 3 and 1 gives 5 + 4 - 2 = 7.
	public long getChildCount() {
		long count = (int) (childCount + this.getItemsChildCount() - items.size());
		if (count < 0) {
			count = 0;
		}
		return count;
	}

	private int getItemsChildCount() {
		int count = 0;
		// A null or empty items list contributes nothing to the parent's count.
		if (this.items == null || this.items.size() == 0) {
			return 0;
		}
		int len = items.size();
		for (int i = 0; i < len; i++) {
			// Each item is cast to Department, so the items list must hold only Department
			// entries.
			Department d_temp = (Department) items.get(i);
			count += d_temp.getChildCount();
		}
		return count;
	}

	public String getPathId() {
		return pathId;
	}

	public void setPathId(String pathId) {
		this.pathId = pathId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDepart() {
		return isDepart;
	}

	public void setDepart(boolean isDepart) {
		this.isDepart = isDepart;
	}

	public void setExtendAble(boolean extendAble) {
		this.extendAble = extendAble;
	}

	// Expandability follows extendAble (false unless set), independent of isDepart.
	@Override
	public boolean isFolder() {
		return this.extendAble;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
