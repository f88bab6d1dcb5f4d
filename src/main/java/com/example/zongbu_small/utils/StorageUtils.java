/*
 * Prepares an app directory and seeds it with two drawable resources, copied out as files under
 * fixed names. initFolders has to succeed before initFiles, because each copy opens a
 * FileOutputStream inside that directory. A copy is skipped when its target file already exists,
 * so repeated calls cost little.
 */
package com.example.zongbu_small.utils;

import android.content.Context;

import com.example.zongbu_small.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用目录准备：建立应用目录，并放入分享时用的图片文件
 * （二维码 word.png、年度报告分享图 icon_share18.png，分享时按此路径读取）。
 */
public class StorageUtils {

    /** 建立目录及其所有上级目录。 */
    public static void initFolders(String dirPath, Context context) throws IOException {
        File dir = new File(dirPath);
        // An existing directory passes; otherwise mkdirs must succeed, and a failure is raised as
        // an IOException instead of passing silently.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dirPath);
        }
    }

    /** 把分享图片从资源复制到目录中；已存在的文件不再复制。 */
    public static void initFiles(String dirPath, Context context) throws IOException {
        copyResource(context, R.drawable.word, new File(dirPath, "word.png"));
        copyResource(context, R.drawable.icon_share18, new File(dirPath, "icon_share18.png"));
    }

    private static void copyResource(Context context, int resId, File target) throws IOException {
        if (target.exists()) {
            return;
        }
        InputStream in = context.getResources().openRawResource(resId);
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Removes the half-written file so that the exists check above does not keep it on the
            // next call.
            target.delete();
            throw e;
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
