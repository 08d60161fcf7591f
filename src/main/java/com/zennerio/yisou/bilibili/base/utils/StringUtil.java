/*
 * Null and zero-length strings count as empty; spaces do not.
 */
package com.zennerio.yisou.bilibili.base.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
