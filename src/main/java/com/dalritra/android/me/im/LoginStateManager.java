/*
 * Tracks one login state (REG_STATE) and moves it in response to login, publish, disconnect and
 * network events. Each real change is posted to the UI thread, where all watchers are told and
 * pending timers tied to the old state are cancelled. A Handler drives three delayed actions:
 * publish retry checks, reconnect checks, and delayed background registration through the
 * application. Reconnects use an attempt counter to pick a growing delay and stop after a fixed
 * number of tries.
 */
package com.dalritra.android.me.im;

import app.chat.ChatFiles;

import android.os.Handler;
import android.os.Message;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.core.R;
import com.dalritra.android.util.DeviceUtils;

import java.util.Vector;

/**
 * 负责管理软电话的状态 登录 登出 自动重新连接
 * 
 * 
 */
public class LoginStateManager implements Closeable {
	/**
	 * The PSEUDO states mean a session that was up and dropped. They keep reconnect and success
	 * events on a separate path from a fresh login.
	 */
	public static enum REG_STATE {
		RS_UNDEF, // 初始化未定义状态
		RS_UNREG, // 未登录软关注状态
		RS_REGING, // 正在登录软注注状态
		RS_REG_SUC, // 登录注册成功，但未开始订阅编址通
		RS_UNREGING, // 注销中状态
		RS_PUBLISHED, // 已经成功订阅云编址通
		RS_PSEUDO_REG, // 虚登录(因为网络状态不好，） 只要小电话需要重新登录
		RS_PSEUDO_REGING, // 虚登中状态
		RS_PSEUDO_REG_SUC, // 虚登录成功
	}

	public static interface IStateWatcher {
		/**
		 * 当软电话状态改变的时候调用 这里不应该有过多的耗时处理，这是个UI线程的回调
		 * 
		 * @param oldSate 原来的状态
		 * @param newState 新的状态
		 */
		public void onStateChange(REG_STATE oldSate, REG_STATE newState);
	}

	/**
	 * Each state change gets its own instance, so queued notifications never share an old/new
	 * pair.
	 */
	class NotifyWatcherRunnable implements Runnable {
		private REG_STATE ori;
		private REG_STATE cur;

		public void setStateChange(REG_STATE ori, REG_STATE cur) {
			this.ori = ori;
			this.cur = cur;
		}

		@Override
		public void run() {
			synchronized (mWatchers) {
				for (IStateWatcher watcher : mWatchers) {
					watcher.onStateChange(ori, cur);
				}
			}
			// Runs after the watchers, on the same UI pass, so timers for the old state are
			// cleared only once all watchers have seen the change.
			notifyOwn(ori, cur);
		}
	}

	private boolean mAddrbookLoaded;

	// 私用数据存放信息是否已经下载
	private boolean mRrivInfoDownlonded;
	private UltraMeApplication mApp;
	/**
	 * Read by getReconnectTimer to pick the next delay. Callers reset it to 0 on each new
	 * disconnect so the backoff starts again at 1 s.
	 */
	public int m_reconnet_times = 0;// 重试次数

	private REG_STATE m_on;

	public boolean isAddrbookLoaded() {
		return mAddrbookLoaded;
	}

	/**
	 * 设置通讯录是否已经下载 该状态不影响软电在状态机中的转变，外部如果有需要知道通讯录是否下载可以调用本接口
	 * 
	 * @param addrbookLoaded
	 */
	public void setAddrbookLoaded(boolean addrbookLoaded) {
		mAddrbookLoaded = addrbookLoaded;
	}

	public boolean isPrivInfoDownlonded() {
		return mRrivInfoDownlonded;
	}

	public void setPrivInfoDownlonded(boolean rrivInfoDownlonded) {
		mRrivInfoDownlonded = rrivInfoDownlonded;
	}

	private Vector<IStateWatcher> mWatchers;
	/**
	 * Counts publish checks that did not lead to a reconnect. It is cleared only when it triggers
	 * one.
	 */
	private int delay_refresh_count = 0;

	public LoginStateManager(UltraMeApplication app) {
		m_on = REG_STATE.RS_UNDEF;
		mWatchers = new Vector<IStateWatcher>();
		this.mApp = app;
		// The starting network flag lets netChanged react only to real on/off transitions.
		isNetOn = DeviceUtils.isNetOn(app.getContext());
	}

	/**
	 * 设置状态
	 * 
	 * @param newState
	 */
	public void setState(REG_STATE newState) {
		// Setting the current state again does nothing, so watchers get no duplicate
		// notifications.
		if (m_on != newState) {
			REG_STATE oldState = m_on;
			m_on = newState;
			notifyWatcher(oldState, m_on);
		}
	}

