/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working
 * replacement with only the members the app calls. The answer handed to onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
