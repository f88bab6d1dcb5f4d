/*
 * Stand-in for the network-check SDK's device id (com.xiaomi.netcheck); not part of the app. The
 * id is random, made once per process.
 */
package com.xiaomi.netcheck.device;

import java.util.UUID;

public class DeviceIdentity {
	private static final String deviceId = UUID.randomUUID().toString();

	public static String getDeviceId() {
		return deviceId;
	}
}
