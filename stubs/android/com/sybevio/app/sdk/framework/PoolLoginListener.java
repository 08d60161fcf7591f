// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * Receives the result of a login checked by the Pool server.
 */
public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo loginInfo);

    void onLoginFailed(String errorMsg);
}
