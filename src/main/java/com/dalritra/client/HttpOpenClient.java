/*
 * Talks to the OpenCA service over plain HTTP using the clientId, serverIp and port fields.
 * getBootToken posts the id and the client time in the query string and reads back one
 * Java-serialized object through a stream that only resolves java. and com.dalritra. classes.
 * getSubTokenInstance then turns the returned boot token into a SubToken locally: the current time
 * is encrypted with the token's public key and joined to its interference code. getInstance keeps
 * one shared instance in a static field.
 */
package com.dalritra.client;

import com.dalritra.ca.exception.AndoridClientException;
import com.dalritra.ca.exception.ClientIDIllegalException;
import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.model.SubToken;
import com.dalritra.ca.util.RASCipherUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Date;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpOpenClient {
	/**
	 * Created on the first getInstance call and never cleared in this class.
	 */
	private static HttpOpenClient client = null;
	private final Log log = LogFactory.getLog(getClass());
	// 标识串
	private String clientId = null;
	// 服务器IP
	private String serverIp;

	private int port;

	public HttpOpenClient(String clientId, String ip, int port) {
		this.clientId = clientId;
		this.serverIp = ip;
		this.port = port;
	}

	/**
	 * After the first call the arguments are ignored and the first instance is returned; use the
	 * setters to change its target.
	 */
	public synchronized static HttpOpenClient getInstance(String clientId,
			String ip, int port) {
		if (client == null) {
			client = new HttpOpenClient(clientId, ip, port);
		}
		return client;
	}

	/**
	 * 获取启动令牌
	 * 
	 * @return
	 * @throws Exception
	 */
	public BootToken getBootToken() throws Exception {
		// A new client is created for each call and its connection manager is shut down in
		// finally, so no connections carry over between calls.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = "http://" + serverIp + ":" + port
					+ "/OpenCA/getBootToken?clientId=" + clientId;
			// clientTime is milliseconds since the epoch at the moment the request is built.
			HttpPost httppost = new HttpPost(url + "&clientTime="
					+ new Date().getTime());
			log.debug("请求OpenCA开始");
			HttpResponse res = httpclient.execute(httppost);
			log.debug("请求OpenCA结束");
			log.debug("读取响应信息开始");
			ObjectInputStream ois = openObjectStream(res.getEntity()
					.getContent());
			log.debug("读取序列号对象开始");
			Object object = ois.readObject();
			log.debug("读取序列号对象结束");
			log.debug("读取响应信息结束");
			// The server replies with either the token or a serialized exception object, which is
			// rethrown as is; any other type falls through to the null return.
			if (object instanceof BootToken) {
				return (BootToken) object;
			} else if (object instanceof ClientIDIllegalException) {
				throw (ClientIDIllegalException) object;
			} else if (object instanceof AndoridClientException) {
				throw (AndoridClientException) object;
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			throw e;
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
			throw e;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw e;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Reached only when the reply object was neither a BootToken nor one of the two exception
		// types.
		return null;
	}

	/**
	 * 创建子令牌实例
	 * 
	 * @return
	 */
	public SubToken getSubTokenInstance(BootToken bootToken) throws Exception {
		// The public key and the interference code are both needed to build the code below, so a
		// token missing either is rejected up front.
		if (bootToken == null || bootToken.getPublicKey() == null
				|| bootToken.getInterferenceCode() == null) {
			throw new Exception("根票据非法");
		}
		SubToken subToken = new SubToken();
		subToken.setClientId(clientId);
		// One millisecond value is both encrypted into the code and stored as the timestamp, so
		// the two always agree.
		long tim = new Date().getTime();
		String time = "" + tim;
		String e_time = RASCipherUtil.encrypt(bootToken.getPublicKey(), time);
		// The code has the form "<interferenceCode>-<encrypted time>".
		String scode = bootToken.getInterferenceCode() + "-" + e_time;
		subToken.setCode(scode);
		subToken.setTimestamp(tim);
		return subToken;
	}

	/**
	 * resolveClass runs before each class in the stream is loaded, so a disallowed type is refused
	 * before any of its instances are built.
	 */
	private static ObjectInputStream openObjectStream(InputStream in)
			throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				String element = name;
				// Strips array dimensions, for example "[[Ljava.lang.String;" becomes
				// "Ljava.lang.String;".
				while (element.startsWith("[")) {
					element = element.substring(1);
				}
				// An object element type "Lx.y.Z;" is unwrapped to "x.y.Z"; a one-char element
				// after brackets, as in "[I" giving "I", is a primitive array and resolves without
				// the prefix check.
				if (element.startsWith("L") && element.endsWith(";")) {
					element = element.substring(1, element.length() - 1);
				} else if (element.length() == 1 && !element.equals(name)) {
					return super.resolveClass(desc);
				}
				// A bare name that equals its own element, such as "I" with no brackets, reaches
				// this check and is rejected like any other name outside the two prefixes.
				if (!element.startsWith("java.")
						&& !element.startsWith("com.dalritra.")) {
					throw new InvalidClassException(name,
							"Unexpected class in response");
				}
				return super.resolveClass(desc);
			}
		};
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

}
