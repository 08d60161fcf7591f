/*
 * Returns the absolute path of the app's private internal files directory.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.content.Context;

public class PathUtil {
    /**
     * 应用私有文件目录
     */
    public static String rootFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
