/*
 * Loads a department directory from the server on a background thread, caches the raw JSON
 * locally, and reports the outcome to the caller's Handler as LOAD_SUCCESS or LOAD_Fail. A request
 * carries the cached md5 as a signature. A result of "0" means fresh data, which is cached and
 * parsed. A result of "1" means nothing changed, so the cached copy is parsed instead, with an
 * unsigned refetch if that fails. Parsing builds a Department tree under a fixed root and rebuilds
 * the shared list of visible department ids.
 */
package com.dalritra.android.me.app;

import android.os.Handler;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.Contants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.im.Department;
import com.dalritra.android.util.CacheUtil;
import com.dalritra.android.util.ExtendItem;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartBookManager implements Closeable {
    private UltraMeApplication mApp;
    /**
     * Caller-owned list set by each getAllDeptFromNet call; the parsed root Department is appended
     * to it from the background thread.
     */
    private List<ExtendItem> tempItems;
    //加载成功
    public static final int LOAD_SUCCESS = 288;
    //通讯录加载失败
    public static final int LOAD_Fail = 289;
    public static final String Key_body = "body";
    /**
     * Path ids of departments whose flag is "1", cleared and refilled on every successful parse.
     */
    private ArrayList<String> canVisibleDepartList;

    @Override
    public void close() {
        canVisibleDepartList.clear();
    }

    public DepartBookManager(UltraMeApplication app) {
        mApp = app;
        canVisibleDepartList = new ArrayList<String>();
    }

    public void getAllDeptFromNet(final Handler handler, List<ExtendItem> items) {
        this.tempItems = items;
        // Network and parsing work run off the calling thread, and results reach the caller only
        // as empty Handler messages.
        mApp.runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a boot token or a non-blank sub token, no request is made and
                    // LOAD_Fail is sent at once.
                    if (!mApp.getAppSessionManager().hasBootToken()) {
                        handler.sendEmptyMessage(LOAD_Fail);
                        return;
                    }
                    String subToken = mApp.getAppSessionManager().getSubToken("ULTRAME");
                    if (StringUtils.isBlank(subToken)) {
                        handler.sendEmptyMessage(LOAD_Fail);
                        return;
                    }
                    // getSig yields the cached list's md5, or null when nothing usable is cached,
                    // so the server can answer "1" when the cache is current.
                    String messageFromJson = HttpUtil.getMsg(Contants.getDepartBookUrl(mApp.getConfig().getMeServerIp(), subToken, getSig()));
                    JSONObject jsonObject = new JSONObject(messageFromJson);
                    String result = jsonObject.getString("result");
                    if (result.equals("0")) {//返回0，有返回数据
                        // The response is cached before parsing, so a body that fails to parse is
                        // still stored while the catch below reports LOAD_Fail.
                        saveDepartBookListToNative(messageFromJson);
                        loadDepartBookFromJson(messageFromJson);
                        handler.sendEmptyMessage(LOAD_SUCCESS);
                    } else if (result.equals("1")) {//返回1 无 更新
                        // The server saw a matching md5, so the cached copy is parsed; if reading
                        // or parsing it fails, the list is fetched again with a null signature.
                        if (!loadDepartBookListFromNative()) {
                            //请求新的 并缓存本地
                            messageFromJson = HttpUtil.getMsg(Contants.getDepartBookUrl(mApp.getConfig().getMeServerIp(), subToken, null));
                            if (!new JSONObject(messageFromJson).getString("result").equals("0")) {
                                handler.sendEmptyMessage(LOAD_Fail);
                                return;
                            }
                            saveDepartBookListToNative(messageFromJson);
                            loadDepartBookFromJson(messageFromJson);
                            handler.sendEmptyMessage(LOAD_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(LOAD_SUCCESS);
                        }

                    }
                } catch (Exception e) {
                    // Any exception, including a missing "result" key or malformed JSON, is
                    // reported as LOAD_Fail.
                    handler.sendEmptyMessage(LOAD_Fail);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the whole response under the account key that getSig reads, then stores each body
     * entry having both "md5" and "appKey" under a per-appKey key; parse errors are printed and
     * ignored.
     */
    private void saveDepartBookListToNative(String json) {
        CacheUtil.replaceStringToNative(Contants.LastLoginAccount + "_departbook", json);
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.isNull(Key_body)) {
                JSONArray body = obj.getJSONArray(Key_body);
                int size = body.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = body.getJSONObject(i);
                    //用于判断是否返回md5
                    if (!item.isNull("md5")) {
                        if (!item.isNull("appKey")) {

                            String appKey = item.getString("appKey");
                            saveDepartBookToNative(item.toString(), appKey);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveDepartBookToNative(String json, String tag) {
        CacheUtil.replaceStringToNative(Contants.LastLoginAccount + "_departbook_" + tag, json);
    }

    /**
     * A missing cache, a missing "md5" field or unparseable JSON all yield null.
     */
    private String getSig() {
        String md5 = null;
        //检查本地是否有缓存
        if (isHasNativeDepartBookList()) {
            String nativeJson = CacheUtil.getCacheStr(Contants.LastLoginAccount + "_departbook");
            try {
                JSONObject obj = new JSONObject(nativeJson);
                if (!obj.isNull("md5")) {
                    md5 = obj.getString("md5");
                }
            } catch (JSONException e) {
                //这个错误不用关注
            }
        }
        return md5;
    }

    /**
     * 检查本地是否有缓存
     */
    private boolean isHasNativeDepartBookList() {
        return CacheUtil.hasCache(Contants.LastLoginAccount + "_departbook");
    }

    /**
     * An absent or null body adds nothing. The root is appended only after the whole walk
     * succeeds, so a JSONException leaves the item list unchanged even though the visible ids may
     * be partly refilled.
     */
    private void loadDepartBookFromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        if (!obj.isNull(Key_body)) {
            JSONArray body = obj.getJSONArray(Key_body);
            Department temp = new Department();
            temp.setName("通讯录");
            temp.setExtendAble(true);
            temp.setExtend(true);
            temp.setFlag("0");
            canVisibleDepartList.clear();
            getDept(body, temp);
            tempItems.add(temp);
        }
    }

    /**
     * Depth-first walk: each element becomes a child of parent and its "children" array is walked
     * with that child as parent; a missing flag, deptid, deptName or children aborts with
     * JSONException. For [{flag "1", deptid "a", children [{flag "0", deptid "b", children []}]}]
     * the root gets a, a gets b, and the visible list becomes ["a"].
     */
    private void getDept(JSONArray jsonArray, Department parent) throws JSONException {
        if (jsonArray.length() <= 0) {
            parent.setExtendAble(true);
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonobj = jsonArray.getJSONObject(i);
            Department depart = new Department();
            depart.setFlag(jsonobj.getString("flag"));
            depart.setPathId(jsonobj.getString("deptid"));
            depart.setName(jsonobj.getString("deptName"));
            if (depart.getFlag().equals("1")) {
                canVisibleDepartList.add(depart.getPathId());
            }
            parent.items.add(depart);
            parent.setExtendAble(true);
            parent.setExtend(true);
            JSONArray array = jsonobj.getJSONArray("children");
            getDept(array, depart);
        }
    }

    /**
     * 从缓存中读取最后的JSON 并加载到内存中
     */
    private boolean loadDepartBookListFromNative() {
        //判断本地是否有缓存文件
        boolean isLoaded = false;
        // Returns true only when JSON cached under the user's phone number parses without error; a
        // blank number, a missing entry or a JSONException gives false, which makes the caller
        // refetch.
        if (isHasNativeDepartBookList()) {
            //按照用户名进行文件缓存
            String username = mApp.getConfig().getUserPhone("");
            if (!StringUtils.isBlank(username)) {
                String json = CacheUtil.getCacheStr(username + "_departbook");
                if (json != null) {
                    try {
                        loadDepartBookFromJson(json);
                        isLoaded = true;
                    } catch (JSONException e) {
                        //JSON解析错误，说明缓存文件有问题
                        isLoaded = false;
                    }
                } else {
                    DebugUtil.e("loadDepartBookListFromNative json == null so return!!!!! " + username);
                }
            } else {
                DebugUtil.e("loadDepartBookListFromNative username is blank so return!!!!!");
            }
        }
        return isLoaded;
    }

    /**
     * Returns the live list rather than a copy, so a later load or close changes what the caller
     * holds.
     */
    public ArrayList<String> getCanVisibleDepartList() {
        return canVisibleDepartList;
    }
}
