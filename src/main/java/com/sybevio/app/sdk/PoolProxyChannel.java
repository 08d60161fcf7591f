/*
 * Adapts the game-facing PoolProxy contract to the CandySdk platform SDK, with AppsFlyer and
 * Facebook event tracking alongside. applicationStart loads the pool configuration and starts
 * AppsFlyer. onCreate then initialises CandySdk with values read from that configuration and
 * registers one callback. That callback turns CandySdk results for init, login, payment and
 * product queries into calls on the inherited callBackListener and payListenter. Login goes
 * through CandySdk and then a server-side PoolLoginChecker. Payment first creates a server order,
 * then hands a CandyPayInfo built from that order to CandySdk. The mContext and mAppEventLogger
 * fields set in onCreate are needed by the later tracking calls.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.alvaza.platform.sdk.CandySdk;
import com.alvaza.platform.sdk.CandySdkCallBack;
import com.alvaza.platform.sdk.bean.CandyPayInfo;
import com.alvaza.platform.sdk.bean.CandySdkParams;
import com.alvaza.platform.sdk.bean.CandyUserInfo;
import com.facebook.appevents.AppEventsLogger;
import com.sybevio.app.sdk.framework.PoolEventParameterName;
import com.sybevio.app.sdk.framework.PoolEventType;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton reached through getInstance; the game's lifecycle and feature calls are
 * forwarded to it through the PoolProxy overrides.
 */
