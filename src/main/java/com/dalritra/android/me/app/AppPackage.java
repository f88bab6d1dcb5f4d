/*
 * Keeps a static list of AppPackageWatcher listeners and forwards package events to them. Each
 * notify method calls the matching callback on every registered watcher, in registration order,
 * passing the package name. addWatcher and removeWatcher change the list while holding the list's
 * lock. addWatcher refuses a watcher that is already registered, judged by equals.
 */
package com.dalritra.android.me.app;

import java.util.ListIterator;
import java.util.Vector;

/**
 * 当前安装的应用变化
 */
public class AppPackage {
	/**
	 * The list is static, so a registration lasts until removeWatcher is called and keeps the
	 * watcher reachable until then.
	 */
	private static final Vector<AppPackageWatcher> watchers = new Vector<AppPackageWatcher>();

	/**
	 * 应用包安装
	 * 
	 * @param pkg
	 */
	public static void notifyPackageAdded(String pkg) {
		// Callbacks run synchronously on the caller's thread, so a slow watcher delays every
		// watcher after it.
		for (ListIterator<AppPackageWatcher> iter = watchers.listIterator(); iter
				.hasNext();) {
			AppPackageWatcher w = iter.next();
			w.onPackageAdded(pkg);
		}
	}

	/**
	 * 应用包删除
	 * 
	 * @param pkg
	 */
	public static void notifyPackageRemoved(String pkg) {
		for (ListIterator<AppPackageWatcher> iter = watchers.listIterator(); iter
				.hasNext();) {
			AppPackageWatcher w = iter.next();
			w.onPackageRemoved(pkg);
		}
	}

	/**
	 * 应用状态变动
	 * 
	 * @param pkg
	 */
	public static void notifyPackageChanged(String pkg) {
		for (ListIterator<AppPackageWatcher> iter = watchers.listIterator(); iter
				.hasNext();) {
			AppPackageWatcher w = iter.next();
			w.onPackageChanged(pkg);
		}
	}

	/**
	 * 应用包被覆盖?
	 * 
	 * @param pkg
	 */
	public static void notifyPackageReplaced(String pkg) {
		for (ListIterator<AppPackageWatcher> iter = watchers.listIterator(); iter
				.hasNext();) {
			AppPackageWatcher w = iter.next();
			w.onPackageReplaced(pkg);
		}
	}

	/**
	 * 应用包恢复
	 * 
	 * @param pkg
	 */
	public static void notifyPackageRestart(String pkg) {
		for (ListIterator<AppPackageWatcher> iter = watchers.listIterator(); iter
				.hasNext();) {
			AppPackageWatcher w = iter.next();
			w.onPackageRestart(pkg);
		}
	}

	/**
	 * 应用包安装(覆盖安装，非第一次安装)
	 * 
	 * @param pkg
	 */
	public static void notifyPackageInstall(String pkg) {
		for (ListIterator<AppPackageWatcher> iter = watchers.listIterator(); iter
				.hasNext();) {
			AppPackageWatcher w = iter.next();
			w.onPackageInstall(pkg);
		}
	}

	/**
	 * 注册关注
	 * 
	 * @param w
	 */
	public static void addWatcher(AppPackageWatcher w) {
		// The contains check and the add are done under the same lock, so two threads cannot both
		// add the same watcher.
		synchronized (watchers) {
			if (!watchers.contains(w)) {
				watchers.add(w);
			}
		}
	}

	/**
	 * 移除关注
	 * 
	 * @param w
	 */
	public static void removeWatcher(AppPackageWatcher w) {
		synchronized (watchers) {
			// Removing a watcher that was never added does nothing.
			if (watchers.contains(w)) {
				watchers.remove(w);
			}
		}
	}

	/**
	 * 应用包变动关注接口
	 * 
	 */
	public static interface AppPackageWatcher {
		public void onPackageRemoved(String pkg);

		public void onPackageAdded(String pkg);

		public void onPackageChanged(String pkg);

		public void onPackageReplaced(String pkg);

		public void onPackageRestart(String pkg);

		public void onPackageInstall(String pkg);
	}
}
