/*
 * Static checks of the running device. isEmulator matches Build fields and two device files
 * against emulator patterns, isVirtualMachine looks at the app's data directory path, and isRooted
 * checks the build tags and searches for an su binary. initSecurity fills the directory list that
 * isRooted searches, so it must run first for the file part of that check. Both methods share the
 * class lock.
 */
package com.example.zongbu_small.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动时的设备安全检查：模拟器、虚拟运行环境（多开/虚拟容器）和 Root。
 */
public class DeviceSecurityChecker {

    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/",
            "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/",
            "/data/local/", "/su/bin/", "/vendor/bin/"};

    /** Root 检查要查找 su 的目录；initSecurity 之前为空，此时只看编译标签。 */
    private static final List<String> suPaths = new ArrayList<String>();

    /** 按 Build 信息判断是否运行在模拟器上。 */
    public static boolean isEmulator() {
        // lower maps null fields to "", so the string tests below never throw.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        // Because && binds tighter than ||, "test-keys" counts only together with "sdk", and the
        // brand test only together with the device test.
        return fingerprint.startsWith("generic")
                || fingerprint.contains("vbox")
                || fingerprint.contains("test-keys") && fingerprint.contains("sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.contains("google_sdk")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")
                || product.equals("sdk") || product.startsWith("sdk_") || product.contains("_sdk")
                || product.contains("vbox86p") || product.contains("emulator") || product.contains("simulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")
                || new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
    }

    /**
     * 是否运行在虚拟容器（应用多开、VirtualApp 一类）中：这类宿主把应用的数据目录放在
     * 宿主自己的数据目录下，路径里会带 "virtual" 目录，或重复出现本应用的包名。
     */
    public static boolean isVirtualMachine(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir == null) {
            return false;
        }
        // For example, "/data/data/host/virtual/data/user/0/com.app" matches the first test, and a
        // path that names the package twice matches the second.
        String packageName = context.getPackageName();
        if (dataDir.contains("/virtual/")) {
            return true;
        }
        int first = dataDir.indexOf(packageName);
        // The second search starts right after the first match, so a single occurrence is never
        // counted twice.
        return first >= 0 && dataDir.indexOf(packageName, first + packageName.length()) >= 0;
    }

    /** 准备 Root 检查：收集 su 可能所在的系统目录。 */
    public static synchronized void initSecurity() {
        // Clearing first stops repeated calls from adding the directories twice.
        suPaths.clear();
        for (String dir : SU_DIRS) {
            suPaths.add(dir);
        }
    }

    /** 系统以测试签名编译，或能找到 su 程序，即视为已 Root。 */
    public static synchronized boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String dir : suPaths) {
            // Each directory ends in "/", so this tests paths such as "/system/xbin/su".
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
