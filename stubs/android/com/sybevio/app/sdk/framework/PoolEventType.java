// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each AppsFlyer event name the game tracks to its Facebook app-event name. Events with no
 * standard Facebook name keep their own.
 */
public class PoolEventType {

    public static Map<String, String> mFacebookEventTypeMap = new HashMap<>();

    static {
        mFacebookEventTypeMap.put("af_purchase", "fb_mobile_purchase");
        mFacebookEventTypeMap.put("af_initiate_checkout", "fb_mobile_initiated_checkout");
        mFacebookEventTypeMap.put("af_registration", "fb_mobile_complete_registration");
        mFacebookEventTypeMap.put("af_complete_trial", "fb_mobile_tutorial_completion");
        mFacebookEventTypeMap.put("af_level_achieve", "fb_mobile_level_achieved");
        String[] ownNames = {"af_lead", "af_loading_completed", "af_d2_retention", "af_d3_retention",
                "af_d7_retention", "af_speciallevel_2", "af_fisrt_purchase", "af_premium_product",
                "af_monthcard", "af_greatvalue", "af_firstday_level"};
        for (String name : ownNames) {
            mFacebookEventTypeMap.put(name, name);
        }
    }
}
