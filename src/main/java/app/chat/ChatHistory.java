/*
 * Reads and deletes chat history rows in the HISTORY_IMS and LATEST_HISTORY_IMS tables through
 * MeDbReq, using SQL built by string concatenation with values passed through escapeSql.
 * loadSessions turns the latest-message table into one session per contact. loadMessages pages a
 * contact's text-body messages into SessionMessage objects, and getLastMessage picks the newest
 * row for a session's kind. Message bodies are classified with ChatFiles.parseFileInfo, and
 * updateMessageState resolves a file message against the recv_files table to decide whether its
 * attachment is present.
 */
package app.chat;

import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.im.EmpSession;
import com.dalritra.android.me.im.Receivable;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.im.SessionManager;
import com.dalritra.android.me.im.SessionMessage;
import com.dalritra.android.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatHistory
{
  public static void loadSessions(Map<String, Session> sessions, SessionManager mgr)
  {
    // The join keeps only contacts whose latest-message row matches a history row by msg_id.
    ArrayList records = MeDbReq.getInstence(mgr.getApp().getContext()).QuerySQL("select b.other_uri,b.time_stamp,b.msg_id,a.msg_type,a.msg_body,a.msg_body_type from HISTORY_IMS a,LATEST_HISTORY_IMS b where a.msg_id = b.msg_id ");

    for (int i = 0; i < records.size(); i++)
    {
      String[] sa = (String[])records.get(i);

      // Only one-to-one IM rows become sessions; a later row for the same sip id replaces the
      // earlier map entry.
      if (sa[3].equals("IM"))
      {
        Session s = createSession(sa, mgr);
        if (s != null)
          sessions.put(s.getSipId(), s);
      }

    }

  }

  private static Session createSession(String[] sa, SessionManager mgr)
  {
    String from_uri = sa[0];
    String time_stamp = sa[1];
    String msg_id = sa[2];
    String msg_type = sa[3];
    String msg_body = getDisplaySummary(sa[4]);
    String msg_body_type = sa[5];
    // The session is built from the other party's URI alone.
    return new EmpSession(mgr, from_uri, null, null, null);
  }

  public static List<SessionMessage> loadMessages(String sessionId, int size, String keyTime, Session session, UltraMeApplication app)
  {
    String sql = "SELECT from_uri, to_uri, time_stamp, msg_type, msg_body, msg_body_type, msg_id, msg_report FROM HISTORY_IMS WHERE (from_uri = '" + escapeSql(sessionId) + "' OR to_uri = '" + escapeSql(sessionId) + "') and (msg_type='IM')";

    // A non-blank keyTime pages backwards: only messages strictly older than it are fetched.
    if (!StringUtils.isBlank(keyTime))
      sql = sql + " and (time_stamp < '" + escapeSql(keyTime) + "') ";
    sql = sql + " order by time_stamp desc";

    // Newest-first with a limit picks the size most recent matches, e.g. stamps 10, 11, 12 with
    // size 2 return 12 then 11.
    sql = sql + " Limit " + size;
    ArrayList records = MeDbReq.getInstence(session.getActivity()).QuerySQL(sql);
    List messages;
    if ((records != null) && (records.size() > 0))
    {
    	messages = new ArrayList();
      for (int i = 0; i < records.size(); i++)
      {
        String[] sa = (String[])records.get(i);
        String from_uri = sa[0];
        String to_uri = sa[1];
        String time_stamp = sa[2];
        String msg_type = sa[3];
        String msg_body = sa[4];
        String msg_body_type = sa[5];
        String msg_id = sa[6];
        String isReport = sa[7];

        // Rows whose stored body type is not text are skipped, so fewer than size messages can
        // come back.
        if (!msg_body_type.equalsIgnoreCase("text"))
        {
          continue;
        }

        SessionMessage sm = new SessionMessage(from_uri, to_uri, msg_id, time_stamp, msg_body, null, null, session);

        // A message sent from the contact's own URI is incoming (1); anything else was sent by
        // this user.
        int MessageType = from_uri.equalsIgnoreCase(sessionId) ? 1 : 0;

        String[] fileInfo = ChatFiles.parseFileInfo(msg_body);

        // A null type from parseFileInfo means plain text; the other branches differ only in the
        // send or receive constant chosen.
        if (fileInfo[1] == null)
        {
          String file_type = fileInfo[1];
          String file_type_ext = fileInfo[2];
          String file_uri = fileInfo[0];

          if (MessageType != 0)
            sm.setMsgType(SessionMessage.MSG_TYPE_RECEIVE_TEXT);
          else
            sm.setMsgType(SessionMessage.MSG_TYPE_SEND_TEXT);
          sm.setFileType(file_type);
          sm.setFileTypeExt(file_type_ext);
          sm.setFileTypeUri(file_uri);
        } else if (fileInfo[1].equals("IMAGE"))
        {
          String file_type = fileInfo[1];
          String file_type_ext = fileInfo[2];
          String file_uri = fileInfo[0];

          if (MessageType != 0)
            sm.setMsgType(SessionMessage.MSG_TYPE_RECEIVE_IMAGE);
          else
            sm.setMsgType(SessionMessage.MSG_TYPE_SEND_IMAGE);
          sm.setFileType(file_type);
          sm.setFileTypeExt(file_type_ext);
          sm.setFileTypeUri(file_uri);
        } else if (fileInfo[1].equals("AUDIO"))
        {
          String file_type = fileInfo[1];
          String file_type_ext = fileInfo[2];
          String file_uri = fileInfo[0];

          if (MessageType != 0)
            sm.setMsgType(SessionMessage.MSG_TYPE_RECEIVE_AUDIO);
          else
            sm.setMsgType(SessionMessage.MSG_TYPE_SEND_AUDIO);
          sm.setFileType(file_type);
          sm.setFileTypeExt(file_type_ext);
          sm.setFileTypeUri(file_uri);
        } else if (fileInfo[1].equals("VIDEO"))
        {
          String file_type = fileInfo[1];
          String file_type_ext = fileInfo[2];
          String file_uri = fileInfo[0];

          if (MessageType != 0)
            sm.setMsgType(SessionMessage.MSG_TYPE_RECEIVE_VIDEO);
          else
            sm.setMsgType(SessionMessage.MSG_TYPE_SEND_VIDEO);
          sm.setFileType(file_type);
          sm.setFileTypeExt(file_type_ext);
          sm.setFileTypeUri(file_uri);
        }

        // Only a report column equal to YES marks the message complete; a missing or other value
        // marks it failed.
        if ((StringUtils.isNotBlank(isReport)) && ("YES".equals(isReport)))
        {
          sm.setMsgState(SessionMessage.MSG_STATE_COMPLETE);
        }
        else {
          sm.setMsgState(SessionMessage.MSG_STATE_SEAD_OR_RECEIVE_FAIL);
        }

        sm.reloadAttState();

        // Inserting at the front turns the newest-first rows into oldest-first order, e.g. 12, 11
        // becomes 11, 12.
        messages.add(0, sm);
      }
    }
    else
    {
    	// No rows, or a null result, gives an empty list rather than null.
    	messages = new ArrayList();
    }
    return messages;
  }

  public static void deleteHistory(String from, boolean isGroup)
  {
    String sql = "";
    // Group history is stored with type GIM and one-to-one history with IM, so each call clears
    // only one kind.
    if (isGroup)
    {
      sql = "delete FROM HISTORY_IMS WHERE (from_uri = '" + escapeSql(from) + "' OR to_uri = '" + escapeSql(from) + "') and (msg_type='" + "GIM" + "')";
    }
    else
    {
      sql = "delete FROM HISTORY_IMS WHERE (from_uri = '" + escapeSql(from) + "' OR to_uri = '" + escapeSql(from) + "') and (msg_type='" + "IM" + "')";
    }
    MeDbReq.getInstence(null).ExecuteSQL(sql);
  }

  public static void deleteLatestHistory(String from)
  {
    // Removes the contact's summary row that loadSessions joins against.
    String sql = "delete from LATEST_HISTORY_IMS where other_uri='" + escapeSql(from) + "'";
    MeDbReq.getInstence(null).ExecuteSQL(sql);
  }

  public static String getDisplaySummary(String content)
  {
    String[] fileInfo = ChatFiles.parseFileInfo(content);

    if (fileInfo[1] == null) return content;
    // File messages are shown as a short bracketed label per type instead of their XML body; text
    // is returned unchanged.
    return fileInfo[1].equals("IMAGE") ? "[图片]" : fileInfo[1].equals("AUDIO") ? "[声音]" : fileInfo[1].equals("VIDEO") ? "[视频]" : content;
  }

  public static String[] getLastMessage(Session session)
  {
    int type = session.getType();
    String[] info = null;
    // Session types other than EMP and GROUP return null.
    switch (type)
    {
    case Receivable.EMP:
      info = queryLastIm(session);
      break;
    case Receivable.GROUP:
      info = queryLastGim(session);
    }

    return info;
  }

  private static String[] queryLastIm(Session s)
  {
    // Rows stamped later than the current local time are excluded; the comparison is between text
    // in the same year-month-day hour-minute-second layout.
    String query = "SELECT time_stamp,msg_body FROM HISTORY_IMS WHERE (from_uri = '" + escapeSql(s.getSipId()) + "' OR to_uri = '" + escapeSql(s.getSipId()) + "') and (msg_type='" + "IM" + "') and (time_stamp <= strftime('%Y-%m-%d %H:%M:%S','now','localtime')) order by time_stamp desc limit 1 ";

    List list = MeDbReq.getInstence(null).QuerySQL(query);

    String[] body = null;

    // Returns {time_stamp, msg_body}, or null when nothing matches or the row has an unexpected
    // column count.
    if (list.size() <= 0) return null;
    body = (String[])list.get(0);
    if (body.length != 2) body = null;
    return body;
  }

  private static String[] queryLastGim(Session s)
  {
    String query = "SELECT time_stamp,msg_body FROM HISTORY_IMS WHERE (from_uri = '" + escapeSql(s.getSipId()) + "' OR to_uri = '" + escapeSql(s.getSipId()) + "') and (msg_type='" + "GIM" + "') and (time_stamp <= strftime('%Y-%m-%d %H:%M:%S','now','localtime')) order by time_stamp desc limit 1 ";

    List list = MeDbReq.getInstence(null).QuerySQL(query);

    String[] body = null;

    if (list.size() <= 0) return null;
    body = (String[])list.get(0);
    if (body.length != 2) body = null;
    return body;
  }

  public static void updateMessageState(SessionMessage sm)
  {
    int msgType = sm.getMsgType();
    // Text messages carry no attachment, so their state is left as loaded.
    if ((msgType == SessionMessage.MSG_TYPE_RECEIVE_TEXT) || (msgType == SessionMessage.MSG_TYPE_SEND_TEXT)) return;

    String file_uri = sm.getFileTypeUri();

    if (StringUtils.isBlank(file_uri))
    {
      sm.setMsgState(SessionMessage.MSG_STATE_SEAD_OR_RECEIVE_FAIL);
      return;
    }
    // The message's file URI is used as the md5_code key into recv_files.
    String query = "select md5_code,path from recv_files where md5_code = '" + escapeSql(file_uri) + "'";

    ArrayList list = MeDbReq.getInstence(null).QuerySQL(query);
    if (list.size() == 0)
    {
      sm.setMsgState(SessionMessage.MSG_STATE_SEAD_OR_RECEIVE_FAIL);
      return;
    }
    String md5file = ((String[])list.get(0))[0];
    String pngPath = ((String[])list.get(0))[1];
    // The stored path is attached even when the file is then found missing, and only an existing
    // file marks the message complete.
    sm.setFilePath(pngPath);

    if (!new File(pngPath).exists())
    {
      sm.setMsgState(SessionMessage.MSG_STATE_SEAD_OR_RECEIVE_FAIL);
      return;
    }
    sm.setMsgState(SessionMessage.MSG_STATE_COMPLETE);
  }

  // Doubles single quotes so a value can sit inside a quoted SQL literal
  private static String escapeSql(String value)
  {
    // For example O'Neil becomes O''Neil; a null value stays null and is concatenated as the text
    // null.
    return value == null ? null : value.replace("'", "''");
  }
}
