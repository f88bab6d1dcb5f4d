/*
 * Converts dp to pixels with the given Context's screen density; both methods return the same
 * value.
 */
package com.example.zongbu_small.utils;

import android.content.Context;

/**
 * dp 转 px（按传入 Context 的屏幕密度）。dip2px 与 dpToPx 是同一换算。
 */
public class DensityUtils {

    public static int dip2px(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest; for example, 15dp at density 1.5 gives
        // 23.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(int dp, Context context) {
        return dip2px(dp, context);
    }
}
