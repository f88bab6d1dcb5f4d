/*
 * Represents a locally installed app as an AppSession identified by a package and an activity; its
 * key is their concatenation and its home action is built from them. Message, removal and state
 * hooks do nothing here, and the welcome and server actions are null.
 */
package com.dalritra.android.me.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 本地应用的一个封装
 */
public class NativeAppSession extends AppSession {
    private String pkg;
    private String activity;
    private AppAction appAction;
    private Drawable icon;
    private Intent intent;

    public NativeAppSession() {

    }

    public NativeAppSession(String pkg, String activity) {
        this.pkg = pkg;
        this.activity = activity;
        // pkg and activity are assigned first because getAppKey concatenates them; for "a.b" and
        // ".Main" the key is "a.b.Main".
        this.appAction = AppAction.createByActivity(pkg, activity, getAppKey());
    }

    public final void setAction(String pkg, String activity) {
        this.pkg = pkg;
        this.activity = activity;
        appAction = AppAction.createByActivity(pkg, activity, getAppKey());
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public void close() {

    }

    @Override
    public String getAppKey() {
        return pkg + activity;
    }

    @Override
    public AppAction getAppAction() {
        return appAction;
    }

    @Override
    public int getType() {
        return NATIVE_APP;
    }

    @Override
    public boolean hasHomeAction() {
        // The no-argument constructor leaves the action null, so this stays false until setAction
        // runs.
        if (appAction != null) {
            return true;
        }
        return false;
    }

    @Override
    public void cleanBackgroundMsgCount() {

    }

    @Override
    public void remove() {

    }

    @Override
    public void removeFromNative() {

    }

    @Override
    public void cleanMsg() {

    }

    @Override
    public AppAction getWelcomeAction() {
        return null;
    }

    @Override
    public AppAction getServerAction() {
        return null;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String getAppType() {
        return "callapp";
    }

    @Override
    public void loadLastState() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
