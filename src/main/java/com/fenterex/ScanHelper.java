/*
 * Builds a single Intent that starts a scan activity for a result, and decodes what comes back.
 * The setters add extras or the target class and return this for chaining, and start launches with
 * the chosen request code. parseScanResult only accepts the default REQUEST_CODE, so a caller who
 * used setRequestCode always gets null back.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Intent;

/**
 * 启动扫码页面并解析其返回结果
 */
public class ScanHelper {
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String BEEP = "beep";
    public static final String VIBRATE = "vibrate";
    public static final String TIMEOUT = "timeout";
    public static final String CONTENT = "content";

    private final Activity activity;
    private final Intent intent = new Intent();
    private int requestCode = REQUEST_CODE;

    public ScanHelper(Activity activity) {
        this.activity = activity;
    }

    public ScanHelper setBeepEnabled(boolean enabled) {
        intent.putExtra(BEEP, enabled);
        return this;
    }

    public ScanHelper setVibrateEnabled(boolean enabled) {
        intent.putExtra(VIBRATE, enabled);
        return this;
    }

    public ScanHelper setTimeout(long timeout) {
        intent.putExtra(TIMEOUT, timeout);
        return this;
    }

    public ScanHelper setActivityClass(Class<? extends Activity> activityClass) {
        // Without this call the intent has neither a component nor an action, so start has nothing
        // to launch.
        intent.setClass(activity, activityClass);
        return this;
    }

    public ScanHelper setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, requestCode);
    }

    public static ScanResult parseScanResult(int requestCode, int resultCode, Intent data) {
        // Null means the result belongs to a different request, so every onActivityResult can be
        // passed through here.
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        // A cancelled or data-less result still gives a ScanResult, with null content, which keeps
        // it apart from an unrelated request.
        if (resultCode == Activity.RESULT_OK && data != null) {
            return new ScanResult(data.getStringExtra(CONTENT));
        }
        return new ScanResult(null);
    }
}
