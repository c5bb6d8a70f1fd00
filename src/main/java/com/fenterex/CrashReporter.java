/*
 * Reports crashes and other traces on one background HandlerThread owned by a lazily created
 * singleton. init installs CrashHandler as the process-wide and main-thread uncaught-exception
 * handler, wrapping the handler already there. It then queues a message so
 * CrashHandler.handlePending runs off the caller's thread. sendReport queues trace, extra and
 * level id, which the handler copies into Properties for ReportSender.send before also calling
 * handlePending. One looper drains the queue, so reports and pending passes run one at a time in
 * send order.
 */
package com.fenterex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.strings.StringDecoder;

import java.util.Properties;

public class CrashReporter {

    private final Handler handler;
    private static CrashReporter instance;

    static {
        // reading the field makes StringDecoder load
        int flag = StringDecoder.initFlag;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Matching by class name keeps repeated init calls from wrapping a CrashHandler inside
        // another one; any other handler is kept and passed on.
        if (defaultHandler == null
                || !CrashHandler.class.getName().equals(defaultHandler.getClass().getName())) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, defaultHandler));
        }
        // A thread's own handler takes precedence over the default one, so the main thread is
        // checked and wrapped separately.
        Thread.UncaughtExceptionHandler mainHandler = Looper.getMainLooper().getThread()
                .getUncaughtExceptionHandler();
        if (mainHandler == null
                || !CrashHandler.class.getName().equals(mainHandler.getClass().getName())) {
            Looper.getMainLooper().getThread()
                    .setUncaughtExceptionHandler(new CrashHandler(context, mainHandler));
        }
        handler.obtainMessage(2, context).sendToTarget();
    }

    private CrashReporter() {
        HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Context context = (Context) msg.obj;
                    Properties properties = new Properties();
                    String trace = msg.getData().getString(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Bundle.getString returns the default when the key is absent or holds null,
                    // so a null extra or levelId becomes an empty string; Properties, being a
                    // Hashtable, would throw on a null value.
                    String extra = msg.getData().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                    String levelId = msg.getData().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                    properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), trace);
                    properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extra);
                    properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), levelId);
                    ReportSender.send(context, properties);
                    CrashHandler.handlePending(context);
                } else if (msg.what == 2) {
                    Context context = (Context) msg.obj;
                    CrashHandler.handlePending(context);
                }
            }
        };

    }

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    public void sendReport(@NonNull Context context, @NonNull String trace, @Nullable String extra, @Nullable String levelId) {
        // The context travels as msg.obj and the strings in the message's own Bundle; the handler
        // thread reads them back under the same decoded keys.
        Message msg = handler.obtainMessage(1, context);
        Bundle bundle = msg.getData();
        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), trace);
        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), extra);
        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), levelId);
        msg.sendToTarget();
    }
}
