package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;

import com.fenterex.lib.http.Callback;
import com.decoder.StringDecryptor;

/**
 * 进度对话框帮助类
 * 用于显示加载对话框，并发送HTTP请求
 */
public class ProgressDialogHelper {
    private Dialog dialog;

    /**
     * 构造函数
     * @param context 上下文
     * @param isShow 是否显示对话框
     * @param isCancel 是否可取消
     */
    public ProgressDialogHelper(Context context, boolean isShow, boolean isCancel) {
        if (isShow && context != null) {
            dialog = new LoadingDialog(context);
            dialog.setCancelable(isCancel);
        }
    }

    /**
     * 发送HTTP请求
     * @param requestMethod 请求方法
     * @param url 请求地址
     * @param data 请求数据
     * @param callback 回调接口
     */
    public void postRequest(int requestMethod, String url, String data,
                            @Nullable Callback callback) {
        RequestTask.execute(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), requestMethod, url,
                data, dialog, callback);
    }

    /**
     * 发送HTTP请求（重载方法）
     * @param url 请求地址
     * @param callback 回调接口
     * @param encodeResponse 是否使用JSON格式数据
     * @param encrypt 是否加密
     */
    public void sendRequest(String url, @Nullable Callback callback, boolean encodeResponse, boolean encrypt) {
        AsyncRequestTask requestTask = new AsyncRequestTask(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), url, null, callback, dialog);
        requestTask.setEncodeResponse(encodeResponse);
        requestTask.setEncrypt(encrypt);
        requestTask.executeAsync();
    }
}