	/**
	 * 登录请求成功
	 */
	public void onReqSuccess() {
		// A pseudo session stays on the pseudo path: RS_PSEUDO_REGING goes to RS_PSEUDO_REG_SUC.
		// Any other state, RS_PUBLISHED included, goes to RS_REG_SUC.
		switch (m_on) {
		case RS_PSEUDO_REG:
		case RS_PSEUDO_REGING:
			setState(REG_STATE.RS_PSEUDO_REG_SUC);
			break;
		default:
			setState(REG_STATE.RS_REG_SUC);
			break;
		}
	}

	/**
	 * 进入登录中状态
	 */
	public void setRegisting() {
		switch (m_on) {
		case RS_PSEUDO_REG:
			setState(REG_STATE.RS_PSEUDO_REGING);
			break;
		default:
			setState(REG_STATE.RS_REGING);
			break;
		}
	}

	/**
	 * 编址通订阅失败
	 */
	public void onPublishFailed() {
		// States other than the three handled here ignore the failure. A published session is
		// downgraded to RS_PSEUDO_REG_SUC before the retry is scheduled.
		switch (m_on) {
		case RS_REG_SUC:
			delaySendPublish();
			break;
		case RS_PUBLISHED:
		case RS_PSEUDO_REG_SUC:
			setState(REG_STATE.RS_PSEUDO_REG_SUC);
			// 订阅失败尝试重新订阅
			delaySendPublish();
			break;
		}
	}

	/**
	 * Sip链接断开
	 */
	public void onRegistedBroken() {
		// Only sessions that had succeeded react. The counter reset gives the first reconnect the
		// 1 s delay.
		switch (m_on) {
		case RS_REG_SUC:
		case RS_PUBLISHED:
		case RS_PSEUDO_REG_SUC:
			setState(REG_STATE.RS_PSEUDO_REG);
			m_reconnet_times = 0;
			checkForReconnectAsync();
			break;
		}
	}

	/**
	 * 登录失败
	 */
	public void onRegistedFailed() {
		// Pseudo sessions keep the counter, so repeated failures move along the backoff until
		// getReconnectTimer returns -1. Other states just drop to RS_UNREG with no retry.
		switch (m_on) {
		case RS_PSEUDO_REG:
		case RS_PSEUDO_REGING:
		case RS_PSEUDO_REG_SUC:
			setState(REG_STATE.RS_PSEUDO_REG);
			checkForReconnectAsync();
			break;
		default:
			setState(REG_STATE.RS_UNREG);
			break;
		}
	}

	/**
	 * Nothing is scheduled without a network. Removing the old message first keeps at most one
	 * publish check pending.
	 */
	void delaySendPublish() {
		if (ChatFiles.isNetworkAvailable(mApp.getContext())) {
			m_handler.removeMessages(DELAY_PUBLISH_CHECK);
			Message m = new Message();
			m.what = DELAY_PUBLISH_CHECK;
			m_handler.sendMessageDelayed(m, 1000);
		}
	}

	/**
	 * 延时订阅检查，多次之后重新连接
	 */
	void onDelayPublish() {
		switch (getState()) {
		case RS_REG_SUC:
		case RS_PUBLISHED:
		case RS_PSEUDO_REG_SUC:
			// Counts 0 to 3 are incremented. With a count of 4, the fifth check in a row resets it
			// and forces a reconnect.
			if (delay_refresh_count <= 3) {
				delay_refresh_count++;
			} else {
				delay_refresh_count = 0;
				// 重新登录
				setState(REG_STATE.RS_PSEUDO_REG);
				m_reconnet_times = 0;
				checkForReconnectAsync();
			}
			break;
		}
	}

	public REG_STATE getState() {
		return m_on;
	}

	public boolean canIms() {
		// Only the fully published state allows IM.
		return m_on == REG_STATE.RS_PUBLISHED;
	}

	/**
	 * 增加对状态改变的监听器，请确保在程序退出前移除监听器(removeWatcher)，否则会出现程序不能退出的情况 该接口是线程安全的
	 * 
	 * @param watcher
	 */
	public void addWatcher(IStateWatcher watcher) {
		synchronized (mWatchers) {
			int total = mWatchers.size();
			for (int i = 0; i < total; i++) {
				// Compares by identity, so the same watcher object is added only once.
				if (mWatchers.get(i) == watcher)
					return;
			}
			mWatchers.add(watcher);
		}
	}