public class PoolProxyChannel extends PoolProxy {
    /**
     * Set only by queryWithProducts and cleared after one QUERY_WITH_PRODUCTS_SUCCESS callback is
     * forwarded. Product queries started inside pay do not set it, so their results are not passed
     * to the game unless a game query is also pending.
     */
    boolean isGameQueryWithProducts;
    /**
     * Holds the activity from onCreate. loginCheck, pay tracking, submitRoleData and showFloatView
     * use it, so those paths depend on onCreate having run first.
     */
    private Activity mContext;
    private static PoolProxyChannel instance;
    /**
     * Created in onCreate; trackEvent logs every Facebook event through it.
     */
    private AppEventsLogger mAppEventLogger;

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static PoolProxyChannel getInstance() {
        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {
                    instance = new PoolProxyChannel();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private, so code outside this package gets the instance through getInstance.
     */
    PoolProxyChannel() {
        isGameQueryWithProducts = false;
    }

    /**
     * Unconditionally reports that product queries are supported; the game then calls
     * queryWithProducts.
     */
    public boolean hasQueryWithProducts() {
        return true;
    }

    /**
     * Hides the floating view before CandySdk is torn down.
     */
    @Override
    public void onDestroy(final Activity activity) {
        CandySdk.getInstance().hideFloatView();
        CandySdk.getInstance().onDestroySdk();
    }

    @Override
    public void onCreate(final Activity activity) {
        mContext = activity;
        // Marks the helper as initialised as soon as onCreate runs, before CandySdk reports
        // INIT_SUCCESS or INIT_FAIL.
        PoolSdkHelper.hasInit = true;
        mAppEventLogger = AppEventsLogger.newLogger(activity);
        CandySdkParams candySdkParams = new CandySdkParams();
        candySdkParams.setAppId(PoolSdkConfig.getConfigByKey("ly_appid"));
        candySdkParams.setAppKey(PoolSdkConfig.getConfigByKey("ly_appkey"));
        candySdkParams.setStyleName("sdk1_0_0");
        candySdkParams.setServerUrl(PoolSdkConfig.getConfigByKey("ly_url"));
        // Payment confirmation goes to the URL built by the inherited createPayUrl, while the
        // server and bind-user URLs both use the ly_url config value.
        candySdkParams.setConfirmOrderUrl(createPayUrl());
        candySdkParams.setBindUserUrl(PoolSdkConfig.getConfigByKey("ly_url"));
        // All asynchronous CandySdk results arrive through this one callback; codes not listed in
        // the switch are logged and otherwise ignored.
        CandySdk.getInstance().init(activity, candySdkParams, new CandySdkCallBack() {
            @Override
            public void callback(int code, Object result) {
                PoolSdkLog.logError("收到candy SDK回调：code：" + code + ",result:" + result.toString());
                switch (code) {
                    case CandySdkCallBack.INIT_SUCCESS:
                        // Init outcome is reported to the game as code 11 or -11 with a message.
                        callBackListener.poolSdkCallBack(11, "初始化成功");
                        break;
                    case CandySdkCallBack.INIT_FAIL:
                        callBackListener.poolSdkCallBack(-11, "初始化失败");
                        break;
                    case CandySdkCallBack.LOGIN_SUCCESS:
                        final CandyUserInfo userInfo = (CandyUserInfo) result;
                        // Posted to the UI thread because loginCheck starts network checking and
                        // showFloatView needs the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginCheck(userInfo);
                                CandySdk.getInstance().showFloatView(activity);
                            }
                        });
                        break;
                    case CandySdkCallBack.PAY_SUCCESS:
                        // Payment outcomes are dropped when no pay listener is set. Cancel is
                        // reported through onPayFailed with a different message, not a separate
                        // callback.
                        if (payListenter != null) {
                            payListenter.onPaySuccess("支付成功:" + result.toString());
                        }
                        break;
                    case CandySdkCallBack.PAY_FAIL:
                        if (payListenter != null) {
                            payListenter.onPayFailed("支付失败", "msg" + result.toString());
                        }
                        break;
                    case CandySdkCallBack.PAY_CANCEL:
                        if (payListenter != null) {
                            payListenter.onPayFailed("支付取消", "msg" + result.toString());
                        }
                        break;
                    case CandySdkCallBack.QUERY_WITH_PRODUCTS_SUCCESS:
                        // Forwards the product list as JSON with code 1000 only for a
                        // game-initiated query, then clears the flag so a later query started by
                        // pay is not forwarded.
                        if (isGameQueryWithProducts) {
                            List<SkuDetails> infos = (List<SkuDetails>) result;
                            callBackListener.poolSdkCallBack(1000, changePayInfoListToJsonString(infos));
                            isGameQueryWithProducts = false;
                        }
                        break;
                }
            }
        });
        //设置浮标
        String floatX = PoolSdkConfig.getConfigByKey("floatX");
        String floatY = PoolSdkConfig.getConfigByKey("floatY");
        // The default floating-view position is applied only when both floatX and floatY are
        // present and non-empty; the values must parse as integers.
        if (floatX != null && floatY != null && !floatX.equals("") && !floatY.equals("")) {
            CandySdk.getInstance().setFloatViewDefaultXY(Integer.valueOf(floatX), Integer.valueOf(floatY));
        }
    }

    /**
     * 调用开始登录
     */
    @Override
    public void login(final Activity activity, String custom) {
        // Kept so loginCheck can attach the same custom string to the login info after CandySdk
        // reports success.
        this.loginCustomString = custom;
        CandySdk.getInstance().login(activity);
    }

    /**
     * 登录成功调用服务器检测是否可登录
     */
    private void loginCheck(CandyUserInfo userInfo) {
        // Calls AppsFlyer directly rather than through trackEvent, so this login event is not sent
        // to Facebook.
        AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", null);

        PoolLoginInfo loginInfo = createLoginInfo();
        // Each CandyUserInfo field is concatenated with an empty string, so a null field becomes
        // the text "null" instead of a null value.
        loginInfo.setToken(userInfo.getToken() + "");
        loginInfo.setTimestamp(userInfo.getTimestamp() + "");
        loginInfo.setOpenId(userInfo.getOpen_id() + "");
        loginInfo.setCustom(loginCustomString);
        loginInfo.setUserName(userInfo.getUserName() + "");
        // The server check reports its result through the inherited loginListener; nothing else
        // happens here after startCheck.
        PoolLoginChecker loginChecker = new PoolLoginChecker(loginInfo, loginListener);
        loginChecker.startCheck();
    }

    /**
     * 调用支付接口
     *
     * @param poolPayInfo pool厂家订单信息
     */
    @Override
    public void pay(final Activity activity, final PoolPayInfo poolPayInfo) {
        // Creates the order on the pool server first; CandySdk is only called once that order
        // exists.
        PoolPayCreateOrder order = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
        order.createOrder(activity, new PoolPayOrderListener() {
            @Override
            public void onCreateOrderSuccess(final PoolPayOrderInfo poolOrderInfo) {
                Map<String, Object> eventValue = new HashMap<>();
                // The server query id identifies the order in the checkout event and, through
                // setCustom below, in the CandySdk payment.
                eventValue.put("af_content_id", poolOrderInfo.getQueryId());
                eventValue.put("af_currency", PoolSdkConfig.getConfigByKey("currency"));
                trackEvent(mContext, "af_initiate_checkout", eventValue);
                CandyPayInfo payInfo = new CandyPayInfo();
                payInfo.setAmount(poolPayInfo.getAmount());
                // May be null when no product in the order's product map matches the amount, or
                // when several match and none has the same name.
                String productId = getProductIdByAmountAndProductName(poolOrderInfo, poolPayInfo);
                PoolSdkLog.logError("获取到的productid：" + productId);
                payInfo.setProductId(productId);
                payInfo.setProductName(poolPayInfo.getProductName());
                payInfo.setProductDesc(poolPayInfo.getProductDesc());
                payInfo.setRoleId(poolPayInfo.getRoleID());
                payInfo.setRoleName(poolPayInfo.getRoleName());
                payInfo.setRoleLevel(poolPayInfo.getRoleLevel());
                payInfo.setServerId(poolPayInfo.getServerID());
                payInfo.setServerName(poolPayInfo.getServerName());
                // Passes the server query id as the custom field, which links the CandySdk payment
                // back to the pool order.
                payInfo.setCustom(poolOrderInfo.getQueryId());
                //other 非空时先查询商品详情再调用 pay，否则调用 pay3
                if (!poolOrderInfo.getOther().equals("")) {
                    String products = poolOrderInfo.getProducts();
                    try {
                        JSONObject jsonObject = new JSONObject(products);
                        Iterator<String> iterator = jsonObject.keys();
                        List<String> productList = new ArrayList<>();
                        while (iterator.hasNext()) {
                            productList.add(iterator.next());
                        }
                        CandySdk.getInstance().querySkuDetailsAsync(productList);
                        CandySdk.getInstance().pay(activity, payInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty other field skips the product query and pays through pay3.
                    CandySdk.getInstance().pay3(activity, payInfo);
                }
            }

            @Override
            public void onCreateOrderFailed(String errorMsg) {
                if (payListenter != null) {
                    // An order creation failure reaches the game as a pay failure keyed by the
                    // game's own custom value.
                    payListenter.onPayFailed(poolPayInfo.getCustom(), errorMsg);
                }
            }
        });

    }

    /**
     * Picks the channel product id from the order's products JSON, an object keyed by product id
     * whose values carry amount and name. Amounts are compared ignoring case. Example: products
     * {"p1":{"amount":"6","name":"A"},"p2":{"amount":"6","name":"B"}}, amount "6", name "B" gives
     * two amount matches, and the name check returns p2.
     */
    private String getProductIdByAmountAndProductName(PoolPayOrderInfo poolOrderInfo, PoolPayInfo poolPayInfo) {
        String products = poolOrderInfo.getProducts();
        String postAmount = poolPayInfo.getAmount();
        String productName = poolPayInfo.getProductName();
        try {
            JSONObject jsonObject = new JSONObject(products);

            Iterator<String> iterator = jsonObject.keys();
            List<String> productList = new ArrayList<>();
            while (iterator.hasNext()) {
                String productId = iterator.next();
                JSONObject product = jsonObject.getJSONObject(productId);
                String amount = product.getString("amount");
                if (postAmount.equalsIgnoreCase(amount)) {
                    productList.add(productId);
                }
            }
            // A single amount match is returned without checking the name; a product lacking
            // amount or name throws JSONException, which ends the search with null.
            if (productList.size() > 0) {
                if (productList.size() == 1) {
                    return productList.get(0);
                } else {
                    for (int i = 0; i < productList.size(); i++) {
                        JSONObject channelProduct = jsonObject.getJSONObject(productList.get(i));
                        String channelProductName = channelProduct.getString("name");
                        if (productName != null && productName.equals(channelProductName)) {
                            return productList.get(i);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Switch account and logout are reported as unsupported, and their methods do nothing.
     */
    @Override
    public boolean hasSwitchAccount() {
        return false;
    }

    @Override
    public void switchAccount(Activity act) {

    }

    @Override
    public boolean hasLogout() {
        return false;
    }

    @Override
    public void logout(Activity act) {

    }

    /**
     * The channel center is reported as available and opens the CandySdk user center.
     */
    @Override
    public boolean hasChannelCenter(Activity act) {
        return true;
    }

    @Override
    public void openChannelCenter(Activity activity) {
        CandySdk.getInstance().openUserCenter(activity);
    }

    @Override
    public boolean hasExitDialog() {
        return false;
    }

    /**
     * Builds the confirmation dialog even though hasExitDialog returns false.
     */
    @Override
    public void showExitDialog(Activity act) {
        exitDialog(act);
    }


    /**
     * Reports to exitDialogListener with 1 for confirm and -1 for cancel; this method does not
     * close the activity.
     */
    private void exitDialog(final Activity activity) {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(activity);
        exitDialog.setTitle("确定要退出游戏吗？");
        exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(1, "退出成功");
            }
        });
        exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitDialogListener.onDialogResult(-1, "取消退出");
            }
        });
        exitDialog.show();
    }

    /**
     * 将SkuDetails列表的数据转换成一个json字符串输出
     */
    private String changePayInfoListToJsonString(List<SkuDetails> infos) {
        // Produces one JSON object keyed by sku, each value holding display and raw price fields.
        // A null list yields "{}", and a later duplicate sku replaces an earlier one.
        JSONObject jsonObjectOut = new JSONObject();
        if (infos != null) {
            // Null entries are skipped.
            for (SkuDetails skuDetails : infos) {
                if (skuDetails != null) {
                    String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                    // Micros to units rounded to two decimals: 1990000 micros gives 1.99f, then
                    // round(199.0) is 199, and 199 / 100 gives 1.99.
                    float price = skuDetails.getPriceAmountMicros() / 1000000f;
                    price = (float) (Math.round(price * 100)) / 100;
                    // The display price is built from the currency code, so an unknown code makes
                    // Currency.getInstance throw IllegalArgumentException.
                    String displayPrice = getDisplayPrice(price, priceCurrencyCode);
                    String priceStr = skuDetails.getPrice();
                    String skuDetailsSku = skuDetails.getSku();
                    String title = skuDetails.getTitle();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("displayPrice", displayPrice);
                        jsonObject.put("price", priceStr);
                        jsonObject.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
                        jsonObject.put("priceCurrencyCode", priceCurrencyCode);
                        jsonObject.put("sku", skuDetailsSku);
                        jsonObject.put("title", title);
                        jsonObjectOut.put(skuDetailsSku, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObjectOut.toString();
    }

    /**
     * Formats a price with the currency's symbol in the default locale, dropping a zero fraction
     * and otherwise showing two decimals. For USD in a US locale: 6.0 becomes "6." then "6" and so
     * "$6", and 1.5 stays "1.5" and is formatted as "$1.50".
     */
    private String getDisplayPrice(Number value, String currencyCode) {
        DecimalFormat df = new DecimalFormat("0.00");
        Currency currency = Currency.getInstance(currencyCode);
        String format = value.toString();
        // Only values whose string has a decimal point are trimmed; the trailing-zero pattern
        // removes every trailing zero because it is anchored to the end.
        if (format.indexOf(".") > 0) {
            // 正则表达
            format = format.replaceAll("0+?$", "");// 去掉后面无用的零
            format = format.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
            //格式化
            if (format.indexOf(".") > 0) {
                format = df.format(Double.valueOf(format));
            }
        }
        return (currency.getSymbol() + format);
    }

    /**
     * The role call type selects the event: "2" sets the AppsFlyer customer id and tracks
     * registration, "1" tracks lead and tells CandySdk the role entered the game, and "3" tracks
     * level progress. Any other type does nothing.
     */
    @Override
    public void submitRoleData(Activity act, PoolRoleInfo data) {
        String type = data.getCallType();
        if (type.equals("2")) {
            AppsFlyerLib.getInstance().setCustomerUserId(data.getRoleID());
            trackEvent(act.getApplicationContext(), "af_registration", null);
        } else if (type.equals("1")) {
            trackEvent(mContext, "af_lead", null);
            CandySdk.getInstance().enterGame(act, data.getRoleID(), data.getRoleName(), data.getServerID(), data.getServerName());
        } else if (type.equals("3")) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_level", data.getRoleLevel());
            // This level event goes only to AppsFlyer; the one below also goes to Facebook through
            // trackEvent.
            AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved", eventValue);

            String levelStr = data.getRoleLevel();
            String toLevel = PoolSdkConfig.getConfigByKey("toLevel");
            // Fires only when the reported level string equals the toLevel config value exactly,
            // for example "30" and "30".
            if (levelStr != null && levelStr.equals(toLevel)) {
                trackEvent(mContext.getApplicationContext(), "af_level_achieve", null);
            }
        }
    }

    /**
     * The map's keys are the product ids and its values are ignored. Every key must be a String,
     * or copying into the String array throws ArrayStoreException.
     */
    public void queryWithProducts(Map<Object, Object> params) {
        isGameQueryWithProducts = true;
        Set<Object> objectSet = params.keySet();
        List<String> productIds = Arrays.asList(objectSet.toArray(new String[]{}));
        CandySdk.getInstance().querySkuDetailsAsync(productIds);
    }

    /**
     * Does nothing before onCreate has stored an activity; the params map is unused in both float
     * view methods.
     */
    public void showFloatView(Map<Object, Object> params) {
        if (mContext != null) {
            CandySdk.getInstance().showFloatView(mContext);
        }
    }

    public void hideFloatView(Map<Object, Object> params) {
        CandySdk.getInstance().hideFloatView();
    }

    @Override
    public void getChannelParams() {

    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
    }

    @Override
    public void onStart(Activity act) {
    }

    @Override
    public void onRestart(Activity act) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Forwards activity results to CandySdk, which its payment and login flows may need; the other
     * lifecycle hooks do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CandySdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 向AppsFlyer和Facebook发送打点数据
     *
     * @param eventValue 参数具有一定格式的map,key的定义参照文档
     */
    @Override
    public void trackEvent(Context context, String eventType, Map<String, Object> eventValue) {
        Log.e("trackEvent", "eventType:" + eventType);
        if (eventValue != null) {
            Log.e("trackEvent", eventValue.toString());
        } else {
            Log.e("trackEvent", "eventValue null");
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventType, eventValue);
        // An event type missing from the map yields a null Facebook event name.
        String facebookEventType = PoolEventType.mFacebookEventTypeMap.get(eventType);

        if (eventValue == null) {
            mAppEventLogger.logEvent(facebookEventType);
        } else {
            Bundle bundle = new Bundle();
            for (String key : eventValue.keySet()) {
                Object value = eventValue.get(key);
                // Every value is stored in the Bundle as a string, so a null value becomes "null";
                // two keys mapping to the same Facebook name keep only the last one written.
                bundle.putString(
                        PoolEventParameterName.mFacebookEventParameterNameMap.get(key)
                        , value + "");
            }
            mAppEventLogger.logEvent(facebookEventType, bundle);
        }
    }

    @Override
    public void applicationStart(Application mApp) {
        // The configuration is loaded first because the AppsFlyer key below, and the values later
        // read in onCreate, come from it.
        PoolSdkConfig.readPoolSdkConfigData(mApp);
        // The conversion and attribution callbacks only write their data or error to the debug
        // log.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                    Log.d("AppsFlyer", "attribute: "
                            + attrName + " = " + map.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Log.d("AppsFlyer", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                    Log.d("AppsFlyer", "attribute: "
                            + attrName + " = " + map.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d("AppsFlyer", "error onAttributionFailure : " + s);
            }

        };
        // Debug logging is enabled before init, and tracking starts only after init has received
        // the key and listener.
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().init(PoolSdkConfig.getConfigByKey("APPS_FLYER_KEY"), conversionListener, mApp.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(mApp);
    }


}
