/*
 * Shows short toasts from any thread by posting them to the main looper, optionally after a delay;
 * the context is held until the post runs.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void toast(final Context context, final String msg) {
        // Same as mctoast with no delay.
        mctoast(context, msg, 0L);
    }

    public static void mctoast(Context context, String msg) {
        mctoast(context, msg, 0L);
    }

    public static void mctoast(final Context context, final String msg, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, delayMillis);
    }
}
