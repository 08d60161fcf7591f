// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each AppsFlyer event parameter name the game sends to its Facebook parameter name.
 */
public class PoolEventParameterName {

    public static Map<String, String> mFacebookEventParameterNameMap = new HashMap<>();

    static {
        mFacebookEventParameterNameMap.put("af_content_id", "fb_content_id");
        mFacebookEventParameterNameMap.put("af_currency", "fb_currency");
        mFacebookEventParameterNameMap.put("af_revenue", "_valueToSum");
    }
}
