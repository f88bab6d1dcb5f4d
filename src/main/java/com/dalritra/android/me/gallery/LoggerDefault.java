package com.dalritra.android.me.gallery;

/**
 * The log handler LogManager starts with.
 */
public class LoggerDefault implements Logger {
}
