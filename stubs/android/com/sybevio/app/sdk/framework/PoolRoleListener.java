// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * Told when role data has been handed to the channel.
 */
public interface PoolRoleListener {
    void onRoleDataSuccess(String result);
}
