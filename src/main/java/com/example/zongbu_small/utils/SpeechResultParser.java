/*
 * Turns one dictation JSON result into text by walking its ws array and joining the first
 * candidate of each entry; nothing else in the JSON is read.
 */
package com.example.zongbu_small.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析讯飞听写的 JSON 结果，例如
 * {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"今天"}]},...]}：
 * 依次取每个 ws 的第一个候选词 cw[0].w，拼成文本。无法解析时返回空串。
 */
public class SpeechResultParser {

    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        if (json == null) {
            return "";
        }
        try {
            // A missing ws, cw or w key throws JSONException, which is caught below, and any words
            // appended before the failure are still returned.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).getString("w"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
