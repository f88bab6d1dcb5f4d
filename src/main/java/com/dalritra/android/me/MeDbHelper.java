/*
 * Opens one SQLite database per app name and account and builds its schema in steps tied to
 * version numbers. onCreate runs the base schema in ver1 and then replays every step up to the
 * requested version; onUpgrade replays only the steps above the old version, so a fresh database
 * and an upgraded one end with the same tables. Each step after ver1 catches and drops its own
 * exceptions, so a table or column that already exists does not stop the steps that follow.
 */
package com.dalritra.android.me;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MeDbHelper  extends SQLiteOpenHelper
{
	/**
	 * Used as a file-name suffix: apkName "app" and account "u1" give "app_u1_me.db", so each
	 * account gets its own database file.
	 */
	private static final String name = "_me.db";
	/**
	 * Kept because SQLiteOpenHelper.onCreate does not receive the target version, and onCreate
	 * needs it to know how many steps to replay.
	 */
	private int version;
	
	public static final String TABLE_HISTORY_IMS = "HISTORY_IMS";
	public static final String TABLE_LATEST_HISTORY_IMS = "LATEST_HISTORY_IMS";
	
	public static final String TABLE_SYS_NOTIFY = "SYS_NOTIFY";
	
	public static final String TABLE_ENTERPRISE_BULLETIN = "ENTERPRISE_BULLETIN";
	
	public static final String TABLE_v_call_log = "v_call_log";
	public static final String TABLE_recv_files = "recv_files";
	
	public static final String TABLE_history_employee = "history_employee";
	public static final String TABLE_history_group = "history_group";
	
	public static final String TABLE_app_welcome_flag = "app_welcome_flag";//欢迎界面缓存图片标识
	
	public static final String TABLE_Schedule_Meeting_Room = "Schedule_Meeting_Room";//会议室
	
	public static final String TABLE_history_app_msg = "history_app_msg";
	public static final String TABLE_favourite_app_msg = "favourite_app_msg";
	public static final String TABLE_app_service = "app_service";
	public static final String TABLE_app_session = "app_session";
	
	public static final String TABLE_Schedule_Meeting = "Schedule_Meeting";
	//消息去重
	public static final String TABLE_App_Message_Temp_IDs = "app_message_temp_IDs";
	
	public static final String TABLE_common_session = "commonsession";
	
	public MeDbHelper(Context context, int version,String account,String apkName)
	{
		super(context, apkName+"_"+account + name, null, version);
		this.version = version;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//1,创建个人最初的数据栏目（表）
		ver1(db);
		//2,动态更新数据
		if(this.version > 1){
			// Only versions 9, 16, 21, 43, 45 and 90 trigger a step; every other number does
			// nothing. For example, version 50 runs ver2 through ver6 but not ver7.
			for(int i=2; i<=this.version; i++){
				switch(i){
				case 9:
					ver2(db);break;
				case 16:
					ver3(db);break;
				case 21:
					ver4(db);break;
				case 43:
					ver5(db);
					break;
				case 45:
					ver6(db);//添加一个欢迎界面图片标识的表
					break;
				case 90://添加消息去重的表
					ver7(db);
					break;
				}
			}
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if(oldVersion>=1){
			// The cases here must match onCreate's switch, so adding a schema step means adding
			// the same case in both places. For example, going from version 20 to 45 runs ver4
			// (21), ver5 (43) and ver6 (45).
			for(int i=oldVersion+1; i<=newVersion; i++){
				switch(i){
				case 9:
					ver2(db);break;
				case 16:
					ver3(db);break;
				case 21:
					ver4(db);break;
				case 43:
					ver5(db);
					break;
				case 45://添加一个欢迎界面图片标识的表
					ver6(db);
					break;
				case 90://添加消息去重的表
					ver7(db);
					break;
				}
			}
		}
	}
	/**
	 * 添加消息去重的表
	 * @param db
	 */
	private void ver7(SQLiteDatabase db) {
		// "if not exists" together with the empty catch makes this step harmless to run again.
		try{
			db.execSQL("create table if not exists "+TABLE_App_Message_Temp_IDs+"("
					+"_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+"appMessageID text not null"
					+")");
		}catch(Exception e){
		}
	}
	/**
	 * 添加提醒
	 * @param db
	 */
	private void ver5(SQLiteDatabase db)
	{
		try{
			// Needs Schedule_Meeting to exist already; ver1 creates it, and onCreate always runs
			// ver1 before any numbered step.
			db.execSQL("ALTER TABLE " + TABLE_Schedule_Meeting + " ADD COLUMN missionTypeString text");
		}catch(Exception e){
			//如果已经存在，发生异常不进行处理
		}
		
	}
	/**
	 * 为了解决重复下载图片按照约定添加一个键值，方便唯一下载
	 * 添加app_welcome_flag表
	 * @param db
	 */
	private void ver6(SQLiteDatabase db)
	{
		try{
			// cacheCode defaults to the text 'null', not SQL NULL, so a row written without a code
			// still meets "not null" and shares that key value with other such rows for the same
			// appKey.
			db.execSQL("create table if not exists "+TABLE_app_welcome_flag+"("
					+"appKey varchar(32) not null"
					+",cacheCode varchar(32) not null default 'null'"
					+",primary key(appKey,cacheCode)"
					+")");
		}catch(Exception e){
			//如果已经存在，发生异常不进行处理
		}
	}
	/**
	 * 添加会议室
	 * @param db
	 */
	private void ver4(SQLiteDatabase db)
	{
		try{
			db.execSQL("create table if not exists "+TABLE_Schedule_Meeting_Room+"("
					+"_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+"roomid text not null"
					+",roomname text not null"
					+",item_name text"
					+",item_value text"
					+")");
		}catch(Exception e){
			//如果已经存在，发生异常不进行处理
		}
	}
	/**
	 * 添加通信录
	 * @param db
	 */
	private void ver3(SQLiteDatabase db)
	{
		try{
			// The employee and group tables are created in separate try blocks, so a failure on
			// the first does not skip the second.
			db.execSQL("create table if not exists "+TABLE_history_employee+"("
					+"sipId varchar(32) not null"
					+",empName varchar(32) not null"
					+",photoPath varchar(32) not null"
					+",mobilePhone varchar(32) not null"
					+",officeTel varchar(32)"
					+",mood text"
					+",email varchar(32)"
					+",address text"
					+",depart varchar(32)"
					+",primary key(sipId)"
					+")");
		}catch(Exception e){
			//如果已经存在，发生异常不进行处理
		}
		
		//创建群组相关的表
		try{
			db.execSQL("create table if not exists "+TABLE_history_group+"("
					+"sipId varchar(32) not null"
					+",groupName varchar(32) not null"
					+",bulleftn varchar(32) not null"//公告
					+",creator varchar(32) not null"//创建者
					+",groupNumber varchar(32)"
					+",memberCount text"
					+",primary key(sipId)"
					+")");
		}catch(Exception e){
			//如果已经存在，发生异常不进行处理
		}
	}
	/**
	 * 日程处理
	 * @param db
	 */
	private void ver2(SQLiteDatabase db)
	{
		try{
			// Adds a column to the table that ver1 creates; ver5 later adds a second column to the
			// same table.
			db.execSQL("ALTER TABLE " + TABLE_Schedule_Meeting + " ADD COLUMN missionEarlier integer");
		}catch(Exception e){
			//如果已经存在，发生异常不进行处理
		}
	}
	/**
	 * 版本1数据动态类容更新
	 * @param db
	 */
	public final void ver1(SQLiteDatabase db){
		// Unlike the later steps, ver1 has no try/catch, so a failed statement here propagates out
		// of onCreate; IF NOT EXISTS keeps a rerun from failing on tables that already exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY_IMS +
				" (msg_id VARCHAR PRIMARY KEY, subject VARCHAR, from_uri VARCHAR, to_uri VARCHAR, time_stamp DATETIME, " +
				"msg_report VARCHAR, msg_type VARCHAR, msg_body VARCHAR, msg_body_type VARCHAR(4))");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SYS_NOTIFY +
				" (id integer PRIMARY KEY AUTOINCREMENT, ntype integer, subject  VARCHAR," +
				"content VARCHAR,  dtime  DATETIME,field1 VARCHAR,field2 VARCHAR,field3 VARCHAR,field4 VARCHAR)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ENTERPRISE_BULLETIN +
				" (id integer PRIMARY KEY AUTOINCREMENT, ntype integer, subject  VARCHAR," +
				"content VARCHAR,  dtime  DATETIME,isread integer)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_v_call_log +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, dest_sipid VARCHAR, dest_display_name VARCHAR, from_phone VARCHAR, to_phone VARCHAR," +
				" call_date_time DATETIME, duration INTEGER, call_type VARCHAR)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_recv_files +
				" (md5_code VARCHAR PRIMARY KEY, path VARCHAR, type VARCHAR)");
		
		// Keyed by other_uri, so the table holds one row per peer, and a plain insert for a peer
		// that already has a row conflicts with the key.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LATEST_HISTORY_IMS +
				" (msg_id VARCHAR , other_uri VARCHAR PRIMARY KEY, time_stamp DATETIME)");
		
		// The key is the pair (appKey, msgId), so the same msgId may appear under different apps
		// but only once per app.
		db.execSQL("create table if not exists "+TABLE_history_app_msg+"("
				+"appKey varchar(32) not null"
				+",msgId varchar(32) not null"
				+",receiveTime varchar(32) not null"
				+",insertTime varchar(32) not null"
				+",msgForward varchar(32) not null"	
				+",json text not null"
				+",primary key(appKey,msgId)"
				+")");
		db.execSQL("create table if not exists "+TABLE_favourite_app_msg+"("
				+"appKey varchar(32) not null"
				+",msgId varchar(32) not null"
				+",receiveTime varchar(32) not null"
				+",logTime varchar(32) not null"
				+",insertTime varchar(32) not null"
				+",msgForward varchar(32) not null"	
				+",json text not null"
				+",primary key(appKey,msgId)"
				+")");
		// unReadMessageCount defaults to 0, so a new row starts with no unread messages.
		db.execSQL("create table if not exists "+TABLE_app_service+"("
				+"appKey varchar(32) not null"
				+",unReadMessageCount integer not null default 0"
				+",lastReceiveTime varchar(32)"
				+",lastAppDescription text"
				+",primary key(appKey)"
				+")");
		db.execSQL("create table if not exists "+TABLE_app_session+"("
				+"sipId varchar(32) not null"
				+",unReadMessageCount integer not null default 0"
				+",primary key(sipId)"
				+")");
		//Schedule_Meeting
		db.execSQL("create table if not exists "+TABLE_Schedule_Meeting+"("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"startDay varchar(30) not null"
				+",endDay varchar(30)"
				+",startTime varchar(30) not null"
				+",endTime varchar(30)"
				+",type integer not null default 0"
				+",title text"
				+",remarks text"
				+",place text"
				+",person text"
				+",personPhoneNumber text"
				+",owner text"
				+",ownerPhoneNumber text"
				+",scheduleId text"
				+",isNew integer not null default 0"
				+")");
	}
}
