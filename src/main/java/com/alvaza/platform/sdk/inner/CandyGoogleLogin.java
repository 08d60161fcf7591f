package com.alvaza.platform.sdk.inner;

import android.app.Activity;
import android.content.Intent;

import com.alvaza.platform.sdk.CandyBindAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class CandyGoogleLogin {

    /**
     * The last one created, which is the one CandyData holds.
     */
    private static CandyGoogleLogin instance;

    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Chooses what a successful login does. True binds the Google id to the current account,
     * false logs in through the third-party account.
     */
    public boolean isBindGoogle = false;

    public CandyGoogleLogin() {
        instance = this;
    }

    public static CandyGoogleLogin getInstance() {
        return instance;
    }

    /**
     * The client is created once and kept, so a bind can sign out the client that signed in.
     * The result comes back to the activity with request code 600.
     */
    public void login(Activity activity) {
        if (mGoogleSignInClient == null) {
            mGoogleSignInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        }
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), CandyConstant.GOOGLE_LOGIN_TYPE);
    }

    /**
     * The host activity must forward its results here. A cancelled or failed sign-in makes no
     * bind or login call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CandyUtils.getInstance().candyLog("google login onActivityResult");
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String userId = account.getId();
            CandyUtils.getInstance().candyLog("google user id:" + userId);

            if (isBindGoogle) {
                CandyBindAccount.getInstance().bindThirdAccount(userId, "google");
            } else {
                CandyBindAccount.getInstance().thirdAccountLoginBindCandy(userId, "", "google");
            }
        } catch (ApiException e) {
            CandyUtils.getInstance().candyLogError("login error:" + e.getStatusCode());
        }
    }
}
