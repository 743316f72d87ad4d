/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Both operations walk the directory tree recursively; clearing
 * removes everything inside each cache directory but keeps the directories themselves.
 */
package com.zendatra.v5cg.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        // Example: 1572864 bytes gives "1.50M"; Locale.US keeps a dot as the decimal separator.
        return size == 0 ? "0M" : String.format(Locale.US, "%.2fM", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的所有内容，目录本身保留
    private static void deleteDir(File dir) {
        // listFiles returns null for plain files or unreadable paths, which ends the recursion
        // there.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // A child directory is emptied first because File.delete cannot remove a directory
            // that still has entries.
            deleteDir(f);
            f.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // A plain file adds its length; a null path adds 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }
}
