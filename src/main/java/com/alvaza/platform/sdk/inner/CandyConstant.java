/*
 * Two distinct integer codes, 600 and 601, named for Google and Facebook logins.
 */
package com.alvaza.platform.sdk.inner;

public final class CandyConstant {

    public final static int GOOGLE_LOGIN_TYPE = 600;

    public final static int FACEBOOK_LOGIN_TYPE = 601;
}
