package com.zendatra.v5cg.utils;

/**
 * 字符串判空
 */
public class StringUtils {

    // null 或 ""
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // 同 isEmpty，另把 "null" 也当作空
    public static boolean strIsEmpty(String str) {
        return isEmpty(str) || "null".equals(str);
    }
}
