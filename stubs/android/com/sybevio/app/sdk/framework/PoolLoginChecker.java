// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Pool server whether a channel login may enter the game.
 */
public class PoolLoginChecker {

    private final PoolLoginInfo loginInfo;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener listener) {
        this.loginInfo = loginInfo;
        this.listener = listener;
    }

    /**
     * Posts the login to the server; its answer fills the login info for onLoginSuccess.
     */
    public void startCheck() {
        JSONObject body = new JSONObject();
        try {
            body.put("openId", loginInfo.getOpenID());
            body.put("userName", loginInfo.getUsername());
            body.put("token", loginInfo.getToken());
            body.put("timestamp", loginInfo.getTimestamp());
            body.put("custom", loginInfo.getCustom());
        } catch (JSONException e) {
            PoolSdkLog.logError("login body: " + e);
        }
        PoolHttp.post(PoolProxy.poolUrl("/login/check"), body, new PoolHttp.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                if (data == null) {
                    onFailure("login check: no data");
                    return;
                }
                loginInfo.setUserId(data.optString("userId"));
                loginInfo.setOpenId(data.optString("openId"));
                loginInfo.setUserName(data.optString("userName"));
                loginInfo.setUserType(data.optString("userType"));
                loginInfo.setTimestamp(data.optString("timestamp"));
                loginInfo.setServerSign(data.optString("serverSign"));
                if (listener != null) {
                    listener.onLoginSuccess(loginInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onLoginFailed(msg);
                }
            }
        });
    }
}
