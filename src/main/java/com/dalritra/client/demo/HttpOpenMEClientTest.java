/*
 * Runs a demo that asks an HTTP client for a boot token and then derives a sub token from it,
 * logging each step; host and port come from the openca.server and openca.port system properties,
 * with built-in defaults.
 */
package com.dalritra.client.demo;

import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.model.SubToken;
import com.dalritra.client.HttpOpenClient;

import java.text.SimpleDateFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpOpenMEClientTest {

	static SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 E ");
	static final Log log = LogFactory.getLog(OpenMEClientTest.class);

	public static void main(String[] args) throws Exception {
		for (int i = 0; i < 1; i++) {
		// With i = 0 the address label is TEL1.
		String addr = "TEL" + (i + 1);
		HttpOpenClient op = new HttpOpenClient(addr,System.getProperty("openca.server", "192.168.106.40"),Integer.getInteger("openca.port", 8443));
			
			log.debug("获取根票据开始");
			BootToken token = op.getBootToken();
			log.debug("获取根票据结束：" + token);
			SubToken subToken = op.getSubTokenInstance(token);
			log.debug("产生子票据：" + subToken.getCode());
		}
	}
}
