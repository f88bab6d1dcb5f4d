package com.xiaomi.push;

/**
 * Keeps the network state for RealIpManager's report, and restarts its check when the network
 * comes up.
 */
public class NetworkListener {
	private final RealIpManager manager;
	private String networkType = "NONE";
	private boolean connected;

	public NetworkListener(RealIpManager manager) {
		this.manager = manager;
	}

	void onNetworkChanged(String type, boolean isConnected) {
		networkType = type;
		connected = isConnected;
		if (isConnected) {
			manager.handler.sendEmptyMessage(1);
		}
	}

	public String getNetworkType() {
		return networkType;
	}

	/** "connected" or "disconnected". */
	public String getNetworkState() {
		return connected ? "connected" : "disconnected";
	}
}
