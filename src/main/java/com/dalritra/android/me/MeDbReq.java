package com.dalritra.android.me;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.app.AppMessageIDPollBean;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.calendar.MeetingRoomBean;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库管理器
 */
public class MeDbReq {
    private static MeDbReq instence;

    private MeDbHelper databaseHelper;

    public static int version = 1;

    /**
     * 是否已经初始化数据库
     */
    private boolean inited = false;

    /**
     * 初始化数据库
     * @param context                           上下文信息
     */
    private void init(Context context, String loginAccount, String serverIp){
        // This must run before the helper is built, because the static version it sets is passed
        // to MeDbHelper as the schema version. The schema version therefore moves with every
        // change of the app's versionCode.
        getVersion(context);
        databaseHelper = new MeDbHelper(context, version, loginAccount, serverIp);
        // Opening here forces the helper to create or upgrade the database at once, before inited
        // is set to true.
        databaseHelper.getWritableDatabase();
        inited = true;
    }

    /**
     * 用于测试是否已经初始化
     */
    public boolean isInited() {
        return inited;
    }


    /**
     * 获取本地管理类
     * @param context                           上下文对象
     */
    public static synchronized MeDbReq getInstence(Context context){
        // A new object is built when none exists or the previous one was closed, since close()
        // clears inited. The account and server from Contants are passed on each rebuild, so the
        // database opened follows whatever login was current at that moment.
        if (instence == null || !instence.isInited()) {
            instence = new MeDbReq();
            instence.init(context, Contants.LastLoginAccount, Contants.serverIp);
        }

        return instence;
    }

    /**
     * 获取应用的版本号
     */
    public static int getVersion(Context context){
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            // If the package lookup fails, version keeps its previous value, which starts at 1.
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }








    private static final String[] loadAppSessionListColumns = new String[] {
        "appKey"
    };
    /**
     * 加载会话
     * @param sessionList                       会话列表
     */
    public Vector<LightAppSession> loadAppSessionList(Vector<LightAppSession> sessionList){
        // All access through this object locks on the helper, so only one database operation runs
        // at a time.
        synchronized (databaseHelper) {
            // 返回传入列表中在数据库里有记录的会话
            Vector<LightAppSession> list = new Vector<LightAppSession>();
            String ukey = "";
            Cursor c = databaseHelper.getReadableDatabase().query("app_service", loadAppSessionListColumns, null, null, null, null, null);

            int sessionCount = sessionList.size();

            while (c.moveToNext()) {
                ukey = c.getString(0);

                for (int i = 0; i < sessionCount; i ++) {
                    LightAppSession as = sessionList.get(i);
                    if (!StringUtils.isBlank(ukey) && ukey.equals(as.getAppKey())) {
                        list.add(as);
                    }
                }
            }
            c.close();

            return list;
        }
    }



    private static final String[] employeeListColumns = new String[] {
        "sipId", "empName", "photoPath", "mobilePhone", "officeTel", "mood", "email", "address", "depart"
    };

    private static final String[] groupListColumns = new String[] {
            "sipId", "groupName", "bulleftn", "creator", "groupNumber", "memberCount"
    };








    /**
     * Pages backwards through favourites. time is an exclusive upper bound on insertTime and limit
     * caps the row count. The query filters only on insertTime.
     */
    public List<AppMessage> loadFavAppMsgListByAppKey(String time, String limit, AppSessionManager appSessionManager) {
        synchronized (databaseHelper) {
            List<AppMessage> msgList = new ArrayList<AppMessage>();
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor c = db.query("favourite_app_msg"
                    , new String[]{"logTime", "json", "insertTime", "msgForward"}
                    , "insertTime < ?"
                    , new String[]{time}
                    , null
                    , null
                    , "insertTime desc"
                    , limit);

            while (c.moveToNext()) {
                AppMessage msg = new AppMessage(appSessionManager);
                String logTime = c.getString(0);
                String json = c.getString(1);
                String insertTime = c.getString(2);
                msg.setMsgForward(c.getString(3));
                JSONObject jb = null;

                try {
                    jb = new JSONObject(json);
                    msg.loadFromJson(logTime, insertTime, jb);
                    // Rows arrive newest first, and inserting each at index 0 turns the list
                    // oldest first. Rows whose JSON fails to parse are dropped without notice, so
                    // the list can be shorter than limit.
                    msgList.add(0, msg);
                } catch (JSONException e) {
                }
            }
            c.close();
            // The database is closed after each call, and the helper opens it again on the next
            // getReadableDatabase or getWritableDatabase.
            db.close();
            return msgList;
        }
    }



