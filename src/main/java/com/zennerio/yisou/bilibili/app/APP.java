/*
 * Application class whose startup only runs PoolSDKApplication's own onCreate.
 */
package com.zennerio.yisou.bilibili.app;

import com.sybevio.app.sdk.application.PoolSDKApplication;

public class APP extends PoolSDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
