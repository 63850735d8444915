package com.rennolor.testrecorder.utils;

/**
 * String checks used across the screens.
 */
public class StrUtil {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
