/*
 * Serializable bean that holds a boot token's interference code and public key through plain
 * getters and setters, with no checks.
 */
package com.dalritra.ca.model;

import java.io.Serializable;

/**
 * 说明:根票据，OpenCA服务器发给客户端；公钥(X.509, Base64)用于加密子票据中的时间
 */
public class BootToken implements Serializable {

	private static final long serialVersionUID = 1L;
	// 干扰码
	private String interferenceCode;
	// 公钥
	private String publicKey;

	public String getInterferenceCode() {
		return interferenceCode;
	}

	public void setInterferenceCode(String interferenceCode) {
		this.interferenceCode = interferenceCode;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public String toString() {
		// Leaves the public key out, so printing or logging the token shows only the interference
		// code.
		return "BootToken[interferenceCode=" + interferenceCode + "]";
	}
}
