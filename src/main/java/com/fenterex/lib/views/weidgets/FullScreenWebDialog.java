/*
 * Shows a web page in a dialog that fills the screen, loading the URL given by setUrl when the
 * dialog is created. setUrl must come before the first show, because onCreate reads url only once.
 * A null or empty URL shows the layout with no page loaded. While the window has focus, a
 * background thread asks the root view to redraw every 100 ms. Back presses and the page's close
 * request both end in dismiss.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;

import com.fenterex.ResourceHelper;
import com.decoder.StringDecoder;

/**
 * 全屏网页弹窗
 *
 */
public class FullScreenWebDialog extends Dialog {

    View rootView;
    private ProgressWebView webView;
    private String url;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Queues a dismiss 100 ms after the default back handling; the handler dismisses on every
        // message it dispatches, whatever its what value.
        dismissHandler.sendEmptyMessageDelayed(0, 100);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is made to fill the screen and its decor padding is cleared before
        // super.onCreate, so the content reaches the screen edges.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        super.onCreate(savedInstanceState);

        // The inflater service, layout and view id names are decoded at runtime; the root view is
        // inflated without a parent, and setContentView below sets its size.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        rootView = inflater.inflate(ResourceHelper.getLayout(context, StringDecoder.decode(new byte[]{}, new byte[]{})), null);

        if (!TextUtils.isEmpty(url)) {
            webView = rootView.findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            // Any download the page starts is handed to another activity by an intent carrying the
            // URL; a failure, such as no activity to handle it, is only printed.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url,
                                            String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    try {
                        Uri downloadUrl = Uri.parse(url);
                        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), downloadUrl);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The web view gets this dialog as its loading dialog, and callbacks in which only
            // closeWeb acts, by dismissing.
            webView.setLoadingDialog(this);
            webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() {
                @Override
                public void backToHome() {
                }

                @Override
                public void closeWeb() {
                    dismiss();
                }

                @Override
                public void setGone() {
                }

                @Override
                public void setVisible() {
                }

                @Override
                public void onPageTitle(String title) {
                }
            });
            if (webView != null) {
                webView.setWebViewLoadUrl(url);
            }
        }
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the dialog, so the delayed
     * dismiss runs on that thread.
     */
    Handler dismissHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            dismiss();
        }
    };

    private final Context context;

    public FullScreenWebDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.context = context;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any earlier redraw thread is interrupted first, so a focus gain replaces it instead of
        // adding another; losing focus only stops the running one.
        if (invalidateThread != null) {
            invalidateThread.interrupt();
        }
        if (hasFocus) {
            invalidateThread = new Thread(new InvalidateTask());
            invalidateThread.start();
        }
    }

    private Thread invalidateThread;

    /**
     * 每 100 毫秒重绘一次根视图，直到失去焦点时线程被中断或弹窗关闭
     */
    class InvalidateTask implements Runnable {

        @Override
        public void run() {
            // The loop ends on interrupt or once the dialog stops showing. An interrupt during
            // sleep is restored so the loop check sees it, after one last postInvalidate.
            while (!Thread.currentThread().isInterrupted() && isShowing()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // postInvalidate is the View call that may be made from a thread other than the UI
                // thread.
                rootView.postInvalidate();
            }
        }
    }

    /**
     * Ignored, so the dialog never shows a title.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
