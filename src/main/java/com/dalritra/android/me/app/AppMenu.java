/*
 * Describes one menu entry with an id, name, group, description and the action it triggers.
 * createAppMenuFromJson turns a JSON array into entries sorted by id. Entries without a group
 * become single entries whose group is their own name. compareTo orders entries by id so the list
 * sort can use it.
 */
package com.dalritra.android.me.app;

import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMenu implements Comparable<AppMenu> {

    public static final String Key_id = "id";
    public static final String Key_name = "name";
    public static final String Key_group = "group";
    /**
     * The literal string "null" marks an entry with no group, and a JSON group holding this text
     * is treated the same way.
     */
    public static final String Key_group_null = "null";
    public static final String Key_description = "description";
    public static final String Key_action = "action";

    /**
     * True for entries that had no group; their group is then set to their name.
     */
    private boolean isSingle = false;
    private String id;
    private String name;
    private String group;
    private String description;
    private AppAction action;

    public AppMenu(String id, String name, String group, String description, AppAction action) {
        super();
        this.id = id;
        this.name = name;
        this.group = group;
        this.description = description;
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AppAction getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getName();
    }

    public void setAction(AppAction action) {
        this.action = action;
    }

    public static List<AppMenu> createAppMenuFromJson(JSONArray jsonArray, String appKey) throws JSONException {
        int len = jsonArray.length();
        List<AppMenu> appMenuList = new ArrayList<AppMenu>(len);
        for (int i = 0; i < len; i++) {
            JSONObject jsonMenu = jsonArray.getJSONObject(i);

            // Entries whose id, name or action is missing or set to JSON null are skipped without
            // error.
            if (jsonMenu.isNull(Key_id) || jsonMenu.isNull(Key_name) || jsonMenu.isNull(Key_action)) {
                continue;
            }

            String id = jsonMenu.getString(Key_id);
            String name = jsonMenu.getString(Key_name);
            String group = "null";
            if(!jsonMenu.isNull(Key_group)){
                group = jsonMenu.getString(Key_group);
            }
            if (StringUtils.isBlank(group)) {
                group = Key_group_null;
            }
            // description is required: getString throws JSONException when it is missing, which
            // aborts the whole list.
            String description = jsonMenu.getString(Key_description);

            JSONObject jsonAction = jsonMenu.getJSONObject(Key_action);
            // A malformed action yields a null action here, and the entry is still added.
            AppAction action = AppAction.createAppActionFromJson(jsonAction, appKey);

            AppMenu appMenu = new AppMenu(id, name, group, description, action);
            // For example, {"id":"3","name":"Mail"} with no group becomes a single entry whose
            // group is "Mail".
            if (group.equals(Key_group_null)) {
                appMenu.setSingle(true);
                appMenu.setGroup(appMenu.getName());
            }
            appMenuList.add(appMenu);
        }
        // Ids compare as strings, so "10" sorts before "9".
        Collections.sort(appMenuList);
        return appMenuList;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    @Override
    public int compareTo(AppMenu another) {
        // A null entry sorts after this one.
        if (another == null) {
            return -1;
        }
        int result = this.getId().compareTo(another.getId());
        // equal ids compare as equal, so the stable sort keeps their input order
        if (result == 0) {
            return 0;
        }
        return result;
    }

}
