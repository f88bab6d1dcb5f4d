package com.dalritra.android.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.dalritra.android.me.UltraMeApplication;

/**
 * Rings and vibrates for a new message.
 */
public class NewMessageNotifyUtil {
	private UltraMeApplication mApp;

	public NewMessageNotifyUtil(UltraMeApplication app) {
		this.mApp = app;
	}

	/**
	 * Plays the default notification sound, if the device has one.
	 */
	public void ringnewmsg() {
		Context context = mApp.getContext();
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * One short vibration (needs the VIBRATE permission).
	 */
	public void shakenewmsg() {
		Vibrator vibrator = (Vibrator) mApp.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(300);
		}
	}
}
