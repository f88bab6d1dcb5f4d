/*
 * Carries a room's own pid and name together with the pid and name of its area, through plain
 * accessors with no checks.
 */
package com.dalritra.android.me.calendar;

/**
 * A meeting room and the area it belongs to.
 */
public class MeetingRoomBean {
	private String pid;
	private String name;
	private String areaName;
	/**
	 * Links the room to its area; nothing here checks that it agrees with areaName.
	 */
	private String areaPid;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaPid() {
		return areaPid;
	}

	public void setAreaPid(String areaPid) {
		this.areaPid = areaPid;
	}
}
