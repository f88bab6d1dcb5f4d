/*
 * Static logging helpers that write to Logcat, queue entries in NativeLog, or broadcast an error
 * report for ErrorSendReceiver. The e methods reach NativeLog only when nativeLogAble is set,
 * while the error methods always reach it. debug output is gated by the constant debug flag.
 */
package com.dalritra.android.debug;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class DebugUtil {
	
	private static final String TAG = "UltraME";
	

	public static final boolean debug = true;
	public static boolean nativeLogAble = false;
	
	public static final String D = "D";
	public static final String E = "E";
	
	/**
	 * Writes nothing to Logcat, so with nativeLogAble false this call has no effect.
	 */
	public static void e(String msg){
		if (nativeLogAble) {
			NativeLog.getInstence().log(TAG, E, msg);
		}
	}
	
	public static void e(Exception e){
		Log.e(TAG, e.getMessage(), e);
		if (nativeLogAble) {
			NativeLog.getInstence().log(TAG, E, e);
		}
	}
	
	public static void toast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Concatenates the message and every stack frame with no separators, so a null message appears
	 * as the text null.
	 */
	public static void sendError(Exception ex, Context context) {
		StackTraceElement[] sts = ex.getStackTrace();
		String muStr = ex.getMessage();
		StringBuffer sb = new StringBuffer();
		sb.append(muStr);
		for (int i = 0; i < sts.length; i++) {
			sb.append(sts[i]);
		}
		sendError(sb.toString(), context);
	}

	public static void sendError(String msg, Context context) {
		Intent intent = new Intent(ErrorSendReceiver.ERROR);
		intent.putExtra("error", msg);
		// Limiting the broadcast to this app's package keeps the report inside the app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void debug(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
	
	public static void error(String msg){
		Log.e(TAG, msg);
		NativeLog.getInstence().log(TAG, E, msg);
	}

	/**
	 * A null or blank message is dropped. Each stack frame then gets its own line, and the text
	 * goes to both Logcat and NativeLog.
	 */
	public static void error(Exception ex) {
		StackTraceElement[] sts = ex.getStackTrace();
		String muStr = ex.getMessage();
		boolean agrees = true;
		if (muStr == null) {
			muStr = "";
		}
		if (agrees) {
			StringBuffer sb = new StringBuffer();
			if (muStr.trim().length() != 0) {
				sb.append(muStr);
				sb.append("\n");
			}
			for (int i = 0; i < sts.length; i++) {
				sb.append(sts[i]);
				sb.append("\n");
			}
			Log.e(TAG, sb.toString());
			
			NativeLog.getInstence().log(TAG, E, sb.toString());
		}
	}
}
