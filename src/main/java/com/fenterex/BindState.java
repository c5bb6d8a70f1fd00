/*
 * Static flags that AccountManager.processLoginResponse fills from a login reply; each new login
 * overwrites them.
 */
package com.fenterex;

/**
 * 绑定状态：登录后需要完成的绑定项
 */
public class BindState {
    public static boolean needPhoneBind;    // 需绑定手机号
    public static boolean needIdcardBind;   // 需实名认证
    public static boolean phoneBindForced;  // 手机号绑定不可跳过
    public static boolean idcardBindForced; // 实名认证不可跳过
    public static boolean showBindPrompt;   // 先让玩家选择绑定项
}
