/*
 * Runs a Facebook login and hands the resulting user id to CandyBindAccount. login calls init,
 * which creates a new CallbackManager, replaces the profile tracker and registers a result
 * callback with the shared LoginManager; login then requests the public_profile permission. The
 * hosting Activity must pass its onActivityResult through to this object so the CallbackManager
 * can deliver the outcome to that callback. The public isBindFacebook flag, read when a login
 * succeeds, picks which CandyBindAccount method receives the id.
 */
package com.alvaza.platform.sdk.inner;

import android.app.Activity;
import android.content.Intent;

import com.alvaza.platform.sdk.CandyBindAccount;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class CandyFacebookLogin {

    private CallbackManager mCallbackManager;
    private ProfileTracker mProfileTracker;
    /**
     * Must be set before the login result arrives, because onSuccess reads it then, not when login
     * is called.
     */
    public boolean isBindFacebook =false;

    private boolean checkLoginState() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    public void getUserInfo() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            return;
        }
        String userId = accessToken.getUserId();
    }

    private void init() {
        // A fresh manager on each login means onActivityResult forwards results only through the
        // manager created in the latest call.
        mCallbackManager = CallbackManager.Factory.create();

        // The tracker of an earlier login stops, so only one listens.
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // A logout clears the profile.
                if (currentProfile != null) {
                    String name = currentProfile.getName();
                    CandyUtils.getInstance().candyLog("user name:" + name);
                }
            }
        };

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        String userId = loginResult.getAccessToken().getUserId();
                        String accessToken = loginResult.getAccessToken().toString();
                        CandyUtils.getInstance().candyLog("facebook user id:" + userId);

                        // True sends the id to bindThirdAccount. False sends it to
                        // thirdAccountLoginBindCandy with an empty second argument. Both calls tag
                        // it "facebook".
                        if (isBindFacebook){
                            CandyBindAccount.getInstance().bindThirdAccount(userId,"facebook");
                        }else {
                            CandyBindAccount.getInstance().thirdAccountLoginBindCandy(userId,"","facebook");
                        }
                        // Profile tracking starts only after a successful login, so the name is
                        // logged only once a login has succeeded.
                        if (mProfileTracker != null) {
                            mProfileTracker.startTracking();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        CandyUtils.getInstance().candyLogError("login error:"+error.getMessage());
                    }
                });
    }

    public void login(Activity activity) {
        init();
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CandyUtils.getInstance().candyLog("facebook login onActivityResult");
        // Before the first login there is no manager, so results arriving then are dropped.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
