/*
 * Stand-in for iFlytek's SpeechUtility (the speech cloud is not rebuilt): keeps the parameters
 * ("appid=...") it is created with.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
