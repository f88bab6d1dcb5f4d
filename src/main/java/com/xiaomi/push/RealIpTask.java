package com.xiaomi.push;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the netcheck server which address it sees this device at, and hands the answer (null on
 * failure) to RealIpManager's handler as message 3. The reply is {"ip":...} or the address as
 * plain text.
 */
public class RealIpTask extends AsyncTask<String, Void, String> {
	private final RealIpManager manager;

	public RealIpTask(RealIpManager manager) {
		this.manager = manager;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				in.close();
				String body = new String(bos.toByteArray(), "UTF-8").trim();
				return body.startsWith("{") ? new JSONObject(body).optString("ip", null) : body;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String ip) {
		manager.handler.obtainMessage(3, ip).sendToTarget();
	}
}
