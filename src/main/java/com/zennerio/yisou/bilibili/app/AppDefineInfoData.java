/*
 * Two public boolean flags, false until set, with no logic attached.
 */
package com.zennerio.yisou.bilibili.app;

public class AppDefineInfoData {

    public boolean needShowUserCert;
    public boolean isSdkExitGameDialog;
}
