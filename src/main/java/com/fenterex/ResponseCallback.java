/*
 * Handles a server response: the raw text goes to ConfigLoader first and is then parsed as JSON to
 * read a numeric code. A code of 0 calls SdkInitController.handleSuccess and any other code does
 * nothing. Any exception reports -1 to the listener, may show a toast and sends a crash report.
 */
package com.fenterex;

import android.content.Context;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.decoder.StringDecryptor;

import org.json.JSONObject;

/**
 * HTTP回调处理器
 * 负责解析服务器返回的JSON数据，状态码为0时交给SdkInitController处理
 */
class ResponseCallback implements Callback {
    
    // 持有SdkInitController的引用
    final SdkInitController owner;
    // 上下文对象
    final Context context;

    /**
     * 构造函数
     * @param controller SdkInitController实例
     * @param context 上下文对象
     */
    ResponseCallback(SdkInitController controller, Context context) {
        this.owner = controller;
        this.context = context;
    }

    /**
     * HTTP请求回调方法
     * @param response 服务器返回的JSON数据字符串
     */
    @Override
    public void callback(String response) {
        try {
            // 初始化配置信息
            ConfigLoader.initFromJson(context, response);
            JSONObject jsonObject = new JSONObject(response);
            // 获取状态码
            String code = jsonObject.getInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) + "";
            if (code.equals("0")) {
                // 状态码为0，请求成功，处理成功逻辑
                SdkInitController.handleSuccess(owner);
            }
        } catch (Exception e) {
            // 捕获并打印异常
            e.printStackTrace();
            // 通知监听器初始化失败
            CoreData.getInstance().getListener().init(-1, e.getMessage());
            // The toast shows only when the game-data property differs from the decrypted value.
            if (!StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(CoreData.getInstance().getGameData(context).getProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{})))) {
                // 配置项不匹配时显示错误提示
                ToastUtil.mctoast(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
            // 发送错误报告
            CrashReporter.getInstance().sendReport(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), null, Log.getStackTraceString(e));
        }
    }
}
