/*
 * Scan screen built in code: a title bar sits above a camera preview whose callback receives the
 * decoded text. The text goes back to the caller with RESULT_OK, or RESULT_CANCELED is returned if
 * the optional timeout runs out first. An intent extra switches vibration on success.
 */
package com.fenterex.lib.views.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenterex.FeedbackHelper;
import com.fenterex.ScanHelper;
import com.fenterex.TitleBar;
import com.fenterex.lib.zxing_embedded.scancode.CameraPreview;

/**
 * 扫码页面：标题栏 + 相机预览，识别到内容后返回给调用者
 */
public class ScanActivity extends BaseActivity implements CameraPreview.Callback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FeedbackHelper feedbackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        feedbackHelper = new FeedbackHelper(this);
        feedbackHelper.setEnabled(intent.getBooleanExtra(ScanHelper.VIBRATE, false));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new TitleBar(this));
        CameraPreview preview = new CameraPreview(this);
        preview.setCallback(this);
        // Height 0 with weight 1 lets the preview fill whatever height the title bar leaves.
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        long timeout = intent.getLongExtra(ScanHelper.TIMEOUT, 0);
        // A missing, zero or negative timeout means the screen waits indefinitely.
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }, timeout);
        }
    }

    @Override
    public void onDecoded(String content) {
        // Vibrates only if the VIBRATE extra was true.
        feedbackHelper.vibrate();
        setResult(RESULT_OK, new Intent().putExtra(ScanHelper.CONTENT, content));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot set a result on a finished activity.
        handler.removeCallbacksAndMessages(null);
    }
}
