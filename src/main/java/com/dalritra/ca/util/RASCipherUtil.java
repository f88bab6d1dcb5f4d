/*
 * Encrypts text with an RSA public key that is given as Base64 text, and returns the ciphertext as
 * Base64.
 */
package com.dalritra.ca.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 说明:RSA加密工具
 */
public class RASCipherUtil {

	public static final String ALGORITHM = "RSA";
	public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 用公钥加密文本
	 * 
	 * @param publicKey
	 *            X.509编码公钥的Base64串
	 * @param text
	 *            明文
	 * @return 密文的Base64串
	 */
	public static String encrypt(String publicKey, String text) throws Exception {
		// The Base64 text is decoded to X.509 bytes and turned into an RSA public key. Bad Base64
		// or a bad key throws, and encrypt passes the error on through its throws clause.
		PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// With PKCS#1 padding, the UTF-8 plaintext must be at most the key size in bytes minus 11.
		return Base64.getEncoder().encodeToString(
				cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
