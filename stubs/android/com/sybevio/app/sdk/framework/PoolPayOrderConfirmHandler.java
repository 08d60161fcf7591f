// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sybevio.app.sdk.PoolProxyChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds paid orders not yet delivered: after the delay and then every period, while a user is
 * logged in, it asks the Pool server and passes any to the listener's onPaySuccess as a JSON
 * array of {"orderId": ...}. There is one instance and one loop.
 */
public class PoolPayOrderConfirmHandler {

    private static PoolPayOrderConfirmHandler instance;

    private static final int POLL = 1;

    private final int delay;
    private final int period;
    private PoolPayListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            sendEmptyMessageDelayed(POLL, period);
            askServer();
        }
    };

    private PoolPayOrderConfirmHandler(int delay, int period) {
        this.delay = delay;
        this.period = period;
    }

    /**
     * The one instance; the delay and period of the first call are kept.
     */
    public static synchronized PoolPayOrderConfirmHandler getInstance(Context context, int delay, int period) {
        if (instance == null) {
            instance = new PoolPayOrderConfirmHandler(delay, period);
        }
        return instance;
    }

    /**
     * Sets the listener; the loop starts when no poll is scheduled, so there is never a second one.
     */
    public void startOrderConfirmOp(PoolPayListener listener) {
        this.listener = listener;
        if (!handler.hasMessages(POLL)) {
            handler.sendEmptyMessageDelayed(POLL, delay);
        }
    }

    private void askServer() {
        String userId = PoolProxyChannel.getInstance().sdkUserId;
        if (userId == null || userId.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
        } catch (JSONException e) {
            PoolSdkLog.logError("undelivered body: " + e);
        }
        PoolHttp.post(PoolProxy.poolUrl("/order/undelivered"), body, new PoolHttp.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONArray orders = answer.optJSONArray("data");
                if (orders != null && orders.length() > 0 && listener != null) {
                    PoolSdkLog.logInfo("undelivered orders: " + orders);
                    listener.onPaySuccess(orders.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                PoolSdkLog.logError("undelivered orders: " + msg);
            }
        });
    }
}
