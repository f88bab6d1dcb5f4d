/*
 * Static access to the app's private "zongbu_small" SharedPreferences, holding one search-history
 * string for each of two kinds. Saving overwrites the previous string and commits synchronously.
 * The class also holds a share-statistics URL built from the server base address.
 */
package com.example.zongbu_small.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.zongbu_small.base.BaseApplication;

/**
 * 搜索记忆存储（工单、视频）
 */
public class SearchHistoryStore {


    public static String shareUrl = BaseApplication.SERVER_15 + "/helpyourself/yearReport/addViewAndShareInfo.do";
    /**
     * Read once when the class loads, so getAppContext() must already return a context by first
     * use.
     */
    private static Context appContext = BaseApplication.getAppContext();
    //搜索记忆
    public static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences("zongbu_small", Context.MODE_PRIVATE);
    }

    public static String getSearchHistory(int video) {
        // 0 selects the work-order history and any other value the video history; an empty string
        // comes back when nothing has been saved.
        if(video == 0){
            return getPreferences().getString("historyWorkOrderForSearch", "");
        }else{
            return getPreferences().getString("historyVideoForSearch", "");
        }
    }

    public static void saveSearchHistory(String history,int video) {
        if(video == 0){
            getPreferences().edit().putString("historyWorkOrderForSearch", history).commit();
        }else{
            getPreferences().edit().putString("historyVideoForSearch", history).commit();
        }
    }
}
