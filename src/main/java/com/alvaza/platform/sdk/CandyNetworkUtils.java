/*
 * Sends one HTTP request per call from a thread of its own, reads the whole response body as UTF-8
 * text, and hands the body or an error string to the caller's listener through the main looper.
 * Both public methods only decide whether a body is passed; requestAsync does the work, and
 * answerError is the single route to onError. Requests share no state beyond the timeout.
 */
package com.alvaza.platform.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Async HTTP. Each request runs on a new background thread and its listener is answered on the
 * main thread. A non-2xx status or an IOException goes to onError.
 */
public class CandyNetworkUtils {

    /**
     * Applied separately to connecting and to each blocking read, so a slow response can take
     * longer than 15 s in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Both methods are invoked on the main thread; onError receives either "http status " plus the
     * code or an IOException's toString.
     */
    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(String e);
    }

    public static void httpGetRequestAsync(final String url, final HttpCallbackListener listener) {
        requestAsync(url, null, listener);
    }

    /**
     * A null jsonBody sends a GET, not an empty POST.
     */
    public static void httpPostRequestAsync(final String url, final String jsonBody, final HttpCallbackListener listener) {
        requestAsync(url, jsonBody, listener);
    }

    /**
     * A null body sends a GET, any other body a JSON POST.
     */
    private static void requestAsync(final String url, final String jsonBody, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    if (jsonBody != null) {
                        connection.setRequestMethod("POST");
                        // Required before getOutputStream, which otherwise throws.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = connection.getOutputStream();
                        out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    } else {
                        connection.setRequestMethod("GET");
                    }
                    // This call sends the request, body included, and blocks until the status line
                    // arrives.
                    int code = connection.getResponseCode();
                    // Only 200 to 299 count: 204 yields an empty string, while 404 gives onError
                    // "http status 404" and the body is never read.
                    if (code < 200 || code >= 300) {
                        answerError(listener, "http status " + code);
                        // The finally block still disconnects.
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // Decoded as UTF-8 whatever charset the server declares.
                    final String response = new String(body.toByteArray(), StandardCharsets.UTF_8);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(response);
                        }
                    });
                } catch (IOException e) {
                    answerError(listener, e.toString());
                } finally {
                    if (connection != null) {
                        // Runs on every exit, including the early return and a caught exception.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void answerError(final HttpCallbackListener listener, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
