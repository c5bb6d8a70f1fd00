/*
 * Launches a scanner right after creation and turns its result into either a page load in a
 * full-screen ProgressWebView or a long toast followed by finish. onCreate builds the web view,
 * then posts the ScanHelper launch so it runs after the content view is set, and onActivityResult
 * reads the reply through ScanHelper.parseScanResult. Content starting with either of two prefixes
 * is loaded into the web view and the activity stays open. Missing content picks one of two
 * messages depending on a boolean extra, and any other content gets a third message.
 */
package com.fenterex.lib.views.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.ObjectGuard;
import com.fenterex.ScanHelper;
import com.fenterex.ScanResult;
import com.fenterex.WindowHelper;
import com.decoder.StringDecoder;

public class ScanResultActivity extends BaseActivity {
    private ProgressWebView webView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When parseScanResult returns null, nothing happens and the activity stays open.
        ScanResult scanResult = ScanHelper.parseScanResult(requestCode, resultCode, data);
        if (scanResult != null) {
            String content;
            if (scanResult.getContent() == null) {
                if (data != null && data.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false)) {
                    content = StringDecoder.decode(new byte[]{}, new byte[]{-73, 87});
                } else {
                    content = StringDecoder.decode(new byte[]{}, new byte[]{-60, 66});
                }
            } else if (scanResult.getContent().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || scanResult.getContent().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                content = scanResult.getContent();
                // Returns early so that loadable content skips the toast and finish below.
                webView.setWebViewLoadUrl(content);
                return;
            } else {
                content = StringDecoder.decode(new byte[]{}, new byte[]{30, -83});
            }
            Toast.makeText(this, content, Toast.LENGTH_LONG).show();
            finish();
        }
    }
 @Override
    public void onBackPressed() {
        // Steps back through web history unless the web view is at the start of its history or on
        // one specific URL; in either case the default back handling runs.
        String currentUrl = webView.getUrl();
        if (webView != null && webView.canGoBack() && !StringDecoder.decode(
                new byte[]{}, new byte[]{}).equals(currentUrl)) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only in landscape is the status bar made transparent and, from API 28 onward, content
        // allowed into the display cutout on the short edges.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            WindowHelper.setStatusBarTransparent(getWindow());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        webView = new ProgressWebView(this, null);
        webView.setViewVisibilityCallback(new ProgressWebView.ViewVisibilityCallback() {
            @Override
            public void setGone() {

            }

            @Override
            public void setVisible() {

            }

            @Override
            public void backToHome() {

            }

            @Override
            public void onPageTitle(String title) {

            }

            @Override
            public void closeWeb() {
                // The isFinishing check keeps a repeated close request from calling finish()
                // again.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        setContentView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Deferred with post so the scan starts after the content view is set. The scanner runs
        // with no beep or vibration, uses ScanActivity, carries the request code that
        // onActivityResult matches, and times out after 60 * 1000 ms, which is 60 seconds.
        webView.post(new Runnable() {
            @Override
            public void run() {
                ObjectGuard.getInstance();
                new ScanHelper(ScanResultActivity.this).setBeepEnabled(
                        false
                ).setActivityClass(
                        ScanActivity.class
                ).setVibrateEnabled(
                        false
                ).setRequestCode(
                        ScanHelper.REQUEST_CODE
                ).setTimeout(
                        60 * 1000L
                ).start();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view together with the activity so that it does not outlive it.
        if (webView != null) {
            webView.destroy();
        }
    }
}
