/*
 * Wraps the Play Billing client for one-time in-app products. init builds the client and connects,
 * querySkuDetailsAsync caches product details, and pay goes through googlePayHandler and
 * launchBillingFlow to open the purchase screen for a matching product. Purchases reach
 * confirmOrderWithServer from onPurchasesUpdated or, when still owned, from queryPurchases; it
 * posts them with role and server ids and a saved query id to the confirm URL. Only a "success"
 * reply clears that id, consumes the purchases and reports PAY_SUCCESS. Role and server fields,
 * the connection flag and the cached lists are shared state written by pay, queryPurchases and the
 * billing callbacks, and init must run before pay or querySkuDetailsAsync, which use the client
 * without a null check.
 */
package com.alvaza.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alvaza.platform.sdk.bean.CandyPayInfo;
import com.alvaza.platform.sdk.inner.CandyResourceUtils;
import com.alvaza.platform.sdk.inner.CandyUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google平台支付
 */
public class CandyGooglePlay implements ConsumeResponseListener, PurchasesUpdatedListener {

    /**
     * Built once in init with this object as purchase listener, so every purchase outcome arrives
     * in onPurchasesUpdated.
     */
    private BillingClient mBillingClient;
    /**
     * Target of the confirmation POST; while it is null or empty, confirmOrderWithServer only logs
     * and nothing is consumed.
     */
    private String mConfirmOrderUrl;
    /**
     * Details from the last successful details query; launchBillingFlow searches it by product id,
     * and googlePayHandler queries again only while it is null or empty.
     */
    private List<SkuDetails> mSkuDetailsList;

    /**
     * Ids from the last non-empty querySkuDetailsAsync call, reused by googlePayHandler when it
     * has to fetch details itself.
     */
    private List<String> mGameQueryProductList;
    /**
     * Custom value of the current order, mirrored in shared preferences under "mLastQueryId" so a
     * confirmation after a restart can still send it; it is cleared there after a "success" reply.
     */
    private String mLastQueryId;

    /**
     * Player context written by pay and queryPurchases: the ids go into each confirmation, the
     * names into the confirm prompt.
     */
    private String mRoleId;
    private String mRoleName;
    private String mServerId;
    private String mServerName;
    /**
     * True only between an OK setup result and the next disconnect; pay reconnects while it is
     * false.
     */
    private boolean isConnection = false;

