package com.fenterex;

/**
 * 绑定状态：登录后需要完成的绑定项
 */
public class BindState {
    public static boolean bindRequired;   // 需绑定手机号
    public static boolean bindOptional;   // 需实名认证
    public static boolean accountFirst;   // 手机号绑定不可跳过
    public static boolean phoneFirst;     // 实名认证不可跳过
    public static boolean showBindPrompt; // 先让玩家选择绑定项
}
