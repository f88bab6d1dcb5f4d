/*
 * Queues log entries in memory and appends them, from one background thread, to a per-day file on
 * external storage. getInstence creates the singleton, which starts the thread. log adds an entry,
 * restarts the thread if it has ended while still marked running, and wakes it through the logs
 * monitor. The thread drains entries in order, one line each.
 */
package com.dalritra.android.debug;

import android.os.Environment;

import com.dalritra.android.me.Contants;
import com.dalritra.android.util.DateUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class NativeLog {

	private static class SingleLogBean{
		private String tag;
		private String level;
		private String msg;
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
	
	private Vector<SingleLogBean> logs = new Vector<SingleLogBean>();
	private static NativeLog insetece = null;
	private boolean isRunning = false;
	private Thread logThread = null;
	private NativeLog(){
		start();
	}
	
	/**
	 * Only clears the flag. The thread notices it the next time it wakes, and after that log no
	 * longer restarts it.
	 */
	public void stop(){
		synchronized (this) {
			isRunning = false;
		}
	}
	
	public void start(){
		synchronized (this) {
			if (!isRunning) {
				isRunning = true;
				logThread = new Thread(logRunnable);
				logThread.start();
			}
		}
	}
	
	public static synchronized NativeLog getInstence(){
		if (insetece == null) {
			insetece = new NativeLog();
		}
		return insetece;
	}
	
	private void writeLog(SingleLogBean bean, FileWriter fileWriter) throws IOException{
		fileWriter.write(DateUtil.getDateString(DateUtil.NOW_TIME));
		fileWriter.write("  ");
		fileWriter.write(bean.getTag());
		fileWriter.write("  ");
		fileWriter.write(bean.getLevel());
		fileWriter.write("  ");
		fileWriter.write(bean.getMsg());
		fileWriter.write("\n");
	}
	
	public void log(String tag,String level,String msg){
		SingleLogBean log = new SingleLogBean();
		log.setTag(tag);
		log.setLevel(level);
		log.setMsg(msg);
		logs.add(log);
		synchronized (this) {
			// Needed because the thread exits when external storage is not mounted; the next entry
			// starts it again.
			if (isRunning && !logThread.isAlive()) {
				logThread = new Thread(logRunnable);
				logThread.start();
			}
		}
		synchronized (logs) {
			logs.notifyAll();
		}
	}

	public void log(String tag, String level, Exception e) {
		StackTraceElement[] sts = e.getStackTrace();
		String muStr = e.getMessage();
		StringBuffer sb = new StringBuffer();
		if (muStr != null && muStr.trim().length() != 0) {
			sb.append(muStr);
		}
		for (int i = 0; i < sts.length; i++) {
			sb.append(sts[i]);
		}
		log(tag, level, sb.toString());
	}

	private Runnable logRunnable = new Runnable() {
		
		@Override
		public void run() {
			while (isRunning) {
				try {
					synchronized (logs) {
						// Waits only if the queue is empty at this moment, so entries added
						// earlier are drained without needing a notify.
						if (logs.isEmpty()) {
							try {
								logs.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// The file name is today's date plus _debug.txt under the SD cache
						// directory. Append mode means each pass adds to that day's file.
						String filePath = Contants.SD_CACHE_URL + DateUtil.getDateString(DateUtil.NOW_DATE) + "_debug.txt";
						FileWriter fileWriter = new FileWriter(filePath, true);
						try {
							while (!logs.isEmpty()) {
								SingleLogBean bean = logs.get(0);
								writeLog(bean, fileWriter);
								logs.remove(0);
							}
						} finally {
							fileWriter.close();
						}
						continue;
					}
					// Caps the queue while storage is missing: once a 101st entry is unwritten,
					// the whole queue is cleared.
					if (logs.size() > 100) {
						logs.clear();
					}
				} catch (IOException e) {
					// After a write failure the thread waits for the next log call before
					// retrying, and unwritten entries stay queued.
					e.printStackTrace();
					synchronized (logs) {
						try {
							logs.wait();
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
					}
					continue;
				}
				// without external storage the log thread ends
				break;
			}			
		}
	};
	
}
