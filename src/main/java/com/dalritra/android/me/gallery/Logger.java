package com.dalritra.android.me.gallery;

/**
 * The log handler that LogManager holds.
 */
public interface Logger {
}
