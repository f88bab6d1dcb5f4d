/*
 * Holds one chat message with its two ends, time, text, type, state and attachment details, tied
 * to a Session. Type codes use the sign for direction: positive for sent, negative for received,
 * with the same absolute value per medium, which getJNIMsgType relies on. Messages sort by receive
 * time, then by id. Equality and hash code use the message id alone.
 */
package com.dalritra.android.me.im;

import app.chat.ChatFiles;
import app.chat.ChatHistory;

import com.dalritra.android.util.DateUtil;

/**
 * 会话消息类
 *
 */
public class SessionMessage implements Comparable<SessionMessage>{

	public static final int MSG_TYPE_SEND_TEXT = 1;
	public static final int MSG_TYPE_SEND_IMAGE = 2;
	public static final int MSG_TYPE_SEND_AUDIO = 3;
	public static final int MSG_TYPE_SEND_VIDEO = 4;
	public static final int MSG_TYPE_RECEIVE_TEXT = -1;
	public static final int MSG_TYPE_RECEIVE_IMAGE = -2;
	public static final int MSG_TYPE_RECEIVE_AUDIO = -3;
	public static final int MSG_TYPE_RECEIVE_VIDEO = -4;	
	/**
	 * msgState starts at 0, which is MSG_STATE_COMPLETE, until setMsgState is called.
	 */
	public static final int MSG_STATE_SEADING = -1; // 发送
	public static final int MSG_STATE_FAIL = 3; // 失败
	public static final int MSG_STATE_COMPLETE = 0; // 完成
	public static final int MSG_STATE_RECEIVING = 1; // 接收中
	public static final int MSG_STATE_SEAD_OR_RECEIVE_FAIL = 2; // 发送或接收失败
	
	private String fromSipId;
	private String toSipId;
	private String msgId;
	private String receiveTime;
	private String message;
	/**
	 * The constructor does not set this, so it stays 0, matching no type constant, until
	 * setMsgType.
	 */
	private int msgType;
	private int msgState;


	private Session session;
	private String filePath;// 附件本机路径
	private String fileType;// 附件类型点图,声音,视频
	private String fileTypeExt;// 对文件类型的详细描述,如jpg等
	private String fileTypeUri;//文件Uri ,download使用
	private String progress;
	private boolean isPlaying=false;//是否正在播放，主要针对音频
	private String fromName;// 发送方姓名
	private String toName;// 接收方姓名 

	public SessionMessage(String fromSipId, String toSipId, String msgId, String receiveTime, String message, String from_name, String to_name, Session session) {
		super();

		this.fromSipId = fromSipId;
		this.toSipId = toSipId;
		this.msgId = msgId;
		this.receiveTime = receiveTime;
		this.message = message;
		this.fromName = from_name;
		this.toName = to_name;
		this.session = session;
		
		switch(Math.abs(msgType)){
			default:
				break;
		}
		
		
	}

	public String getFromSipId() {
		return fromSipId;
	}

	public void setFromSipId(String fromSipId) {
		this.fromSipId = fromSipId;
	}

	public String getToSipId() {
		return toSipId;
	}

	public void setToSipId(String toSipId) {
		this.toSipId = toSipId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getReceiveTime() {
		return receiveTime;
	}
	
	/**
	 * Formats receiveTime through DateUtil relative to the current time.
	 */
	public String getReceiveTimeStr(){
		return DateUtil.getImageDateStr(receiveTime, DateUtil.NOW_TIME);
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public int getMsgState() {
		return msgState;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}
	
	/**
	 * Index 1 of the parsed file info is the attachment kind. Image, audio and video are shown as
	 * a bracketed label, while a null or other kind returns the raw message.
	 */
	public String getFormatMessage(){
		String result;
		String[] fileInfo=ChatFiles.parseFileInfo(message);
		if(fileInfo[1]==null){
			result=message;
			
		}else if(fileInfo[1].equals("IMAGE")){
			result="[图片]";
			
		}else if(fileInfo[1].equals("AUDIO")){
			result="[声音]";
			
		}else if(fileInfo[1].equals("VIDEO")){
			result="[视频]";
		}else{
			result=message;
		}
		
		return result;
	}
	
	/**
	 * 获取JNI会话消息类型
	 */
	public String getJNIMsgType(){
		String result=null;
		
		// abs folds received codes onto sent ones: -3 and 3 both give "AUDIO", while text (±1) and
		// unknown codes give null.
		switch(Math.abs(msgType)){
		case MSG_TYPE_SEND_IMAGE:
			result="IMAGE";
			break;
			
		case MSG_TYPE_SEND_AUDIO:
			result="AUDIO";
			break;
			
		case MSG_TYPE_SEND_VIDEO:
			result="VIDEO";
			break;
			
		default:
			break;
		}
		
		return result;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileTypeExt() {
		return fileTypeExt;
	}

	public void setFileTypeExt(String fileTypeExt) {
		this.fileTypeExt = fileTypeExt;
	}

	public String getFileTypeUri() {
		return fileTypeUri;
	}

	public void setFileTypeUri(String fileTypeUri) {
		this.fileTypeUri = fileTypeUri;
	}

	public void reloadAttState(){
		ChatHistory.updateMessageState(this);
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getFromName() {
		return fromName;
	}

	public String getToName() {
		return toName;
	}
	
	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * 根据接收时间排序
	 */
	@Override
	public int compareTo(SessionMessage message) {
		// Receive times are compared as strings, so the order is chronological only when all times
		// share one fixed-width, most-significant-first format. A null argument sorts this message
		// first.
		int result=-1;
		
		if(message!=null){
			result=receiveTime.compareTo(message.getReceiveTime());
			// Ties are ordered by message id, so a sorted set keeps both messages that share a
			// receive time but differ in id.
			if(result==0 && msgId!=message.getMsgId()){
				// The != test compares references, so equal ids held in different String objects
				// fall through to compareTo and give 0. A null id sorts before a non-null one.
				result=msgId==null ? -1 : (message.getMsgId()==null ? 1 : msgId.compareTo(message.getMsgId()));
			}
		}
		
		return result;
	}
	
	
	/**
	 * Uses msgId alone, matching equals, so a HashSet treats messages with the same id as one.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
		return result;
	}

	/**
	 * Messages are equal when both ids are null or are equal strings; sender, time and text are
	 * ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SessionMessage other = (SessionMessage) obj;
		if (msgId == null) {
			if (other.msgId != null)
				return false;
		} else if (!msgId.equals(other.msgId))
			return false;
		return true;
	}

	
}
