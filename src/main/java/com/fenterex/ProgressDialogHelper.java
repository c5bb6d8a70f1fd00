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
     * @param application_nme 请求参数
     * @param callback 回调接口
     * @param is_JSONObject 是否使用JSON格式数据
     * @param encrypt 是否加密
     */
    public void startDownload(String application_nme, @Nullable Callback callback, boolean is_JSONObject, boolean encrypt) {
        AsyncRequestTask downloadTask = new AsyncRequestTask(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), application_nme, null, callback, dialog);
        downloadTask.setEncodeResponse(is_JSONObject);
        downloadTask.setEncrypt(encrypt);
        downloadTask.executeAsync();
    }
}
