/*
 * Receives system package broadcasts and relays each one to AppPackage by action, passing the bare
 * package name. startListen registers a single shared instance, replacing any earlier
 * registration. stopListen unregisters that instance and clears it, so the two calls must use a
 * Context that can unregister what was registered.
 */
package com.dalritra.android.me.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalritra.android.UltraBroadcastReceiver;

/**
 * 应用包更新广播
 */
public class AppPackageBroadcast extends UltraBroadcastReceiver {
	private static String TAG = "AppPackageBroadcast";
	private static AppPackageBroadcast broadcat;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// The data string has the form "package:<name>". Dropping the first 8 characters, the
			// length of "package:", leaves the package name.
			AppPackage.notifyPackageAdded(intent.getDataString().substring(8));
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			AppPackage
					.notifyPackageRemoved(intent.getDataString().substring(8));
		} else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
			AppPackage
					.notifyPackageChanged(intent.getDataString().substring(8));
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			AppPackage
					.notifyPackageReplaced(intent.getDataString().substring(8));
		} else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
			AppPackage
					.notifyPackageRestart(intent.getDataString().substring(8));
		} else if (Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction())) {
			AppPackage
					.notifyPackageInstall(intent.getDataString().substring(8));
		}
	}

	/**
	 * 开始监听应用包更新广播
	 * 
	 * @param mContext 应用上下文
	 */
	public static final void startListen(Context mContext) {

		// Unregistering the old instance first keeps one receiver registered, so each broadcast is
		// not delivered twice.
		if (broadcat != null) {

			stopListen(mContext);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		// Package broadcasts carry a "package:" data URI, so the filter must declare that scheme
		// to match them.
		filter.addDataScheme("package");
		// Integer.MAX_VALUE is the highest priority a filter can ask for among ordered receivers.
		filter.setPriority(Integer.MAX_VALUE);
		broadcat = new AppPackageBroadcast();
		mContext.registerReceiver(broadcat, filter);

	}

	/**
	 * 停止应用更新广播监听
	 * 
	 * @param mContext 应用上下文
	 */
	public static final void stopListen(Context mContext) {

		if (broadcat != null) {

			mContext.unregisterReceiver(broadcat);
			broadcat = null;
		}
	}

}
