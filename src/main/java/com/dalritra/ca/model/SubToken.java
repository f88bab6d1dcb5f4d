/*
 * Serializable bean for a sub token: a client id, a code and a long timestamp, each read and
 * written through plain accessors, with nothing checked or derived.
 */
package com.dalritra.ca.model;

import java.io.Serializable;

/**
 * 说明:子票据，code = 干扰码 + "-" + 用根票据公钥加密的时间戳
 */
public class SubToken implements Serializable {

	private static final long serialVersionUID = 1L;
	private String clientId;
	private String code;
	private long timestamp;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
