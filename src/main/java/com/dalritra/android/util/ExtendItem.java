package com.dalritra.android.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree shown by ExtendableTwoTypeAdapter: a folder with child items, or a leaf. The
 * adapter sets the position fields when it lays the tree out.
 */
@SuppressWarnings("serial")
public class ExtendItem implements Serializable {
	public List<ExtendItem> items = new ArrayList<ExtendItem>();
	/** Whether a folder's children are shown. */
	public boolean extend = false;
	public boolean isFolderTop;
	public boolean isFolderBottom;
	public int folderLevel;

	public void setExtend(boolean extend) {
		this.extend = extend;
	}

	/**
	 * A node with children is a folder; subclasses may decide otherwise.
	 */
	public boolean isFolder() {
		return !items.isEmpty();
	}
}
