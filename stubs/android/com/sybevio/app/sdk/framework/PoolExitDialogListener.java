// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

/**
 * Receives the exit dialog's choice: 1 to exit, -1 to stay.
 */
public interface PoolExitDialogListener {
    void onDialogResult(int resultStatus, String msg);
}
