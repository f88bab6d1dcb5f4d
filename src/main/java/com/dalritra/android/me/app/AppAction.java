/*
 * Holds one action as a type string, a map of string parameters and the key of the app it belongs
 * to. Actions are built either from JSON, where actionParam is an array of {key, value} objects,
 * or through the factory methods for "callapp" actions. The plugins then read parameters by name.
 * createAppActionFromJson is the parsing entry point and turns any JSON error into a null result.
 */
package com.dalritra.android.me.app;

import com.dalritra.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAction {

    public static final String ActionType_newweb = "newweb";
    public static final String ActionType_callapp = "callapp";
    public static final String ActionType_callbackurl = "callbackurl";

    public static final String KEY_actionType = "actionType";
    public static final String KEY_actionParam = "actionParam";
    public static final String KEY_actionParamkey = "key";
    public static final String KEY_actionParamValue = "value";
    public static final String KEY_actionDefaultServerKey = "defaultServer";

    private String actionType; //操作类型
    /**
     * Created empty in the constructor and never replaced, so lookups need no null check;
     * getActionParamList exposes this same map.
     */
    private Map<String, String> actionParam; // 操作需要的参数

    private String appKey;

    public AppAction() {
        super();
        actionParam = new HashMap<String, String>();
    }

    /**
     * Fields absent from the JSON keep their previous values. When actionParam is present the old
     * parameters are cleared first, and every entry must have both key and value or JSONException
     * is thrown. A repeated key keeps its last value.
     */
    public void praseFromJson(JSONObject json) throws JSONException {
        if (json.has(KEY_actionType)) {
            actionType = json.getString(KEY_actionType);
        }
        if (json.has(KEY_actionParam)) {
            JSONArray params = json.getJSONArray(KEY_actionParam);
            actionParam.clear();
            int len = params.length();
            for (int i = 0; i < len; i++) {
                JSONObject param = params.getJSONObject(i);
                String key = param.getString(KEY_actionParamkey);
                String value = param.getString(KEY_actionParamValue);
                actionParam.put(key, value);
            }
        }
    }

    public static AppAction createByPackage(String appPackage, String url) {
        AppAction app = new AppAction();
        app.setActionType(ActionType_callapp);
        app.addActionParam("package", appPackage);
        return app;
    }

    public static AppAction createByActivity(String appPackage, String appClass, String url) {
        AppAction app = new AppAction();
        app.setActionType(ActionType_callapp);
        app.addActionParam("package", appPackage);
        app.addActionParam("activity", appClass);
        return app;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Map<String, String> getActionParamList() {
        return actionParam;
    }

    /**
     * Tries the exact name first, then its lower-case form, so "hasUserInfo" also matches a
     * parameter stored as "hasuserinfo".
     */
    public String getActionParam(String infoname) {
        String result = this.actionParam.get(infoname);
        if (result == null) {
            result = this.actionParam.get(infoname.toLowerCase());
        }
        return result;
    }

    /**
     * Uses the exact name only and returns 0 when the parameter is absent or not a number, since
     * parseInt throws NumberFormatException for both null and bad text.
     */
    public Integer getIntParam(String infoname) {
        Integer i = 0;
        try {
            i = Integer.parseInt(actionParam.get(infoname));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;

    }

    public void addActionParam(String key, String value) {
        // Blank keys are ignored, while a null value is stored as given and overwrites any
        // existing entry for that key.
        if (this.actionParam != null && !StringUtils.isBlank(key)) {
            this.actionParam.put(key, value);
        }
    }

    public void removeActionParam(String key) {
        if (this.actionParam != null) {
            this.actionParam.remove(key);
        }
    }

    /**
     * The app key is set apart from the JSON, which never supplies it. Any JSONException yields
     * null, so callers must expect a null action.
     */
    public static AppAction createAppActionFromJson(JSONObject jsonAction, String appKey) {
        AppAction action = null;
        try {
            action = new AppAction();
            action.setAppKey(appKey);
            action.praseFromJson(jsonAction);

        } catch (JSONException e) {
            action = null;
        }
        return action;
    }

}
