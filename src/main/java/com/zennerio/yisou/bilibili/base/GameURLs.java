/*
 * Returns the game page URL, read once from the game_url system property with a built-in fallback,
 * then cached.
 */
package com.zennerio.yisou.bilibili.base;

public class GameURLs {
    private static String _url = null;

    public static String getUrl() {
        if (_url == null) {
            // NOTE:日常开发用测试地址即可, 需要发布外网包时使用生产地址
            _url = "http://203.0.113.1:7000/index.html";// 测试地址
            _url = System.getProperty("game_url", "http://203.0.113.2/mysg_android/index.html");// 生产地址
        }
        return _url;
    }
}
