package com.alvaza.platform.sdk.inner;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide helpers: logging, device parameters, query parsing, MD5 and toasts.
 */
public class CandyUtils {
    private static final CandyUtils instance = new CandyUtils();
    private static final String TAG = "CandySdk";

    /**
     * Debug logs are shown only when true. Errors are always logged.
     */
    public boolean isShowLog = false;

    private CandyUtils() {
    }

    public static CandyUtils getInstance() {
        return instance;
    }

    public void candyLog(String msg) {
        if (isShowLog) {
            Log.d(TAG, msg);
        }
    }

    public void candyLogError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Device fields for the page URL. Starts with "&" because it is appended after other params.
     */
    public static String getDeviceInfoParams(Context context) {
        return "&device_model=" + Uri.encode(Build.MODEL)
                + "&device_brand=" + Uri.encode(Build.BRAND)
                + "&os_version=" + Uri.encode(Build.VERSION.RELEASE)
                + "&package_name=" + Uri.encode(context.getPackageName());
    }

    /**
     * Splits a query such as "a=1&b=2" into decoded names and values. A pair without "=" gets an
     * empty value.
     */
    public Map<String, String> disposeResponseResult(String query) {
        if (query == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(Uri.decode(pair), "");
            } else {
                map.put(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
            }
        }
        return map;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, 32 characters.
     */
    public String getMD5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform provides MD5
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows a short toast on the main thread.
     */
    public void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
