/*
 * Holds the SDK state that other classes share: the Activity given at init, its private
 * "user_info" preferences and editor, and the SDK parameters. It also routes SDK events: results
 * go to the game's callback, login and user-center requests open CandyPageActivity, and activity
 * results go to the Google or Facebook login helper.
 */
package com.alvaza.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alvaza.platform.sdk.bean.CandySdkParams;
import com.alvaza.platform.sdk.inner.CandyConstant;
import com.alvaza.platform.sdk.inner.CandyUtils;

class CandyCommon {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    CandySdkParams sdkParams;
    Activity initContext;
    CandyCommon() {
        initContext = null;
    }
    /**
     * Must run before anything reads sharedPreferences or editor, which stay null until then. A
     * later call replaces the stored Activity and the preference handles.
     */
    void init(Activity context) {
        initContext = context;
        sharedPreferences = initContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    /**
     * Forwards to the game's callback, or logs the code when none is registered so the event is
     * not lost silently.
     */
    void sdkCallBack(int code, Object msg) {
        CandySdkCallBack sdkCallBack = CandyData.getInstance().getSdkCallBack();
        if (sdkCallBack != null) {
            sdkCallBack.callback(code, msg);
        } else {
            CandyUtils.getInstance().candyLogError("code:" + code + "msg:sdk callback is null");
        }
    }
    /**
     * Opens the SDK page in login mode on top of the given activity. A null or finishing activity
     * is only logged.
     */
    void login(Activity activity) {
        if (null != activity && !activity.isFinishing()) {
            Intent intent = new Intent(activity, CandyPageActivity.class);
            intent.putExtra(CandyPageActivity.ACTION_TYPE, CandyPageActivity.ACTION_LOGIN);
            activity.startActivity(intent);
        } else {
            CandyUtils.getInstance().candyLogError("game activity is null or finish");
        }
    }
    /**
     * Same as login, but with the user-center action.
     */
    void openUserCenter(Activity activity) {
        CandyUtils.getInstance().candyLog("click open user center");
        if (null != activity && !activity.isFinishing()) {
            Intent intent = new Intent(activity, CandyPageActivity.class);
            intent.putExtra(CandyPageActivity.ACTION_TYPE, CandyPageActivity.ACTION_USER_CENTER);
            activity.startActivity(intent);
        } else {
            CandyUtils.getInstance().candyLogError("game activity is null or finish");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 64206 is the Facebook SDK login request code
        if (requestCode != 64206) {
            // Other codes are matched against the SDK's Google and Facebook request constants, and
            // unmatched codes are ignored.
            switch (requestCode) {
                case CandyConstant.GOOGLE_LOGIN_TYPE:
                    CandyData.getInstance().getCandyGoogleLogin().onActivityResult(requestCode, resultCode, data);
                    break;
                case CandyConstant.FACEBOOK_LOGIN_TYPE:
                    CandyData.getInstance().getCandyFacebookLogin().onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        } else {
            CandyData.getInstance().getCandyFacebookLogin().onActivityResult(requestCode, resultCode, data);
        }
    }
}
