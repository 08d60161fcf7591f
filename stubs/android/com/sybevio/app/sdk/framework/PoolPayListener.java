// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * Receives pay results; the order confirm loop passes a JSON array of {"orderId": ...}.
 */
public interface PoolPayListener {
    void onPaySuccess(String result);

    void onPayFailed(String errorCode, String msg);
}
