/*
 * The game implements callback to receive every result code; from the shown code, login success
 * passes a CandyUserInfo and an account switch passes "success".
 */
package com.alvaza.platform.sdk;

public interface CandySdkCallBack {

	int INIT_SUCCESS = 200;
	int INIT_FAIL = 100;
	int LOGIN_SUCCESS = 201;
	int SWITCH_ACCOUNT_SUCCESS = 204;

	int LOGIN_FAIL = 101;
	int LOGIN_CANCEL = 102;
	int PAY_SUCCESS = 202;
	int PAY_FAIL = 103;
	int PAY_CANCEL = 104;
	int QUERY_WITH_PRODUCTS_SUCCESS = 203;
	int QUERY_WITH_PRODUCTS_FAIL = 105;
	int UNKNOWN_ERROR = 300;

	void callback(int resultCode, Object result);

}
