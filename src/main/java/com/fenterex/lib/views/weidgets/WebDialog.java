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
import com.fenterex.ResourceUtil;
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
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.create();
            window = dialog.getWindow();
            if (window == null) {
                return dialog;
            }
        } else {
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
        window.setLayout(-1, -1);
        return dialog;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        this.contentView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        this.setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(this.url)) {
            String webViewIdName = StringDecoder.decode(new byte[]{}, new byte[]{});
            this.webView = (ProgressWebView) this.contentView.findViewById(ResourceUtil.getId(this.getContext(), webViewIdName));
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setViewVisibilty(new WebDialogVisibilityCallback(this));
            String url = this.url;

            if (webView != null) {
                webView.addJavascriptInterface(new WebJsInterface(this, webView, new WebDialogJsCallback(this)), StringDecoder.decode(new byte[]{}, new byte[]{}));
                webView.loadPage(url, 50, false);
            }
        }

        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
    }

    public WebDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
    }


    @Override
    public void dismiss() {
        super.dismiss();
        FloatWindowManager.getInstance().onDialogDismissed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.webView == null || !this.webView.canGoBack()) {
            return;
        }
        this.webView.goBack();
    }

    public void destroyWebView() {
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.destroy();
    }
}
