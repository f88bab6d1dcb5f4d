/*
 * Handles messages on the given looper for a network monitor: code 1 rechecks the connection, and
 * code 2 passes a login flag to updateState.
 */
package com.xiaomi.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LooperHandler extends Handler {
	final NetworkMonitor owner;

	public LooperHandler(NetworkMonitor monitor, Looper looper) {
		super(looper);
		owner = monitor;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean login = false;
		switch (msg.what) {
		case 1:
			NetworkMonitor.checkConnection(owner, false);
			break;

		case 2:
			// A missing obj leaves the flag false.
			if (msg.obj != null)
				login = ((Boolean) msg.obj).booleanValue();
			owner.updateState(login);
			break;
		}
	}
}
