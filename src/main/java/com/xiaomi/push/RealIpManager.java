/*
 * Drives a state machine that gathers device details, IP results and a real-IP lookup into a
 * report and hands it to the context as JSON. advanceState moves state from 0 to 4: step 1 records
 * device info and schedules a message, step 2 moves straight on, step 3 starts the lookup task,
 * step 4 cancels it and delivers the report. ManagerHandler calls back in under the lock; start
 * must run first so context and listener are set.
 */
package com.xiaomi.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import com.xiaomi.netcheck.AppConfig;
import com.xiaomi.netcheck.IpCallback;
import com.xiaomi.netcheck.device.DeviceIdentity;

public class RealIpManager {
	private static RealIpManager instance = null;
	private static String baseUrl;
	private Context context;
	private NetworkListener listener;
	private NetworkMonitor monitor;
	ReportRecorder reporter = new ReportRecorder();
	RealIpTask task;
	private static final int NUM_4 = 4;
	private static final int NUM_3 = 3;
	private static final int NUM_2 = 2;
	private static final int NUM_ONE = 1;
	private static final int NUM_ZERO = 0;
	Object lock = new Object();
	int state = 0;
	Handler handler = new ManagerHandler(this);

	public static RealIpManager getInstance() {
		if (instance == null)
			instance = new RealIpManager();
		return instance;
	}

	// Lets the handler hand results to the private onIpResult
	static void dispatchIpResult(RealIpManager manager, HashMap results) {
		manager.onIpResult(results);
	}

	/**
	 * Records the local cid's result, drops the system DNS entry, then advances only if any result
	 * remains; {cidKey: a, dnsKey: b} gives local result a, IP list [a] and one advance.
	 */
	private void onIpResult(HashMap results) {
		if (results != null) {
			String localCid = NetUtils.getLocalCid(context);
			if (reporter != null && localCid != null) {
				reporter.setLocalCid(localCid);
				if (results.containsKey(localCid))
					reporter.setLocalResult((String) results.get(localCid));
			}
			String sysDns = NetUtils.getSystemDns(context);
			if (sysDns != null && results.containsKey(sysDns))
				results.remove(sysDns);
			if (reporter != null && results.size() > NUM_ZERO) {
				reporter.setIpList(new ArrayList(results.values()));
				advanceState();
			}
		}
	}

	private void scheduleTimeout() {
		MessageScheduler.schedule(context, handler, NUM_ZERO);
	}

	private void reportDeviceInfo() {
		String ip = NetUtils.getIpAddress(context);
		String model = NetUtils.getIdentifier(context, NUM_2);
		String pushToken = NetUtils.getIdentifier(context, NUM_ONE);
		// Device info is filled only when ip, model and push token are all non-null.
		if (ip != null && model != null && pushToken != null && reporter != null)
			reporter.setModel(Build.MODEL).setDeviceId(DeviceIdentity.getDeviceId()).setIp(ip).setModelId(model)
					.setPushToken(pushToken).setNetworkType(listener.getNetworkType()).setNetworkState(listener.getNetworkState());
	}

	private void advance() {
		advanceState();
	}

	private void reportResult() {
		// Delivers only once state is 4; context must implement IpCallback or the cast throws.
		if (state == NUM_4 && reporter != null) {
			String results = reporter.getReport().toJson().toString();
			((IpCallback) context).onResult(results);
		}
	}

	private void fetchRealIp() {
		task = new RealIpTask(this);
		baseUrl = AppConfig.getInstance().getBaseUrl();
		String url = new StringBuffer(baseUrl).append("/api/v2/realip").toString();
		task.execute(new String[] { url });
	}

	public void start(Context context) {
		this.context = context;
		listener = new NetworkListener(this);
		monitor = new NetworkMonitor(context);
		monitor.register();
		monitor.setListener(listener);
	}

	public void stop() {
		if (monitor != null) {
			monitor.unregister();
			monitor.release();
			monitor = null;
		}
		listener = null;
	}

	void advanceState() {
		// While disabled, nothing happens and state stays as it is.
		if (!AppConfig.getInstance().isEnabled())
			return;
		switch (state) {
		case 0:
			state = RealIpManager.NUM_ONE;
			reportDeviceInfo();
			if (reporter != null)
				scheduleTimeout();
			break;

		case NUM_ONE:
			state = RealIpManager.NUM_2;
			// State 2 is handled at once by this nested call, so leaving state 1 leads straight to
			// the lookup.
			advance();
			break;

		case NUM_2:
			state = RealIpManager.NUM_3;
			fetchRealIp();
			break;

		case NUM_3:
			state = RealIpManager.NUM_4;
			// task is non-null here because state 3 is only reached through the branch that calls
			// fetchRealIp; state 4 has no case, so later calls do nothing until a reset.
			task.cancel(true);
			task = null;
			reportResult();
			break;
		}
	}

	/**
	 * Has no effect before start or after stop.
	 */
	public void flushPending() {
		if (monitor != null)
			monitor.flush();
	}
}
