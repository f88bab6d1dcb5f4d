/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working
 * replacement with only the members the app calls. The error a request ends with.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
