/*
 * Base type for items shown in search results, tagged group, employee or app by getSearchType, and
 * each gives a title, an intro and an icon path. compareTo orders two employees by pinyin and
 * every other pair by title, with blank titles first.
 */
package com.dalritra.android.me.app;

import com.dalritra.android.me.im.Employee;
import com.dalritra.android.util.StringUtils;

import java.io.Serializable;

public abstract class Searchable implements Serializable, Comparable<Searchable>{
	public static final int TYPE_GROUP = 0;
	public static final int TYPE_EMP = 1;
	public static final int TYPE_APP = 2;
	/**
	* 描述：得到搜索类型
	* @return
	*/
	public abstract int getSearchType();
	/**
	* 描述：得到标题
	* @return
	*/
	public abstract String getTitle();
	/**
	* 描述：得到简介
	* @return
	*/
	public abstract String getIntr();
	/**
	* 描述：得到图标的路径
	* @return
	*/
	public abstract String getIconPath();
	/**
	* 排序，员工按拼音排序，其它按名称
	*/
	@Override
	public int compareTo(Searchable another) {
		// Stays 1, which ranks this item after the other, when another is null or when either of
		// two employees has a blank pinyin; an employee paired with a non-employee goes to the
		// title branch.
		int compare = 1;
		if(another!=null){
			// 如果两个都是员工
			if(this instanceof Employee && another instanceof Employee){
				Employee this_temp = (Employee)this;
				Employee another_temp = (Employee)another;
				if(!StringUtils.isBlank(this_temp.getPinyin()) && !StringUtils.isBlank(another_temp.getPinyin())){
					// 按拼音排序
					try{
						compare = this_temp.getPinyin().compareTo(another_temp.getPinyin());
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			else{
				// A blank title sorts first; two blank titles rank as equal.
				if(StringUtils.isBlank(this.getTitle())){
					compare = StringUtils.isBlank(another.getTitle()) ? 0 : -1;
				}
				else if(StringUtils.isBlank(another.getTitle())){
					compare = 1;
				}
				else{
					compare = this.getTitle().compareTo(another.getTitle());
				}
			}
		}
		return compare;
	}
}
