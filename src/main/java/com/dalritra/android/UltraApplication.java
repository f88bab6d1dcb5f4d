package com.dalritra.android;

/**
 * The framework's application object, closed when the Android application terminates.
 */
public interface UltraApplication extends Closeable {
}
