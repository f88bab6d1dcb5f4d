/*
 * Holds one app message in memory, parses it from a JSON object, and renders it as text for lists,
 * previews and copying. loadFromJson validates the key fields and normalizes the message type. It
 * then turns the title, the subtitle and each body element into AppMessageLine rows, in that
 * order, and keeps the raw JSON. The static factories build a text-message JSON object and load it
 * with the current time. The text helpers then walk the same line list. Each AppMessageLine points
 * back to its owning message and reads its appKey when it parses an action.
 */
package com.dalritra.android.me.app;

import android.view.View;

import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.MD5;
import com.dalritra.android.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App消息数据Bean
 * 
 */
public class AppMessage {
    // 消息类型字符串
    public static final String MsgType_text = "apptext";// 消息（文本消息）
    /**
     * loadFromJson never keeps the image, audio or video types, because it maps them to
     * MsgType_appmessage. They only appear if setMsgType is called directly.
     */
    public static final String MsgType_image = "appimage";// 消息（图片消息）
    public static final String MsgType_audio = "appaudio";// 消息（音频流消息）
    public static final String MsgType_video = "appvideo";// 消息（视频流消息）
    public static final String MsgType_appmessage = "appmessage";// 微信类型消息内容

    // 消息Json格式串字段
    public static final String Key_appKey = "appKey";
    public static final String Key_msgId = "msgId";
    public static final String Key_msgType = "msgType";
    // 消息体
    public static final String Key_body = "body";
    /**
     * Each element of the "body" array is an object with a "type" string and a "params" array of
     * {"key", "value"} objects. AppMessageLine.loadFromJson reads these.
     */
    public static final String Key_bodyParams = "params";
    public static final String Key_bodyParamKey = "key";
    public static final String Key_bodyParamValue = "value";
    public static final String Key_bodyType = "type";
    // 视图类型
    public static final String Key_title = "title";
    public static final String Key_subTitle = "subTitle";
    public static final String Key_action = "action";
    // 消息状态
    public static final int MSG_STATE_DEF = -1;// 初始状态
    public static final int MSG_STATE_RECEIVING = 1;// 收到消息的状态
    public static final int MSG_STATE_SEADING = 2;// 发送消息的状态
    public static final int MSG_STATE_COMPLETE = 0;// 完成状态。收到消息完成状态
    // 或发送消息为服务器确认
    // 接受到并处理完成状态
    public static final int MSG_STATE_FAIL = 4;// 失败状态。发送消息失败或是收到的数据不正确
    // 消息发送/接受状态
    public static final String MsgForword_receive = "receive";// 接受
    public static final String MsgForword_send = "send"; // 发送
    // 消息类型
    public static final int MSG_TYPE_RECEIVE_TEXT = 0;
    public static final int MSG_TYPE_RECEIVE_IMAGE = 1;
    public static final int MSG_TYPE_RECEIVE_AUDIO = 2;
    public static final int MSG_TYPE_RECEIVE_VIDEO = 3;
    public static final int MSG_TYPE_RECEIVE_MESSAGE = 4;
    public static final int MSG_TYPE_SEND_TEXT = 5;
    public static final int MSG_TYPE_SEND_IMAGE = 6;
    public static final int MSG_TYPE_SEND_AUDIO = 7;
    public static final int MSG_TYPE_SEND_VIDEO = 8;
    public static final int MSG_TYPE_SEND_MESSAGE = 9;

    // 通信
    private AppSessionManager manager;
    // app标识号
    private String appKey;
    // 消息Id
    private String msgId;
    // 消息类型
    private String msgType;
    // 消息动作
    private AppAction action;
    // 标题
    private String title;
    // 子标题
    private String subTitle;
    // 消息服务器接收时间 或作为发送时间更新到服务器
    private String receiveTime;
    // 手机上插入消息时手机时间
    private String insertTime;
    // 消息发送接受状态
    private String msgForward = MsgForword_receive;
    // 消息状态
    private int msgState = MSG_STATE_DEF;
    // JSON字符串
    private String json;
    // 消息体行列表
    private List<AppMessageLine> lineList = new ArrayList<AppMessageLine>();

    /**
     * A new message is empty, marked as received and in MSG_STATE_DEF until loadFromJson or the
     * setters fill it.
     */
    public AppMessage(AppSessionManager m) {
        manager = m;
    }

