/*
 * Process-wide holder for the application Context. getInstance lazily creates the single instance
 * under the class lock. getContext returns null until init has run.
 */
package com.example.zongbu_small.utils;

import android.content.Context;

/**
 * 应用初始化：在Application.onCreate中调用一次，保存应用级Context，
 * 供不带Context参数的工具方法（DensityUtils2 的 dp 换算）使用。
 */
public class AppInitializer {

    private static AppInitializer instance;

    private Context appContext;

    private AppInitializer() {
    }

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context instead of the passed one avoids holding an Activity
        // beyond its life.
        appContext = context.getApplicationContext();
    }

    /** null until init has run. */
    public Context getContext() {
        return appContext;
    }
}
