/*
 * Exposes the SDK version as one compile-time string constant.
 */
package com.alvaza.platform.sdk.inner;

public class CandyVersion {
    public static final String VERSION = "20201208";
}