    /**
     * 从json数据中加载消息数据
     * 
     * @param object
     * @throws JSONException
     */
    public void loadFromJson(String receiveTime, String insertTime,
            JSONObject object) throws JSONException {
        // Clearing first means reloading a message replaces its lines rather than appending a
        // second copy.
        lineList.clear();
        // 取得appKey
        if (object.isNull(Key_appKey)) {
            // A missing or JSON-null appKey or msgId aborts the load with JSONException. By then
            // the line list has already been emptied.
            throw new JSONException("appKey can't be null!!!");
        } else {
            // appKey is set before the action and body lines are parsed, because both pass
            // getAppKey() to AppAction.
            setAppKey(object.getString(Key_appKey));
        }
        // 取得msgId
        if (object.isNull(Key_msgId)) {
            throw new JSONException("msgId can't be null!!!");
        } else {
            setMsgId(object.getString(Key_msgId));
        }
        // 取得msgType
        if (!object.isNull(Key_msgType)) {
            // Only "apptext" is kept as is. A blank, absent or any other value becomes
            // "appmessage", so for example "appimage" is stored as "appmessage".
            String msgType = object.getString(Key_msgType);
            if (StringUtils.isBlank(msgType)) {
                setMsgType(MsgType_appmessage);
            }
            if (MsgType_appmessage.equals(msgType)) {
                setMsgType(MsgType_appmessage);
            } else if (MsgType_text.equals(msgType)) {
                setMsgType(msgType);
            } else {
                setMsgType(MsgType_appmessage);
            }
        } else {
            setMsgType(MsgType_appmessage);
        }
        // 取得title
        if (!object.isNull(Key_title)) {
            setTitle(object.getString(Key_title));
            // The title line goes in first and the subtitle line second, ahead of the body lines,
            // so getCopyStr outputs them in that order.
            AppMessageLine line = new AppMessageLine(this);
            line.loadForTitle(getTitle());
            addMessageLine(line);
        }
        // 取得subTitle
        if (!object.isNull(Key_subTitle)) {
            setSubTitle(object.getString(Key_subTitle));
            AppMessageLine line = new AppMessageLine(this);
            line.loadForSubTitle(getSubTitle());
            addMessageLine(line);
        }
        // 取得action
        if (!object.isNull(Key_action)) {
            setAction(AppAction.createAppActionFromJson(object
                    .getJSONObject(Key_action), getAppKey()));
        }
        // 取得消息体
        if (!object.isNull(Key_body)) {
            // Body elements are appended in array order. Any element that is not a JSON object
            // makes getJSONObject throw, which stops the whole load.
            JSONArray jsonbody = object.getJSONArray(Key_body);
            int len = jsonbody.length();
            for (int i = 0; i < len; i++) {
                JSONObject jobj = jsonbody.getJSONObject(i);
                if (jobj != null) {
                    AppMessageLine line = new AppMessageLine(this);
                    line.loadFromJson(jobj);
                    addMessageLine(line);
                }
            }
        }
        // 取得接收时间
        setReceiveTime(receiveTime);
        setInsertTime(insertTime);
        // The stored JSON is the input object as given, so it keeps the original msgType even when
        // the field was normalized above.
        setJson(object.toString());
    }

