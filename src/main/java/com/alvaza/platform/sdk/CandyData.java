/*
 * Lazily created registry for the whole process. It builds each SDK helper once and hands out the
 * same instances, along with the game's result callback.
 */
package com.alvaza.platform.sdk;

import com.alvaza.platform.sdk.inner.CandyFacebookLogin;
import com.alvaza.platform.sdk.inner.CandyGoogleLogin;
import com.alvaza.platform.sdk.inner.CandyUtils;

final class CandyData {
    private CandySdkCallBack sdkCallBack;
    private static CandyData candyData;
    private CandyGooglePlay candyGooglePlay;
    private CandyCommon candyCommon;
    private CandyGoogleLogin candyGoogleLogin;
    private CandyFloatManager candyFloatManager;
    private CandyFacebookLogin candyFacebookLogin;

    protected CandyData() {
        CandyUtils.getInstance().candyLog("CandyData");
        candyGooglePlay = new CandyGooglePlay();
        candyCommon = new CandyCommon();
        candyFloatManager = new CandyFloatManager();
        candyFacebookLogin = new CandyFacebookLogin();
        candyGoogleLogin = new CandyGoogleLogin();
    }

    /**
     * Synchronized so that concurrent first calls share one instance. After destroy, the next call
     * builds fresh helpers, so the callback and CandyCommon's state must be set up again.
     */
    public static synchronized CandyData getInstance() {
        if (candyData == null) {
            candyData = new CandyData();
        }
        return candyData;
    }

    public static void destroy() {
        candyData = null;
    }

    void setSdkCallBack(CandySdkCallBack sdkCallBack) {
        this.sdkCallBack = sdkCallBack;
    }

    CandyCommon getCandyCommon() {
        return candyCommon;
    }

    CandyFacebookLogin getCandyFacebookLogin() {
        return candyFacebookLogin;
    }

    CandyFloatManager getCandyFloatManager() {
        return candyFloatManager;
    }

    CandyGoogleLogin getCandyGoogleLogin() {
        return candyGoogleLogin;
    }

    CandyGooglePlay getCandyGooglePlay() {
        return candyGooglePlay;
    }

    /**
     * Null until setSdkCallBack is called, so callers check for null before use.
     */
    CandySdkCallBack getSdkCallBack() {
        return sdkCallBack;
    }

}