    /**
     * google服务器连接
     */
    private void startConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            /**
             * 支付服务连接结果
             */
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any non-OK setup code leaves the flag false, so the next pay call opens a new
                // connection first.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnection = true;
                } else {
                    isConnection = false;
                }
                CandyUtils.getInstance().candyLogError( billingResult.getResponseCode() + "onBillingSetupFinished" + billingResult.getDebugMessage());
            }

            /**
             * google服务连接断开
             */
            @Override
            public void onBillingServiceDisconnected() {
                CandyUtils.getInstance().candyLogError("onBillingServiceDisconnected");
                isConnection = false;
            }
        });
    }

    /**
     * 设置与服务端确认订单的地址
     *
     * @param confirmOrderUrl 服务端地址
     */
    void setConfirmOrderUrl(String confirmOrderUrl) {
        this.mConfirmOrderUrl = confirmOrderUrl;
    }

    /**
     * 显示确认订单
     *
     * @param context  上下文
     * @param purchaseList 购买
     */
    private void showConfirmOrderPrompt(Context context, final List<Purchase> purchaseList) {
        // The prompt only informs: its button does nothing, and the confirmation is sent right
        // after show() returns, whatever the user does.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(CandyResourceUtils.getString(CandyData.getInstance().getCandyCommon().initContext,"candy_confirm_title"));
        // The message format receives server name and then role name as its arguments.
        builder.setMessage(String.format(CandyResourceUtils.getString(CandyData.getInstance().getCandyCommon().initContext,"candy_confirm_msg"), mServerName,mRoleName));
        builder.setPositiveButton(CandyResourceUtils.getString(CandyData.getInstance().getCandyCommon().initContext,"candy_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
        confirmOrderWithServer(purchaseList);
    }

    /**
     * 查询是否有设置游戏没处理完的商品
     *
     * @param context 上下文
     */
    void queryPurchases(Context context, String roleId, String roleName, String serverId, String serverName) {
        // Stored before the readiness check, so even an early return changes the role and server
        // that later confirmations send.
        this.mServerId = serverId;
        this.mServerName = serverName;
        this.mRoleId = roleId;
        this.mRoleName = roleName;
        if (mBillingClient == null || !mBillingClient.isReady()) {
            CandyUtils.getInstance().candyLogError("BillingClient server not ready");
            return;
        }

        // Lists in-app purchases the account still owns; consumed ones drop out, so anything here
        // has not been consumed yet, for example one whose confirmation got no "success" reply.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            // A non-empty list is shown and sent for confirmation again; an empty or failed query
            // only logs and gives the game no callback.
            if (purchasesList != null && purchasesList.size() > 0) {
                showConfirmOrderPrompt(context, purchasesList);
            } else {
                CandyUtils.getInstance().candyLogError("queryPurchases purchasesList is empty");
            }
        } else {
            CandyUtils.getInstance().candyLogError("queryPurchases fail" + purchasesResult.getResponseCode());
        }
    }

    /**
     * 与服务器同步订单数据
     *
     * @param purchaseList 购买
     */
    private synchronized void confirmOrderWithServer(final List<Purchase> purchaseList) {
        // Synchronized on this object so batches from onPurchasesUpdated and queryPurchases are
        // built one at a time; the HTTP call itself runs asynchronously outside this guard.
        if (mConfirmOrderUrl == null || mConfirmOrderUrl.length() <= 0) {
            CandyUtils.getInstance().candyLogError("ConfirmOrderUrl not set,please invoke setConfirmOrderUrl");
            return;
        }
        // One object per purchase; two purchases give a two-element array, each holding roleId,
        // serverId, data (the purchase JSON), signature and queryId.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase itemPurchase = purchaseList.get(i);
                JSONObject itemObject = new JSONObject();
                CandyUtils.getInstance().candyLog("itemPurchase" + itemPurchase.toString());
                CandyUtils.getInstance().candyLog("getOrderId:" + itemPurchase.getOrderId());
                CandyUtils.getInstance().candyLog("getDeveloperPayload:" + itemPurchase.getDeveloperPayload());
                CandyUtils.getInstance().candyLog("getOriginalJson:" + itemPurchase.getOriginalJson());
                CandyUtils.getInstance().candyLog("getSignature:" + itemPurchase.getSignature());

                itemObject.put("roleId", mRoleId);
                itemObject.put("serverId", mServerId);
                itemObject.put("data", itemPurchase.getOriginalJson());
                itemObject.put("signature", itemPurchase.getSignature());

                // An empty in-memory id falls back to the stored one, e.g. after a restart; the
                // same queryId goes on every purchase of the batch, and it is "" when nothing is
                // stored.
                if (mLastQueryId == null || mLastQueryId.equalsIgnoreCase("")) {
                    mLastQueryId = CandyData.getInstance().getCandyCommon().sharedPreferences.getString("mLastQueryId", "");
                }
                itemObject.put("queryId", mLastQueryId);
                jsonArray.put(itemObject);
                CandyUtils.getInstance().candyLog("与服务端确认订单信息：" + jsonArray.toString());
            }
            // The whole batch goes in one POST, and its reply decides consumption for all of these
            // purchases together.
            CandyNetworkUtils.httpPostRequestAsync(mConfirmOrderUrl, jsonArray.toString(), new CandyNetworkUtils.HttpCallbackListener() {

                @Override
                public void onFinish(String response) {
                    CandyUtils.getInstance().candyLog("与服务端确认订单信息结果：" + response);
                    // Only a body equal to "success", ignoring case, counts; any other body or an
                    // onError leaves the purchases owned and the stored id in place, so the next
                    // queryPurchases sends them again.
                    if ("success".equalsIgnoreCase(response)) {
                        CandyData.getInstance().getCandyCommon().editor.putString("mLastQueryId", "");
                        CandyData.getInstance().getCandyCommon().editor.commit();
                        // Consumption runs only after the server accepted, and the game hears
                        // PAY_SUCCESS without waiting for the consume results.
                        consumeAsync(purchaseList);
                        CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.PAY_SUCCESS, "支付成功，到账以服务端为准");
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    //服务端校验错误
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            CandyUtils.getInstance().candyLogError("confirmOrderWithServer foreach purchaseList error:" + e.getMessage());
        }
    }

    /**
     * 异步消费商品Id
     *
     * @param purchaseList 购买订单
     */
    private void consumeAsync(List<Purchase> purchaseList) {

        // Sends one asynchronous consume request per purchase token, with results going to
        // onConsumeResponse; with no client nothing is consumed.
        if (mBillingClient != null) {
            for (Purchase purchase : purchaseList) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                mBillingClient.consumeAsync(consumeParams, this);
            }
        }
    }

    /**
     * Builds the client with pending purchases enabled and this object as listener, then connects;
     * startConnection sets isConnection from the setup result.
     */
    void init(Activity activity) {
        //初始化支付
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        //连接服务器
        startConnection();
    }

    /**
     * @param activity 上下文
     */
    private void launchBillingFlow(Activity activity, CandyPayInfo payInfo) {
        // The custom value is saved and committed before the product lookup, so it stays stored
        // even if no matching product is found.
        mLastQueryId = payInfo.getCustom();
        CandyData.getInstance().getCandyCommon().editor.putString("mLastQueryId", mLastQueryId);
        CandyData.getInstance().getCandyCommon().editor.commit();
        SkuDetails skuDetails = null;
        // Exact match on product id; when none matches, the method logs and returns without any
        // callback to the game.
        for (SkuDetails sku : mSkuDetailsList) {
            // 查询产品Id
            String googleSku = sku.getSku();
            if (googleSku.equals(payInfo.getProductId())) {
                skuDetails = sku;
                break;
            }
        }
        if (skuDetails == null) {
            CandyUtils.getInstance().candyLogError("not found productId:" + payInfo.getProductId());
            return;
        }
        CandyUtils.getInstance().candyLog("queryId:" + payInfo.getCustom());

        // 会唤醒支付方式
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // OK here only means the purchase screen opened; the outcome arrives later in
        // onPurchasesUpdated.
        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, flowParams);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            CandyUtils.getInstance().candyLog("billingResult:" + billingResult.getDebugMessage());
        } else {
            CandyUtils.getInstance().candyLogError("google pay error code:" + billingResult.getResponseCode() + "msg:" + billingResult.getDebugMessage());
        }
    }

    /**
     * 支付处理
     * @param activity 上下文
     * @param payInfo  谷歌支付信息
     */
    private void googlePayHandler(final Activity activity, final CandyPayInfo payInfo) {
        //查询是否有游戏没处理完的商品
        queryPurchases(activity, mRoleId, mRoleName, mServerId, mServerName);
        // queryPurchases has already sent leftover purchases for confirmation without waiting for
        // the reply; with cached details the flow starts at once, otherwise it starts from the
        // details callback below.
        if (mSkuDetailsList != null && mSkuDetailsList.size() > 0) {
            launchBillingFlow(activity,payInfo);
        } else {
            // Without ids saved by querySkuDetailsAsync nothing can be fetched, so the game gets
            // QUERY_WITH_PRODUCTS_FAIL and the payment stops here.
            if (mGameQueryProductList == null || mGameQueryProductList.size() == 0) {
                CandyUtils.getInstance().candyLogError("query product list is empty");
                //回调错误码：查询商品为空
                CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.QUERY_WITH_PRODUCTS_FAIL, "query product list is empty");
                return;
            }
            //添加商品列表到google查询
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(mGameQueryProductList).setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // A successful result also refills the cache, so later pay calls skip this
                    // query.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        mSkuDetailsList = skuDetailsList;
                        launchBillingFlow(activity,payInfo);
                    } else {
                        String errorMsg = billingResult.getDebugMessage();
                        CandyUtils.getInstance().candyLogError("" + errorMsg);
                        //回调查询错误码
                        CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.PAY_FAIL, "skuDetails list is empty");
                    }
                }
            });
            // Runs right after the query is sent, before its result arrives, so it is logged even
            // when the query later succeeds.
            CandyUtils.getInstance().candyLogError("skuDetailsList is empty,please invoke querySkuDetailsAsync method");
        }
    }

    /**
     * @param payInfo  支付信息
     */
    void pay(final Activity activity,final CandyPayInfo payInfo) {
        // Role and server come from this order's pay info, and every later confirmation uses them
        // until pay or queryPurchases is called again.
        this.mServerId = payInfo.getServerId();
        this.mServerName = payInfo.getServerName();
        this.mRoleId = payInfo.getRoleId();
        this.mRoleName = payInfo.getRoleName();

        // On reconnect, googlePayHandler runs whatever the setup code is; this listener never sets
        // isConnection, so the flag stays false and later pay calls reconnect again.
        if (!isConnection){
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    googlePayHandler(activity,payInfo);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    CandyUtils.getInstance().candyLogError("google service second connect fail");
                    //google服务连接错误码
                    CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.PAY_FAIL, "google service connect fail");
                }
            });
        } else {
            googlePayHandler(activity,payInfo);
        }
    }

    /**
     * 异步查询商品
     *
     * @param skuList 商品Id列表
     */
    void querySkuDetailsAsync(List<String> skuList) {
        // A null or empty list returns early, keeping the earlier saved ids and cached details.
        if (skuList == null || skuList.size() == 0) {
            CandyUtils.getInstance().candyLogError("querySkuDetailsAsync skuList is empty");
            return;
        }
        CandyUtils.getInstance().candyLog("querySkuDetailsAsync" + skuList);

        //记录用户自己查询的列表
        this.mGameQueryProductList = skuList;

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        //用户添加自己请求的商品Id
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        //根据配置的商品id查询
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                CandyUtils.getInstance().candyLog(billingResult.getResponseCode() + "billingResult:" + billingResult);
                CandyUtils.getInstance().candyLog("skuDetailsList:" + skuDetailsList);
                // An OK result with a list replaces the cache and hands the list to the game; any
                // other result sends QUERY_WITH_PRODUCTS_FAIL with the debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    mSkuDetailsList = skuDetailsList;
                    //查询成功，回调给用户商品列表
                    CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.QUERY_WITH_PRODUCTS_SUCCESS, skuDetailsList);
                } else {
                    //异常
                    String errorMsg = billingResult.getDebugMessage();
                    CandyUtils.getInstance().candyLogError("" + errorMsg);
                    //回调查询错误码
                    CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.QUERY_WITH_PRODUCTS_FAIL, "" + errorMsg);
                }
            }
        });
    }

    /**
     * Purchase results: OK with purchases starts confirmation (PAY_SUCCESS comes only from the
     * server reply), OK with an empty list or any error gives PAY_FAIL, and USER_CANCELED gives
     * PAY_CANCEL.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        // BillingServer支付结果
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            if (purchaseList.size() > 0) {
                //与服务器确认订单，确认成功后进行消耗商品处理
                confirmOrderWithServer(purchaseList);
            } else {
                CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.PAY_FAIL, "onPurchasesUpdated purchaseList is empty");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //用户取消
            CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.PAY_CANCEL, "user canceled");
        } else {
            // 其它支付错误。
            CandyUtils.getInstance().candyLogError("google pay error code:" + billingResult.getResponseCode() + "msg:" + billingResult.getDebugMessage());
            CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.PAY_FAIL, "onPurchasesUpdated msg:" + billingResult.getDebugMessage());
        }
    }

    // BillingServer消耗商品结果
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Only logs; a failed consume is not retried here, but the purchase stays owned, so a
        // later queryPurchases lists and sends it again.
        CandyUtils.getInstance().candyLog(billingResult.getDebugMessage() + "onConsumeResponse:" + purchaseToken);
    }

}
