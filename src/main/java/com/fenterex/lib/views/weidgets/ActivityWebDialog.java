/*
 * Shows a full-screen, undimmed web page in a dialog tied to an activity, and lets the page drive
 * the shared FloatPopup through JsCallbackHandler. showWebDialog builds the dialog, stores the url
 * and sizes the window, and onCreate builds the web view, copies the activity's cutout mode and
 * loads the url if one was stored. Back steps through web history before closing, dismiss clears
 * the popup cache, and release tears down the bridge and the web view.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.fenterex.JsBridge;
import com.fenterex.ResourceHelper;
import com.decoder.StringDecoder;

public class ActivityWebDialog extends Dialog {
    /**
     * Kept for the cutout mode copied in onCreate; JsCallbackHandler also reads it to set up the
     * popup.
     */
    final Activity activity;

    ProgressWebView webView;

    /**
     * Returns null when there is no activity. cancelable is boxed, so passing null fails when it
     * is unboxed for setCancelable.
     */
    public static ActivityWebDialog showWebDialog(Activity activity, Boolean cancelable, String url) {
        if (activity == null) {
            return null;
        }
        final ActivityWebDialog dialog = new ActivityWebDialog(activity);
        dialog.setCancelable(cancelable);
        // Set before create() or show(), because onCreate reads url once to decide whether to
        // attach the bridge and load a page.
        dialog.url = url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // create() runs onCreate without showing the dialog, so on Lollipop and above the
            // caller decides when to show it.
            dialog.create();
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        } else {
            final Window window = dialog.getWindow();
            if (window != null) {
                // Below Lollipop the dialog is shown at zero size first, ShowWindowTask is queued
                // on the decor view to run later, and then the window is widened to full screen.
                window.setLayout(0, 0);
            }
            dialog.show();
            dialog.getWindow().getDecorView().post(new ShowWindowTask(dialog));
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including the one that back triggers through
        // super.onBackPressed.
        FloatPopup.Holder.INSTANCE.clearCache();
    }

    public ActivityWebDialog(@NonNull Activity context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[] {}, new byte[] {})));
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dim amount of 0 leaves the activity behind fully visible.
        this.getWindow().setDimAmount(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // layoutInDisplayCutoutMode exists only from Android P on. Attributes are written back
            // only when the mode differs, so the dialog draws around a notch the same way its
            // activity does.
            if (lp.layoutInDisplayCutoutMode != activity.getWindow().getAttributes().layoutInDisplayCutoutMode) {
                lp.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                this.getWindow().setAttributes(lp);
            }
        }

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, and the layout
        // is set again after the flags change.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        webView = new ProgressWebView(this.getContext(), null);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setViewVisibilityCallback(new DialogVisibilityCallback(ActivityWebDialog.this));

        setContentView(webView);

        // With an empty url no bridge is attached and the web view stays blank.
        if (!TextUtils.isEmpty(url)) {
            if (webView != null) {
                JsBridge jsBridge = new JsBridge(webView, new ActivityContentView(ActivityWebDialog.this));
                // Building JsCallbackHandler also initialises FloatPopup with this dialog's
                // activity, so every onCreate registers the popup again.
                jsBridge.setExecCallback(new JsCallbackHandler(this));
                webView.addJavascriptInterface(jsBridge, StringDecoder.decode(new byte[] {}, new byte[] {}));
                webView.loadUrlDelayed(url, 0, false);
            }
        }
    }

    /**
     * Null until showWebDialog assigns it.
     */
    private String url;

    @Override
    public void onBackPressed() {
        // Back first pops a page from web history and closes the dialog only when no history is
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            super.onBackPressed();
        }
    }

    /**
     * webView is assigned in onCreate, so this needs the dialog to have been created first.
     */
    public void release() {
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[] {}, new byte[] {}));
        webView.destroy();
    }
}
