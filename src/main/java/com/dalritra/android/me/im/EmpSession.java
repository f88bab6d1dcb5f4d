/*
 * Keeps one one-to-one chat with a contact identified by a SIP ID. Displayed messages sit in
 * messageList and pending ones, looked up by message id, in tmpMessageList. The full constructor
 * reads the unread count and last-message summary through MeDbReq and ChatHistory, then loads the
 * first page of history. Older pages are later inserted at the front, using the first message's
 * receive time as the bound. Message changes go to an optional SessionListener, and session-level
 * changes go to the SessionManager through notifySessionChange. Equality and hashing use only the
 * SIP ID.
 */
package com.dalritra.android.me.im;

import app.chat.AudioPlayer;
import app.chat.ChatHistory;
import app.chat.ChatFiles;

import android.app.Activity;

import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 单聊会话
 * 
 */
public class EmpSession extends Session {

	/***************************** session members ********************************/
	private Vector<SessionMessage> messageList = new Vector<SessionMessage>();
	/**
	 * Messages waiting to be moved into messageList, found by message id through
	 * findTmpMessageItemByMsgId.
	 */
	private Vector<SessionMessage> tmpMessageList = new Vector<SessionMessage>();
	/** 联系人目标的SIP ID */
	private String sipId;
	/** 话题会话 */
	private String workId;
	/** 目标联系人的状态:上线/忙碌/离线 */
	private int destOnLineState;
	private String destMood;
	/** 会话窗口的提醒监听 */
	private SessionListener sessionListener;

	private SessionManager sessionManager;
	private AudioPlayer audioPlayer;

	/**
	 * 新建一个单聊会话
	 */
	public EmpSession(SessionManager sessionManager) {
		// Leaves sipId and workId null and loads nothing, so the caller must set the SIP ID before
		// any history or database lookup.
		this.sessionManager = sessionManager;
	}

	/**
	 * 新建一个单聊会话
	 * 
	 * @param sipid
	 *            会话目标的SIP ID
	 * @param descId
	 *            归属话题，为空时按SIP ID生成
	 */
	public EmpSession(SessionManager sessionManager, String sipid,
			String workid, String photopath, String descId) {
		super();
		this.sessionManager = sessionManager;
		this.sipId = sipid;
		// With no descId the topic falls back to the SIP ID, e.g. sipid "1001" gives
		// "CWorkPageMessage:1001".
		if (descId == null) {
			this.workId = "CWorkPageMessage:" + sipid;
		} else {
			this.workId = descId;
		}
		// Runs after sessionManager and sipId are assigned, because both loads use them.
		loadLastState();
		loadFromHistory();
	}

	/**
	 * 通知窗口有新消息进入
	 * 
	 * @param msg
	 *            新的消息
	 */
	private void notifyMessageAdd(SessionMessage msg) {
		SessionListener listener = getSessionListener();
		if (listener != null)
			listener.onMessageAdd(msg);
	}

	private void notifyMessageRemove(SessionMessage msg) {
		SessionListener listener = getSessionListener();
		if (listener != null)
			listener.onMessageRemove(msg);
	}

	/**
	 * 通知监听者有消息的状态发生了改变
	 * 
	 * @param msg
	 *            发生状态改变的消息
	 */
	private void notifyMessageStateChange(SessionMessage msg) {
		SessionListener listener = getSessionListener();
		if (listener != null)
			listener.onMessageStateChange(msg);
	}

	/**
	 * 通知监听者清除所有的消息
	 */
	private void notifyMessageClean() {
		SessionListener listener = getSessionListener();
		if (listener != null)
			listener.onMessageClean();
	}

	/**
	 * 获得会话目标的SIP ID
	 * 
	 * @return 会话目标的SIP ID
	 */
	@Override
	public String getSipId() {
		return this.sipId;
	}

	/**
	 * 设置会话目标的SIP ID
	 * 
	 * @param sipId
	 *            会话目标的SIP ID
	 */
	@Override
	public void setSipId(String sipId) {
		this.sipId = sipId;
	}

