/*
 * Receives the error broadcast sent by DebugUtil.sendError. It gathers the app version, SIM
 * number, account, device model and server address, then forwards the combined report from a
 * background thread, first to the server through MeLogSender and then by mail through GMailSender.
 * Optional username and pkg extras override the stored user phone and this app's package name.
 */
package com.dalritra.android.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.StringUtils;

public class ErrorSendReceiver extends BroadcastReceiver {
	public static final String ERROR = "com.dalritra.ErrorSendReceiver.ERROR";

	private GMailSender sender = new GMailSender("debug.reports@mail.example","YOUR_MAIL_PASSWORD");

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Config is built on the first broadcast this receiver instance handles and is reused
		// after that.
		if (config == null) {
			config = new Config(context);
		}
		final String serverIp = config.getMeServerIp();
		final String meSendErrorUrl = Contants.meErrorSendUrl(serverIp);
		final String error = intent.getStringExtra("error");
		final int versionCode = DeviceUtils.getVersionCode(context);
		final String versionName = DeviceUtils.getVersionName(context);
		final String phoneNumber = DeviceUtils.getPhoneNumber(context);
		String username = intent.getStringExtra("username");
		if (StringUtils.isBlank(username)) {
			// Falls back to the phone saved in the application config. getUltraApp requires the
			// application context to be an UltraApplocationWapper.
			username = getUltraApp(context).getConfig().getUserPhone("");
		}
		String in_pkg = intent.getStringExtra("pkg");
		if (StringUtils.isBlank(in_pkg)) {
			in_pkg = context.getPackageName();
		}
		final String pkg = in_pkg;
		final String u = username;
		// Both sends use the network, so they run off the receiver thread. Any exception thrown by
		// the server send skips the mail and is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MeLogSender.sendError(meSendErrorUrl, pkg, u, String.valueOf(versionCode), getError(versionCode, versionName, phoneNumber, u,serverIp, error));
					sender.sendMail(pkg + "程序bug", getError(versionCode, versionName, phoneNumber, u, serverIp, error), "debug.reports@mail.example", "debug.reports@mail.example");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Produces one labelled line per field, followed by the raw error text, which already carries
	 * its own message and stack frames.
	 */
	private String getError(int versionCode, String versionName, String phoneNumber, String username, String serverIp, String error) {
		StringBuffer sb = new StringBuffer();
		sb.append("软件版本号:").append(versionCode).append("\n")
				.append("软件版本名称:").append(versionName).append("\n")
				.append("SIM卡号:").append(phoneNumber).append("\n")
				.append("登录帐号:").append(username).append("\n")
				.append("手机型号:").append(Build.MODEL).append("\n")
				.append("手机厂商:").append(Build.MANUFACTURER).append("\n")
				.append("SDK版本:").append(Build.VERSION.SDK).append("\n")
				.append("系统版本:").append(Build.VERSION.RELEASE).append("\n")
				.append("服务器地址:").append(serverIp).append("\n")
				.append(error);
		return sb.toString();
	}

	public UltraMeApplication getUltraApp(Context context){
		return (UltraMeApplication) ((UltraApplocationWapper)context.getApplicationContext()).getApp();
	}
	private Config config;
}
