/*
 * Exposes close to the page's script, which lets the page finish the hosting Activity.
 */
package com.example.zongbu_small.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 问卷网页的 JS 接口（页面中以 self 调用）：问卷页面调用 self.close() 关闭当前页面。
 */
public class JsInterface {

    private final Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        // Methods called from JavaScript run on a WebView background thread, so finish is posted
        // to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
