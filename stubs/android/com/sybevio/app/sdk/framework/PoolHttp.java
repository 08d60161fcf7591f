// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON body to the Pool server on a background thread. The server answers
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                String failure;
                try {
                    answer = new JSONObject(postText(url, body.toString()));
                    failure = answer.optInt("code", -1) == 0 ? null : answer.optString("msg", "error");
                } catch (IOException | JSONException e) {
                    failure = e.toString();
                }
                final JSONObject result = answer;
                final String error = failure;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onAnswer(result);
                        } else {
                            PoolSdkLog.logError("Pool server " + url + ": " + error);
                            callback.onFailure(error);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the text and gives the answer's body; a status other than 2xx throws.
     */
    private static String postText(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
