/*
 * Shows a web page in a dialog sized to the full screen and registers a fresh JsBridge each time a
 * url is loaded. onCreate inflates the layout, adds a layout listener and a visibility callback,
 * loads any url given to setUrl, and queues a resize to run after layout. The bridge from loadUrl
 * can open ScanResultActivity or return the app id, and it clears history unless
 * setKeepHistory(true) was called. lockCancel stops cancellation, and release removes the bridge
 * and destroys the view.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.AppFlags;
import com.fenterex.DensityUtil;
import com.fenterex.JsBridge;
import com.fenterex.ResourceHelper;
import com.fenterex.lib.views.activitys.ScanResultActivity;
import com.decoder.StringDecoder;

public class WebViewDialog extends Dialog {
    private View contentView;

    private ProgressWebView webView;

    /**
     * Set only by lockCancel and never reset here.
     */
    boolean cancelLocked = false;
    boolean keepHistory = false;

    /**
     * Resizes only when the screen size differs from the current layout params, so repeated calls
     * change nothing. With a 1080x2340 screen and width still MATCH_PARENT (-1), the first call
     * sets 1080x2340 and later calls find a match.
     */
    static void updateWindowSize(final WebViewDialog webViewDialog) {
        final Window window = webViewDialog.getWindow();
        if (window != null) {
            final int screenWidth = DensityUtil.getScreenWidth(webViewDialog.getContext());
            final int screenHeight = DensityUtil.getScreenHeight(webViewDialog.getContext());
            if (screenWidth != window.getAttributes().width ||
                    screenHeight != window.getAttributes().height) {
                window.setLayout(screenWidth, screenHeight);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[] {}, new byte[] {})), null, false);

        webView = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[] {}, new byte[] {})));

        if (webView != null) {
            webView.addOnLayoutChangeListener(new WindowLayoutListener(this));
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // A plain bridge is registered first; loadUrl registers another under the same name,
            // which replaces it.
            webView.addJavascriptInterface(new JsBridge(webView, new WebViewDialogContentView(WebViewDialog.this)), StringDecoder.decode(new byte[] {}, new byte[] {}));
            webView.setViewVisibilityCallback(new WebViewVisibilityListener(this));
        }

        // url comes from setUrl; loadUrl does nothing if the layout had no matching web view.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }

        // Queued so the window is resized after the content view has been attached and laid out.
        contentView.post(new UpdateWindowSizeTask(this));

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public WebViewDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[] {}, new byte[] {})));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            super.onBackPressed();
        }
    }

    private String url;

    public View getContentView() {
        return contentView;
    }

    /**
     * Does nothing when there is no web view or the url is empty; this.url changes only when a
     * load happens.
     */
    public void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            this.url = url;

            // Unless setKeepHistory(true) was called, history is cleared so back does not return
            // to earlier pages.
            webView.setNeedClearHistory(!keepHistory);
            JsBridge jsBridge = new JsBridge(webView, new WebViewDialogContentView(WebViewDialog.this));
            jsBridge.setExecCallback(new JsBridge.ExecCallback() {
                @Override
                public String execute(String method, String value) {
                    if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(method)) {
                        // A call that arrives while the dialog is hidden starts nothing.
                        if (isShowing()) {
                            getContext().startActivity(new Intent(getContext(), ScanResultActivity.class));
                        }
                    }  else if (StringDecoder.decode(new byte[] {}, new byte[] {}).equals(method)) {
                        // Returned to the page as a string.
                        return AppFlags.app_id + "";
                    }
                    // Unknown methods, and the activity-launch method, return an empty string.
                    return "";
                }
            });
            webView.addJavascriptInterface(jsBridge, StringDecoder.decode(new byte[] {}, new byte[] {}));

            webView.loadUrlDelayed(url, 0, false);
        }
    }

    /**
     * Does nothing if onCreate never found a web view.
     */
    public void release() {
        if (webView != null) {
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[] {}, new byte[] {}));
            webView.destroy();
        }
    }



    public void setUrl(String url) {
        // Only stores the url; it is loaded at onCreate, so call loadUrl instead once the dialog
        // has been created.
        this.url = url;
    }

    public void setKeepHistory(boolean keepHistory) {
        this.keepHistory = keepHistory;
    }

    /**
     * With setCancelable(false), back still moves through web history but no longer closes the
     * dialog.
     */
    public void lockCancel() {
        cancelLocked = true;
        setCancelable(false);
    }
}
