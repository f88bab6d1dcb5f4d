package com.dalritra.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Blocking HTTP calls to the framework's servers; call them off the main thread. Bodies are UTF-8.
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * GET; the body of a 2xx reply, or null for any other status.
	 */
	public static String getMsg(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST of a form body made by getData; the body of a 2xx reply, or null for any other status.
	 */
	public static String postMsg(String data, String url) throws IOException {
		return postMsg(data, url, null);
	}

	/**
	 * As postMsg(data, url); a non-null random also goes in the "random" request header, for the
	 * server to check against the signed form.
	 */
	public static String postMsg(String data, String url, String random) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (random != null) {
				conn.setRequestProperty("random", random);
			}
			OutputStream out = conn.getOutputStream();
			try {
				out.write((data == null ? "" : data).getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The map as a form string "k1=v1&k2=v2", keys and values URL-encoded in UTF-8; a null value
	 * is sent empty.
	 */
	public static String getData(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * The request signature: MD5 of "k1=v1&k2=v2..." over the parameters sorted by key, "sig"
	 * itself left out and null values taken as empty.
	 */
	public static String getSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if ("sig".equals(e.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return MD5.getMD5(sb.toString());
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
