/*
 * Signs and sends the two account requests of the third-party sign-in flow: a login that turns a
 * third-party identity into an SDK session, and a bind that attaches a third-party identity to the
 * stored session. Each request builds a URL-encoded query, appends an MD5 sign of that query plus
 * the app key, and issues an asynchronous GET. The login saves open_id and login_key in
 * CandyCommon's preferences, and the bind reads them back from there. A bind made before any login
 * therefore sends empty session values. Both methods read CandyCommon state, so CandyCommon.init
 * must have run first.
 */
package com.alvaza.platform.sdk;

import android.net.Uri;

import com.alvaza.platform.sdk.bean.CandySdkParams;
import com.alvaza.platform.sdk.bean.CandyUserInfo;
import com.alvaza.platform.sdk.inner.CandyResourceUtils;
import com.alvaza.platform.sdk.inner.CandyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyBindAccount {
    private static final CandyBindAccount instance = new CandyBindAccount();

    /**
     * Results reach the game through the SDK callback: LOGIN_SUCCESS with a CandyUserInfo, or
     * LOGIN_FAIL with the raw response text. A network error is only logged, and the callback is
     * not called.
     */
    public void thirdAccountLoginBindCandy(String open_id, String sso_name, String sso_type) {
        CandySdkParams params = CandyData.getInstance().getCandyCommon().sdkParams;
        String url = params.getBindUserUrl() + "/sdk/sso/login?";
        // The server checks the sign against this exact string, so the field order here and the
        // text appended to the URL must stay the same. Values are inserted URL-encoded.
        String temp = "app_id=" + Uri.encode(params.getAppId()) + "&openid=" + Uri.encode(open_id) + "&sso_name="
                + Uri.encode(sso_name) + "&sso_type=" + Uri.encode(sso_type);

        // The sign is the MD5 hex of the query followed by '&' and the app key, so for a query q
        // it hashes "q&KEY". The key itself is never put into the URL.
        String paramsMD5 = CandyUtils.getInstance().getMD5Hex(temp + "&" + params.getAppKey());
        url += temp + "&sign=" + paramsMD5;
        CandyUtils.getInstance().candyLog(url);
        CandyNetworkUtils.httpGetRequestAsync(url, new CandyNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject msgJo = json.getJSONObject("msg");
                    // Saving the session here is what lets bindThirdAccount find open_id and
                    // login_key later. editor is only set by CandyCommon.init, and commit finishes
                    // the write before the success callback below runs.
                    CandyData.getInstance().getCandyCommon().editor.putString("open_id", msgJo.getString("open_id"));
                    CandyData.getInstance().getCandyCommon().editor.putString("login_key", msgJo.getString("login_key"));
                    CandyData.getInstance().getCandyCommon().editor.commit();
                    CandyUserInfo candyUserInfo = new CandyUserInfo();
                    candyUserInfo.setTimestamp(msgJo.getString("timestamp"));
                    // login_count and force_auth are read as strings and then parsed to integers.
                    candyUserInfo.setLogin_count(Integer.valueOf(msgJo.getString("login_count")));
                    candyUserInfo.setOpen_id(msgJo.getString("open_id"));
                    candyUserInfo.setLogin_key(msgJo.getString("login_key"));
                    candyUserInfo.setForce_auth(Integer.valueOf(msgJo.getString("force_auth")));
                    candyUserInfo.setToken(msgJo.getString("token"));
                    candyUserInfo.setUserType("");
                    candyUserInfo.setUserName("");
                    CandySdkCallBack cb = CandyData.getInstance().getSdkCallBack();
                    // With no callback registered, the result is dropped without a log, unlike
                    // CandyCommon.sdkCallBack.
                    if (cb != null) {
                        cb.callback(CandySdkCallBack.LOGIN_SUCCESS, candyUserInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer without the login fields, such as an error, is a failed login.
                    CandySdkCallBack cb = CandyData.getInstance().getSdkCallBack();
                    if (cb != null) {
                        cb.callback(CandySdkCallBack.LOGIN_FAIL, response);
                    }
                }
            }

            @Override
            public void onError(String e) {
                CandyUtils.getInstance().candyLogError(e);
            }
        });
    }

    /**
     * Uses the session saved by an earlier login; if none is stored, open_id and login_key go out
     * as empty strings. The outcome is shown to the player as a toast and is not passed to the SDK
     * callback.
     */
    public void bindThirdAccount(String third_openid, String third_type) {
        CandySdkParams params = CandyData.getInstance().getCandyCommon().sdkParams;
        String url = params.getBindUserUrl() + "/sdk/sso/bind?";
        String open_id = CandyData.getInstance().getCandyCommon().sharedPreferences.getString("open_id", "");
        String login_key = CandyData.getInstance().getCandyCommon().sharedPreferences.getString("login_key", "");
        String temp = "app_id=" + Uri.encode(params.getAppId()) + "&login_key=" + Uri.encode(login_key)
                + "&open_id=" + Uri.encode(open_id) + "&openid=" + Uri.encode(third_openid) + "&sso_name=&sso_type=" + Uri.encode(third_type);

        String paramsMD5 = CandyUtils.getInstance().getMD5Hex(temp + "&" + params.getAppKey());
        // the query carries the login key, so only the endpoint is logged
        CandyUtils.getInstance().candyLog(url);
        url += temp + "&sign=" + paramsMD5;
        CandyNetworkUtils.httpGetRequestAsync(url, new CandyNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                CandyUtils.getInstance().candyLog(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Code 0 means the account is bound. Any other code shows the failure text
                    // with the server's msg appended.
                    int code = json.getInt("code");
                    if (code == 0) {
                        // initContext is null until CandyCommon.init runs; in that case no toast
                        // is shown, though the response was already logged above.
                        if (CandyData.getInstance().getCandyCommon().initContext != null)
                            CandyUtils.getInstance().showToast(CandyData.getInstance().getCandyCommon().initContext, CandyResourceUtils.getString(CandyData.getInstance().getCandyCommon().initContext, "candy_bind_suc"));
                    } else {
                        if (CandyData.getInstance().getCandyCommon().initContext != null)
                            CandyUtils.getInstance().showToast(CandyData.getInstance().getCandyCommon().initContext, CandyResourceUtils.getString(CandyData.getInstance().getCandyCommon().initContext, "candy_bind_fail") + ":" + json.getString("msg"));
                        CandyUtils.getInstance().candyLog(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // An unparseable reply is only printed, and the player sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                CandyUtils.getInstance().candyLogError(e);
            }
        });
    }

    public static CandyBindAccount getInstance() {
        return instance;
    }
}
