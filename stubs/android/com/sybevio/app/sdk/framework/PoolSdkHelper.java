// Stand-in of the Pool SDK framework, written from its callers.
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.sybevio.app.sdk.PoolProxyChannel;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: holds the game activity and hands each call to the channel,
 * PoolProxyChannel.getInstance(). The activity is null until init; lifecycle calls may come first.
 */
public class PoolSdkHelper {

    /**
     * Set by the channel once it has been created.
     */
    public static boolean hasInit = false;

    private static Activity mActivity;
    /**
     * Kept for a channel that logs out; this channel has no logout (hasLogout is false).
     */
    private static PoolLogoutListener mLogoutListener;

    private static PoolProxyChannel channel() {
        return PoolProxyChannel.getInstance();
    }

    /**
     * Keeps the activity, gives the callback listener to the channel and creates it.
     */
    public static void init(Activity activity, PoolSDKCallBackListener listener, Bundle savedInstanceState) {
        mActivity = activity;
        channel().callBackListener = listener;
        channel().onCreate(activity);
    }

    /**
     * Starts the channel's login; on success the server's user id becomes the channel's sdkUserId.
     */
    public static void login(String custom, final PoolLoginListener listener) {
        channel().loginListener = new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo loginInfo) {
                channel().sdkUserId = loginInfo.getUserId();
                listener.onLoginSuccess(loginInfo);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                listener.onLoginFailed(errorMsg);
            }
        };
        channel().login(mActivity, custom);
    }

    public static void pay(PoolPayInfo payInfo, PoolPayListener listener) {
        channel().payListenter = listener;
        channel().pay(mActivity, payInfo);
    }

    public static void setPayListener(PoolPayListener listener) {
        channel().payListenter = listener;
    }

    public static void setLogoutCallback(PoolLogoutListener listener) {
        mLogoutListener = listener;
    }

    public static boolean hasLogout() {
        return channel().hasLogout();
    }

    public static void logout(Activity activity) {
        channel().logout(activity);
    }

    public static boolean hasSwitchAccount() {
        return channel().hasSwitchAccount();
    }

    public static void switchAccount(Activity activity) {
        channel().switchAccount(activity);
    }

    public static boolean hasChannelCenter() {
        return channel().hasChannelCenter(mActivity);
    }

    public static void openChannelCenter() {
        channel().openChannelCenter(mActivity);
    }

    public static boolean hasExitDialog() {
        return channel().hasExitDialog();
    }

    public static void showExitDialog(PoolExitDialogListener listener) {
        channel().exitDialogListener = listener;
        channel().showExitDialog(mActivity);
    }

    /**
     * Gives the role to the channel, then tells the listener.
     */
    public static void submitRoleData(PoolRoleInfo roleInfo, PoolRoleListener listener) {
        channel().submitRoleData(mActivity, roleInfo);
        if (listener != null) {
            listener.onRoleDataSuccess("success");
        }
    }

    public static void trackEvent(Context context, String eventType, Map<String, Object> eventValue) {
        channel().trackEvent(context, eventType, eventValue);
    }

    /**
     * Whether the channel has a public method of that name.
     */
    public static boolean hasFunction(String name) {
        return findFunction(name) != null;
    }

    /**
     * Calls the channel's public method of that name with the map; a missing method is logged.
     */
    public static void callFunc(String name, Map<Object, Object> params) {
        Method method = findFunction(name);
        if (method == null) {
            PoolSdkLog.logError("callFunc: no function " + name);
            return;
        }
        try {
            method.invoke(channel(), params);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            PoolSdkLog.logError("callFunc " + name + ": " + e);
        }
    }

    private static Method findFunction(String name) {
        for (Method method : channel().getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Tells the Pool server that these orders (comma-separated ids) have been delivered.
     */
    public static void paymentSuccess(Activity activity, final String orderIds) {
        JSONObject body = new JSONObject();
        try {
            body.put("orderIds", orderIds);
        } catch (JSONException e) {
            PoolSdkLog.logError("delivered body: " + e);
        }
        PoolHttp.post(PoolProxy.poolUrl("/order/delivered"), body, new PoolHttp.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                PoolSdkLog.logInfo("delivered: " + orderIds);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Checks an 18-character identity number: its birth date (characters 7 to 14, yyyyMMdd)
     * gives onSuccess(age, 1, yyyy-MM-dd); anything else gives onFail.
     */
    public static void setUserIDInfo(String name, String idNumber, PoolSdkAntiAddictionUserInfoListener listener) {
        if (idNumber == null || !idNumber.matches("\\d{17}[0-9Xx]")) {
            listener.onFail("identity number must be 17 digits and a check character");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(idNumber.substring(6, 14)));
        } catch (ParseException e) {
            listener.onFail("identity number has no valid birth date");
            return;
        }
        Calendar now = Calendar.getInstance();
        if (birth.after(now)) {
            listener.onFail("identity number has a birth date in the future");
            return;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        listener.onSuccess(age, 1, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birth.getTime()));
    }

    // Lifecycle: calls with a channel method go to it, the others do nothing.

    public static void onStart() {
        channel().onStart(mActivity);
    }

    public static void onRestart() {
        channel().onRestart(mActivity);
    }

    public static void onResume() {
        channel().onResume(mActivity);
    }

    public static void onPause() {
        channel().onPause(mActivity);
    }

    public static void onStop() {
        channel().onStop(mActivity);
    }

    public static void onDestroy() {
        channel().onDestroy(mActivity);
    }

    public static void onNewIntent(Intent intent) {
        channel().onNewIntent(mActivity, intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        channel().onConfigurationChanged(newConfig);
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
