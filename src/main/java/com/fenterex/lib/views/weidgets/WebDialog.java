/*
 * Shows a full-screen dialog whose style, layout, web view id and JavaScript interface name are
 * all resolved by name through ResourceHelper. create builds the dialog, stores the URL, forces
 * onCreate to run and sizes the window. onCreate inflates the layout and, when a URL is set,
 * attaches the visibility callback and a JsBridge, then loads the page. Dismissing also resets
 * FloatWindowManager, and destroyWebView removes the bridge before destroying the web view.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.FloatWindowManager;
import com.fenterex.JsBridge;
import com.fenterex.ResourceHelper;
import com.strings.StringDecoder;

public class WebDialog extends Dialog {

    private ProgressWebView webView;
    private String url;
    private View contentView;

    @Nullable
    public static WebDialog create(Context context, boolean cancelable, String url) {
        if (context == null) {
            return null;
        }
        WebDialog dialog = new WebDialog(context);
        dialog.setCancelable(cancelable);
        dialog.url = url;
        Window window;
        // On API 21 and later, create() runs onCreate without showing the dialog, so the caller
        // chooses when to show it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
            window = dialog.getWindow();
            if (window == null) {
                return dialog;
            }
        } else {
            // Older versions lack Dialog.create(), so the dialog is shown to trigger onCreate. The
            // window is first shrunk to 0x0, and a DialogPostShowTask is then posted on the
            // contentView that onCreate has just inflated.
            window = dialog.getWindow();
            if (window != null) {
                window.setLayout(0, 0);
            }
            dialog.show();
            dialog.contentView.post(new DialogPostShowTask(dialog));
            if (window == null) {
                return dialog;
            }
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        this.contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        this.setCanceledOnTouchOutside(false);
        // With an empty URL, only the inflated layout is shown and the web view stays unset.
        if (!TextUtils.isEmpty(this.url)) {
            this.webView = this.contentView.findViewById(ResourceHelper.getId(this.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setViewVisibilityCallback(new WebDialogVisibilityCallback(this));

            if (webView != null) {
                // The bridge receives the web view and a WebDialogContentView wrapping this
                // dialog; the load call passes 50 as its delay argument.
                webView.addJavascriptInterface(new JsBridge(webView, new WebDialogContentView(this)), StringDecoder.decode(new byte[]{}, new byte[]{}));
                webView.loadUrlDelayed(url, 50, false);
            }
        }

        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(false);
    }

    public WebDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismissal also resets the FloatWindowManager singleton.
        FloatWindowManager.getInstance().reset();
    }

    @Override
    public void onBackPressed() {
        // Back navigates the web history first and closes the dialog only when there is no web
        // view or no page to go back to.
        if (this.webView == null || !this.webView.canGoBack()) {
            super.onBackPressed();
            return;
        }
        this.webView.goBack();
    }

    public void destroyWebView() {
        // The interface is removed by the same name it was added under, before the web view is
        // destroyed.
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.destroy();
    }
}
