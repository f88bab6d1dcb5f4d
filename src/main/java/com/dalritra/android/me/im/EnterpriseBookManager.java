/*
 * Owns the address-book state and four watcher lists: data and icon watchers, state watchers,
 * single-person state watchers and single-person photo watchers. setState records each real
 * transition and posts a fresh runnable through mApp.runOnUiThread, so watchers always run on the
 * UI thread with the matching old and new states. Data and buddy-icon changes are delivered the
 * same way. Every list is guarded by its own lock, and duplicate registrations are ignored.
 * praiseEmployeeBean turns one XML person record into an EmployeeTemp. close clears the data and
 * state watchers and resets the state to AS_DEF.
 */
package com.dalritra.android.me.im;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.UltraMeApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 企业通讯册管理类，以模型层为中心。 UI代码使用时，应当从此入手。
 * 
 */
public class EnterpriseBookManager implements Closeable {
	final private Vector<EnterpriseBookWatcher> enterpriseBookWatchers = new Vector<EnterpriseBookWatcher>();
	final private Vector<IStateWatcher> stateWatchers = new Vector<IStateWatcher>();
	final private Vector<SinglePersonStateWatcher> singlePersonStateWatchers = new Vector<SinglePersonStateWatcher>();
	final private Vector<SinglePersonPhotoWatcher> singlePersonPhotoWatchers = new Vector<SinglePersonPhotoWatcher>();

	/**
	 * AS_DEF is the starting value and the value close restores.
	 */
	public static enum ADDRBOOK_STATE {
		AS_DEF, AS_EMPTY, // 通讯录为空
		AS_LOCAL_RESTORING, // 在恢复后台存储的通讯录
		AS_LOCAL_RESTORED, AS_LOCAL_RESTORE_FAILED, // 恢复失败
		AS_SERVER_DOWNLOADING_DIR, // 下载根层目录
		AS_SERVER_DOWNLOADING_QUE, // 下载子目录
		AS_SERVER_DOWNLOADING_FAILED, // 后台同步失败
		AS_SERVER_DOWNLOADED
	};

	private UltraMeApplication mApp;
	private SinglePersonPhotoWatcher onSinglePersonPhotoWatcher;
	/**
	 * Current state. It changes through setState, which notifies watchers, or through close, which
	 * resets it silently.
	 */
	private ADDRBOOK_STATE m_on = ADDRBOOK_STATE.AS_DEF;

	public EnterpriseBookManager(UltraMeApplication mApp) {
		this.mApp = mApp;
	}

	public interface SinglePersonStateWatcher {
		/**
		 * 单人状态发生改变
		 * 
		 */
		public void onSinglePersonStateChange(EmployeeTemp employeeTemp);
	}

	public interface SinglePersonPhotoWatcher {
		/**
		 * 单人头像改变
		 * 
		 */
		public void onSinglePersonPhotoChanged();
	}

	/**
	 * 对通讯录处理结果做通知
	 * 
	 */
	public interface IStateWatcher {
		/**
		 * 通讯录处理状态变更通知
		 * 
		 * @param ori
		 *            原状态
		 * @param cur
		 *            当前状态
		 */
		public void onAddrbookStateChange(ADDRBOOK_STATE ori, ADDRBOOK_STATE cur);
	}

	/**
	 * 通讯录数据变更通知
	 */
	public interface EnterpriseBookWatcher {
		/**
		 * 企业通讯册数据变更后做数据处理
		 * 
		 * @param objs
		 */
		public void onDataStateChanged(Object[] objs);

		public void onBuddyIconChanged();
	}

	/**
	 * Each call creates its own runnable, so several quick transitions each deliver their own pair
	 * on the UI thread.
	 */
	void notifyStateWatcher(ADDRBOOK_STATE ori, ADDRBOOK_STATE cur) {
		NotifyWatcherRunnable runnable = new NotifyWatcherRunnable();
		runnable.setStateChange(ori, cur);
		mApp.runOnUiThread(runnable);
	}

	void notifyOwn(ADDRBOOK_STATE ori, ADDRBOOK_STATE cur) {
	}

	class NotifyWatcherRunnable implements Runnable {
		private ADDRBOOK_STATE ori;
		private ADDRBOOK_STATE cur;

		public NotifyWatcherRunnable() {
			super();
		}

		public void setStateChange(ADDRBOOK_STATE ori, ADDRBOOK_STATE cur) {
			this.ori = ori;
			this.cur = cur;
		}