    public void addFavAppMsg(AppMessage msg){
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("appKey", msg.getAppKey());
            cv.put("msgId", msg.getMsgId());
            cv.put("receiveTime", msg.getReceiveTime());
            cv.put("json", msg.getJson());
            // logTime records when the favourite was saved, not when the message arrived.
            cv.put("logTime", DateUtil.getDateString(DateUtil.NOW_TIME));
            // insertTime is the save time in milliseconds, stored as text, and is the paging key
            // read by loadFavAppMsgListByAppKey.
            cv.put("insertTime", "" + System.currentTimeMillis());
            cv.put("msgForward", msg.getMsgForward());

            db.insert("favourite_app_msg", null, cv);
            db.close();

            return;
        }
    }

    public void removeFavAppMsg(AppMessage msg) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.delete("favourite_app_msg", "appKey = ? and msgId = ?", new String[] {msg.getAppKey(), msg.getMsgId()});
            db.close();
            return;
        }
    }


    public void addHistoryAppMsg(AppMessage msg){
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("appKey", msg.getAppKey());
            cv.put("msgId", msg.getMsgId());
            cv.put("receiveTime", msg.getReceiveTime());
            cv.put("json", msg.getJson());
            cv.put("insertTime", msg.getInsertTime());
            cv.put("msgForward", msg.getMsgForward());

            // Unlike insert, replaceOrThrow replaces a row that conflicts with a unique
            // constraint, and it throws SQLException on failure instead of returning -1.
            db.replaceOrThrow("history_app_msg", null, cv);
            db.close();

            return;
        }
    }

    public void removeHistoryAppMsg(AppMessage msg) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.delete("history_app_msg", "appKey = ? and msgId = ?", new String[] {msg.getAppKey(), msg.getMsgId()});
            db.close();

            return;
        }
    }


    public int getUnReadCountByAppKey(String appKey) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor c = db.query("app_service"
                , new String[] {"unReadMessageCount"}
                , "appKey = ?"
                , new String[] {appKey}
                , null
                , null
                , null
                , null);
            // -1 marks "no row for this appKey". addunReadCountByAppKey and setAppSessionLastState
            // depend on that value.
            int returnInt = -1;
            try {
                if (c.moveToNext()) {
                    returnInt = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
                db.close();
            }

            return returnInt;
        }
    }


    /**
     * Returns {receiveTime, description} from the newest history row for appKey, or null when
     * there is none or reading fails.
     */
    public String[] getAppSessionLastState(String appKey) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor c = db.query("history_app_msg"
                , new String[] {"receiveTime", "json"}
                , "appKey = ?"
                , new String[] {appKey}
                , null
                , null
                , "insertTime desc"
                , "1");
            String[] returnStrings = null;
            try {
                if (c.moveToNext()) {
                    returnStrings = new String[2];
                    String receiveTime = c.getString(0);
                    String json = c.getString(1);
                    returnStrings[0] = receiveTime;
                    returnStrings[1] = AppMessage.getLastDesc(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                returnStrings = null;
            } finally {
                c.close();
                db.close();
            }

            return returnStrings;
        }
    }


    public String getLastReceiveTime(String appKey) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor c = db.query("app_service"
                    , new String[] {"lastReceiveTime"}
                    , "appKey = ?"
                    , new String[] {appKey}
                    , null
                    , null
                    , null
                    , null);
            String returnString = null;
            try {
                if (c.moveToNext()) {
                    returnString = c.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
                db.close();
            }

            return returnString;
        }
    }


    public int getSessionUnReadCount() {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // An aggregate without GROUP BY always yields one row. For an empty table the sum is
            // NULL rather than missing.
            Cursor c = db.query("app_session"
                    , new String[] {"sum(unReadMessageCount)"}
                    , null
                    , null
                    , null
                    , null
                    , null
                    , null);
            int returnInt = -1;
            try {
                if (c.moveToNext()) {
                    returnInt = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
                db.close();
            }

            return returnInt;
        }
    }

    public int getUnReadCountBySipId(String sipId) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor c = db.query("app_session"
                    , new String[] {"unReadMessageCount"}
                    , "sipId = ?"
                    , new String[] {sipId}
                    , null
                    , null
                    , null
                    , null);
            int returnInt = -1;
            try {
                if (c.moveToNext()) {
                    returnInt = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
                db.close();
            }

            return returnInt;
        }
    }

    public String getLastAppDescription(String appKey) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor c = db.query("app_service"
                    , new String[] {"lastAppDescription"}
                    , "appKey = ?"
                    , new String[] {appKey}
                    , null
                    , null
                    , null
                    , null);
            String returnString = null;
            try {
                if (c.moveToNext()) {
                    returnString = c.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
                db.close();
            }

            return returnString;
        }
    }

    public void addunReadCountByAppKey(String appKey) {
        // The count is read here, and the lock is taken again below for the write.
        int returnInt = getUnReadCountByAppKey(appKey);

        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            // getUnReadCountByAppKey returns -1 only when no app_service row matches, so -1 means
            // "insert a new row" here. A new row starts at 1; an existing count of 4 becomes 5.
            if (returnInt == -1) {
                ContentValues cv = new ContentValues();
                cv.put("appKey", appKey);
                cv.put("unReadMessageCount", 1);
                db.replace("app_service", null, cv);
            } else {
                returnInt++;
                ContentValues cv = new ContentValues();
                cv.put("unReadMessageCount", returnInt);
                db.update("app_service", cv, "appKey = ?", new String[] {appKey});
            }

            db.close();
            return;
        }
    }

    public void setAppSessionLastState(String appKey, String receiveTime, String description) {
        int returnInt = getUnReadCountByAppKey(appKey);

        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            // A new row starts with 0 unread. An existing row keeps its unread count, and only the
            // last time and description change.
            if (returnInt == -1) {
                ContentValues cv = new ContentValues();
                cv.put("appKey", appKey);
                cv.put("unReadMessageCount", 0);
                cv.put("lastReceiveTime", receiveTime);
                cv.put("lastAppDescription", description);
                db.replace("app_service", null, cv);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("lastReceiveTime", receiveTime);
                cv.put("lastAppDescription", description);
                db.update("app_service", cv, "appKey = ?", new String[] {appKey});
            }

            db.close();
            return;
        }
    }

    public void removeUnReadCountByAppKey(String appKey) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("unReadMessageCount", 0);
            db.update("app_service", cv, "appKey = ?", new String[] {appKey});
            db.close();
            return;
        }
    }


    public void removeAppSessionByAppKey(String appKey) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("unReadMessageCount", 0);
            db.delete("app_service", "appKey = ?", new String[] {appKey});
            db.close();
            return;
        }
    }




    public void removeUnReadCountBySipId(String sipId) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("unReadMessageCount", 0);
            db.update("app_session", cv, "sipId = ?", new String[] {sipId});
            db.close();
            return;
        }
    }


    public void removeEmpFromHistory(String sipId) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.delete("history_employee", "sipId = ?", new String[] {sipId});
            db.close();

            return;
        }
    }

    public void removeGroupBySipId(String sipId) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.delete("history_group", "sipId = ?", new String[] {sipId});
            db.close();

            return;
        }
    }


    /**
     * 根据appKey清空其历史消息
     * @param appKey                        服务appKey
     */
    public void removeHistoryAppMsgListByAppKey(String appKey) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.delete("history_app_msg", "appKey = ?", new String[] {appKey});
            db.close();

            return;
        }
    }



    /**
     * The keyword is matched against the raw JSON text, so it can also hit field names. Any % or _
     * in the keyword act as LIKE wildcards. All matches are returned with no limit, oldest first.
     */
    public List<AppMessage> loadHistoryAppMessageListBySearch(String keyword, AppSessionManager appSessionManager) {
        synchronized (databaseHelper) {
            List<AppMessage> msgList = new ArrayList<AppMessage>();
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor c = db.query("history_app_msg"
                , new String[]{"receiveTime", "json", "insertTime", "msgForward"}
                , "json like ?"
                , new String[]{"%" + keyword + "%"}
                , null
                , null
                , "insertTime desc");

            while (c.moveToNext()) {
                AppMessage msg = new AppMessage(appSessionManager);
                String receiveTime = c.getString(0);
                String json = c.getString(1);
                String insertTime = c.getString(2);
                msg.setMsgForward(c.getString(3));
                JSONObject jb = null;

                try {
                    jb = new JSONObject(json);
                    msg.loadFromJson(receiveTime, insertTime, jb);
                    msgList.add(0, msg);
                } catch (JSONException e) {
                }
            }

            c.close();
            db.close();

            return msgList;
        }
    }


    /**
     * Same paging as loadFavAppMsgListByAppKey, limited to one appKey. The result is oldest first,
     * and rows with unparsable JSON are skipped.
     */
    public List<AppMessage> loadHistoryAppMsgListByAppKey(String appKey, String time, String limit, AppSessionManager appSessionManager) {
        synchronized (databaseHelper) {
            List<AppMessage> msgList = new ArrayList<AppMessage>();
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor c = db.query("history_app_msg"
                    , new String[]{"receiveTime", "json", "insertTime", "msgForward"}
                    , "appKey = ? and insertTime < ?"
                    , new String[]{appKey, time}
                    , null
                    , null
                    , "insertTime desc"
                    , limit);

            while (c.moveToNext()) {
                AppMessage msg = new AppMessage(appSessionManager);
                String receiveTime = c.getString(0);
                String json = c.getString(1);
                String insertTime = c.getString(2);
                msg.setMsgForward(c.getString(3));
                JSONObject jb = null;

                try {
                    jb = new JSONObject(json);
                    msg.loadFromJson(receiveTime, insertTime, jb);
                    msgList.add(0, msg);
                } catch (JSONException e) {
                }
            }

            c.close();
            db.close();

            return msgList;
        }
    }





    /**
     * 加载指定任务类型的日程
     * */
    public ArrayList<ScheduleBean> loadScheduleBean(String missionType) {

        synchronized (databaseHelper) {
            ArrayList<ScheduleBean> schedules = new ArrayList<ScheduleBean>();
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor c = db.query("Schedule_Meeting", new String[]{"_id", "startDay", "endDay", "startTime", "endTime",
                            "type", "title", "remarks", "place", "person", "personPhoneNumber", "owner", "ownerPhoneNumber", "scheduleId", "isNew", "missionEarlier", "missionTypeString",},
                    null, null, null, null, null, null);
            while (c.moveToNext()) {
                ScheduleBean scheduleBean = new ScheduleBean();
                // setType must come first, because getTypeString is the fallback when
                // missionTypeString is NULL.
                scheduleBean.setType(c.getInt(5));
                String ty = c.getString(16);
                if (ty == null) {
                    ty = scheduleBean.getTypeString();
                }

                // The match is a substring test on the type string, not equality, and it is done
                // in Java after reading the whole table.
                if (ty.contains(missionType)) {
                    scheduleBean.set_id(c.getInt(0));
                    scheduleBean.setStartDay(c.getString(1));
                    scheduleBean.setEndDay(c.getString(2));
                    scheduleBean.setStartTime(c.getString(3));
                    scheduleBean.setEndTime(c.getString(4));
                    scheduleBean.setTitle(c.getString(6));
                    scheduleBean.setRemarks(c.getString(7));
                    scheduleBean.setPlace(c.getString(8));
                    scheduleBean.setPerson(c.getString(9));
                    scheduleBean.setPersonPhoneNumber(c.getString(10));
                    scheduleBean.setOwner(c.getString(11));
                    scheduleBean.setOwnerPhoneNumber(c.getString(12));
                    scheduleBean.setScheduleId(c.getString(13));
                    scheduleBean.setNew(c.getInt(14) == 1 ? true : false);
                    scheduleBean.setMissionEarlier(c.getInt(15));
                    if (ty == null) {
                        ty = scheduleBean.getTypeString();
                    }
                    scheduleBean.setMissionTypeString(ty);
                    schedules.add(scheduleBean);
                }
            }
            c.close();
            db.close();

            int count = schedules.size();
            for (int i = 0; i < count; i++) {
                ScheduleBean scheduleBean = schedules.get(i);
                // Expired schedules lose their new flag only in the returned beans; the stored
                // isNew value is not changed.
                if (scheduleBean.isNew() && scheduleBean.isOutTime()) {
                    scheduleBean.setNew(false);
                }
            }
            return schedules;
        }
    }


    public void addSchedule(ScheduleBean bean) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();

            cv.put("startDay", bean.getStartDay());
            cv.put("endDay", bean.getEndDay());
            cv.put("startTime", bean.getStartTime());
            cv.put("endTime", bean.getEndTime());
            cv.put("type", bean.getType());
            cv.put("title", bean.getTitle());
            cv.put("remarks", bean.getRemarks());
            cv.put("place", bean.getPlace());
            cv.put("person", bean.getPerson());
            cv.put("personPhoneNumber", bean.getPersonPhoneNumber());
            cv.put("owner", bean.getOwner());
            cv.put("ownerPhoneNumber", bean.getOwnerPhoneNumber());
            cv.put("scheduleId", bean.getScheduleId());
            cv.put("isNew", bean.isNew() ? 1 : 0);
            cv.put("missionEarlier", bean.getMissionEarlier());
            cv.put("missionTypeString", bean.getMissionTypeString());

            db.insert("Schedule_Meeting", null, cv);


            db.close();

            return;
        }
    }

    public void delectSchedule(int id) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // Deletes by row _id. The String overload deletes every row that shares a scheduleId.
            db.delete("Schedule_Meeting", "_id = ?", new String[]{"" + id});
            db.close();

            return;
        }
    }

    public void delectSchedule(String scheduleId) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.delete("Schedule_Meeting", "scheduleId = ?", new String[]{scheduleId});
            db.close();

            return;
        }
    }

    public void updateScheduleNotNew(int id) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("isNew", 0);

            db.update("Schedule_Meeting", cv, "_id = ?", new String[]{"" + id});
            db.close();

            return;
        }
    }

    public void updateScheduleNotNew(String id) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("isNew", 0);

            db.update("Schedule_Meeting", cv, "scheduleId = ?", new String[]{"" + id});
            db.close();

            return;
        }
    }

    public ArrayList<String> getScheduleMissionTypeList() {
        ArrayList<String> result = new ArrayList<String>();
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = db.query("Schedule_Meeting", new String[]{"missionTypeString"},
                    null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // Collects the distinct non-null mission type strings in first-seen order.
                if (cursor.getString(0) != null && !result.contains(cursor.getString(0))) {
                    result.add(cursor.getString(0));
                }
            }
            cursor.close();
            db.close();
        }
        return result;
    }

    /**
     *
     * true存在
     * */
    public boolean CheckScheduleMeetingExist(String scheduleId) {
        boolean result = false;
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = db.query("Schedule_Meeting", new String[]{"scheduleId", "type"},
                    null, null, null, null, null, null);
            // Scans from the last row backwards. It is true only for a row with this scheduleId
            // whose type is not 2; CheckScheduleMissionExist is the type-2 counterpart.
            if (cursor.moveToLast()) {
                do {
                    if (cursor.getString(0) != null && cursor.getString(0).equals(scheduleId)) {
                        if (cursor.getInt(1) != 2) {
                            result = true;
                            break;
                        }
                    }
                } while (cursor.moveToPrevious());
            }

            cursor.close();
            db.close();

        }
        return result;
    }

    /**
     *
     * true存在
     * */
    public boolean CheckScheduleMissionExist(String scheduleId) {
        boolean result = false;
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = db.query("Schedule_Meeting", new String[]{"scheduleId", "type"},
                    null, null, null, null, null, null);
            if (cursor.moveToLast()) {
                do {
                    if (cursor.getString(0) != null && cursor.getString(0).equals(scheduleId)) {
                        if (cursor.getInt(1) == 2) {
                            result = true;
                            break;
                        }
                    }
                } while (cursor.moveToPrevious());
            }

            cursor.close();
            db.close();

        }
        return result;
    }

    /**
     * 获取日程名字
     * */
    public String getScheduleNameByScheduleID(String schuduleID) {
        // Returns "" when no row has this scheduleId, otherwise the title of the first match,
        // which may be null.
        String result = "";
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("Schedule_Meeting", new String[]{"scheduleId", "title"},
                null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (cursor.getString(0) != null && cursor.getString(0).equals(schuduleID)) {
                result = cursor.getString(1);
                break;
            }
        }
        cursor.close();
        db.close();
        return result;
    }

    public int getUnReadScheduleCount() {
        int count = 0;
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = db.query("Schedule_Meeting", new String[]{"isNew"},
                    null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Counts rows whose isNew reads as "1"; addSchedule stores the flag as 1 or 0.
                    if (cursor.getString(0).equals("1")) {
                        count++;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return count;
    }

    public int getLastSchedule() {
        int result = 0;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("Schedule_Meeting", new String[]{"_id"},
                null, null, null, null, null, null);
        // Returns the _id of the last row the unordered query yields, or 0 when the table is
        // empty.
        if (cursor.moveToLast()) {
            result = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return result;
    }


    /***************************会议室***********************************/


    public ArrayList<MeetingRoomBean> getAllMeetingRoom() {
        synchronized (databaseHelper) {
            ArrayList<MeetingRoomBean> meetingRoomBeans = new ArrayList<MeetingRoomBean>();
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            Cursor cursor = db.query("Schedule_Meeting_Room", new String[]{"roomid", "roomname", "item_name", "item_value"},
                    null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    MeetingRoomBean bean =new MeetingRoomBean();
                    // Column to bean mapping: roomid to pid, roomname to name, item_name to
                    // areaName, item_value to areaPid.
                    bean.setPid(cursor.getString(0));
                    bean.setName(cursor.getString(1));
                    bean.setAreaName(cursor.getString(2));
                    bean.setAreaPid(cursor.getString(3));
                    meetingRoomBeans.add(bean);
                }while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return meetingRoomBeans;

        }
    }

    /**
     * Each room is inserted on its own and existing rows are kept; delectTotalMeetingRoom empties
     * the table.
     */
    public void addScheduleMeetingRoom(ArrayList<MeetingRoomBean> meetingRoomBeans) {

        synchronized (databaseHelper) {

            int size = meetingRoomBeans.size();
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            for (int i = 0; i < size; i++) {
                MeetingRoomBean bean = meetingRoomBeans.get(i);
                ContentValues cv = new ContentValues();

                cv.put("roomid", bean.getPid());
                cv.put("roomname", bean.getName());
                cv.put("item_name", bean.getAreaName());
                cv.put("item_value", bean.getAreaPid());

                db.insert("Schedule_Meeting_Room", null, cv);

            }
            db.close();


        }
    }

    public void delectTotalMeetingRoom() {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            String sql = "DELETE FROM Schedule_Meeting_Room;";
            db.execSQL(sql);
            db.close();
            return;
        }
    }

    /**
     * 用于修改日程
     * */
    public void updateScheduleMission(ScheduleBean scheduleBean) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("remarks", scheduleBean.getRemarks());
            cv.put("title", scheduleBean.getTitle());
            cv.put("missionEarlier", scheduleBean.getMissionEarlier());
            cv.put("startDay", scheduleBean.getStartDay());
            cv.put("startTime", scheduleBean.getStartTime());

            // Only these five columns change, keyed by _id; all other stored fields stay as they
            // were.
            db.update("Schedule_Meeting", cv, "_id = ?", new String[]{scheduleBean.get_id() + ""});
            db.close();

            return;
        }
    }

    public boolean hasAppWelcomeFlag(String appKey ,String cacheCode) {
        boolean result = false;
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor cursor = db.query("app_welcome_flag", new String[]{"appKey","cacheCode"},
                    "appKey = ? and cacheCode = ?", new String[] { appKey,cacheCode },
                    null, null, null, null);
            try {
                int size = cursor.getCount();
                // Any row for this appKey and cacheCode pair counts as present.
                if (size > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                db.close();
            }
            return result;
        }
    }

    public void addAppWelcomeFlag(String appKey ,String cacheCode) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("appKey", appKey);
                cv.put("cacheCode", cacheCode);

                db.insert("app_welcome_flag", null, cv);
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            } finally {
                db.close();
            }
            return;
        }
    }

    public void saveMessageTempID(AppMessageIDPollBean idxBean) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("appMessageID", idxBean.getIdx());
            db.insert("app_message_temp_IDs", null, cv);
            db.close();
            return ;
        }
    }

    public boolean checkMessageTempIDExist(String messageID) {
        synchronized (databaseHelper) {
            boolean result = false;
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = db.query("app_message_temp_IDs", new String[]{"appMessageID"},
                    null, null, null, null, null, null);
            // Scans every stored ID from the newest row back. The cost grows with the table, since
            // there is no WHERE clause.
            if (cursor.moveToLast()) {
                do {
                    if (cursor.getString(0) != null && cursor.getString(0).equals(messageID)) {
                        result = true;
                        break;
                    }
                } while (cursor.moveToPrevious());
            }

            cursor.close();
            db.close();
            return result;
        }
    }


    public synchronized void close(){
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
        // After close this object must not be used, because databaseHelper is null and every
        // method locks on it. getInstence builds a fresh object on the next call.
        instence.inited = false;
        instence = null;
    }

    /**
     * 清空数据库
     */
    public void clean() {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // The deletes share one transaction, committed at endTransaction because
            // setTransactionSuccessful was called first. Favourites, schedules, meeting rooms,
            // welcome flags, temp IDs, commonsession and the history employee and group tables are
            // not cleared.
            db.beginTransaction();
            db.delete("app_service", null, null);
            db.delete("app_session", null, null);
            db.delete("history_app_msg", null, null);
            db.delete("ENTERPRISE_BULLETIN", null, null);
            db.delete("HISTORY_IMS", null, null);
            db.delete("LATEST_HISTORY_IMS", null, null);
            db.delete("SYS_NOTIFY", null, null);
            db.delete("v_call_log", null, null);
            db.delete("recv_files", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }


    /**
     * 执行SQL文
     * @param sql
     * @return 执行成功返回true
     */
    public boolean ExecuteSQL(String sql) {
        synchronized (databaseHelper) {
            try
            {
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // Failures are logged and reported as false; no exception reaches the caller.
                boolean result = SafeDBExecute(db, sql);
                if (result)
                    Log.d("数据库","执行SQL成功！" + sql);
                else
                    Log.d("数据库","执行SQL失败！" + sql);

                db.close();
                return result;
            }
            catch(Exception e)
            {
                return false;
            }
        }
    }

    /**
     * 执行查询SQL文
     * @param sql
     * @return 每一行的各列值
     */
    public synchronized ArrayList<String[]> QuerySQL(String sql) {
        synchronized (databaseHelper) {
            ArrayList<String[]> result = new ArrayList<String[]>();
            try
            {
                SQLiteDatabase db = databaseHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    int s = cursor.getColumnCount();
                    String[] row = new String[s];
                    for (int c = 0; c < s; c++) {
                        // Every column is read as a string, whatever its stored type.
                        row[c] = cursor.getString(c);
                    }
                    result.add(row);
                }
                cursor.close();
                db.close();
            }
            catch(Exception e)
            {
                // The rows read before the error are still returned, so a failed query can give a
                // partial result.
                Log.d("数据库","执行SQL读取失败！" + e.toString());
            }
            return result;
        }
    }

    private boolean SafeDBExecute(SQLiteDatabase db, String sql) {
        boolean b = false;
        try
        {
            db.execSQL(sql);
            Log.d("数据库",sql);
            b = true;
        }
        catch (Exception ex)
        {
            Log.d("数据库","执行失败！" + ex.getMessage());
        }
        return b;
    }

    /**
     * 向 LATEST_HISTORY_IMS 插入一条最新历史记录
     * @param otherUri     其他人或群组的URI
     * @param msgId        消息ID
     * @param time_Stamp   时间戳
     */
    public void checkAndAddLastHistory(String otherUri,String msgId,String time_Stamp){
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("msg_id", msgId);
            cv.put("other_uri", otherUri);
            cv.put("time_stamp", time_Stamp);

            // Inserts a new row every time, without looking for an existing one.
            db.insert("LATEST_HISTORY_IMS", null, cv);

            db.close();
        }
    }

    /**
     * 更新常用会话
     * @param session 会话对象
     */
	public void updateCommonSession(Session session) {
        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("msgType", session.getMsgType());
            cv.put("lastReceiveTime",  session.getLastReceiveTime());
            cv.put("lastMsg", session.getLastMsg());
            // Matches on senderId, which saveCommonSession fills from getSipId. If no row exists,
            // nothing is written.
            db.update("commonsession", cv, " senderId = ? ", new String[] {session.getSipId()});
            db.close();
        }
	}
    /**
     * 存储常用会话
     * @param session 会话对象
     */
	public void saveCommonSession(Session session) {

        synchronized (databaseHelper) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("senderId", session.getSipId());
            cv.put("msgType", session.getMsgType());
            cv.put("lastReceiveTime", session.getLastReceiveTime());
            cv.put("lastMsg", session.getLastMsg());
            db.insert("commonsession", null, cv);
            db.close();
        }
	}

}