	/**
	 * 删除状态改变监听器 该接口时线程安全的
	 * 
	 * @param watcher
	 */
	public void removeWatcher(IStateWatcher watcher) {
		synchronized (mWatchers) {
			int total = mWatchers.size();
			for (int i = 0; i < total; i++) {
				if (mWatchers.get(i) == watcher) {
					mWatchers.remove(i);
					break;
				}
			}
		}
	}

	public String getStateDescript() {
		String rs = "";
		switch (m_on) {
		case RS_PSEUDO_REG:
		case RS_UNREG:
			rs = ChatFiles.getStringResource(mApp.getContext(), R.string.nologin);
			break;
		case RS_PSEUDO_REGING:
		case RS_REG_SUC:
		case RS_PSEUDO_REG_SUC:
		case RS_REGING:
			rs = ChatFiles.getStringResource(mApp.getContext(), R.string.connecting);
			break;
		case RS_PUBLISHED:
			rs = ChatFiles.getStringResource(mApp.getContext(), R.string.loginSuccess);
			break;
		case RS_UNREGING:
			rs = ChatFiles.getStringResource(mApp.getContext(), R.string.unregisting);
			break;
		// RS_UNDEF, and any state not listed, gives an empty string.
		default:
			break;
		}

		return rs;
	}

	/**
	 * 网络发生了改变
	 */
	public void netChanged(boolean isnet) {
		// The argument is replaced by a fresh query. Until mApp.isInited() is true, isNetOn is not
		// updated, so the first change seen after init still counts.
		isnet = DeviceUtils.isNetOn(mApp.getContext());
		if (isNetOn != isnet && mApp.isInited()) {
			isNetOn = isnet;
			// Losing the network during a first login gives RS_UNREG. An established or pseudo
			// session becomes RS_PSEUDO_REG without scheduling a reconnect yet.
			if (!isnet) {
				switch (m_on) {
				case RS_REGING:
					setState(REG_STATE.RS_UNREG);
					break;
				case RS_PSEUDO_REGING:
				case RS_REG_SUC:
				case RS_PUBLISHED:
				case RS_PSEUDO_REG_SUC:
					setState(REG_STATE.RS_PSEUDO_REG);
					break;
				case RS_UNREGING:
					setState(REG_STATE.RS_UNREG);
					break;
				default:
					break;
				}
			} else {
				// When the network returns, a reconnect check is started with a fresh counter.
				switch (m_on) {
				case RS_PSEUDO_REGING:
				case RS_PSEUDO_REG:
				case RS_REG_SUC:
				case RS_PUBLISHED:
				case RS_PSEUDO_REG_SUC:
					setState(REG_STATE.RS_PSEUDO_REG);
					m_reconnet_times = 0;
					checkForReconnectAsync();
					break;
				case RS_UNREG:
					m_reconnet_times = 0;
					checkForReconnectAsync();
					break;
				}
			}
		}
	}

	/**
	 * 同步通知状态机的改变
	 * 
	 * @param oldSate
	 * @param newState
	 */
	synchronized void notifyWatcher(final REG_STATE oldSate, final REG_STATE newState) {
		NotifyWatcherRunnable runnable = new NotifyWatcherRunnable();
		runnable.setStateChange(oldSate, newState);
		// Watchers and notifyOwn run later on the UI thread, not on the caller's thread.
		mApp.runOnUiThread(runnable);
	}

	/**
	 * 在状态改变后 自己根据状态机重新调整自己的状态
	 * 
	 * @param oldSate
	 * @param newState
	 */
	void notifyOwn(REG_STATE oldSate, final REG_STATE newState) {
		// Leaving a pseudo state cancels a pending delayed registration. Leaving a success state
		// cancels a pending publish check. For example, RS_REG_SUC to RS_PUBLISHED drops the
		// queued publish retry.
		if (oldSate == REG_STATE.RS_PSEUDO_REG || oldSate == REG_STATE.RS_PSEUDO_REGING) {
			m_handler.removeMessages(DELAY_REG_CHECK);
		} else if (oldSate == REG_STATE.RS_REG_SUC || oldSate == REG_STATE.RS_PSEUDO_REG_SUC) {
			m_handler.removeMessages(DELAY_PUBLISH_CHECK);
		}
	}

	/**
	 * Counter 0 gives 1000 ms. Counters 1 to 3 give 10000 ms. From 4 on it gives -1, so there are
	 * four attempts per reset: 1 s, then three at 10 s each.
	 */
	int getReconnectTimer() {
		if (m_reconnet_times < 1)
			return 1000;
		if (m_reconnet_times <= 3)
			return 10000;
		return -1;
	}

