package com.alvaza.platform.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvaza.platform.sdk.bean.CandyPayInfo;
import com.alvaza.platform.sdk.bean.CandyUserInfo;
import com.alvaza.platform.sdk.inner.CandyDialogUtil;
import com.alvaza.platform.sdk.inner.CandyGoogleLogin;
import com.alvaza.platform.sdk.inner.CandyResourceUtils;
import com.alvaza.platform.sdk.inner.CandyUtils;
import com.alvaza.platform.sdk.inner.CandyVersion;
import com.facebook.login.LoginManager;

import java.util.Map;

/**
 * 用于展示 登录  用户中心页面页面
 */

public class CandyPageActivity extends Activity {

    private WebView pageWebView;

    private Activity mContext;

    private LinearLayout linearLayout;

    /**
     * Written on the UI thread in onPageStarted but read in updateOpenidLoginkey, which runs on a
     * WebView background thread, so volatile makes the latest page visible there.
     */
    private volatile String currentPageUrl;

    /**
     * Intent extra key; onCreate compares its value case-insensitively against the three ACTION_
     * constants below.
     */
    public static String ACTION_TYPE = "action_type";//界面需要打开的类型

    public static String ACTION_LOGIN = "action_login";//打开登录页面

    public static String ACTION_PAY = "action_pay";//打开支付

    public static String ACTION_USER_CENTER = "action_user_center";//打开用户中心


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题栏:
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        linearLayout = new LinearLayout(this);
        pageWebView = new WebView(this);
        //layout
        LinearLayout.LayoutParams wvLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        pageWebView.setLayoutParams(wvLayoutParams);
        linearLayout.addView(pageWebView);
        setContentView(linearLayout);
        // The loading dialog stays up until onPageFinished hides it.
        CandyDialogUtil.getInstance().showLoading(this);
        initWebView();
        // Set before any page has loaded, so the error callbacks that toast with it always see it.
        mContext = this;

