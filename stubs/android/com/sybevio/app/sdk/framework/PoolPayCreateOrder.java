// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an order on the Pool server for the logged-in user.
 */
public class PoolPayCreateOrder {

    private final PoolPayInfo payInfo;
    private final String userId;
    private final String url;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String userId, String url) {
        this.payInfo = payInfo;
        this.userId = userId;
        this.url = url;
    }

    /**
     * Posts the pay info and user id; the answer's queryId, other and products make the order.
     */
    public void createOrder(Activity activity, final PoolPayOrderListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("amount", payInfo.getAmount());
            body.put("productId", payInfo.getProductID());
            body.put("productName", payInfo.getProductName());
            body.put("productDesc", payInfo.getProductDesc());
            body.put("roleId", payInfo.getRoleID());
            body.put("roleName", payInfo.getRoleName());
            body.put("roleLevel", payInfo.getRoleLevel());
            body.put("serverId", payInfo.getServerID());
            body.put("serverName", payInfo.getServerName());
            body.put("exchange", payInfo.getExchange());
            body.put("custom", payInfo.getCustom());
        } catch (JSONException e) {
            PoolSdkLog.logError("order body: " + e);
        }
        PoolHttp.post(url, body, new PoolHttp.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                if (data == null || data.optString("queryId").isEmpty()) {
                    onFailure("create order: no query id");
                    return;
                }
                Object products = data.opt("products");
                listener.onCreateOrderSuccess(new PoolPayOrderInfo(data.optString("queryId"),
                        data.optString("other"), products == null ? "{}" : products.toString()));
            }

            @Override
            public void onFailure(String msg) {
                listener.onCreateOrderFailed(msg);
            }
        });
    }
}
