// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Map;

/**
 * The base of a channel: PoolSdkHelper hands each game call to it. The Pool server's addresses
 * are built on the setting pool_url.
 */
public abstract class PoolProxy {

    public PoolSDKCallBackListener callBackListener;
    public PoolPayListener payListenter;
    public PoolLoginListener loginListener;
    public String loginCustomString;
    /**
     * The Pool server's user id of the logged-in user; null until a login check succeeds.
     */
    public String sdkUserId;
    public PoolExitDialogListener exitDialogListener;

    /**
     * Gives the address of one Pool server call.
     */
    static String poolUrl(String path) {
        return PoolSdkConfig.getConfigByKey("pool_url") + path;
    }

    public PoolLoginInfo createLoginInfo() {
        return new PoolLoginInfo();
    }

    /**
     * The Pool server's purchase-confirm address.
     */
    public String createPayUrl() {
        return poolUrl("/pay/confirm");
    }

    public String createPayCreateOrderUrl() {
        return poolUrl("/order/create");
    }

    public abstract void applicationStart(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void login(Activity activity, String custom);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    public abstract boolean hasSwitchAccount();

    public abstract void switchAccount(Activity activity);

    public abstract boolean hasLogout();

    public abstract void logout(Activity activity);

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract boolean hasExitDialog();

    public abstract void showExitDialog(Activity activity);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo data);

    public abstract void trackEvent(Context context, String eventType, Map<String, Object> eventValue);

    public abstract void getChannelParams();

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
