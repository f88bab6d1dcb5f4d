/*
 * Abstract base for app sessions. It defines the app-type keys and the accessors each session must
 * provide for its key, type, icon and actions. Two sessions are equal when their app keys are
 * equal, regardless of subclass.
 */
package com.dalritra.android.me.app;

import android.graphics.drawable.Drawable;

import com.dalritra.android.me.im.Receivable;

/**
 * App会话基类
 * 
 */
public abstract class AppSession extends Receivable {
    // 轻应用类型
    public static final String KEY_appType_lightApp = "lightApp";
    // 原生应用类型
    public static final String KEY_appType_nativeApp = "nativeApp";
    //不占角标的HYB应用
    public static final String KEY_appType_nativeAppWithMsg="nativeAppWithMsg";
    // 日历类型
    public static final String KEY_appType_schedule = "schedule";
    //REMOTE_掌上工作
    public static final String KEY_appType_work = "work";
    //拨打电话
    public static final String KEY_appType_callapp = "callapp";

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppSession) {
            AppSession session = (AppSession) o;
            // getAppKey() of this session must be non-null, or equals throws NullPointerException.
            return getAppKey().equals(session.getAppKey());
        }
        return false;
    }

    public abstract String getAppKey();

    public abstract String getAppType();

    public abstract Drawable getIcon();

    public abstract AppAction getAppAction();

    public abstract AppAction getServerAction();// 服务器点击进入

    @Override
    public abstract void loadLastState();

    public abstract boolean hasHomeAction();

    public abstract AppAction getWelcomeAction();

}
