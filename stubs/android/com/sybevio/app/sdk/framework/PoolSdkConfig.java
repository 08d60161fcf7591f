// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK settings from assets/poolsdk.properties. A Java system property of the same name wins.
 */
public class PoolSdkConfig {

    private static final Properties sConfig = new Properties();

    /**
     * Loads assets/poolsdk.properties; a missing or unreadable file is only logged.
     */
    public static void readPoolSdkConfigData(Context context) {
        try {
            InputStream in = context.getAssets().open("poolsdk.properties");
            try {
                sConfig.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            PoolSdkLog.logError("read poolsdk.properties failed: " + e);
        }
    }

    /**
     * The setting's value, or null when neither a system property nor the file has it.
     */
    public static String getConfigByKey(String key) {
        String value = System.getProperty(key);
        return value != null ? value : sConfig.getProperty(key);
    }
}
