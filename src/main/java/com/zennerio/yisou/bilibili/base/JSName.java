/*
 * Maps bridge method names to short string codes exchanged with the game's JavaScript. Names
 * starting with get use codes 1 to 40 and name requests such as login, pay or vibrate. Names
 * starting with send use codes from 100 upward and name results or notices sent back, such as
 * login and pay results. Codes are declared out of numeric order, and 9, 26, 30 and 37 are
 * unassigned among the get codes. Check both ranges for duplicates before adding a value.
 */
package com.zennerio.yisou.bilibili.base;

/**
 * js方法名，跟authurity是对应的,方法一样命名，跟命名空间一起形成全局唯一
 */
public interface JSName {
    /**
     * 退出登录
     */
    String getLogout = "1";
    /**
     * 登录
     */
    String getLogin = "2";
    /**
     * 支付
     */
    String getPay = "3";
    /**
     * 重置游戏
     */
    String getResetApp = "4";
    /**
     * 震动
     */
    String getVibrate = "5";
    /**
     * 分享
     */
    String getShare = "6";
    /**
     * 通知游服大区号和角色id
     */
    String getNotifyZone = "7";
    /**
     * 角色创建
     */
    String getCreateRole = "8";
    /**
     *  获取平台标示
     */
    String getPlatform = "10";

    /**
     * 复制
     */
    String getCopyToClipboard = "12";
    /**
     * 在线客服
     */
    String getCustomerService = "13";
    /**
     * 隐藏Loading动画
     */
    String getHideLoading = "14";
    /**
     * 显示用户中心
     */
    String getUserCenter = "15";
    /**
     * 显示浮标
     */
    String getShowFloatIcon = "16";
    /**
     * 隐藏浮标
     */
    String getHideFloatIcon = "17";
    /**
     * 状态栏高度 >>
     */
    String getStatusBarHeight = "18";
    /**
     * 检查权限
     */
    String getCheckPermission = "19";
    /**
     * 申请权限
     */
    String getRequestPermission = "20";
    /**
     * 申请默认权限
     */
    String getRequestDefaultPermission = "22";
    /**
     * 角色等级提升
     */
    String getRoleLevelUp = "21";
    /**
     * 获取bugly的id用于crashreport
     */
    String getCrashUseIdForBugly = "23";
    /**
     * 登录游戏成功
     */
    String getLoginGameSuccess = "24";
    /**
     * 启动实名认证功能
     */
    String getRealNameAuthentication = "25";
    /**
     * 删除账号操作成功
     */
    String getDeleteAccountSuccess = "27";
    /**
     * 获取用户电话号码
     */
    String getTelephoneNumber = "28";
    /**
     * bugly上报异常信息
     */
    String getBuglyReportErrorMessage = "29";
    // 关闭应用
    String getGameQuit = "11";
    /**
     * 埋点
     */
    String getBuriedPoint = "38";
    // 查询支付状态
    String getIsInPayState = "36";
    // 打开默认系统浏览器
    String getOpenDefaultBrowser = "35";
    /**
     * 上传商品信息到服务器
     */
    String getCheckHistoryOrder = "34";
    /**
     * 下单成功将订单号上传到服务器
     */
    String getOrderSuccessSendToServer = "33";
    /**
     * 显示原生退出弹窗
     */
    String getShowNativeExitGameDialog = "32";

    /**
     * 检测原生更新
     * 针对一代游戏
     */
    String getCheckNativeAppUpdate = "31";

    /**
     * 获取sdk初始化是的产品列表
     */
    String getSetProductIdsToNative = "39";
    /**
     * 清理游戏缓存
     */
    String getCleanAppCacheData = "40";

    /**
     * js方法名，跟authurity是对应的,方法一样命名，跟命名空间一起形成全局唯一
     */
    String sendLoginResult = "100";
    /**
     * This run holds 101, 102, 104, 105, 106 and 107; in the send range 103, 113 and 117 are
     * unassigned.
     */
    String sendPayResult = "101";
    String sendNotifyQuit = "102";
    String sendPlatformResult = "104";
    String sendStatusBarHeight = "105";
    String sendCheckPermission = "106";
    String sendRequestPermission = "107";

    /**
     * 通知google支付成功
     */
    String sendGooglePaySuccessCallback = "114";
    /**
     * 通知三星支付成功
     */
    String sendSamsungPaySuccessCallback = "119";
    /**
     * Declared after 119 although its value is 109; only the values matter, not the declaration
     * order.
     */
    String sendRequestDefaultPermission = "109";
    /**
     * 关联账号成功
     */
    String sendLinkAccountResult = "108";
    /**
     * obb文件解压进度
     */
    String sendObbUnzipProgress = "110";
    /**
     * 通知游戏暂停背景音乐
     */
    String sendPauseBackgroundAudio = "111";
    /**
     * 实名认证结果
     */
    String sendRealNameAuthenticationResult = "112";
    /**
     * 调用删除用户账号操作
     */
    String sendDeleteAccountSuccess = "115";
    /**
     * 获取电话成功
     */
    String sendTelephoneNumber = "116";

    /**
     * 通知游戏支付成功
     */
    String sendApplePaySuccessCallback = "118";
    /**
     * 通知游戏web支付的参数
     */
    String sendWebPayParams = "120";
    /**
     * 当前应用的名字和版本号
     */
    String sendAppNativeInfo = "121";
    /**
     * Codes 122 to 124 extend the send range in sequence.
     */
    String sendUpdateBirthday = "122";
    String sendQueryWithProducts = "123";

    /**
     * 124 is the highest code in this interface, so the next new send code above the range would
     * be 125.
     */
    String sendImmediateShowGameExitAlert = "124";
}
