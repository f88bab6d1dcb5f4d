package com.xiaomi.push;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.xiaomi.netcheck.AppConfig;

import java.net.InetAddress;
import java.util.HashMap;

/**
 * Looks up the netcheck host from this network on a worker thread, and sends the handler message
 * `what` with a map {local connection id: resolved address}; the map is empty when the lookup
 * fails or gives no answer within the timeout.
 */
public class MessageScheduler {
	static final long TIMEOUT_MS = 10000;

	public static void schedule(final Context context, final Handler handler, final int what) {
		final HashMap<String, String> results = new HashMap<String, String>();
		final Runnable send = new Runnable() {
			private boolean sent;

			@Override
			public synchronized void run() {
				if (!sent) {
					sent = true;
					handler.obtainMessage(what, new HashMap<String, String>(results)).sendToTarget();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String host = Uri.parse(AppConfig.getInstance().getBaseUrl()).getHost();
					String cid = NetUtils.getLocalCid(context);
					if (host != null && cid != null) {
						String address = InetAddress.getByName(host).getHostAddress();
						synchronized (send) {
							results.put(cid, address);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				send.run();
			}
		}, "MessageScheduler").start();
		handler.postDelayed(send, TIMEOUT_MS);
	}
}
