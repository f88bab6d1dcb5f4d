/*
 * Opens a web page in the in-app browser for actions of type "newweb". exec checks the url
 * parameter and may prefix it with a base URL taken from the app session's server action. It may
 * also attach user details and the app key through HttpUtil and TokenUtil, then starts
 * ActivityBrowser with the URL as intent data and the display options as extras. The listener
 * hears onActionFail when the url is blank and onActionSuccess once the activity has been started,
 * and AppActionController picks this plugin when filter accepts the action.
 */
package com.dalritra.android.me.app;

import android.content.Intent;
import android.net.Uri;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.util.TokenUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ActionPluginNewweb implements AppActionPlugin {

    /**
     * Supplies the app session lookup, the app Config and the Context used to start the browser,
     * and is held for the plugin's whole lifetime.
     */
    private AppSessionManager mAppSessionManager = null;

    public ActionPluginNewweb(AppSessionManager sessionManager) {
        super();
        this.mAppSessionManager = sessionManager;
    }

    @Override
    public void exec(AppAction action, AppActionController.AppActionListener actionListener) throws AppActionException {
        // Any other action type returns without calling the listener at all.
        if (action.getActionType().equals(AppAction.ActionType_newweb)) {

            // 打开浏览器
            String openUrl = action.getActionParam("url");
            if (StringUtils.isBlank(openUrl)) {
                if (actionListener != null) {
                    actionListener.onActionFail(action);
                }
                return;
            }
            String hasUserInfo = action.getActionParam("hasUserInfo");
            String hasAppKey = action.getActionParam("hasAppKey");

            // serverBase names a parameter of the session's server action that holds the base URL;
            // it is not the URL itself.
            String serverBase = action.getActionParam("serverBase");
            if (!StringUtils.isBlank(serverBase)) {
                LightAppSession appSession = mAppSessionManager.getAppSessionByAppKey(action.getAppKey());
                if (appSession != null) {
                    String baseUrl = appSession.getServerAction().getActionParam(serverBase);
                    if (StringUtils.isBlank(baseUrl)) {
                        // Falls back to the server action's defaultServer entry when the named
                        // entry is missing or blank.
                        baseUrl = appSession.getServerAction().getActionParam(AppAction.KEY_actionDefaultServerKey);
                    }
                    // Only a relative URL gets the base, so openUrl "list.html" becomes baseUrl +
                    // "list.html". Any openUrl already starting with "http" is kept as is, and a
                    // base that does not start with "http" is ignored.
                    if (!StringUtils.isBlank(baseUrl) && !openUrl.startsWith("http") && baseUrl.startsWith("http")) {
                        openUrl = baseUrl + openUrl;
                    }
                }
            }

            Map<String, String> infoMap = new HashMap<String, String>();
            // Only the exact string "true" turns this on, and the five user fields are skipped
            // when the app has no Config.
            if (!StringUtils.isBlank(hasUserInfo) && "true".equals(hasUserInfo)) {
                Config config = mAppSessionManager.getApp().getConfig();
                if (config != null) {
                    infoMap.put("userPhone", config.getUserPhone(null));
                    infoMap.put("userName", config.getUserName(null));
                    infoMap.put("userEmail", config.getUserEmail(null));
                    infoMap.put("userDepart", config.getUserDepart(null));
                    infoMap.put("userSipId", config.getUserSipId(null));
                }
            }

            if (!StringUtils.isBlank(hasAppKey) && "true".equals(hasAppKey)) {
                infoMap.put("appKey", action.getAppKey());
            }
            // When both flags are off the map stays empty, and a blank encoded string leaves the
            // URL unchanged. An encoding failure is only logged, so the browser still opens with
            // the URL built so far.
            try {
                String infoStr = HttpUtil.getData(infoMap);
                if (!StringUtils.isBlank(infoStr)) {
                    openUrl = TokenUtil.getUrl2(openUrl, infoStr);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Intent it = new Intent(mAppSessionManager.getContext(), ActivityBrowser.class);
            // Needed because the session manager's Context may not be an Activity, and Android
            // requires a new task to start an activity from such a context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.parse(openUrl));
            String title = action.getActionParam("title");
            if (!StringUtils.isBlank(title)) {
                it.putExtra("title", title);
            }
            String titleStyle = action.getActionParam("titleStyle");
            if (!StringUtils.isBlank(titleStyle)) {
                it.putExtra("titleStyle", titleStyle);
            }
            String bottomStyle = action.getActionParam("bottomStyle");
            if (!StringUtils.isBlank(bottomStyle)) {
                it.putExtra("bottomStyle", bottomStyle);
            }
            // A non-blank value gives a boolean extra that is true only for exactly "true". An
            // absent or blank value adds no extra.
            String shareable = action.getActionParam("shareable");
            if (!StringUtils.isBlank(shareable)) {
                if ("true".equals(shareable)) {
                    it.putExtra("shareable", true);
                } else {
                    it.putExtra("shareable", false);
                }
            }
            // The app key is always passed to the browser, whatever hasAppKey says.
            it.putExtra("appKey", action.getAppKey());
            mAppSessionManager.getContext().startActivity(it);
            if (actionListener != null) {
                actionListener.onActionSuccess(action);
            }
        }
    }

    @Override
    public boolean filter(AppAction action) {
        // Null actions and blank types are rejected before the type comparison, which would
        // otherwise throw on a null type.
        if (action == null || StringUtils.isBlank(action.getActionType())) {
            return false;
        }
        if (action.getActionType().equals(AppAction.ActionType_newweb)) {
            return true;
        }
        return false;
    }

}
