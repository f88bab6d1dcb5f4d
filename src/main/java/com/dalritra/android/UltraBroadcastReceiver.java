package com.dalritra.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver that keeps the context of the last onReceive, so that work done later (for
 * example from a Handler) can still reach the framework's application object.
 */
public abstract class UltraBroadcastReceiver extends BroadcastReceiver {
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
	}

	/**
	 * Null before the first onReceive. The application must be an UltraApplocationWapper, or the
	 * cast throws.
	 */
	public AndroidUltraApplication getUltraApplication() {
		if (mContext == null) {
			return null;
		}
		return ((UltraApplocationWapper) mContext.getApplicationContext()).getApp();
	}
}
