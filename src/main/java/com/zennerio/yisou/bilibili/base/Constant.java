/*
 * Shared keys, a log tag and an integer code used across the app.
 */
package com.zennerio.yisou.bilibili.base;

public interface Constant {
    //游戏业务常量
    String APP_BUILD_VERSION_CODE_CACHE = "app_build_version_code_cache";
    String SING_CLEAN_EGRET_CACHE = "sing_clean_egret_cache";
    String TAG = "MainActivity";
    int networkCallback = 10000;
}
