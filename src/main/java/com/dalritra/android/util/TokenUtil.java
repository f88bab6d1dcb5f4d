package com.dalritra.android.util;

import com.dalritra.android.me.Contants;

/**
 * Appends a sub token or a query string to a URL, with "?" or "&" as the URL needs.
 */
public class TokenUtil {

	/**
	 * url + "token=" + subToken; the URL is left as it is while Contants.WEBURL_NO_TOKEN is set.
	 */
	public static String getUrl(String url, String subToken) {
		if (Contants.WEBURL_NO_TOKEN) {
			return url;
		}
		return getUrl2(url, "token=" + subToken);
	}

	/**
	 * url + query, joined by "?" when the URL has no query yet, else by "&".
	 */
	public static String getUrl2(String url, String query) {
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + query;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}
}
