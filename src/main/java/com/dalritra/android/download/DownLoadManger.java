package com.dalritra.android.download;

import android.content.Context;

/**
 * Download manager of the framework's application object (APK updates of listed apps).
 */
public class DownLoadManger {
	private Context mContext;

	public DownLoadManger(Context context) {
		this.mContext = context;
	}
}
