/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working
 * replacement with only the members the app calls. HttpUtils calls it on the main looper.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
