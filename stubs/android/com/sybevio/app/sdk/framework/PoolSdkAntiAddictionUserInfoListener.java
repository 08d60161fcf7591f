// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * Receives the result of a real-name check.
 */
public interface PoolSdkAntiAddictionUserInfoListener {
    void onFail(String msg);

    /**
     * @param age   full years since the birth date
     * @param check 1 when the identity number was accepted
     * @param msg   the birth date, yyyy-MM-dd
     */
    void onSuccess(int age, int check, String msg);

    void onResult(String result);
}
