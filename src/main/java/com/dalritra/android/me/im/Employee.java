package com.dalritra.android.me.im;

import com.dalritra.android.me.app.Searchable;

/**
 * A person of the enterprise address book, as a search result; employees sort by pinyin.
 */
@SuppressWarnings("serial")
public class Employee extends Searchable {
	private String name;
	private String pinyin;
	private String intr;
	private String iconPath;

	@Override
	public int getSearchType() {
		return TYPE_EMP;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getIntr() {
		return intr;
	}

	@Override
	public String getIconPath() {
		return iconPath;
	}

	public String getPinyin() {
		return pinyin;
	}
}
