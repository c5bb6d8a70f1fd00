/*
 * Exposes methods to page script. close, show and setCancelable are forwarded to a ContentView on
 * the main thread, while exec is answered directly by an optional ExecCallback.
 */
package com.fenterex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.fenterex.lib.views.weidgets.ProgressWebView;

// The page's bridge to the window that holds it: close, show, cancelable and exec
public class JsBridge {

    public interface ContentView {
        void dismiss();

        void show();

        void setCancelable(int status);
    }

    public interface ExecCallback {
        String execute(String method, String value);
    }

    private final Activity activity;
    private final ContentView contentView;
    /**
     * Bound to the main looper, so posting through it reaches the UI thread when no Activity is
     * given.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecCallback execCallback;

    public JsBridge(ProgressWebView webView, ContentView contentView) {
        this(null, webView, contentView);
    }

    public JsBridge(Activity activity, ProgressWebView webView, ContentView contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    /**
     * May be set after the bridge is attached, because exec reads it again on each call.
     */
    public void setExecCallback(ExecCallback execCallback) {
        this.execCallback = execCallback;
    }

    /**
     * Script calls arrive on a WebView background thread, so view changes must be posted to the UI
     * thread rather than run here.
     */
    private void runOnUi(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            handler.post(runnable);
        }
    }

    @JavascriptInterface
    public void close() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                contentView.dismiss();
            }
        });
    }

    @JavascriptInterface
    public void show() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                contentView.show();
            }
        });
    }

    @JavascriptInterface
    public void setCancelable(final int status) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                contentView.setCancelable(status);
            }
        });
    }

    @JavascriptInterface
    public String exec(String method, String value) {
        // Runs on the calling script thread, and the page waits until it returns; without a
        // callback the page gets an empty string.
        return execCallback == null ? "" : execCallback.execute(method, value);
    }
}
