/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working
 * replacement with only the members the app calls. Real HTTP over HttpURLConnection; send()
 * runs on a background thread and calls the callback back on the Android main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT = 15000;

    /**
     * Requests here go over HttpURLConnection, so this lazily made client carries none of them; in
     * xUtils 2 the same client sends every request.
     */
    private HttpClient httpClient;

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts a new thread of its own, whereas xUtils 2 runs requests on a shared
        // thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    @SuppressWarnings("unchecked")
                    final T result = (T) sendSync(method, url, params).readString();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (params != null) {
                params.writeTo(conn, method == HttpMethod.POST);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                String message = code + " " + conn.getResponseMessage();
                conn.disconnect();
                throw new HttpException(message);
            }
            return new ResponseStream(conn.getInputStream());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** The URL with its non-ASCII characters percent-encoded as UTF-8, as HttpClient's URI builder sends them. */
    private static String ascii(String url) {
        StringBuilder out = new StringBuilder();
        for (int c : url.codePoints().toArray()) {
            if (c < 128) {
                out.append((char) c);
            } else {
                for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    out.append(String.format("%%%02X", b & 0xff));
                }
            }
        }
        return out.toString();
    }

    /** The Apache client of this instance (the app only shuts its connections down). */
    public HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }
}
