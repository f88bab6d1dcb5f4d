package com.dalritra.android.ca2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES of the framework's server payloads (the sub-token reply, the push texts): Base64 of
 * DESede/CBC/PKCS5Padding over UTF-8 text, with the key and IV below; the server encrypts the
 * same way.
 */
public class Des3 {
	/** 24 bytes: the DESede key shared with the server. */
	public static final String SECRET_KEY = "dalritra-me-server-3des!";
	/** 8 bytes: the CBC initial vector. */
	public static final String IV = "20150601";
	private static final String ENCODING = "UTF-8";

	/**
	 * Throws when the text is null, not Base64, or not encrypted with this key.
	 */
	public static String decode(String encryptText) throws Exception {
		SecretKey key = SecretKeyFactory.getInstance("DESede")
				.generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING)));
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV.getBytes(ENCODING)));
		return new String(cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT)), ENCODING);
	}
}
