/*
 * Static helpers that read phone and app details, check the network, measure an audio file's
 * length and open local images or videos in another app. Both viewers follow the same path: they
 * make a per-user folder under Contants.SD_CACHE_URL, copy the file into it, and fire an
 * ACTION_VIEW intent on the copy. Where exceptions are caught, they are printed and the method
 * falls back to a default value or does nothing, so callers see no exception.
 */
package com.dalritra.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.dalritra.android.me.Contants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

public class DeviceUtils {
	/**
	 * "#.00" drops the leading zero below 1, so 0.5 would format as ".50". That is why df2
	 * ("0.00") exists for sub-second values.
	 */
	private static DecimalFormat df = new DecimalFormat("#.00");
	private static DecimalFormat df2 = new DecimalFormat("0.00");

	/**
	 * 得到IMEI
	 */
	public static String getImei(Context context) {
		// Despite the method name, this returns the subscriber ID from TelephonyManager.
		String imei = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		return imei;
	}

	public static void showPictureFromNative(Context context, String userName,
			String filePath) {
		// 本地打开

		if (context == null || filePath == null) {
			// A null context or path returns silently. userName is not checked, and a null value
			// becomes part of the folder name.
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		String folderPath = Contants.SD_CACHE_URL + userName;
		File folder = new File(folderPath);
		if (!folder.exists()) {
			// mkdir creates only the last directory level, so the SD_CACHE_URL parent must already
			// exist. Its result is ignored, and a failed copy below is what stops the viewer.
			folder.mkdir();
		}
		File file = new File(filePath);
		File desFile = new File(folderPath + File.separator + file.getName());
		try {
			// The viewer opens the copy in the user folder, not the original. If the copy throws,
			// startActivity is skipped and nothing opens.
			FileUtil.copyFile(file, desFile);
			intent.setDataAndType(Uri.fromFile(desFile), "image/*");
			context.startActivity(intent);
		} catch (IOException e) {
			// 文件操作异常
			e.printStackTrace();
		}
	}

	public static String getMusicLong(Activity activity, String getSdUrl) {
		// The empty string is returned for a null path and for any caught failure while loading
		// the file.
		String musicLong = "";
		if (getSdUrl == null) {
			return musicLong;
		}

		MediaPlayer mp = null;
		FileInputStream players = null;
		try {
			File musicFile = new File(getSdUrl);
			mp = new MediaPlayer();
			mp.reset();
			players = new FileInputStream(musicFile);
			// The stream's descriptor is handed to the player, so the stream is kept open until
			// finally closes it.
			mp.setDataSource(players.getFD());
			mp.prepare();
			// getDuration is in milliseconds. For example, 2500 becomes 2.5f, which formats as
			// "2.50".
			float musicTime = mp.getDuration() / 1000.0f; // 获取音频时长（秒）
			mp.release();
			// Clearing mp after release stops finally from releasing the player a second time. On
			// an exception before this point, finally does the release instead.
			mp = null;
			// Values under one second use df2 to keep the leading zero: 0.5f gives "0.50" rather
			// than ".50".
			musicLong = musicTime < 1 ? df2.format(musicTime) : df
					.format(musicTime);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mp != null) {
				mp.release();
			}
			if (players != null) {
				try {
					players.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return musicLong;
	}

	public static void showVideoFromNative(Context context, String userName,
			String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// An extension outside the four checked leaves type empty, so the MIME type becomes just
		// "video/". The checks are case-insensitive, so ".MP4" matches.
		String type = "";
		if (filePath.toLowerCase().endsWith(".mp4")) {
			type = "mp4";
		} else if (filePath.toLowerCase().endsWith(".3gp")) {
			type = "3gp";
		} else if (filePath.toLowerCase().endsWith(".mov")) {
			type = "mov";
		} else if (filePath.toLowerCase().endsWith(".wmv")) {
			type = "wmv";
		}
		String folderPath = Contants.SD_CACHE_URL + userName;
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdir();
		}
		File file = new File(filePath);
		File desFile = new File(folderPath + File.separator + file.getName());
		try {
			FileUtil.copyFile(file, desFile);
			// The MIME subtype is the bare extension, for example "video/mp4" or "video/3gp".
			intent.setDataAndType(Uri.fromFile(desFile), "video/" + type);
			context.startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int getVersionCode(Context context) {
		// -1 is returned when the package lookup fails.
		int versionCode = -1;
		try {
			// ---get the package info---
			String pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		// This fallback label is returned only when the package lookup throws.
		String versionName = "未知";
		try {
			// ---get the package info---
			String pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getPhoneNumber(Context context) {
		String phone = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		return phone;
	}

	public static boolean isWifiNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkINfo = cm.getActiveNetworkInfo();

		// With no active network, the result is false rather than an error.
		if (networkINfo != null)
			return networkINfo.getType() == ConnectivityManager.TYPE_WIFI;
		return false;
	}

	/**
	 * 判断网络状态的方法
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetOn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each lookup is null-checked, so a missing service or no active network yields false.
		// Only the CONNECTED state counts, not CONNECTING.
		if (conManager != null) {
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				if (network.getState() == NetworkInfo.State.CONNECTED) {
					bisConnFlag = true;
				}
			}
		}
		return bisConnFlag;
	}

}
