/*
 * Formats a byte count with two decimals in the largest unit up to TB that keeps the value under
 * 1024.
 */
package com.example.zongbu_small.utils;

import java.text.DecimalFormat;

/**
 * 文件大小显示：1023 -> "1023B"，1536 -> "1.50KB"，依次 KB、MB、GB。
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(long size) {
        if (size < 1024) {
            // Any value under 1024, negatives included, prints as plain bytes.
            return size + "B";
        }
        double value = size;
        int unit = 0;
        // Division stops at TB, so 2048 TB prints as "2048.00TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(value) + UNITS[unit];
    }
}
