/*
 * Hands WebView file-chooser requests to WebViewActivity.openFileChooser. Returning true tells the
 * WebView the request is taken, so filePathCallback must later receive a value, null if cancelled,
 * as WebChromeClient requires.
 */
package com.fenterex.lib.views.activitys;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenterex.lib.views.weidgets.ProgressWebView;

class FileChooserCallback implements ProgressWebView.FileChooserCallback {
    private final WebViewActivity activity;

    FileChooserCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                 WebChromeClient.FileChooserParams fileChooserParams) {
        WebViewActivity.openFileChooser(activity, filePathCallback, fileChooserParams);
        return true;
    }
}