	/**
	 * 获得归属话题
	 */
	public String getWorkId() {
		return workId;
	}

	/**
	 * 设置归属话题
	 * 
	 * @param workId
	 */
	public void setWorkId(String workId) {
		this.workId = workId;

	}

	/**
	 * 清除后台消息推送数
	 */
	@Override
	public void cleanBackgroundMsgCount() {
		// Zeroes the count in memory and deletes the stored unread count. The following reload
		// then finds 0 and leaves the count alone, refreshing only the summary before the manager
		// is told.
		setBackgroundMsgCount(0);
		MeDbReq.getInstence(sessionManager.getApp().getContext())
				.removeUnReadCountBySipId(sipId);
		loadLastState(); // 重新加载一下最后得消息概要
		sessionManager.notifySessionChange();

	}

	/**
	 * 获得消息列表中最前面一条消息会话时间
	 * 
	 * @param sessionList
	 *            会话列表
	 * @return 消息列表中最前面一条消息会话时间
	 */
	public String getTopMsgTime(List<SessionMessage> sessionList) {
		// For an empty list the current time in milliseconds, as a string, is used as the query
		// bound, so the first page starts from now.
		if (sessionList.size() == 0) {
			return "" + System.currentTimeMillis();
		} else {
			SessionMessage m = sessionList.get(0);
			return m.getReceiveTime();
		}
	}

	@Override
	public void loadMoreMsgFromHistory() {
		// The page loaded before the first shown message's receive time is prepended in its own
		// order. A null or empty result leaves messageList unchanged, and the returned list is
		// emptied after copying.
		String topTime = getTopMsgTime(messageList);
		List<SessionMessage> list = getMsgHistoryByTime(topTime);
		if (list != null) {
			if (list.size() == 0) {
				list.clear();
			} else {
				messageList.addAll(0, list);
				list.clear();
			}
		}
	}

	/**
	 * 根据指定的会话时间加载历史会话
	 * 
	 * @param receiveTime
	 */
	public List<SessionMessage> getMsgHistoryByTime(String receiveTime) {
		// Fetches at most 10 messages for this SIP ID bounded by receiveTime. A null bound is what
		// loadFromHistory passes for the initial page.
		return ChatHistory.loadMessages(sipId, 10, receiveTime, this,
				sessionManager.getApp());
	}

	/**
	 * 查找当前会话的历史消息
	 */
	private void loadFromHistory() {
		// messageList is replaced only when the query returns at least one message, so an empty
		// history keeps any messages already held.
		List<SessionMessage> list = getMsgHistoryByTime(null);
		if (list == null)
			return;
		if (list.size() == 0)
			return;
		messageList.clear();
		messageList.addAll(list);
		int size = messageList.size();
		if (size > 0) {
			// After clear and addAll the two lists have the same size. The last element is
			// reported to the manager as this contact's latest history entry.
			SessionMessage msg = list.get(size - 1);
			sessionManager.checkAndAddLastHistory(sipId, msg.getMsgId(),
					msg.getReceiveTimeStr());
		}
		list.clear();
	}

	/**
	 * 加载上次会话的最后状态
	 */
	@Override
	public void loadLastState() {
		int unReadCount = MeDbReq.getInstence(
				sessionManager.getApp().getContext()).getUnReadCountBySipId(
				getSipId());
		// A zero count never overwrites a count already set, so clearing must go through
		// cleanBackgroundMsgCount.
		if (unReadCount > 0) {
			setBackgroundMsgCount(unReadCount);
		}
		String[] lastMsg = ChatHistory.getLastMessage(this);
		if (lastMsg == null) {
			return;
		}
		// Element 0 of the stored last message is its time and element 1 its raw content, which is
		// turned into a display summary. A null result leaves both fields as they were.
		setLastReceiveTime(lastMsg[0]);
		setLastMsg(ChatHistory.getDisplaySummary(lastMsg[1]));
	}

