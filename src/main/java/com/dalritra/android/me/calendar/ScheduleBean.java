/*
 * Holds one calendar entry as plain fields and is serializable so it can travel in intent extras.
 * Start day and start time are separate strings that isOutTime and compareTo join and parse as
 * "yyyy-MM-dd HH:mm", so both methods depend on that format. An entry whose start does not parse
 * counts as not expired and compares equal to anything. The type code picks the colour, icon and
 * label through CalendarManager constants.
 */
package com.dalritra.android.me.calendar;

import android.annotation.SuppressLint;

import com.dalritra.android.me.core.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleBean implements Serializable,Comparable<ScheduleBean>{
	
	private String scheduleId;//日程id
	private String title    ; //标题    
	private int type ;//类型 0电话会议、1当面会议、2个人任务
	
	//起始日期
	private String startDay;
	//结束日期
	private String endDay;
	//起始时间
	private String startTime;
	//结束时间
	private String endTime;
	//地点
	private String place;
	//参与人
	private String person;
	//参与人手机号码
	private String personPhoneNumber;
	//备注
	private String remarks;
	//是否是新 
	private boolean isNew;
	
	private String owner;
	private String ownerPhoneNumber;
	private int missionEarlier;
	private boolean alertEnable;
	
	private String missionTypeString;
	
	
	/**
	 * ScheduleAlarmBroadCast uses this as the pending-intent request code, so distinct entries
	 * need distinct values.
	 */
	private int _id;
	
	/**
	 * 是否过期
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean isOutTime(){
		// The result is true only when the parsed start is strictly before now, to the
		// millisecond. For example, an entry starting today at 09:00 is out from 09:00:00.001
		// onward. A start that fails to parse leaves the result false.
		boolean isOut = false;
		Date date=Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date od = sdf.parse(startDay + " "+startTime);
			if(od.before(date)){
				isOut = true;
			}else{
				isOut = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isOut;
	}
	
	/**
	 * This is a day-level check. Formatting now and parsing it back drops the time of day, so
	 * today's midnight lines up with the parsed start day. The result is true only for a start on
	 * an earlier calendar day, so an entry that started earlier today is not out. An unparsable
	 * start day gives false.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean isOutToday(){
		boolean isOut = false;
		Date date=Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			
			Date sd = sdf.parse(startDay);
			Date d = sdf.parse(sdf.format(date));
			if(sd.before(d)){
				isOut = true;
			}else{
				isOut = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isOut;
	}
	
	public int getColor(){
		// Red is the fallback for phone meetings and for any type code without a case below.
		int color = 0xffD13E3E;//红色
		switch(type){
		case CalendarManager.ROOMMEETINGSCHEDULE:color = 0xff00AA9F;break;//蓝色
		case CalendarManager.MISSIONSCHEDULE:color = 0xff7EBB52;break;//绿色
		}
		return color;
	}
	/**
	 * 获取类型的图标
	 * @return
	 */
	public int getTypeDrawable(){
		// The phone icon is also the fallback for any type code outside the three cases.
		int draw = R.drawable.schedule_phone;
		switch(type){
		case CalendarManager.PHONEMEETINGSCHEDULE:draw = R.drawable.schedule_phone;break;
		case CalendarManager.ROOMMEETINGSCHEDULE:draw = R.drawable.schedule_meeting;break;
		case CalendarManager.MISSIONSCHEDULE:draw = R.drawable.schedule_mission;break;
		}
		return draw;
	}
	
	public String getTypeString(){
		// An unknown type code yields the empty string.
		String t = "";
		switch(type){
		case CalendarManager.PHONEMEETINGSCHEDULE:t = "电话会议";break;
		case CalendarManager.ROOMMEETINGSCHEDULE:t = "当面会议";break;
		case CalendarManager.MISSIONSCHEDULE:t = "个人任务";break;
		}
		return t;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Orders entries by start instant, earliest first. For example, 08:30 sorts before 14:00 on
	 * the same day and returns -1. Equal instants return 0, and so does a parse failure on either
	 * side. Each call builds its own formatter, so no SimpleDateFormat is shared between calls.
	 */
	@Override
	public int compareTo(ScheduleBean another) {
		int r = 0;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d1 = sDateFormat.parse(startDay + " " +startTime);
			Date d2 = sDateFormat.parse(another.startDay + " " +another.startTime);
			if(d1.before(d2)){
				r = -1;
			}else if(d1.after(d2)){
				r = 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return r;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getPersonPhoneNumber() {
		return personPhoneNumber;
	}

	public void setPersonPhoneNumber(String personPhoneNumber) {
		this.personPhoneNumber = personPhoneNumber;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getOwnerPhoneNumber() {
		return ownerPhoneNumber;
	}

	public void setOwnerPhoneNumber(String ownerPhoneNumber) {
		this.ownerPhoneNumber = ownerPhoneNumber;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getMissionEarlier() {
		return missionEarlier;
	}

	public void setMissionEarlier(int missionEarlier) {
		this.missionEarlier = missionEarlier;
	}

	public boolean isAlertEnable() {
		return alertEnable;
	}

	public void setAlertEnable(boolean alertEnable) {
		this.alertEnable = alertEnable;
	}

	public String getMissionTypeString() {
		return missionTypeString;
	}

	public void setMissionTypeString(String missionTypeString) {
		this.missionTypeString = missionTypeString;
	}
}
