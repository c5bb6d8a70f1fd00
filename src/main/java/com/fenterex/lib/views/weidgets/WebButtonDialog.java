/*
 * Shows a fixed-width dialog that holds a web page, a message text view and a confirm button that
 * dismisses it. onCreate inflates the layout and finds its views by resource name, attaches a
 * JsBridge and a visibility callback, and loads any url stored earlier after a 50 ms delay. setUrl
 * either stores a url for onCreate or, once the web view exists, loads a new page with history
 * cleared. Back steps through web history first.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.fenterex.DensityUtil;
import com.fenterex.JsBridge;
import com.fenterex.ResourceHelper;
import com.decoder.StringDecoder;

public class WebButtonDialog extends Dialog implements View.OnClickListener {
    ProgressWebView webView;
    TextView messageView;
    private View contentView;

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout, ids and style are looked up by name at runtime through ResourceHelper.
        contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout(getContext(), StringDecoder.decode(new byte[] {}, new byte[] {})), null, false);

        webView = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[] {}, new byte[] {})));
        confirmButton = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[] {}, new byte[] {})));
        // Not null-checked, so the layout must contain the button.
        confirmButton.setOnClickListener(this);
        messageView = contentView.findViewById(ResourceHelper.getId(getContext(), StringDecoder.decode(new byte[] {}, new byte[] {})));

        if (webView != null) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setUseWideViewPort(false);
            webView.addJavascriptInterface(new JsBridge(webView, new DialogContentView(WebButtonDialog.this)), StringDecoder.decode(new byte[] {}, new byte[] {}));
            webView.setViewVisibilityCallback(new ButtonVisibilityListener(WebButtonDialog.this));
        }

        // A url passed to setUrl before creation is loaded here, 50 ms late; later setUrl calls
        // load with no delay.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrlDelayed(url, 50, false);
        }
        setContentView(contentView);
        // Touching outside does not close the dialog; back still can once web history runs out.
        setCanceledOnTouchOutside(false);

        if (getWindow() != null) {
            // 350dp wide, with the height following the content.
            getWindow().setLayout(DensityUtil.dpToPx(getContext(), 350), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public WebButtonDialog(Context context) {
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

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener; the check keeps other views
        // from dismissing.
        if (v == confirmButton) {
            this.dismiss();
        }
    }

    private String url;

    /**
     * Before onCreate the url is only stored. Afterwards a non-empty url that differs from the
     * current one is loaded with history cleared; repeating the same url, or passing an empty one,
     * does nothing.
     */
    public void setUrl(String url) {
        if (webView == null) {
            this.url = url;// onCreate 时加载
        }
        if (webView != null && !TextUtils.isEmpty(url) && !url.equals(this.url)) {
            webView.setNeedClearHistory(true);
            webView.loadUrlDelayed(url, 0, false);
            this.url = url;
        }
    }
}
