package com.dalritra.android.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one worker thread of the framework's application object; runnables are posted to it through
 * getHandler().
 */
public class RunInOtherThread extends HandlerThread {
	private Handler handler;

	public RunInOtherThread() {
		super("RunInOtherThread");
	}

	public boolean isRunning() {
		return isAlive();
	}

	/**
	 * Waits for the looper of a started thread, so the handler is ready right after start(); null
	 * while the thread is not running.
	 */
	public synchronized Handler getHandler() {
		if (handler == null && isAlive()) {
			handler = new Handler(getLooper());
		}
		return handler;
	}
}