    /**
     * 添加一行
     * 
     * @param line
     */
    public void addMessageLine(AppMessageLine line) {
        lineList.add(line);
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public AppAction getAction() {
        return action;
    }

    public void setAction(AppAction action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getReceiveTimeStr() {
        // Formatting is delegated to DateUtil with NOW_TIME as the reference.
        return DateUtil.getImageDateStr(receiveTime, DateUtil.NOW_TIME);
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public String getInsertTimeStr() {
        // insertTime must be decimal epoch milliseconds, as the create methods store it.
        // Long.parseLong throws NumberFormatException for null or any other text.
        Date tim = new Date();
        tim.setTime(Long.parseLong(getInsertTime()));
        return DateUtil.getImageDateStr(tim, "");
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getMsgForward() {
        return msgForward;
    }

    public void setMsgForward(String msgForward) {
        this.msgForward = msgForward;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    /**
     * Maps type and direction to a zero-based view type. For example, received "apptext" gives 1 -
     * 1 = 0, sent "appmessage" gives 5 + 5 - 1 = 9, and an unknown type keeps the default of 5.
     * msgType must be non-null.
     */
    public int getViewType() {
        int total = 5;
        // 加入消息类型(从1开始，其他类型按微信类型消息处理)
        if (msgType.equals(MsgType_text)) {
            total = 1;
        } else if (msgType.equals(MsgType_image)) {
            total = 2;
        } else if (msgType.equals(MsgType_audio)) {
            total = 3;
        } else if (msgType.equals(MsgType_video)) {
            total = 4;
        } else if (msgType.equals(MsgType_appmessage)) {
            total = 5;
        }
        // 消息接受发送标志
        if (msgForward.equals(MsgForword_send)) {
            total += 5;
        }
        total--;
        return total;
    }

    /**
     * 生成一个纯文本消息命令Json对象
     * 
     * @param msgid
     * @param appKey
     * @param msgType
     * @param msg
     * @return
     * @throws JSONException
     */
    public static JSONObject createTextMsgJson(String msgid, String appKey,
            String msgType, String msg) throws JSONException {
        // The text goes under "title" and there is no body, so the loaded message has a single
        // title line.
        JSONObject jsnobj = new JSONObject();
        jsnobj.put("msgId", msgid);
        jsnobj.put("appKey", appKey);
        jsnobj.put("msgType", msgType);
        jsnobj.put("title", msg);
        return jsnobj;
    }

    /**
     * 发送文本消息
     * 
     * @param appKey
     * @param msg
     * @param m
     * @return
     * @throws JSONException
     */
    public static AppMessage createSendTextMessage(String appKey, String msg,
            AppSessionManager m) throws JSONException {
        AppMessage appmsg = new AppMessage(m);
        appmsg.setMsgForward(MsgForword_send);
        // 组装数据成命令数据
        String msgid = MD5.getMD5("" + System.currentTimeMillis() + UUID.randomUUID());
        String nowTime = DateUtil.getDateString(DateUtil.NOW_TIME);
        // insertTime is kept as raw milliseconds so getInsertTimeStr can parse it back.
        // receiveTime is the formatted date string.
        String insertTime = "" + System.currentTimeMillis();
        JSONObject jsent = createTextMsgJson(msgid, appKey, MsgType_text, msg);
        appmsg.loadFromJson(nowTime, insertTime, jsent);
        return appmsg;
    }

    /**
     * 接收文本消息
     * 
     * @param appKey
     * @param msg
     * @param m
     * @return
     * @throws JSONException
     */
    public static AppMessage createReceiveTextMessage(String appKey,
            String msg, AppSessionManager m) throws JSONException {
        AppMessage appmsg = new AppMessage(m);
        // Builds the message exactly like createSendTextMessage, except that it is marked as
        // received.
        appmsg.setMsgForward(MsgForword_receive);
        // 组装数据成命令数据
        String msgid = MD5.getMD5("" + System.currentTimeMillis() + UUID.randomUUID());
        String nowTime = DateUtil.getDateString(DateUtil.NOW_TIME);
        String insertTime = "" + System.currentTimeMillis();
        JSONObject jsent = createTextMsgJson(msgid, appKey, MsgType_text, msg);
        appmsg.loadFromJson(nowTime, insertTime, jsent);
        return appmsg;
    }

    /**
     * 返回体内所有行
     * 
     * @return
     */
    public List<AppMessageLine> getLineList() {
        return lineList;
    }

    /**
     * 取得第一张图片的图片地址
     * 
     * @return
     */
    public String getFirstImageUrl() {
        // Returns the "url" param of the first "image" line whose url is not blank. Image lines
        // with a blank url are skipped, and the result is null if none is found.
        for (int i = 0; i < lineList.size(); i++) {
            AppMessageLine line = lineList.get(i);
            if ("image".equals(line.getType())) {
                if (!StringUtils.isBlank(line.getParam("url"))) {
                    return line.getParam("url");
                }
            }
        }
        return null;
    }

    /**
     * 按约定格式拼装成首页需要的消息格式
     * 
     * @return
     */
    public String getFormatMessage() {
        String content;
        // A blank title falls back to a generated sentence built from the insert time, which
        // requires insertTime to be numeric.
        if (StringUtils.isBlank(getTitle())) {
            content = "您在 " + getInsertTimeStr() + "收到最新消息";
        } else {
            content = getTitle();
        }
        return content;
    }

    /**
     * 取得用于会话之间拷贝的整个消息的文本内容
     * 
     * @return 返回整个消息的文本内容，不需要任何修饰
     */
    public String getCopyStr() {
        // Joins the text of the title, subtitle, text and selectrow lines. A newline is added
        // after a line whenever any line follows it. Other line types add nothing. For example, a
        // title "Hi" followed by a text line "<b>ok</b>" gives "Hi\nok".
        StringBuffer sb = new StringBuffer();
        for (ListIterator<AppMessage.AppMessageLine> iter = getLineList()
                .listIterator(); iter.hasNext(); ) {
            AppMessage.AppMessageLine line = iter.next();
            String type = line.getType();

            if (AppMessage.AppMessageLine.TYPE_title.equals(type)) {
                String title = line.getParam("text");
                sb.append(title);
                if (iter.hasNext()) {
                    sb.append("\n");
                }
            } else if (AppMessage.AppMessageLine.TYPE_subtitle.equals(type)) {
                String subtitle = line.getParam("text");
                sb.append(subtitle);
                if (iter.hasNext()) {
                    sb.append("\n");
                }
            } else if (AppMessage.AppMessageLine.TYPE_text.equals(type)) {
                String text = line.getParam("text");
                // A null text becomes empty so the matcher below gets a non-null input.
                if (text == null) {
                    text = "";
                }
                // 去掉HTML标签
                Pattern pattern = Pattern.compile("<.+?>");
                Matcher matcher = pattern.matcher(text);
                text = matcher.replaceAll("");

                sb.append(text);
                if (iter.hasNext()) {
                    sb.append("\n");
                }

            } else if (AppMessage.AppMessageLine.TYPE_selectrow.equals(type)) {
                String selectrow = line
                        .getParam("text");
                sb.append(selectrow);
                if (iter.hasNext()) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 从消息Json串中取得最后一条消息的描述
     * 
     * @param json
     * @return
     */
    public static String getLastDesc(String json) {
        // Returns the "title" if present. Otherwise, for an "appmessage" type it returns the
        // "subTitle". It returns null when neither applies or when the string is not valid JSON,
        // in which case the exception is only printed.
        String desc = null;
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.isNull(Key_title)) {
                desc = obj.getString(Key_title);
            } else if (!obj.isNull(Key_msgType)) {
                String msgType = obj.getString(Key_msgType);
                if (MsgType_text.equals(msgType)) {
                    if (!obj.isNull(Key_title)) {
                        desc = obj.getString(Key_title);
                    }
                } else if (MsgType_appmessage.equals(msgType)) {
                    if (!obj.isNull(Key_title)) {
                        desc = obj.getString(Key_title);
                    } else if (!obj.isNull(Key_subTitle)) {
                        desc = obj.getString(Key_subTitle);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return desc;
    }

    /**
     * 每个Json数据中有若干行
     */
    public static class AppMessageLine {
        /**
         * These are the "type" values read from body elements. Title and subtitle lines are also
         * built locally by loadForTitle and loadForSubTitle.
         */
        public final static String TYPE_title = "title";
        public final static String TYPE_subtitle = "subtitle";
        public final static String TYPE_text = "text";
        public final static String TYPE_image = "image";
        public final static String TYPE_selectrow = "selectrow";

        // 行类型
        private String type;
        // 行参数
        private Map<String, String> params = new HashMap<String, String>();
        // 行动作
        private AppAction action;
        // 属于某个消息
        private AppMessage appMessage;

        // 行视图view的缓存
        private WeakReference<View> viewChache;

        /**
         * The line keeps its owning message so loadFromJson can read that message's appKey.
         */
        public AppMessageLine(AppMessage msg) {
            appMessage = msg;
        }

        public AppMessage getAppMessage() {
            return appMessage;
        }

        /**
         * 取得参数值
         * 
         * @param key
         * @return
         */
        public String getParam(String key) {
            // Returns null when the key was never loaded.
            return params.get(key);
        }

        /**
         * 填充为标题
         * 
         * @param title
         */
        public void loadForTitle(String title) {
            // The text is stored under the "text" param, which getCopyStr reads for title and
            // subtitle lines.
            setType(TYPE_title);
            params.put("text", title);
        }

        /**
         * 填充为子标题
         * 
         * @param subtitle
         */
        public void loadForSubTitle(String subtitle) {
            setType(TYPE_subtitle);
            params.put("text", subtitle);
        }

        /**
         * 从Json数据加载
         * 
         * @param obj
         * @throws JSONException
         */
        public void loadFromJson(JSONObject obj) throws JSONException {
            // Params are read only when "type" is present, so a line without a type ends up with
            // no type and no params. Its action is still parsed.
            params.clear();
            // 设置类行
            if (!obj.isNull(Key_bodyType)) {
                setType(obj.getString(Key_bodyType));
                // 设置参数
                if (!obj.isNull(Key_bodyParams)) {
                    JSONArray jaryparam = obj.getJSONArray(Key_bodyParams);
                    int len = jaryparam.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jparam = jaryparam.getJSONObject(i);
                        // 取得key
                        if (jparam != null && !jparam.isNull(Key_bodyParamKey)
                                && !jparam.isNull(Key_bodyParamValue)) {
                            // An entry is kept only if both "key" and "value" are non-null. A
                            // repeated key overwrites the earlier value.
                            String key = jparam.getString(Key_bodyParamKey);
                            String value = jparam.getString(Key_bodyParamValue);
                            params.put(key, value);
                        }
                    }
                }
            }
            if (!obj.isNull(Key_action)) {
                // This uses the owning message's appKey, which must already be set, as
                // AppMessage.loadFromJson ensures.
                setAction(AppAction.createAppActionFromJson(obj
                        .getJSONObject(Key_action), appMessage.getAppKey()));
            }
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public AppAction getAction() {
            return action;
        }

        public void setAction(AppAction action) {
            this.action = action;
        }

        public View getViewCache() {
            // Returns null if no view was ever cached or if the cached view has been garbage
            // collected.
            return viewChache == null ? null : viewChache.get();
        }

        public void setViewCache(View view) {
            // The weak reference lets a cached row view be collected instead of being held alive
            // by the message data.
            viewChache = new WeakReference<View>(view);
        }
    }
}
