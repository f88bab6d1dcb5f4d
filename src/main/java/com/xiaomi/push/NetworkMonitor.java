package com.xiaomi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;

/**
 * Watches connectivity changes on its own thread (LooperHandler) and tells its NetworkListener
 * when the connection comes or goes.
 */
public class NetworkMonitor {
	private final Context context;
	private final HandlerThread thread;
	private final LooperHandler handler;
	private NetworkListener listener;
	private boolean registered;
	private Boolean connected;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			handler.sendEmptyMessage(1);
		}
	};

	public NetworkMonitor(Context context) {
		this.context = context.getApplicationContext();
		thread = new HandlerThread("NetworkMonitor");
		thread.start();
		handler = new LooperHandler(this, thread.getLooper());
	}

	public synchronized void register() {
		if (!registered) {
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, handler);
			registered = true;
		}
	}

	public synchronized void unregister() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	/** Stops the monitor's thread; the monitor is not used after this. */
	public void release() {
		thread.quit();
	}

	/** Hands the listener the current state again. */
	public void flush() {
		handler.obtainMessage(2, Boolean.valueOf(isConnected())).sendToTarget();
	}

	public void setListener(NetworkListener listener) {
		this.listener = listener;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Tells the listener the connection state and the network type.
	 */
	void updateState(boolean isConnected) {
		connected = Boolean.valueOf(isConnected);
		NetworkListener l = listener;
		if (l != null) {
			l.onNetworkChanged(getNetworkType(), isConnected);
		}
	}

	/**
	 * Reads the connection state; the listener hears of it when it changed, or always when force
	 * is set.
	 */
	static void checkConnection(NetworkMonitor monitor, boolean force) {
		boolean now = monitor.isConnected();
		if (force || monitor.connected == null || monitor.connected.booleanValue() != now) {
			monitor.updateState(now);
		}
	}

	private NetworkInfo activeInfo() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private boolean isConnected() {
		NetworkInfo info = activeInfo();
		return info != null && info.isConnected();
	}

	/** "WIFI", "MOBILE" and so on, "NONE" without a network. */
	private String getNetworkType() {
		NetworkInfo info = activeInfo();
		return info == null ? "NONE" : info.getTypeName();
	}
}
