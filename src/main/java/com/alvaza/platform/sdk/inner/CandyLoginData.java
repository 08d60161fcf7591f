/*
 * Four private login-type codes, 0 to 3, and a current type defaulting to 0.
 */
package com.alvaza.platform.sdk.inner;

public class CandyLoginData {

    private final int guest_login=0;
    private final int facebook_login=1;
    private final int google_login=2;
    private final int candy_account_login=3;
    private int currentLoginType;
}
