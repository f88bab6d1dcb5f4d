/*
 * Stand-in for the network-check SDK's configuration (com.xiaomi.netcheck), which is not served
 * anywhere; not part of the app. The check is on only when a base URL is set, with the system
 * property netcheck.baseUrl (for example http://127.0.0.1:8099).
 */
package com.xiaomi.netcheck;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	/** The netcheck server, without a trailing "/"; "" when none is set. */
	public String getBaseUrl() {
		return System.getProperty("netcheck.baseUrl", "");
	}

	public boolean isEnabled() {
		return getBaseUrl().length() > 0;
	}
}
