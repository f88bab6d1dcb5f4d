/*
 * Hashes the UTF-8 bytes of the given text with MD5 and renders the 16-byte digest as lowercase
 * hex; callers build the salted text themselves.
 */
package com.example.zongbu_small.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 图片上传（uploadify）的校验令牌：对 "unique_salt" + timestamp 取 MD5，32 位小写十六进制。
 */
public class SignatureUtil {

    public static String sign(String text) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each byte
            // to two digits, which gives 32 characters in all.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
