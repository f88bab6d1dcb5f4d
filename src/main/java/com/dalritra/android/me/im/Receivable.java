package com.dalritra.android.me.im;

import android.app.Activity;

import com.dalritra.android.Closeable;
import com.dalritra.android.util.DateUtil;

import java.util.Date;

/**
 * 代表 聊天接受人或者通知接受人
 * 
 * 
 */
public abstract class Receivable implements Closeable, Comparable<Receivable> {
	/**
	 * 表示个人
	 */
	public static final int EMP = 0;
	/**
	 * 表示群
	 */
	public static final int GROUP = 1;
	/**
	 * 表示应用
	 */
	public static final int APP = 2;

	/**
	 * 表示空Receivable 这个并没有实际的含义 仅仅用于通知空的
	 */
	public static final int EMPYT = 3;

	/**
	 * 本地的app
	 */
    public static final int NATIVE_APP =4;
	/**
	 * 代表的身份标识 emp empix grpix appix
	 */
	private String sipId;

	private String msgType;

	/**
	 * 获取身份标识 emp empix grpix appix
	 * 
	 * @return
	 */
	public String getSipId() {
		return sipId;
	}

	public void setSipId(String sipId) {
		this.sipId = sipId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	private String destName;

	public String getDestName() {
		return destName;
	}

	public void setDestName(String name) {
		this.destName = name;
	}

	private int backgroundMsgCount = 0;

	/**
	 * 获取在这个接受人上面存在的消息数
	 * 
	 * @return 如果是个人，如果该个人存在多少未读消息，那么不管是根据这个人看的多少条整理多少条，都应该算为1条
	 */
	public int getBackgroundMsgCount() {
		return backgroundMsgCount;
	}

	public void setBackgroundMsgCount(int unReadMsgCount) {
		this.backgroundMsgCount = unReadMsgCount;
	}

	public abstract void cleanBackgroundMsgCount();

	/**
	 * 获取当前这个接收人的类型，有可能是EMP GROUP APP EMPTY中的一种
	 * 
	 * @return
	 */
	public abstract int getType();

	public abstract void remove();

	/**
	 * 将所有列表中未读的消息清空
	 */
	public abstract void cleanMsg();

	/**
	 * 获取一个空的Receivable
	 * 
	 * @return
	 */
	public static Receivable getEmpty() {
		return new EmptyReceivable();
	}

	/**
	 * 获取最新接受时间
	 * 
	 * @return
	 */
	public String getLastReceiveTime() {
		return lastReceiveTime;
	}

	public void setLastReceiveTime(String lastReceiveTime) {
		this.lastReceiveTime = lastReceiveTime;
	}

	/**
	 * 获取最新接收的消息
	 * 
	 * @return
	 */
	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	private String lastReceiveTime;

	private String lastMsg;

	/**
	 * 获取Activity
	 * 
	 * @return
	 */
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 获取头像的path
	 * 
	 * @return
	 */
	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * 获取这个接受人的描述
	 * 
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int compareTo(Receivable another) {
		if (backgroundMsgCount > another.getBackgroundMsgCount()) {
			return -1;
		} else {
			Date date = DateUtil.stringToDate(getLastReceiveTime(), DateUtil.NOW_TIME);
			Date date2 = DateUtil.stringToDate(another.getLastReceiveTime(), DateUtil.NOW_TIME);
			if (date == null && date2 == null) {
				return -1;
			}
			if (date == null && date2 != null) {
				return 1;
			} else if (date != null && date2 == null) {
				return -1;
			} else {
				return date2.before(date) ? -1 : 1;
			}
		}
	}

	public static class EmptyReceivable extends Receivable {

		@Override
		public void close() {

		}

		@Override
		public int getType() {
			return EMP;
		}

		@Override
		public void cleanBackgroundMsgCount() {

		}

		@Override
		public void remove() {

		}

		@Override
		public void removeFromNative() {

		}

		@Override
		public void cleanMsg() {

		}

		@Override
		public void loadLastState() {

		}

		@Override
		public boolean isEmpty() {
			return false;
		}

	}
	private Activity activity;
	private String iconPath;
	private String description;

	/**
	 * 表明自己的一种状态
	 * 
	 * @return
	 */
	public abstract boolean isEmpty();

	private boolean isLinked = false;

	/**
	 * 是否一个前端视图标签的内容
	 * 
	 * @return
	 */
	public boolean isLinked() {
		return isLinked;
	}

	public void setLinked(boolean be) {
		isLinked = be;
	}

	public abstract void loadLastState();
    
	public abstract void removeFromNative(); 

    private int unReadCount;
	/**
	 * 获取这个视图的未读消息数
	 * @return
	 */
	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	
	
}