        String type = getIntent().getStringExtra(ACTION_TYPE);
        // Without the extra the page closes at once; a value that matches none of the three
        // constants loads no page at all.
        if (type==null){
            CandyUtils.getInstance().candyLog("onCreate intent null");
            finish();
            return;
        }
        if (type.equalsIgnoreCase(ACTION_LOGIN)){
            openLogin();
        }else if (type.equalsIgnoreCase(ACTION_USER_CENTER)){
            openUserCenter();
        }else if (type.equalsIgnoreCase(ACTION_PAY)){
            openPay();
        }

    }

    private void openPay(){
        // The caller must put a CandyPayInfo under this key, as CandySdk.pay3 does.
        CandyPayInfo payInfo = (CandyPayInfo) getIntent().getSerializableExtra("CandyPayInfo");

        String serverId = payInfo.getServerId();
        String roleName = payInfo.getRoleName();
        String serverName = payInfo.getServerName();
        String amount = payInfo.getAmount();
        // The game's custom value is passed through to the page unchanged as the callback
        // parameter.
        String callback = payInfo.getCustom();//透传

        // Both default to an empty string when nobody has logged in yet.
        String openId = CandyData.getInstance().getCandyCommon().sharedPreferences.getString("open_id", "");
        String loginKey = CandyData.getInstance().getCandyCommon().sharedPreferences.getString("login_key", "");

        // Server id, role name, server name and callback are URI-encoded; amount and the stored
        // credentials go in as they are. The pay page gets the credentials as openId and loginKey,
        // unlike the open_id and login_key names that the other two pages use.
        String urlParams = "?action=pay&app_id=" + CandyData.getInstance().getCandyCommon().sdkParams.getAppId()
                + "&app_key=" + CandyData.getInstance().getCandyCommon().sdkParams.getAppKey()
                + "&server_id=" + Uri.encode(serverId) + "&role_name=" + Uri.encode(roleName) + "&server_name=" + Uri.encode(serverName)
                + "&amount=" + amount + "&callback=" + Uri.encode(callback) + "&openId=" + openId + "&loginKey=" + loginKey;

        openURL(urlParams);
    }

    private void openLogin(){
        //登录需要传的参数
        String urlParams = "?action=login&app_id=" + CandyData.getInstance().getCandyCommon().sdkParams.getAppId()
                + "&app_key=" + CandyData.getInstance().getCandyCommon().sdkParams.getAppKey();
        //登录页面需要openid等参数
        String openId = CandyData.getInstance().getCandyCommon().sharedPreferences.getString("open_id", "");
        String loginKey = CandyData.getInstance().getCandyCommon().sharedPreferences.getString("login_key", "");
        // Stored credentials are sent only when both are present, so on a first run the login page
        // gets just action, app_id and app_key.
        if (!openId.equalsIgnoreCase("") && !loginKey.equalsIgnoreCase("")){
            urlParams = urlParams+"&open_id="+openId+"&login_key="+loginKey;
        }
        openURL(urlParams);
    }

    private void openUserCenter(){
        String openId =  CandyData.getInstance().getCandyCommon().sharedPreferences.getString("open_id","");
        String loginKey = CandyData.getInstance().getCandyCommon().sharedPreferences.getString("login_key","");
        // Unlike login, the user center always sends both credentials, even when they are empty.
        String urlParams = "?action=user&app_id=" + CandyData.getInstance().getCandyCommon().sdkParams.getAppId()
                + "&app_key=" + CandyData.getInstance().getCandyCommon().sdkParams.getAppKey()
                + "&open_id=" + openId + "&login_key=" + loginKey;
        openURL(urlParams);
    }

    private void openURL(String urlParams){
        String driverParams = CandyUtils.getDeviceInfoParams(this);
        // For login the result has the shape
        // SERVER/static/STYLE/client.html?action=login&app_id=..&app_key=.., then the device
        // parameters, then ver and timestamp. The leading "?" comes from urlParams, so the parts
        // after it start with "&". The timestamp makes every address distinct.
        String strUrl = CandyData.getInstance().getCandyCommon().sdkParams.getServerUrl()
                + "/static/" + CandyData.getInstance().getCandyCommon().sdkParams.getStyleName() + "/client.html"
                + urlParams + driverParams + "&ver=" + CandyVersion.VERSION + "&timestamp=" + System.currentTimeMillis();
        CandyUtils.getInstance().candyLog(strUrl);
        pageWebView.loadUrl(strUrl);
    }

    private boolean isServerPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri server = Uri.parse(CandyData.getInstance().getCandyCommon().sdkParams.getServerUrl());
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(server.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
                && page.getPort() == server.getPort();
    }

    private void webViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded for every page start, redirects included, so it tracks the page now
                // loading.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            //页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                CandyDialogUtil.getInstance().hideLoading();
                super.onPageFinished(view, url);
            }

            //页面加载错误
            //无网络的情况
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing closes it, not one of its parts.
                if (pageWebView != null && request.isForMainFrame()) {
                    pageWebView.destroy();
                    Toast.makeText(mContext,CandyResourceUtils.getString(mContext, "candy_network_err"),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From M on this overload returns and leaves errors to the request-based one
                // above. Below M it closes the page for any failed load, main frame or not.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                } else {
                    if (pageWebView != null) {
                        pageWebView.destroy();
                        Toast.makeText(mContext,CandyResourceUtils.getString(mContext, "candy_network_err"),Toast.LENGTH_SHORT).show();

                        finish();
                    }
                }
            }

            //当点击WebView中的某个链接可以进行跳转时会调用shouldOverrideUrlLoading方法，在这个方法中记录下我们点击的链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handlerUrlLoading(view, uri);
            }

            /**
             * 处理页面发出的 sdk:// 链接，exit 时关闭页面；返回 true 表示 WebView 不再加载该链接
             */
            private boolean handlerUrlLoading(WebView webView, Uri uri) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String query = uri.getQuery();
                String action = uri.getQueryParameter("action");

                CandyUtils.getInstance().candyLog("scheme:" + scheme);
                CandyUtils.getInstance().candyLog("host:" + host);
                CandyUtils.getInstance().candyLog("query:" + query);
                CandyUtils.getInstance().candyLog("action:" + action);
                if ("sdk".equalsIgnoreCase(scheme)) {
                    // The action runs only while the page shown is on the configured server; a
                    // link from any other page runs no action but can still close the page through
                    // the exit host.
                    if (isServerPage(webView.getUrl())) {
                        SDKAction(action, query);
                    }
                    if ("exit".equalsIgnoreCase(host)) {
                        pageWebView.destroy();
                        finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void SDKAction(String action, String query){
        // Turns the raw query into key/value pairs; both actions below read their fields from this
        // map.
        Map<String, String> map = CandyUtils.getInstance().disposeResponseResult(query);

        if ("login".equalsIgnoreCase(action)) {
            CandyUserInfo userInfo = new CandyUserInfo();
            userInfo.setTimestamp(map.get("timestamp"));
            // Integer.valueOf throws NumberFormatException if login_count or force_auth is missing
            // or not a number, and then no callback is made.
            userInfo.setLogin_count(Integer.valueOf(map.get("login_count")));
            userInfo.setOpen_id(map.get("open_id"));
            userInfo.setLogin_key(map.get("login_key"));
            userInfo.setForce_auth(Integer.valueOf(map.get("force_auth")));
            userInfo.setToken(map.get("token"));
            userInfo.setUserType("");
            userInfo.setUserName("");

            // The credentials are saved before the game is called back, so later openLogin and
            // openUserCenter calls send them. commit writes synchronously.
            CandyData.getInstance().getCandyCommon().editor.putString("open_id", userInfo.getOpen_id());
            CandyData.getInstance().getCandyCommon().editor.putString("login_key", userInfo.getLogin_key());
            CandyData.getInstance().getCandyCommon().editor.commit();

            callBackGame(CandySdkCallBack.LOGIN_SUCCESS, userInfo);
        }

        if ("user".equalsIgnoreCase(action)) {
            if (map==null){
                return;
            }
            CandyUtils.getInstance().candyLog("type:"+map.get("type"));
            // The type must be present; any type other than changeAccount does nothing.
            if (map.get("type").equalsIgnoreCase("changeAccount")) {
                //切换账号成功
                callBackGame(CandySdkCallBack.SWITCH_ACCOUNT_SUCCESS, "success");

                // After an account switch the floating button is removed; the game has to show it
                // again.
                CandySdk.getInstance().hideFloatView();
            }
        }

    }

    /**
     * 回调游戏
     * @param code 返回码
     * @param result 返回结果
     */
    private void callBackGame(int code, Object result) {
        // The callback is the one registered in CandySdk.init; if it is null the result is only
        // logged and then dropped.
        CandySdkCallBack sdkCallBack = CandyData.getInstance().getSdkCallBack();
        if (sdkCallBack != null) {
            sdkCallBack.callback(code, result);
        } else {
            CandyUtils.getInstance().candyLogError("code:" + code + "msg : sdk callback is null");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        pageWebView.setBackgroundColor(Color.TRANSPARENT);
        //4.4及以上系统按日志开关启用WebView调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page follows the same switch as the SDK's logging.
            WebView.setWebContentsDebuggingEnabled(CandyUtils.getInstance().isShowLog);
        }
        WebSettings webSettings = pageWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //禁用缓存
        webSettings.setAppCacheEnabled(false);

        // Page scripts reach the methods of WebViewJavaScriptInterface as window.android.
        pageWebView.addJavascriptInterface(new WebViewJavaScriptInterface(), "android");

        //监听器
        webViewClient(pageWebView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Methods called by page scripts, which run on a WebView background thread and not on the main
     * thread. The two login methods clear the bind flag, start the native login on the activity
     * given to CandySdk.init, and close this page. The two bind methods first sign out of the
     * provider, set the bind flag, and leave the page open.
     */
    class WebViewJavaScriptInterface{
        @JavascriptInterface
        public void facebookLogin(){
            CandyUtils.getInstance().candyLog("facebookLogin");
            CandyData.getInstance().getCandyFacebookLogin().isBindFacebook = false;
            CandyData.getInstance().getCandyFacebookLogin().login(CandySdk.getInstance().getContext());
            finish();
        }
        @JavascriptInterface
        public void googleLogin(){
            CandyUtils.getInstance().candyLog("googleLogin");
            CandyData.getInstance().getCandyGoogleLogin().isBindGoogle = false;
            CandyData.getInstance().getCandyGoogleLogin().login(CandySdk.getInstance().getContext());
            finish();
        }
        @JavascriptInterface
        public void bindFacebook(){
            CandyUtils.getInstance().candyLog("facebookBind");
            // Clears the current Facebook session so that the bind flow starts with a new login.
            LoginManager.getInstance().logOut();
            CandyData.getInstance().getCandyFacebookLogin().isBindFacebook = true;
            CandyData.getInstance().getCandyFacebookLogin().login(CandySdk.getInstance().getContext());
        }
        @JavascriptInterface
        public void bindGoogle(){
            CandyUtils.getInstance().candyLog("googleBind");
            // The Google client may not exist yet, so sign-out is done only when it does.
            if(CandyGoogleLogin.getInstance().mGoogleSignInClient != null){
                CandyGoogleLogin.getInstance().mGoogleSignInClient.signOut();
            }
            CandyData.getInstance().getCandyGoogleLogin().isBindGoogle = true;
            CandyData.getInstance().getCandyGoogleLogin().login(CandySdk.getInstance().getContext());
        }
        @JavascriptInterface
        public void updateOpenidLoginkey(String openid,String loginKey){
            CandyUtils.getInstance().candyLog("updateOpenidLoginkey --- openid:"+openid);
            // Writes only while the last page that started loading is on the configured server;
            // calls from any other page are ignored.
            if (!isServerPage(currentPageUrl)) {
                return;
            }
            //更新
            SharedPreferences.Editor edit = CandyData.getInstance().getCandyCommon().sharedPreferences.edit();
            edit.putString("open_id",openid);
            edit.putString("login_key",loginKey);
            edit.commit();
        }
    }
}