	/**
	 * 根据消息ID查找消息实体
	 * 
	 * @param msgId
	 *            消息ID
	 */
	public SessionMessage findMessageItemByMsgId(String msgId) {
		// A blank id returns null. When several messages share the id, the one found last in list
		// order is returned, e.g. matches at indexes 2 and 5 return index 5.
		if (StringUtils.isBlank(msgId))
			return null;
		int size = messageList.size();
		List<SessionMessage> foundList = new ArrayList<SessionMessage>();
		for (int index = 0; index < size; index++) {
			SessionMessage filemsg = messageList.get(index);
			if (filemsg.getMsgId().equals(msgId)) {
				foundList.add(filemsg);
			}
		}
		return foundList.size() == 0 ? null : foundList.get(foundList.size()-1);
	}

	/**
	 * 根据消息ID查找临时消息实体
	 * 
	 * @param msgId
	 *            消息ID
	 */
	public SessionMessage findTmpMessageItemByMsgId(String msgId) {
		if (StringUtils.isBlank(msgId))
			return null;
		int size = tmpMessageList.size();
		List<SessionMessage> foundList = new ArrayList<SessionMessage>();

		for (int index = 0; index < size; index++) {
			SessionMessage filemsg = tmpMessageList.get(index);
			if (filemsg.getMsgId().equals(msgId)) {
				foundList.add(filemsg);
			}
		}
		return foundList.size() == 0 ? null : foundList.get(foundList.size()-1);
	}

	@Override
	public void sendSingleTextMessage(final String msg, final String id,
			final boolean isMy) {
	}

	@Override
	public void resendMessage(SessionMessage msg) {
	}

	private void uploadFile(String remoteFolder, String context,
			final String fakeKey, final boolean isAudio) {
	}

	@Override
	public SessionMessage addFileMessage(String objectFullPath, String msgId) {
		// Looks the id up in tmpMessageList again and returns that match or null.
		return this.findTmpMessageItemByMsgId(msgId);
	}

	/**
	 * 发送文件消息
	 * @param realPath
	 *            文件路径 or 默认图片
	 * @param objectFullPath
	 *            文件名称
	 * @param msgId
	 *            消息id
	 * @param isUpload
	 *            是否需要上传
	 */
	@Override
	public void sendFileMessage(String realPath, String objectFullPath,
			String msgId, boolean isUpload) {
		// Sets the file path and starts uploadFile only when a temporary message with msgId
		// exists. Otherwise nothing happens.
		SessionMessage msg = findTmpMessageItemByMsgId(msgId);
		if (msg == null) {
			msg = this.addFileMessage(objectFullPath, msgId);
		}
        
		if (msg != null) {
			msg.setFilePath(realPath);
			uploadFile(realPath, objectFullPath, msgId, isUpload);
		}

	}

	public boolean downloadFile(String objectFullPath, String remoteFolder,
			String msgId, String userOb) {
		return true;
        
	}

	@Override
	public void callVoip(Activity context) {
	}

	private void sendScreenShotMessage(String shotId, String folder,
			String context, String target) {
		ChatFiles.buildFileInfoXml(target, context);
		String destSrc = this.sipId;
		// Moves the matching pending message into messageList, adding it only once, and records
		// folder as its file path. An unknown shotId changes nothing.
		SessionMessage msg = this.findTmpMessageItemByMsgId(shotId);
		if (msg != null) {
			tmpMessageList.remove(msg);
			if (!messageList.contains(msg))
				messageList.add(msg);
			msg.setFilePath(folder);
		}

	}

	protected void onTransNotify(int tid, String listKey) {
	}

	private void onUploadFileFail(SessionMessage msg) {
			// Marks the message failed and tells the listener so the view can redraw it.
			msg.setMsgState(SessionMessage.MSG_STATE_FAIL);
			notifyMessageStateChange(msg);
	}
    /**
     * 获取文件回调进度
     * @param msg
     * @param data
     */
	private void onReceiveFileProgress(SessionMessage msg,
			String data) {
			String lastData = msg.getProgress();
			// The listener is notified only when progress is non-null and differs from the last
			// value, so repeated identical reports cause no redraw.
			if (data != null && !data.equals(lastData)) {
				msg.setProgress(data);
				msg.setMsgState(SessionMessage.MSG_STATE_RECEIVING);
				notifyMessageStateChange(msg);
			}
	}

