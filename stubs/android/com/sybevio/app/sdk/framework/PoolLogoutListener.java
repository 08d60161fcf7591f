// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * Told when the channel has logged the user out.
 */
public interface PoolLogoutListener {
    void onLogoutSuccess();
}
