package com.xiaomi.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

/**
 * Facts about this device's network for the real-IP check; each is null when it cannot be read.
 */
public class NetUtils {

	private static LinkProperties activeLink(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		Network network = cm.getActiveNetwork();
		return network == null ? null : cm.getLinkProperties(network);
	}

	/**
	 * The local connection's id, the key of this network's own lookup among the results: the
	 * active interface name, such as "wlan0".
	 */
	public static String getLocalCid(Context context) {
		LinkProperties lp = activeLink(context);
		return lp == null ? null : lp.getInterfaceName();
	}

	/** The first DNS server of the active network. */
	public static String getSystemDns(Context context) {
		LinkProperties lp = activeLink(context);
		if (lp == null) {
			return null;
		}
		List<InetAddress> servers = lp.getDnsServers();
		return servers.isEmpty() ? null : servers.get(0).getHostAddress();
	}

	/** The device's IPv4 address on the active network. */
	public static String getIpAddress(Context context) {
		LinkProperties lp = activeLink(context);
		if (lp == null) {
			return null;
		}
		for (LinkAddress la : lp.getLinkAddresses()) {
			if (la.getAddress() instanceof Inet4Address) {
				return la.getAddress().getHostAddress();
			}
		}
		return null;
	}

	/**
	 * 1: the id the push report is filed under (the device's ANDROID_ID); 2: the device model id
	 * (manufacturer/device).
	 */
	public static String getIdentifier(Context context, int kind) {
		switch (kind) {
		case 1:
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		case 2:
			return Build.MANUFACTURER + "/" + Build.DEVICE;
		default:
			return null;
		}
	}
}