	/**
	 * 异步检查 重新连接
	 */
	void checkForReconnectAsync() {
		m_handler.removeMessages(DELAY_CHECK_RECONNECT);
		Message m = new Message();
		m.what = DELAY_CHECK_RECONNECT;
		// A 1 ms delay moves the check onto the handler's thread. The earlier removeMessages
		// merges requests that arrive in a burst.
		m_handler.sendMessageDelayed(m, 1);
	}

	final static int DELAY_REG_CHECK = 1;
	final static int DELAY_PUBLISH_CHECK = 2;
	final static int DELAY_CHECK_RECONNECT = 3;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. All three
	 * delayed actions run on that thread.
	 */
	private Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DELAY_REG_CHECK) {
				onDelayReg();
			} else if (msg.what == DELAY_PUBLISH_CHECK) {
				onDelayPublish();
			} else if (msg.what == DELAY_CHECK_RECONNECT) {
				checkForReconnectSync();
			}
		}
	};
	private boolean isNetOn;

	/**
	 * 检查是否需要重新连接
	 */
	void checkForReconnectSync() {
		// Schedules only while the network is up and the state is still RS_PSEUDO_REG.
		if (ChatFiles.isNetworkAvailable(mApp.getContext()) && m_on == REG_STATE.RS_PSEUDO_REG) {
			int time = this.getReconnectTimer();
			if (time >= 0) {
				// 如果接口状态小电话是离线状态， 发送注册命令给小电话
				m_handler.removeMessages(DELAY_REG_CHECK);
				Message m = new Message();
				m.what = DELAY_REG_CHECK;
				m_handler.sendMessageDelayed(m, time);
				// Incremented after scheduling, so the next failure picks the next step of the
				// delay.
				m_reconnet_times++;
			}
		}
	}

	/**
	 * 延时去登录系统
	 */
	void onDelayReg() {
		// The state is checked again when the timer fires, so a login that started or finished in
		// the meantime is not repeated.
		if (m_on == REG_STATE.RS_PSEUDO_REG || m_on == REG_STATE.RS_UNREG || m_on == REG_STATE.RS_UNDEF) {
			mApp.startBackgroundRegist();
		}
	}

	private void onRegisting(Object[] params) {
		this.setRegisting();
	}

	private void onGdLogin(Object[] params) {
		for (Object o : params) {
		}
		// Needs at least three entries, and the third must be the phone String passed to initDB.
		String phone = (String) params[2];
		mApp.initDB(phone);
	}

	private void onRegisted(Object[] params) {
		for (Object info : params) {
		}
		this.onReqSuccess();

		// After success, passes the configured server IP to Contants.gdServerAddr.
		Contants.gdServerAddr(mApp.getConfig().getMeServerIp());
	}

	private void onAppCloseing(Object[] params) {
		this.setState(REG_STATE.RS_UNREGING);
	}

	private void onUnregistSuccess(Object[] params) {
		this.setState(REG_STATE.RS_UNDEF);
	}

	private void onRegistFailure(Object[] params) {
		this.onRegistedFailed();
	}

	private void onPublished(Object[] params) {
		this.setState(REG_STATE.RS_PUBLISHED);
	}

	private void onPublishFailed(Object[] params) {
		this.onPublishFailed();
	}

	private void onSipRegistBroken(Object[] params) {
		this.onRegistedBroken();
	}

	private void onRegistCanceled(Object[] params) {
	}

	private void onShowKickMsg(Object[] params) {
		OnKickListener listener = getOnKickListener();
		// With no listener set, the kick is ignored.
		if (listener != null) {
			listener.onKick();
		}
	}

	private void onPublishClosed(Object[] params) {
	}

	public static interface OnKickListener {
		void onKick();
	}

	private OnKickListener onKickListener;

	@Override
	public void close() {
		// Clears both download flags and returns to RS_UNDEF. Watchers are notified only if the
		// state was different.
		this.setAddrbookLoaded(false);
		this.setPrivInfoDownlonded(false);
		this.setState(REG_STATE.RS_UNDEF);
	}

	public OnKickListener getOnKickListener() {
		return onKickListener;
	}

	public void setOnKickListener(OnKickListener onKickListener) {
		this.onKickListener = onKickListener;
	}

	public void cleanWatcher() {
		// Vector.clear locks the same vector monitor that addWatcher and removeWatcher lock.
		mWatchers.clear();
	}

	public boolean isNetOn() {
		return isNetOn;
	}
}
