/*
 * Gives the game a single entry point; each public method passes its work on to a component held
 * by CandyData. init must run first: it keeps the activity returned by getContext, stores the
 * params and callback, sets up the common and Google Play components, and reports INIT_SUCCESS.
 * Login and the user center go through the common component, billing and purchase queries through
 * Google Play, and pay3 opens CandyPageActivity with the pay action.
 */
package com.alvaza.platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alvaza.platform.sdk.bean.CandyPayInfo;
import com.alvaza.platform.sdk.bean.CandySdkParams;
import com.alvaza.platform.sdk.inner.CandyVersion;

import java.util.List;

public final class CandySdk {

	/**
	 * Created eagerly when the class loads, so getInstance always returns the same object.
	 */
	private static final CandySdk instance = new CandySdk();

	private CandySdk() {
	}

	public static CandySdk getInstance() {
		return instance;
	}

	/**
	 * 初始化SDK
	 * @param activity
	 * @param params
	 * @param callBack
	 */
	public void init(Activity activity, CandySdkParams params, CandySdkCallBack callBack) {
		Log.e("CandySdk", "version:" + CandyVersion.VERSION);
		// CandyPageActivity's JavaScript login and bind calls start the native logins on this
		// activity.
		mContext = activity;
		// Params and callback are stored before any component is set up, and INIT_SUCCESS is sent
		// only after all of them are ready.
		CandyData.getInstance().getCandyCommon().sdkParams = params;
		CandyData.getInstance().setSdkCallBack(callBack);
		CandyData.getInstance().getCandyCommon().init(activity);
		CandyData.getInstance().getCandyGooglePlay().init(activity);
		CandyData.getInstance().getCandyGooglePlay().setConfirmOrderUrl(params.getConfirmOrderUrl());
		CandyData.getInstance().getCandyCommon().sdkCallBack(CandySdkCallBack.INIT_SUCCESS,"INIT SUCCESS");
	}

	/**
	 * 登录
	 * @param activity
	 */
	public void login(Activity activity){
		CandyData.getInstance().getCandyCommon().login(activity);
	}

	/**
	 * 打开用户中心
	 * @param activity
	 */
	public void openUserCenter(Activity activity){
		CandyData.getInstance().getCandyCommon().openUserCenter(activity);
	}


	/**
	 * 查询商品信息
	 * @param productIdList
	 */
	public void querySkuDetailsAsync(List<String> productIdList){
		CandyData.getInstance().getCandyGooglePlay().querySkuDetailsAsync(productIdList);
	}

	/**
	 * 进入游戏之前执行的操作
	 * 查询购买记录
	 */
	public void enterGame(Activity activity,String roleId,String roleName,String serverId,String serverName){
		CandyData.getInstance().getCandyGooglePlay().queryPurchases(activity,roleId,roleName,serverId,serverName);
	}

	/**
	 * 显示客服悬浮按钮
	 * @param activity
	 */
	public void showFloatView(Activity activity){
		CandyData.getInstance().getCandyFloatManager().showFloatView(activity);
	}
	/**
	 * 设置悬浮按钮的位置
	 * @param x
	 * @param y
	 */
	public void setFloatViewDefaultXY(int x,int y){
		CandyData.getInstance().getCandyFloatManager().setFloatViewXY(x,y);
	}

	/**
	 * 隐藏客服按钮
	 */
	public void hideFloatView(){
		CandyData.getInstance().getCandyFloatManager().removeFloatView();
	}

	/**
	 * 设置SDK订单确认的Url
	 * @param confirmOrderUrl
	 */
	public void setConfirmOrderUrl(String confirmOrderUrl) {
		CandyData.getInstance().getCandyGooglePlay().setConfirmOrderUrl(confirmOrderUrl);
	}

	public void pay(Activity activity, CandyPayInfo payInfo){
		CandyData.getInstance().getCandyGooglePlay().pay(activity,payInfo);
	}

	/**
	 * 跳转到SDK提供的支付界面
	 * @param activity
	 * @param payInfo
	 */
	public void pay3(Activity activity, CandyPayInfo payInfo){
		Intent intent = new Intent(activity, CandyPageActivity.class);
		// The action type and the "CandyPayInfo" key match what CandyPageActivity.onCreate and
		// openPay read.
		intent.putExtra(CandyPageActivity.ACTION_TYPE,CandyPageActivity.ACTION_PAY);
		intent.putExtra("CandyPayInfo",payInfo);
		activity.startActivity(intent);
	}

	/**
	 * 销毁SDK
	 */
	public void onDestroySdk() {
		CandyData.destroy();
	}

	/**
	 * The game must forward its own activity results here for them to reach the common component.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CandyData.getInstance().getCandyCommon().onActivityResult(requestCode, resultCode, data);
	}

	public Activity getContext() {
		return mContext;
	}

	/**
	 * Stays null until init has run.
	 */
	private Activity mContext;

}
