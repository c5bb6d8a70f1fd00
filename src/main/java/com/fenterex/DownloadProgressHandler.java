/*
 * Turns download events into updates on an UpdateDialog's progress button and notification, and
 * writes results back into that dialog's fields. onStart stores the formatted total size, which
 * onError later puts in its label. onComplete stores the file, marks it for verification, saves
 * its length in shared preferences and then clicks the button itself. Every notification title is
 * built the same way, from the dialog's title format filled with ApkInstaller's release notes.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.utils.ToastUtil;
import com.decoder.StringDecryptor;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

/**
 * APK下载进度监听器
 * 负责处理下载过程中的进度更新、错误处理和完成回调
 */
class DownloadProgressHandler implements FileDownloader.DownloadListener {
    
    // 持有UpdateDialog的引用
    final UpdateDialog state;
    // 百分比格式化器
    private final DecimalFormat percentFormat;

    /**
     * 构造函数
     * @param state UpdateDialog实例
     */
    DownloadProgressHandler(UpdateDialog state) {
        this.state = state;
        // 初始化百分比格式化器
        percentFormat = new DecimalFormat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    /**
     * 下载开始回调
     * @param totalBytes 文件总大小（字节）
     * @param startProgress 起始进度
     */
    @Override
    public void onStart(long totalBytes, long startProgress) {
        // This is kept on the dialog because onError puts it in the state 0 label; an error that
        // comes before onStart shows whatever fileSize already held.
        state.fileSize = state.formatSize(totalBytes);
    }

    /**
     * 下载进度更新回调
     * @param progress 当前进度（百分比）
     * @param speedKb 未使用
     */
    @Override
    public void onProgress(float progress, long speedKb) {
        String percent = percentFormat.format(progress) +
                StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        // The notification gets the progress cut down to an int, so 57.8 becomes 57, while the
        // button gets the float value and the formatted text.
        state.notifier.update(String.format(state.titleFormat, ApkInstaller.releaseNotes), percent, (int)progress, null);
        state.progressButton.setState(1)
                .setProgress(percent, progress);
    }

    /**
     * 下载暂停回调
     */
    @Override
    public void onStop() {
        state.progressButton.setState(3, state.verifyingLabel);
        state.notifier.update(String.format(state.titleFormat, ApkInstaller.releaseNotes), state.finishedLabel, 0, null);
    }

    /**
     * 下载完成回调
     * @param file 下载完成的APK文件
     */
    @Override
    public void onComplete(File file) {
        // A null or zero-length file counts as a failure: the button goes to state 5, a toast is
        // shown, and no file, flag or preference is recorded.
        if (file == null || file.length() <= 0) {
            state.progressButton.setState(5, state.failedLabel);
            state.notifier.update(String.format(state.titleFormat, ApkInstaller.releaseNotes), state.statusLabel, 0, null);
            ToastUtil.toast(state.context, state.statusLabel);
            return;
        }

        state.apkFile = file;
        state.needsVerify = true;
        // The key is the file's name and the value is its byte length, so a 5242880-byte download
        // saves 5242880; apply writes asynchronously.
        state.context.getSharedPreferences(ApkInstaller.prefsName, Context.MODE_PRIVATE)
                .edit()
                .putLong(file.getName(), file.length())
                .apply();
        state.notifier.update(String.format(state.titleFormat, ApkInstaller.releaseNotes),
                state.sizeLabel + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + state.sizeUnit,
                100, ApkInstaller.buildInstallIntent(state.getContext().getApplicationContext(), state.apkFile));
        // The state is set before performClick, which calls the button's click listener at once,
        // so that listener acts on state 4 without any user tap.
        state.progressButton.setState(4);
        state.progressButton.performClick();
    }

    /**
     * 下载错误回调
     * @param e 错误信息
     */
    @Override
    public void onError(Exception e) {
        ToastUtil.toast(state.context, state.statusLabel + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
        state.notifier.update(String.format(state.titleFormat, ApkInstaller.releaseNotes), state.statusLabel, 0, null);
        // Only these three network exceptions put the button back to state 0 with a label that
        // holds the file size; any other exception sets state 5 with the failed label.
        if (e instanceof SocketTimeoutException || 
            e instanceof UnknownHostException || 
            e instanceof SocketException) {
            state.progressButton.setState(0,
                    state.progressLabel + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + state.fileSize + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            state.progressButton.setState(5, state.failedLabel);
        }
    }
}