	private void onSendMessageFail(SessionMessage msg) {
			msg.setMsgState(SessionMessage.MSG_STATE_SEAD_OR_RECEIVE_FAIL);
			notifyMessageStateChange(msg);
	}
    /**
     * 获取文件发送进度
     * @param msg
     * @param data
     */
	private void onSendFileProgress(SessionMessage msg, String data) {
			String lastData = msg.getProgress();
			if (data != null && !data.equals(lastData)) {
				msg.setProgress(data);
				msg.setMsgState(SessionMessage.MSG_STATE_SEADING);
				notifyMessageStateChange(msg);
			}
	}

	public SessionListener getSessionListener() {
		return sessionListener;
	}

	@Override
	public void setSessionListener(Activity context, SessionListener listener) {
		sessionListener = listener;
		this.setActivity(context);
	}

	@Override
	public void remove() {
		// Only messageList is cleared; pending messages in tmpMessageList remain.
		messageList.clear();
		setSessionListener(null, null);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * 获得消息列表
	 * 
	 * @return 消息列表
	 */
	@Override
	public List<SessionMessage> getMessageList() {
		return this.messageList;
	}

	/**
	 * 获得当前和自己有会话关系的目标联系人的状态
	 */
	public int getDestOnLineState() {
		return this.destOnLineState;
	}

	public String getDestMood() {
		return destMood;
	}

	@Override
	public void reRegistObserver() {
	}

	@Override
	public void close() {
	}

	@Override
	public void reloadPhotoPath() {
	}

	@Override
	public void reloadOnlineState() {
	}

	@Override
	public void reloadEmpMood() {
	}

	@Override
	public int getType() {
		return EMP;
	}

	/**
	 * 播放声音播放
	 * 
	 * @param msg
	 */
	@Override
	public void playMusic(SessionMessage msg) {
		// A blank file path plays nothing. The player is created once, with this session as its
		// callback target, and reused.
		if (!StringUtils.isBlank(msg.getFilePath())) {
			if (audioPlayer == null) {
				audioPlayer = new AudioPlayer(sessionManager.getApp()
						.getContext(), this);
			}
			// Playing is set to false here and switched to true by onPlayStart, which then
			// notifies the listener.
			msg.setPlaying(false);
			audioPlayer.play(msg);
		}

	}

	@Override
	public void onPlayEnd(SessionMessage msg) {
		msg.setPlaying(false);
		notifyMessageStateChange(msg);
	}

	@Override
	public void onPlayStart(SessionMessage msg) {
		msg.setPlaying(true);
		notifyMessageStateChange(msg);

	}

	@Override
	public void stopPlay() {
		if (this.audioPlayer != null) {
			audioPlayer.stop();
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only sipId to match equals, so two sessions for the same contact are equal whatever
		// their workId.
		result = prime * result + ((sipId == null) ? 0 : sipId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EmpSession other = (EmpSession) obj;
		if (sipId == null) {
			if (other.sipId != null)
				return false;
		} else if (!sipId.equals(other.sipId))
			return false;
		return true;
	}

	@Override
	public void removeFromNative() {
		// The unread count is cleared before the latest-history entry is deleted and the session
		// is dropped from the manager by SIP ID.
		cleanBackgroundMsgCount();
		ChatHistory.deleteLatestHistory(getSipId());
		sessionManager.removeSession(getSipId());
	}

	@Override
	public void cleanMsg() {
		// 清空数据库记录
		ChatHistory.deleteHistory(getSipId(), false);
		messageList.clear();
		setLastMsg(null);
		setLastReceiveTime(null);
		notifyMessageClean();
		sessionManager.notifySessionChange();
	}

	@Override
	public List<SessionMessage> getTmpMessageList() {
		return tmpMessageList;
	}

	@Override
	public boolean isEmpty() {
		// A session counts as empty only when both the displayed and the pending lists hold no
		// messages.
		return tmpMessageList.size() == 0 && messageList.size() == 0;
	}
}
