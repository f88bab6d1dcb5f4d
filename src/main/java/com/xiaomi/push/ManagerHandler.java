/*
 * Handles messages for the IP manager while holding the manager's lock, so result handling, resets
 * and reported addresses run one at a time with other code locking on it.
 */
package com.xiaomi.push;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class ManagerHandler extends Handler {
	final RealIpManager owner;

	ManagerHandler(RealIpManager manager) {
		super();
		owner = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		// 关键代码段，需要有效加锁
		synchronized (owner.lock) {
			switch (msg.what) {
			case 0:
				HashMap map = (HashMap) msg.obj;
				RealIpManager.dispatchIpResult(owner, map);
				break;

			case 1:
				// Resetting to 0 and cancelling any task makes advanceState restart the sequence
				// from its first step.
				owner.state = 0;
				if (owner.task != null)
					owner.task.cancel(true);
				owner.advanceState();
				break;

			case 2:
			// Code 2 and unknown codes are ignored.
			default:
				break;

			case 3:
				if (msg.obj != null) {
					String ip = (String) msg.obj;
					if (owner.reporter != null)
						owner.reporter.setReportedIp(ip);
				}
				owner.advanceState();
				break;
			}
		}
	}
}
