// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * Receives the channel's result codes, e.g. 11 / -11 for init and 1000 for a product query.
 */
public interface PoolSDKCallBackListener {
    void poolSdkCallBack(int resultCode, String msg);
}
