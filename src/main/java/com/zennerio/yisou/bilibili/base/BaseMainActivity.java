/*
 * Hosts the game page in a WebView and connects it to a subclass that wraps a channel SDK. The
 * page calls callNative(id, json) on the bridge, the call moves to the UI thread, and onNativeCall
 * picks an abstract hook by id, first turning the JSON into a data class with JsonUtil. Answers go
 * back through the protected send methods, which all end in sendToPage and a call to the page
 * function with an id and a string. startRun, which this class never calls itself, loads the page,
 * requests permissions and starts the SDK; onCreate must have run first so LocalStorage is ready.
 */
package com.zennerio.yisou.bilibili.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennerio.yisou.bilibili.base.data.BuriedPointData;
import com.zennerio.yisou.bilibili.base.data.PayParams;
import com.zennerio.yisou.bilibili.base.data.PlayerInfoParams;
import com.zennerio.yisou.bilibili.base.data.UserCertParams;
import com.zennerio.yisou.bilibili.base.utils.JsonUtil;
import com.zennerio.yisou.bilibili.base.utils.LocalStorage;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏窗口：WebView 里的游戏通过 JS 桥调用原生代码，原生代码通过页面函数回传结果
 */
public abstract class BaseMainActivity extends Activity {
    /**
     * 页面里 JS 桥对象的名字：window.GameNative.callNative(id, json)
     */
    public static final String BRIDGE_NAME = "GameNative";
    /**
     * 原生回调页面的函数：onNativeMessage(id, data)
     */
    public static final String PAGE_FUNCTION = "onNativeMessage";

    protected Activity mActivity;
    protected boolean useObb;
    /**
     * Set only by the page's product-id call, from a JSON string array; null until then.
     */
    protected String[] productIds;
    /**
     * Replaced by each create-role, level-up and login-success call, so it holds the latest role
     * data.
     */
    protected PlayerInfoParams playerInfoParams;
    /**
     * Kept after pay returns, so later code can still read the last order the page asked for.
     */
    protected PayParams payParams;
    /**
     * Null until startRun, so results must not be sent to the page before it runs.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives LocalStorage its preferences file; its getters and setters need this first.
        LocalStorage.init(this);
    }

    /**
     * 创建游戏 WebView，加载游戏地址，然后初始化 SDK
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void startRun(String url) {
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Registered before loadUrl so the first page load already sees window.GameNative.
        webView.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        setContentView(webView);
        webView.loadUrl(url);
        String[] permissions = defaultPermissions();
        if (permissions.length > 0) {
            requestPermissions(permissions, 0);
        }
        // Runs at once, without waiting for the permission answer.
        initializeSDK();
    }

    /**
     * 游戏页面调用原生的入口
     */
    public class JsBridge {
        /**
         * WebView calls this on one of its own threads, not the UI thread.
         */
        @JavascriptInterface
        public void callNative(final String id, final String params) {
            // Moving to the UI thread keeps every hook and every write to the fields above on that
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onNativeCall(id, params);
                }
            });
        }
    }

    private void onNativeCall(String id, String params) {
        // A null id would throw NullPointerException in this String switch.
        switch (id) {
            case JSName.getLogin:
                login();
                break;
            case JSName.getLogout:
                logout();
                break;
            case JSName.getPay:
                // Gson gives null for a null or empty params string, and pay then receives null.
                payParams = JsonUtil.fromJson(params, PayParams.class);
                pay(payParams);
                break;
            case JSName.getCreateRole:
                playerInfoParams = JsonUtil.fromJson(params, PlayerInfoParams.class);
                createrole(playerInfoParams);
                break;
            case JSName.getRoleLevelUp:
                playerInfoParams = JsonUtil.fromJson(params, PlayerInfoParams.class);
                roleLevelUp(playerInfoParams);
                break;
            case JSName.getLoginGameSuccess:
                playerInfoParams = JsonUtil.fromJson(params, PlayerInfoParams.class);
                loginGameSuccess(playerInfoParams);
                break;
            case JSName.getUserCenter:
                openUserCenter(params);
                break;
            case JSName.getShowFloatIcon:
                showFloatIcon(params);
                break;
            case JSName.getHideFloatIcon:
                hideFloatIcon(params);
                break;
            case JSName.getRealNameAuthentication:
                showUserCert(JsonUtil.fromJson(params, UserCertParams.class));
                break;
            case JSName.getShowNativeExitGameDialog:
                onShowNativeExitGameDialog();
                break;
            case JSName.getBuriedPoint:
                buriedData(JsonUtil.fromJson(params, BuriedPointData.class));
                break;
            case JSName.getSetProductIdsToNative:
                productIds = JsonUtil.fromJson(params, String[].class);
                break;
            case JSName.getCheckNativeAppUpdate:
                new CheckNewAppUpdate(this).startCheckUpdate(GameURLs.getUrl());
                break;
            default:
                // Unknown ids are only logged; the page gets no answer.
                Log.w(Constant.TAG, "unhandled js call: " + id + " " + params);
                break;
        }
    }

    /**
     * 在 UI 线程调用页面函数 onNativeMessage(id, data)
     */
    private void sendToPage(final String id, final String data) {
        Log.d(Constant.TAG, "sendToPage " + id + " " + data);
        // May be called from any thread, such as an SDK callback, because evaluateJavascript must
        // run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // quote turns both values into JS string literals: id 100 with data {"a":1}
                // becomes onNativeMessage("100","{\"a\":1}"), so the page must parse data itself.
                // The result callback is null.
                webView.evaluateJavascript(PAGE_FUNCTION + "(" + JSONObject.quote(id) + "," + JSONObject.quote(data) + ")", null);
            }
        });
    }

    protected void sdkLoginSuccess(String json) {
        sendToPage(JSName.sendLoginResult, json);
    }

    /**
     * Sent as decimal text, so result 1 arrives as the string "1".
     */
    protected void sdkPayResult(int result) {
        sendToPage(JSName.sendPayResult, String.valueOf(result));
    }

    protected void sendAppNativeInfo(String json) {
        sendToPage(JSName.sendAppNativeInfo, json);
    }

    protected void sendUpdateBirthday(String msg) {
        sendToPage(JSName.sendUpdateBirthday, msg);
    }

    protected void sendQueryWithProducts(Map<String, String> priceInfo) {
        sendToPage(JSName.sendQueryWithProducts, JsonUtil.toJson(priceInfo));
    }

    /**
     * 结束进程
     */
    protected void exitGame() {
        // Ends the process at once, so no further lifecycle callback runs and any cleanup must
        // come first.
        Process.killProcess(Process.myPid());
    }

    protected abstract void initializeSDK();

    protected abstract String[] defaultPermissions();

    protected abstract void login();

    protected abstract void logout();

    protected abstract void pay(PayParams payParams);

    protected abstract void openUserCenter(String extraInfo);

    protected abstract void createrole(PlayerInfoParams playerInfoParams);

    protected abstract void roleLevelUp(PlayerInfoParams playerInfoParams);

    protected abstract void loginGameSuccess(PlayerInfoParams playerInfoParams);

    protected abstract void showUserCert(UserCertParams userCertParams);

    protected abstract void showFloatIcon(String params);

    protected abstract void hideFloatIcon(String params);

    protected abstract void onShowNativeExitGameDialog();

    protected abstract void buriedData(BuriedPointData buriedPointData);
}
