package com.example.zongbu_small.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 不需要 Context 参数的 dp 转 px（dp2px 与 dpToPx 是同一换算），以及 OA 登录用的账号编码。
 */
public class DensityUtils2 {

    /** 本进程最近两次 save 的值：登录时依次是编码后的用户名、密码。只在内存中，不落盘。 */
    private static String previousSaved;
    private static String lastSaved;

    /** 按应用的屏幕密度换算（AppInitializer 初始化前用系统密度）。 */
    public static int dp2px(int dp) {
        Context context = AppInitializer.getInstance().getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    /**
     * OA 账号登录（mobileOAUserLoginEncrypt.do）的用户名、密码编码：UTF-8 文本的 Base64
     * （标准字母表，带 '=' 补齐，不换行）。这是可逆编码，后端按 Base64 解码得到原文。
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static synchronized void save(String value) {
        previousSaved = lastSaved;
        lastSaved = value;
    }
}
