/*
 * Connects the game's base activity to an external SDK through PoolSdkHelper: every lifecycle
 * callback is forwarded, and the base-class hooks for login, logout, payment, role reporting,
 * real-name certification, float icon and event tracking become SDK calls. onCreate reads the SDK
 * configuration and starts the game URL. initializeSDK then either asks for runtime permissions,
 * with initSDK running from the permission result, or calls initSDK at once. A single
 * mPoolPayListener handles both direct payments and orders re-confirmed after login. pay and
 * submitRoleData read the inherited playerInfoParams, so the game must have filled it first.
 */
package com.zennerio.yisou.bilibili.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.zennerio.yisou.bilibili.base.BaseMainActivity;
import com.zennerio.yisou.bilibili.base.GameURLs;
import com.zennerio.yisou.bilibili.base.data.BuriedPointData;
import com.zennerio.yisou.bilibili.base.data.LoginResultData;
import com.zennerio.yisou.bilibili.base.data.PayParams;
import com.zennerio.yisou.bilibili.base.data.PlayerInfoParams;
import com.zennerio.yisou.bilibili.base.data.UserCertParams;
import com.zennerio.yisou.bilibili.base.utils.JsonUtil;
import com.zennerio.yisou.bilibili.base.utils.LocalStorage;
import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolPayOrderConfirmHandler;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolRoleListener;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;
import com.sybevio.app.sdk.framework.PoolSdkAntiAddictionUserInfoListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseMainActivity {
	
	private static final String TAG = "MainActivity";
	
	/**
	 * Saved state from onCreate, kept because initSDK may run later, after the permission
	 * callback, and must still hand it to PoolSdkHelper.init; it is null on a fresh start.
	 */
	private Bundle saveBundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		saveBundle = savedInstanceState;
		useObb = true;
		// 是否在控制台打印日志
		PoolSdkLog.setIsShowLog(false);
		// 设置Sdk配置
		PoolSdkConfig.readPoolSdkConfigData(this);
		// 初始化游戏窗口
		startRun(GameURLs.getUrl());
	}
	
	/**
	 * 显示游戏自身退出窗口，如果SDK没有退出框可以调用
	 */
	@Override
	protected void onShowNativeExitGameDialog() {
		PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {
			@Override
			public void onDialogResult(int resultStatus, final String s) {
				// Status 1 means the player confirmed and -1 means cancelled; any other status
				// does nothing.
				switch (resultStatus) {
				case 1:
					//游戏点击了确认按钮
					PoolSdkLog.logInfo("游戏调用自己退出逻辑");
					// The activity is finished before exitGame runs; onDestroy then ends the
					// process with System.exit.
					MainActivity.this.finish();
					exitGame();
					break;
				case -1:
					//游戏点击了取消按钮
					PoolSdkLog.logInfo("收到取消退出回调");
					break;
				}

			}
		});
	}
	
	// 游戏声明周期 开始
	@Override
	protected void onStart() {
		super.onStart();
		PoolSdkHelper.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
		PoolSdkHelper.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		PoolSdkHelper.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
		PoolSdkHelper.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PoolSdkHelper.onDestroy();
		// Runs after the SDK's onDestroy so SDK teardown happens first; any path that destroys
		// this activity ends the whole process.
		System.exit(0);
	}
	@Override
	public void onRestart() {
		super.onRestart();
		PoolSdkHelper.onRestart();
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PoolSdkHelper.onNewIntent(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called here, so activity results go only to the SDK.
		PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 屏幕各参数变化时通知SDK
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//通知sdk
		PoolSdkHelper.onConfigurationChanged(newConfig);
	}

	/**
	 * 保存状态时通知SDK，游戏activity不做特殊处理
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//通知sdk
		PoolSdkHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		//通知sdk
		PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PoolSdkHelper.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		PoolSdkHelper.onWindowAttributesChanged(params);
	}

	// 游戏声明周期 结束

	/**
	 * 权限申请结果返回后初始化SDK
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PoolSdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The SDK is initialized whatever the grant results are, so a denied permission does not
		// block startup.
		initSDK();
	}

	@Override
	protected void initializeSDK() {
		// The runtime dialog is used only when both the app's target and the device are API 23 or
		// later; otherwise init runs straight away with no permission callback.
		if(getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//申请权限
			this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
		}else {
			initSDK();
		}
	}

	private void initSDK(){
		PoolSdkHelper.init(this, new PoolSDKCallBackListener() {
			@Override
			public void poolSdkCallBack(int resultCode,String msg) {
				Log.d(TAG,"poolSdkCallBack："+"code："+resultCode+"，msg："+msg);
				switch (resultCode){
					// Code 1001 passes the message straight to the game as a birthday update, the
					// same path as a successful real-name check.
					case 1001:
						sendUpdateBirthday(msg);
						break;
					// The message is a JSON object keyed by product id, e.g.
					// {"p1":{"displayPrice":"0.99"}}, which becomes {"p1":"0.99"}; any parse or
					// cast error is swallowed and no prices are sent.
					case 1000:
						try{
							// 以商品id为键，取出每个商品的 displayPrice
							Map<String,Map<String,String>> goodsList=(Map<String,Map<String,String>>) JsonUtil.fromJson(msg, HashMap.class);
							Map<String,String> priceInfo=new HashMap<String,String>();
							for(Map.Entry<String,Map<String,String>> entry : goodsList.entrySet()) {
								priceInfo.put(entry.getKey(), entry.getValue().get("displayPrice"));
							}
							sendQueryWithProducts(priceInfo);
						}catch(Exception e){
						}
						break;
					// Codes 1007 to 1010 are only logged; the game receives nothing for them.
					case 1007:
						Log.d(TAG,"游戏收到回调 POOLSDK_ANTIADDICTION_CHANNEL_NOTEXIST："+msg);
						break;
					case 1008:
						Log.d(TAG,"游戏收到回调 POOLSDK_ANTIADDICTION_EXIT："+msg);
						break;
					case 1009:
						Log.d(TAG,"游戏收到回调 POOLSDK_ANTIADDICTION_PAY："+msg);
						break;
					case 1010:
						Log.d(TAG,"游戏收到回调 POOLSDK_ANTIADDICTION_CODE："+msg);
						break;
				}
			}
		},saveBundle);
		// The same listener instance is used by pay and by the order-confirm handler started in
		// login, so both report results the same way.
		PoolSdkHelper.setPayListener(mPoolPayListener);
		PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
			@Override
			public void onLogoutSuccess() {
				PoolSdkLog.logInfo("游戏中收到logoutSuccess回调");
				// A successful logout starts login again at once, so the player goes straight back
				// to the login flow.
				login();
			}
		});

		// needShowUserCert is true only when the SDK has no real-name view of its own, the same
		// test showUserCert uses to choose its branch.
		AppDefineInfoData defineInfo = new AppDefineInfoData();
		defineInfo.isSdkExitGameDialog = PoolSdkHelper.hasExitDialog();
		defineInfo.needShowUserCert = !(PoolSdkHelper.hasFunction("hasRealNameVerifyView"));
		sendAppNativeInfo(JsonUtil.toJson(defineInfo));
	}
	
	/**
	 * 登录
	 */
	@Override
	protected void login() {
		PoolSdkHelper.login("null_string",new PoolLoginListener() {
			@Override
			public void onLoginSuccess(PoolLoginInfo loginInfo) {
				// 登录成功
				LoginResultData loginResultData = new LoginResultData();
				// uid and openId both take the SDK's open ID.
				loginResultData.uid = loginInfo.getOpenID();
				loginResultData.nickname = loginInfo.getUsername();
				loginResultData.openId = loginInfo.getOpenID();
				loginResultData.userType = loginInfo.getUserType();
				loginResultData.timestamp = loginInfo.getTimestamp();
				loginResultData.serverSign = loginInfo.getServerSign();
				String resultData = JsonUtil.toJson(loginResultData);
				sdkLoginSuccess(resultData);
			}
			// A failed login is only logged; the game is not notified and no retry is made.
			@Override
			public void onLoginFailed(String errorMsg) {
				// 登录失败
				Log.e(TAG,"登录失败回调 ："+errorMsg);
			}
		});
		// Runs only when the game has product ids and the SDK supports the query; each id is sent
		// with an empty value.
		if(productIds != null && productIds.length > 0 && PoolSdkHelper.hasFunction("queryWithProducts")){
			Map<Object,Object> map = new HashMap<Object, Object>();
			for(String pid : productIds){
				map.put(pid,"");
			}
			PoolSdkHelper.callFunc("queryWithProducts",map);
		}

		//添加支付确认前的补单处理
		PoolPayOrderConfirmHandler.getInstance(this, 2000, 1000).startOrderConfirmOp(mPoolPayListener);
	}
	/**
	 * 注销
	 */
	@Override
	protected void logout() {
		// Preference order: SDK logout, then account switch, and if neither exists, just log in
		// again.
		if(PoolSdkHelper.hasLogout()) {
			PoolSdkHelper.logout(this);
		}else if(PoolSdkHelper.hasSwitchAccount()) {
			PoolSdkHelper.switchAccount(this);
		}else{
			login();
		}
	}


	private PoolPayListener mPoolPayListener =
			new PoolPayListener() {
				@Override
				public void onPaySuccess(String s) {
					// s is a JSON array of objects with orderId; [{"orderId":"a"},{"orderId":"b"}]
					// is joined into "a,b" and confirmed to the SDK.
					if(s!=null && s.length()>0) {
						try {
							Log.d(TAG,"paySuccess:"+s);
							//获取成功支付的orderId
							JSONArray datas = new JSONArray(s);
							StringBuilder sbOrderId = new StringBuilder();
							int datasLength = datas.length();
							for(int i=0;i<datasLength;i++){
								JSONObject data = datas.getJSONObject(i);
								sbOrderId.append(data.getString("orderId"));
								if (i != datasLength-1){
									sbOrderId.append(",");
								}
							}
							PoolSdkHelper.paymentSuccess(MainActivity.this,sbOrderId.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reported to the game even when the JSON parse above threw, in which case
						// paymentSuccess was not called.
						sdkPayResult(1);
						Log.d(TAG, "支付成功回调："+s);
					}else{
						// With null or empty data neither the SDK confirmation nor the game result
						// is sent.
						Log.e(TAG,"paysuccess data error :" + s);
					}
				}
				@Override
				public void onPayFailed(String errorCode, String msg) {
					Log.e(TAG, "支付失败回调："+errorCode+"; errorMsg："+msg);
					// Status 2 tells the game the payment failed; the error code and message only
					// go to the log.
					sdkPayResult(2);
				};
			};

	/**
	 * 支付
	 */
	@Override
	protected void pay(PayParams payParams) {
		PoolPayInfo poolPayInfo = new PoolPayInfo();
		// Numbers become strings by concatenation; the server comes from playerInfoParams, while
		// the role and product come from payParams. The exchange is fixed at "100" and the product
		// name doubles as the description.
		poolPayInfo.setAmount(payParams.price+"");
		poolPayInfo.setServerID(playerInfoParams.serverId);
		poolPayInfo.setServerName(playerInfoParams.serverName);
		poolPayInfo.setRoleID(payParams.playerId);
		poolPayInfo.setRoleName(payParams.playerName);
		poolPayInfo.setRoleLevel(payParams.level+"");
		poolPayInfo.setProductID(payParams.productId);
		poolPayInfo.setProductName(payParams.productName);
		poolPayInfo.setProductDesc(payParams.productName);
		poolPayInfo.setExchange("100");
		poolPayInfo.setCustom(payParams.extInfo);

		PoolSdkHelper.pay(poolPayInfo,mPoolPayListener);
	}

	/**
	 * 打开游戏中心
	 */
	@Override
	protected void openUserCenter(String extraInfo) {
		// When the channel has no user center the call does nothing.
		if(PoolSdkHelper.hasChannelCenter()){
			PoolSdkHelper.openChannelCenter();
		}
	}


	/**
	 * The argument is not read; submitRoleData uses the inherited playerInfoParams. Call types are
	 * 2 for create, 3 for level-up and 1 for game login.
	 */
	@Override
	protected void createrole(PlayerInfoParams playerInfoParams) {
		// createrole
		submitRoleData("2");
	}

	@Override
	protected void roleLevelUp(PlayerInfoParams playerInfoParams) {
		// levelup
		submitRoleData("3");
	}

	@Override
	protected void loginGameSuccess(PlayerInfoParams playerInfoParams) {
		// loginGame Success
		submitRoleData("1");
	}

	/**
	 * 实名认证
	 */
	@Override
	protected void showUserCert(UserCertParams userCertParams) {
		// The SDK's own verification panel is preferred; otherwise the game's collected name and
		// ID number are passed in, and null params do nothing.
		if(PoolSdkHelper.hasFunction("hasRealNameVerifyView")){
			Map<Object,Object> params=new HashMap<Object,Object>();
			PoolSdkHelper.callFunc("showRealNameVerifyView", params);
		}else{
			//注意！仅在未使用SDK提供的实名认证面板时调用
			if(userCertParams != null) {
				PoolSdkHelper.setUserIDInfo(userCertParams.realName, userCertParams.idNumber, new PoolSdkAntiAddictionUserInfoListener() {
					@Override
					public void onFail(String msg) {
					}

					@Override
					public void onSuccess(int age, int check, String msg) {
						//这里也会有实名结果回调：
						//age，check，msg
						sendUpdateBirthday(msg);
					}

					@Override
					public void onResult(String result) {
					}
				});
			}
		}
	}

	/**
	 * 显示浮标
	 */
	@Override
	protected void showFloatIcon(String params) {
		// The function name is also used as the only map key, with an empty value.
		Map<Object,Object> map=new HashMap<Object,Object>();
		map.put("showFloatView", "");
		PoolSdkHelper.callFunc("showFloatView", map);
	}

	/**
	 * 隐藏浮标
	 */
	@Override
	protected void hideFloatIcon(String params) {
		Map<Object,Object> map=new HashMap<Object,Object>();
		map.put("hideFloatView", "");
		PoolSdkHelper.callFunc("hideFloatView", map);
	}






	@Override
	protected String[] defaultPermissions() {
		// No default permissions are requested through the base class.
		return new String[] {  };
	}

	/**
	 * 提交游戏角色信息
	 * @param callType  1 开始游戏登录 2 创建角色 3 角色升级
	 */
	private void submitRoleData(final String callType) {
		// Fields the game does not track are filled with fixed "0" or "无" values, and the role
		// creation time serves as both the create and change time.
		PoolRoleInfo poolRoleInfo = new PoolRoleInfo();
		poolRoleInfo.setRoleID(playerInfoParams.playerId);
		poolRoleInfo.setRoleLevel(""+playerInfoParams.playerLevel);
		poolRoleInfo.setRoleSex(""+playerInfoParams.sex);
		poolRoleInfo.setRoleName(playerInfoParams.playerName);
		poolRoleInfo.setServerID(playerInfoParams.serverId);
		poolRoleInfo.setServerName(playerInfoParams.serverName);
		poolRoleInfo.setCustom("角色创建时间");
		poolRoleInfo.setRoleCTime(playerInfoParams.createRoleTime);
		poolRoleInfo.setPartyName("无");
		poolRoleInfo.setRoleType("无");
		poolRoleInfo.setRoleChangeTime(playerInfoParams.createRoleTime);
		poolRoleInfo.setVipLevel("0"); // 字符串格式
		poolRoleInfo.setDiamond(""+playerInfoParams.rainbow);
		poolRoleInfo.setMoneyType("虹钻");
		poolRoleInfo.setPower(0);
		poolRoleInfo.setPartyId("0");
		poolRoleInfo.setProfessionId("0");// 字符串格式
		poolRoleInfo.setProfessionName("无");
		poolRoleInfo.setReborn("0"); // 字符串格式
		poolRoleInfo.setCheckPointId("0"); // 字符串格式
		poolRoleInfo.setCheckPointName("无");
		poolRoleInfo.setCallType(callType);
		// 提交角色信息
		PoolSdkHelper.submitRoleData(poolRoleInfo, new PoolRoleListener() {
			@Override
			public void onRoleDataSuccess(String result) {
				Log.d(TAG, "提交角色数据成功：(" + callType + ")" + poolRoleInfo.verboseInfo());
			}
		});
	}

	/*
	 * 0 启动引擎
	 * 2 资源加载结束
	 * 3 完成第一章剧情
	 * 4 领取登陆礼包
	 * 5 完成新手引导
	 * 10000 支付成功
	 * 10001 玩家等级达到指定等级
	 * */
    private static final String TRACK_GAME_ATTEMPT = "0";
    private static final String TRACK_LOADING_COMPLETED = "2";
    private static final String TRACK_FINISH_LEVEL_1 = "3";
    private static final String TRACK_RECEIVE_GIFT = "4";
    private static final String TRACK_COMPLETE_GUIDE = "5";
    private static final String TRACK_PAY_SUCCESS = "10000";
    private static final String TRACK_PLAYER_LEVEL = "10001";

    @Override
    protected void buriedData(BuriedPointData buriedPointData) {
    	// role_day is the day index since role creation; a value of 1 marks the creation day for
    	// the first-day events below. Unknown buried types fall through the switch with no action.
    	final Context context=getApplicationContext();
    	int role_day = buriedPointData.createRoleDayIndex;
        switch (buriedPointData.buriedType) {
			case TRACK_GAME_ATTEMPT:
                Log.d(TAG, "启动引擎");
                break;
            case TRACK_LOADING_COMPLETED:
                Log.d(TAG, "资源加载结束");
                PoolSdkHelper.trackEvent(context,"af_loading_completed",null);
                break;
            case TRACK_RECEIVE_GIFT:
                Log.d(TAG, "领取登陆礼包");
				int loginDays = buriedPointData.sevenDayGiftBag;
				String af_sevenDay_BD = "";
				// Only days 2, 3 and 7 send an event; any other day sends nothing.
				if (loginDays == 2){
					af_sevenDay_BD = "af_d2_retention";
				}else if (loginDays == 3){
					af_sevenDay_BD = "af_d3_retention";
				}else if (loginDays == 7){
					af_sevenDay_BD = "af_d7_retention";
				}
				if (!af_sevenDay_BD.isEmpty()){
					PoolSdkHelper.trackEvent(context,af_sevenDay_BD,null);
				}
                break;
			case TRACK_COMPLETE_GUIDE:
                Log.d(TAG, "完成新手引导");
                PoolSdkHelper.trackEvent(context,"af_complete_trial", null);
                break;
            case TRACK_FINISH_LEVEL_1:
				Log.d(TAG, "完成第一章剧情");
				// Sent only on the role's creation day; on later days the step is just logged.
				if (role_day == 1){
					//完成第一章剧情
					PoolSdkHelper.trackEvent(context,"af_speciallevel_2",null);
				}
                break;
            case TRACK_PAY_SUCCESS:
                // payParams is the inherited field from the last pay call, not part of
                // buriedPointData. Prior total plus this price, e.g. 5 + 2.99 = 7.99, which
                // reaches the 7 threshold below.
                float totalMoney = payParams.payTotalValue + payParams.price;

                // On the creation day, a previous total of 0 marks this as the role's first
                // purchase.
                if (role_day == 1){
                    //创角首日第一笔充值
                    if (payParams.payTotalValue == 0){
                        PoolSdkHelper.trackEvent(context,"af_fisrt_purchase",null);
                    }

                    //创角首日如果累计充值达到7美金发送这个事件
                    String af_firstday_recharge_value = "POOL_FIRST_DAY_RECHARGE_TO_VALUE_" + payParams.playerId;
                    // The per-role flag in LocalStorage is set after the event, so later payments
                    // skip it once the flag has been stored.
                    if (totalMoney >= 7 && !LocalStorage.getBoolean(af_firstday_recharge_value,false)){
                        PoolSdkHelper.trackEvent(context,"af_premium_product",null);
                        LocalStorage.putBoolean(af_firstday_recharge_value,true);
                    }
                }

                //如果用户第一次购买月卡发送这个事件
				String poolBuyMonthCard = "POOL_BUY_MOUTH_CARD_" + payParams.playerId;
                // A 30-day subscription counts as a month card; the per-role flag limits the event
                // to the first one.
                if (payParams.subscribeDays == 30 && !LocalStorage.getBoolean(poolBuyMonthCard,false)){
                    PoolSdkHelper.trackEvent(context,"af_monthcard",null);
					LocalStorage.putBoolean(poolBuyMonthCard,true);
                    Log.d(TAG, "成功购买月卡");
                }

                //如果用户总共充值（无论何时）达到100美金，发送event：af_greatvalue
                String poolBigRecharge = "POOL_BIG_RECHARGE" + payParams.playerId;
                // Unlike the 7 threshold, this check applies on any day; its key has no underscore
                // before the player id.
                if (totalMoney >= 100 && !LocalStorage.getBoolean(poolBigRecharge,false)) {
                    PoolSdkHelper.trackEvent(context, "af_greatvalue", null);
					LocalStorage.putBoolean(poolBigRecharge,true);
                    Log.d(TAG, "玩家的充值金额超过100美元");
                }

                // Sent for every payment, with this payment's price as revenue in USD and the
                // order id as content id.
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_content_id", payParams.orderId);
                eventValue.put("af_currency", "USD");
                eventValue.put("af_revenue", payParams.price);
                PoolSdkHelper.trackEvent(context, "af_purchase", eventValue);
                break;
			case TRACK_PLAYER_LEVEL:
				int playerLevel = buriedPointData.playerLevel;
				// Level 12 counts only on the creation day, and level 35 counts on any day; other
				// levels send nothing. There is no stored flag, so a repeated report of the same
				// level sends the event again.
				if (playerLevel == 12){
					if (role_day == 1){
						PoolSdkHelper.trackEvent(context,"af_firstday_level",null);
						Log.d(TAG,"创角首日玩家等级达到12级");
					}
				}else if (playerLevel == 35){
					PoolSdkHelper.trackEvent(context,"af_level_achieve",null);
					Log.d(TAG, "玩家等级达到35级");
				}
				break;
        }
    }
}
