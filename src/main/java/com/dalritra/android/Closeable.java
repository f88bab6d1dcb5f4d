package com.dalritra.android;

/**
 * Implemented by the framework's managers; close() releases what the object holds.
 */
public interface Closeable {
	void close();
}
