package com.dalritra.android.util;

import com.dalritra.android.me.Contants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A text cache on storage: one file per key. The framework's own entries live in
 * Contants.CACHE_URL/cache/, the IM engine's (EUT) in Contants.CACHE_URL/eut/.
 */
public class CacheUtil {

	private static File meDir() {
		return new File(Contants.CACHE_URL, "cache");
	}

	private static File eutDir() {
		return new File(Contants.CACHE_URL, "eut");
	}

	public static boolean hasCache(String key) {
		return new File(meDir(), key).isFile();
	}

	/**
	 * The stored text, or null when there is none or it cannot be read.
	 */
	public static String getCacheStr(String key) {
		File file = new File(meDir(), key);
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return new String(bos.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores the text under the key, replacing what was there; a failed write is logged.
	 */
	public static void replaceStringToNative(String key, String value) {
		File dir = meDir();
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void removeAllCache() {
		deleteFiles(meDir());
	}

	public static void removeEutCache() {
		deleteFiles(eutDir());
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFiles(f);
				}
				f.delete();
			}
		}
	}
}
