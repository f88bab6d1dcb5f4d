/*
 * Stand-in for the outside mail service (SMTP through a mail account) that crash reports were
 * mailed with; not part of the app. It sends nothing: it writes the mail to the log, so that the
 * report's other path (the HTTP post in ErrorSendReceiver) runs as it would.
 */
package com.dalritra.android.debug;

import android.util.Log;

public class GMailSender {
	private final String user;

	public GMailSender(String user, String password) {
		this.user = user;
	}

	public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		Log.i("GMailSender", "mail (not sent) as " + user + " from " + sender + " to " + recipients + ": " + subject
				+ "\n" + body);
	}
}
