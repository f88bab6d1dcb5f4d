/*
 * Fetches an IM token from the server. connect hands ConnectionRun to another thread, and
 * connectionRong gets a sub-token from the app session manager. getRongToken then posts that
 * sub-token to the getIMConfig endpoint and parses the JSON reply into RongTokenResultModle. A
 * result of "0" is logged as a rejected sub-token; otherwise the token is read from the body.
 */
package com.dalritra.android.me.im;

import android.content.Intent;
import android.util.Log;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.RongTokenResultModle;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.JsonUtil;

import java.net.URLEncoder;
import java.util.HashMap;

public class RongCloudAssortMessageManager {

	private UltraMeApplication mApp;
	private static final String TAG = "RongCloudAssortMessageManager";
	private SessionManager sessionManager;
	private Config config;
	private int getRongTokenCount = 1;

	/**
	 * Leaves mApp, sessionManager and config null. Only the other constructor prepares the object
	 * for connect.
	 */
	public RongCloudAssortMessageManager() {
		//空构造函数
	}
	
	public RongCloudAssortMessageManager(UltraMeApplication app) {
		sessionManager = app.getSessionManager();
		mApp = app;
		config = app.getConfig();
	}
	
	/**
	 * 连接融云的时候传空的type
	 */
	public void connect() {
		// The work includes a blocking HTTP call, so it runs off the calling thread.
		mApp.runOnOtherThread(new ConnectionRun(""));
		Log.e("imlog", "连接融云");
	}
		
	/**
	 * 连接融云
	 */
	private void connectionRong(String type) {
		
		
		String subToken=null;
		try {
			subToken = mApp.getAppSessionManager().getSubToken("");//需要获取第一套子票据
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "获取子票据失败", e);
			// If no sub-token can be obtained, the error is logged and no request is made.
			return;
		}
		
		getRongToken(type,subToken);
	}

	/**
	 * 获取融云token
	 * @param type
	 */
	public void getRongToken(String type,String token)
	{
		RongTokenResultModle modle =new RongTokenResultModle();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("token", token);
		try {
			//测试地址
			String dataString="token="+URLEncoder.encode(token,"utf-8");
			String relust=HttpUtil.postMsg(dataString,Contants.SERVER_10 + "/MeOpen/mobile/getIMConfig");
			modle = JsonUtil.getObject(relust,
					RongTokenResultModle.class);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "获取融云token失败", e);
			// Network or parse errors are logged and end the call with no result.
			return;
		}
		
		if(modle!=null){
			if("0".equals(modle.getResult()))
			{
				//子票验证不正确
				Log.e("imlog", "子票据不正确");
			}else{
				// A reply with no body is skipped.
				if(modle.getBody()!=null){
					modle.getBody().getRongToken();
				}
			}
		}
	}

	private void notification(String[] result) {
		Intent intent = new Intent(mApp.getContext(), Contants.activntyServiceImClass);
		// result must have at least six entries. The sixth is shown as the notification text.
		mApp.sendForegroundMsg(intent, "消息通知", result[5], null);
	}

	/**
	 * 连接融云的线程
	 */
	private class ConnectionRun implements Runnable {
		private String type="";
		public ConnectionRun(String type) {
			this.type = type;
		}

		public void run() {
			connectionRong(type);
		}
	}

	/**
	 * 获取融云token
	 */
	private class GetRongTokenRun implements Runnable {
		private String type;
		private String token;

		private GetRongTokenRun(String type, String token) {
			this.type = type;
			this.token = token;
		}

		public void run() {
			RongTokenResultModle modle =new RongTokenResultModle();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", type);
			map.put("token", token);
			try {
				// Unlike getRongToken, this builds the URL from the configured server IP and
				// Contants.httpServerPort, and encodes both type and token through
				// HttpUtil.getData.
				String relust=HttpUtil.postMsg(HttpUtil.getData(map),
						"http://"+mApp.getConfig().getMeServerIp()+":"+Contants.httpServerPort+"/MeOpen/mobile/getIMConfig");
				modle = JsonUtil.getObject(relust,
						RongTokenResultModle.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if("0".equals(modle.getResult()))
			{
				//子票验证不正确
				Log.e("imlog", "子票据不正确");
			}else{
				modle.getBody().getRongToken();
			}
		}
	}
	
	private class ConnectionRongCloudRun {
		private String rongToken;
		private ConnectionRongCloudRun(String rongToken) {
			this.rongToken = rongToken;
		}

	}
}
