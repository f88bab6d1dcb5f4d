package com.dalritra.android.me.im;

import android.app.Activity;

import java.util.List;

/**
 * A chat session with one receiver: its messages, sending, history and audio playback. The
 * screen showing it registers a SessionListener.
 */
public abstract class Session extends Receivable {

	/**
	 * Told about changes of the session's message list.
	 */
	public interface SessionListener {
		void onMessageAdd(SessionMessage msg);

		void onMessageRemove(SessionMessage msg);

		void onMessageStateChange(SessionMessage msg);

		void onMessageClean();
	}

	public abstract void setSessionListener(Activity context, SessionListener listener);

	public abstract void loadMoreMsgFromHistory();

	public abstract void loadLastState();

	public abstract void sendSingleTextMessage(String msg, String id, boolean isMy);

	public abstract void resendMessage(SessionMessage msg);

	public abstract SessionMessage addFileMessage(String objectFullPath, String msgId);

	public abstract void sendFileMessage(String realPath, String objectFullPath, String msgId, boolean isUpload);

	public abstract void callVoip(Activity context);

	public abstract List<SessionMessage> getMessageList();

	public abstract List<SessionMessage> getTmpMessageList();

	public abstract void reRegistObserver();

	public abstract void reloadPhotoPath();

	public abstract void reloadOnlineState();

	public abstract void reloadEmpMood();

	public abstract void playMusic(SessionMessage msg);

	public abstract void onPlayStart(SessionMessage msg);

	public abstract void onPlayEnd(SessionMessage msg);

	public abstract void stopPlay();

	/**
	 * Removes the session and its stored state from the device.
	 */
	public abstract void removeFromNative();

	public abstract boolean isEmpty();
}
