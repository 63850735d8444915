/*
 * Measures and empties the app's cache: the internal cache directory always, and the external one
 * only while external storage reports mounted. getTotalCacheSize walks both trees with
 * getFolderSize, sums the file lengths and formats the byte count with getFormatSize.
 * clearAllCache walks the same directories with deleteContents.
 */
package com.rennolor.testrecorder.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's cache (internal cache dir and, when mounted, the external one): its size as text and
 * clearing it.
 */
public class CacheDataManager {

    /** Total cache size, e.g. "0K", "12.50KB", "3.20MB". */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (isExternalMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (isExternalMounted()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Recursive: a null or missing path counts as 0, a plain file counts as its length, and a
     * directory counts as the sum of its children. A directory whose listing comes back null adds
     * nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete removes a directory only when it
                // is empty. For a plain file the recursive call returns at once, and the delete
                // below removes it.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * Tries each unit in turn, dividing by 1024 each time. For example, 1536 bytes gives 1.5 KB,
     * returned as "1.50KB", and anything under 1024 bytes is "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return round(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return round(megaByte) + "MB";
        }
        return round(gigaByte) + "GB";
    }

    private static String round(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
