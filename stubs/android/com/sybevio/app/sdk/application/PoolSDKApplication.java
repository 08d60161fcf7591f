// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.application;

import android.app.Application;

import com.sybevio.app.sdk.PoolProxyChannel;

/**
 * The app's Application: starts the channel (settings, AppsFlyer) when the process starts.
 */
public class PoolSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PoolProxyChannel.getInstance().applicationStart(this);
    }
}
