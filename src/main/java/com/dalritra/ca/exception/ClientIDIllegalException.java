/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.dalritra.ca.exception;

/**
 * 说明:客户端标识非法，也可由服务器序列化返回
 */
public class ClientIDIllegalException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClientIDIllegalException(String message) {
		super(message);
	}
}
