/*
 * Times client setup plus a boot token request, then derives a sub token and refreshes the
 * client-server time difference. After the loop it prints the minimum, maximum and average timing
 * over all passes. Each pass first clears the shared client instance, then sets port, key and
 * trust streams and passwords before any token call.
 */
package com.dalritra.client.demo;

import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.model.SubToken;
import com.dalritra.client.OpenClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OpenMEClientTest {

	static SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 E ");
	static final Log log = LogFactory.getLog(OpenMEClientTest.class);

	public static void main(String[] args) throws Exception {
		long txms = 0;
		List<Long> list = new ArrayList<Long>();
		for (int i = 0; i < 1; i++) {
			long sm = System.currentTimeMillis();
			log.debug("执行开始,获取客户端实例");
			// Clears any earlier shared instance so this pass starts from a new one.
			OpenClient.destroyInstance();
			OpenClient op = OpenClient.newInstance("YOUR_CLIENT_ID",System.getProperty("openca.server", "203.0.113.10"));
			op.setPort(Integer.getInteger("openca.port", 8443));
			InputStream in = new FileInputStream(new File("C:/key_store/client.bks")); 
			InputStream in1 = new FileInputStream(new File("C:/key_store/client.p12")); 
			// The p12 file is given as the key store and the bks file as the trust store.
			op.setKsStream(in1);
			op.setTsStream(in);
			op.setKeyPassword("KEYSTORE_PASSWORD");
			op.setTrustPassword("KEYSTORE_PASSWORD");
			log.debug("获取根票据开始");
			BootToken token = op.getBootToken();
			log.debug("获取根票据结束：" + token);
			// The measured time covers setup and the boot token call only; the sub token and
			// time-diff calls fall outside it.
			long txql = System.currentTimeMillis() - sm;
			list.add(txql);
			System.out.println("共耗时：" + txql + "毫秒");
			SubToken subToken = op.getSubTokenInstance(token);
			log.debug("产生子票据：" + subToken.getCode());
			long diff = op.refreshTimeDiff(token);
			System.out.println("刷新客户端和服务端时差:" + diff);
		}

		long min;
		// min is seeded from the first timing, which needs the loop to have run at least once.
		min = list.get(0);
		long max = 0;
		for (int i = 0; i < list.size(); i++) {
			if(min >= list.get(i)) 					min = list.get(i);
			if(max <= list.get(i)) 					max = list.get(i);
			txms = txms + list.get(i);
		}
		// Integer division truncates; timings 10 and 15 give an average of 12.
		long avg = txms/list.size();
		System.out.println("----------------------------");
		System.out.println("共测试：" + list.size() + "次");
		System.out.println("最小耗时：" + min + "毫秒");
		System.out.println("最大耗时：" + max + "毫秒");
		System.out.println("平均耗时：" + avg + "毫秒");
	}
}
