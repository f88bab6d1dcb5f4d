/*
 * Holds a single process-wide Logger, starting as a LoggerDefault, that callers read with
 * getLogger and may replace with setLogger.
 */
package com.dalritra.android.me.gallery;

/**
 * 日志处理管理员
 *
 */
public final class LogManager {

	private static Logger logger = new LoggerDefault();
	
	/**
	 * 设置日志处理器
	 */
	public static void setLogger(Logger logger){
		LogManager.logger = logger;
	}
	/**
	 * 获取日志处理器
	 */
	public static Logger getLogger(){
		return LogManager.logger;
	}
	
}
