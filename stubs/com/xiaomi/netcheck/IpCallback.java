/*
 * Stand-in for the network-check SDK's result callback (com.xiaomi.netcheck); not part of the
 * app. The Context handed to RealIpManager.start implements it to receive the report.
 */
package com.xiaomi.netcheck;

public interface IpCallback {
	/** The report as JSON text. */
	void onResult(String result);
}
