// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import com.alvaza.platform.sdk.CandyNetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON body to the Pool server through the app's async HTTP helper. The server answers
 * {"code":0,"msg":...,"data":...}; code 0 goes to onAnswer, an IO error, a bad answer or a
 * non-zero code goes to onFailure with a message. Both are called on the main looper.
 */
final class PoolHttp {

    interface Callback {
        void onAnswer(JSONObject answer);

        void onFailure(String msg);
    }

    private PoolHttp() {
    }

    static void post(final String url, final JSONObject body, final Callback callback) {
        CandyNetworkUtils.httpPostRequestAsync(url, body.toString(), new CandyNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                try {
                    JSONObject answer = new JSONObject(response);
                    if (answer.optInt("code", -1) == 0) {
                        callback.onAnswer(answer);
                    } else {
                        onError(answer.optString("msg", "error"));
                    }
                } catch (JSONException e) {
                    onError(e.toString());
                }
            }

            @Override
            public void onError(String e) {
                PoolSdkLog.logError("Pool server " + url + ": " + e);
                callback.onFailure(e);
            }
        });
    }
}