		/**
		 * Reads ori and cur when it runs. Each notification posts its own instance, so
		 * a later state change does not replace the pair it delivers.
		 */
		@Override
		public void run() {
			// The lock is held during callbacks, so other threads adding or removing state
			// watchers wait until delivery ends. Each watcher's exception is caught, so one
			// failure does not skip the rest, and notifyOwn runs after all watchers.
			synchronized (stateWatchers) {
				int len = stateWatchers.size();
				for (int i = 0; i < len; i++) {
					try {
						IStateWatcher watcher = stateWatchers.get(i);
						watcher.onAddrbookStateChange(this.ori, this.cur);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				notifyOwn(ori, cur);
			}
		}
	}

	class NotifySinglePersonHeadRunnable implements Runnable {
		public NotifySinglePersonHeadRunnable() {
			super();
		}

		@Override
		public void run() {
			// Watcher exceptions are not caught here, so one throwing watcher stops delivery to
			// the ones after it.
			synchronized (singlePersonPhotoWatchers) {
				int len = singlePersonPhotoWatchers.size();
				for (int i = 0; i < len; i++) {
					SinglePersonPhotoWatcher singlePersonPhotoWatcher = singlePersonPhotoWatchers
							.get(i);
					singlePersonPhotoWatcher.onSinglePersonPhotoChanged();
				}

			}
		}
	}

	class NotifySinglePersonWatcherRunnable implements Runnable {
		private EmployeeTemp employeeTemp;

		public NotifySinglePersonWatcherRunnable(EmployeeTemp employeeTemp) {
			super();
			// The employee is captured when the runnable is built, so each posted runnable reports
			// the record it was given.
			this.employeeTemp = employeeTemp;
		}

		@Override
		public void run() {
			synchronized (singlePersonStateWatchers) {
				int len = singlePersonStateWatchers.size();
				for (int i = 0; i < len; i++) {
					try {
						SinglePersonStateWatcher singlePersonStateWatcher = singlePersonStateWatchers
								.get(i);
						singlePersonStateWatcher
								.onSinglePersonStateChange(employeeTemp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	public void setState(ADDRBOOK_STATE on) {
		// Setting the current state again does nothing. Otherwise m_on is updated on the caller's
		// thread before delivery, so getState can return the new value before watchers hear of it.
		// Example: AS_DEF to AS_LOCAL_RESTORING delivers (AS_DEF, AS_LOCAL_RESTORING).
		if (m_on == on) {
		} else {
			ADDRBOOK_STATE ori = m_on;
			m_on = on;
			notifyStateWatcher(ori, this.m_on);
		}
	}

	public void addSinglePersonStateWatcher(SinglePersonStateWatcher watcher) {
		synchronized (singlePersonStateWatchers) {
			// The contains check keeps each watcher registered once, so a single remove call fully
			// unregisters it.
			if (!singlePersonStateWatchers.contains(watcher)) {
				singlePersonStateWatchers.add(watcher);
			}
		}
	}

	public void removeSinglePersonStateWatcher(SinglePersonStateWatcher watcher) {
		synchronized (singlePersonStateWatchers) {
			if (singlePersonStateWatchers.contains(watcher)) {
				singlePersonStateWatchers.remove(watcher);
			}
		}
	}

	public void addStateWatcher(IStateWatcher watcher) {
		synchronized (stateWatchers) {
			if (!stateWatchers.contains(watcher)) {
				stateWatchers.add(watcher);
			}
		}
	}

	public void removeStateWatcher(IStateWatcher watcher) {
		synchronized (stateWatchers) {
			if (stateWatchers.contains(watcher)) {
				stateWatchers.remove(watcher);
			}
		}
	}

	public ADDRBOOK_STATE getState() {
		return m_on;
	}

	@SuppressWarnings("unused")
	private void onEnterpriseListRestoreFailed(Object[] objs) {
		this.setState(ADDRBOOK_STATE.AS_LOCAL_RESTORE_FAILED);
	}

	@SuppressWarnings("unused")
	private void onEnterpriseListDownloadFailed(Object[] objs) {
		this.setState(ADDRBOOK_STATE.AS_SERVER_DOWNLOADING_FAILED);
	}

	@SuppressWarnings("unused")
	private void onDratoCompany(Object[] objs) {

	}

	/**
	 * One shared instance is reused because an icon change carries no data to capture.
	 */
	private Runnable notifyBuddyIconChangedRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (enterpriseBookWatchers) {
				int len = enterpriseBookWatchers.size();
				for (int i = 0; i < len; i++) {
					enterpriseBookWatchers.get(i).onBuddyIconChanged();
				}
			}
		}
	};

	public void notifyDataStateChanged(final Object[] objs) {
		// The same objs array reference is handed to every watcher on the UI thread. Exceptions
		// are not caught, so a throwing watcher stops the rest.
		mApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (enterpriseBookWatchers) {
					int len = enterpriseBookWatchers.size();
					for (int i = 0; i < len; i++) {
						enterpriseBookWatchers.get(i).onDataStateChanged(objs);
					}
				}
			}
		});

	}

	public void notifyBuddyIconChanged() {
		mApp.runOnUiThread(notifyBuddyIconChangedRunnable);
	}

	public void addEnterpriseBookWatcher(EnterpriseBookWatcher watcher) {
		synchronized (enterpriseBookWatchers) {
			if (!enterpriseBookWatchers.contains(watcher)) {
				enterpriseBookWatchers.add(watcher);
			}
		}
	}

	public void removeEnterpriseBookWatcher(EnterpriseBookWatcher watcher) {
		synchronized (enterpriseBookWatchers) {
			if (enterpriseBookWatchers.contains(watcher)) {
				enterpriseBookWatchers.remove(watcher);
			}
		}
	}

	@SuppressWarnings("unused")
	private void onBuddyIconChanged(Object[] objs) {
		notifyBuddyIconChanged();
	}

	@SuppressWarnings("unused")
	private void onDataStateChanged(Object[] objs) {
		notifyDataStateChanged(objs);
	}

	/**
	 * Parses the record with the platform default charset and reads the first text child of each
	 * tag. A parse failure returns null. Only emotional-word is optional: if it fails, the
	 * exception is printed and the field is left unset. A missing portrait-id, mp, realname or
	 * active-status makes item(0) return null, and the resulting NullPointerException is not among
	 * the caught types, so it reaches the caller.
	 */
	private EmployeeTemp praiseEmployeeBean(String singlePersonTemp) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejects documents with a DOCTYPE declaration when the parser supports this feature.
			// If it does not, parsing continues with the default settings.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时沿用默认设置
		}
		DocumentBuilder builder;
		EmployeeTemp employeeTemp = null;
		try {
			builder = factory.newDocumentBuilder();
			Document	singlePersonTempDoc = builder.parse(new ByteArrayInputStream(
					singlePersonTemp.getBytes()));
			// Created only after a successful parse, so a DOMException thrown later returns a
			// partly filled object.
			employeeTemp = new EmployeeTemp();
			employeeTemp.setPortraitID(singlePersonTempDoc
					.getElementsByTagName("portrait-id").item(0).getFirstChild()
					.getNodeValue());
			try {
				employeeTemp.setEmotionalWord(singlePersonTempDoc
						.getElementsByTagName("emotional-word").item(0)
						.getFirstChild().getNodeValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			employeeTemp.setPhone(singlePersonTempDoc.getElementsByTagName("mp")
					.item(0).getFirstChild().getNodeValue());
			employeeTemp.setRealname(singlePersonTempDoc
					.getElementsByTagName("realname").item(0).getFirstChild()
					.getNodeValue());
			employeeTemp.setOnLineStatus(singlePersonTempDoc
					.getElementsByTagName("active-status").item(0)
					.getFirstChild().getNodeValue());
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return employeeTemp;
	}

	@Override
	public void close() {
		// The data-watcher list is cleared without its lock, while the state-watcher list is
		// cleared under it. Both single-person lists are kept. The state is reset by direct
		// assignment, so no transition is announced.
		enterpriseBookWatchers.clear();
		synchronized (stateWatchers) {
			stateWatchers.clear();
		}
		this.m_on = ADDRBOOK_STATE.AS_DEF;
	}

	public void cleanWatcher() {
		// Same clearing as close, but the current state is kept.
		enterpriseBookWatchers.clear();
		synchronized (stateWatchers) {
			stateWatchers.clear();
		}
	}

	public void addSinglePersonPhotoWatcher(SinglePersonPhotoWatcher watcher) {
		synchronized (singlePersonPhotoWatchers) {
			if (!singlePersonPhotoWatchers.contains(watcher)) {
				singlePersonPhotoWatchers.add(watcher);
			}
		}

	}

	public void removeSinglePersonPhotoWatcher(SinglePersonPhotoWatcher watcher) {
		synchronized (singlePersonPhotoWatchers) {
			if (singlePersonPhotoWatchers.contains(watcher)) {
				singlePersonPhotoWatchers.remove(watcher);
			}
		}

	}

}
