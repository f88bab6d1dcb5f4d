/*
 * Checked exception that carries only a message, for client-side errors.
 */
package com.dalritra.ca.exception;

/**
 * 说明:客户端异常，也可由服务器序列化返回
 */
public class AndoridClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public AndoridClientException(String message) {
		super(message);
	}
}
