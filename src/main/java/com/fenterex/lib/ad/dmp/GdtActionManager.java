/*
 * Routes lifecycle and custom events to the GDT action SDK on a background HandlerThread through a
 * lazily created singleton. The constructor probes by reflection for the SDK class and sets the
 * static sdkPresent. init reads an app id and token, starts the thread with a DispatchHandler and
 * calls GDTAction.init, setting ready on success. onPause, onResume, onStop and dispatchEvent post
 * message codes 0, 1, 2 and 3, and each drops its event unless the SDK is present, ready and
 * AppFlags.enabled is on; clearPending empties the queue.
 */
package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fenterex.AppFlags;
import com.fenterex.lib.model.init.GameData;
import com.qq.gdt.action.GDTAction;
import com.strings.StringDecoder;

class GdtActionManager {
    /**
     * Static, yet set from instance methods; true only after GDTAction.init returns without
     * throwing.
     */
    private static boolean ready;
    private static boolean sdkPresent;
    private static volatile GdtActionManager instance;
    private Handler handler;
    /**
     * Starts as true and is overwritten only once GDTAction.init succeeds.
     */
    boolean consented = true;

    public void init(Application app) {
        if (!sdkPresent || !AppFlags.enabled) return;
        GameData data = GameData.get(app);

        String appId = data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String token = data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A missing id or token leaves handler null and ready false, so all dispatch methods do
        // nothing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(token)) return;

        boolean consented = StringDecoder.decode(new byte[]{}, new byte[]{})
                .equals(data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // The thread and handler are created before SDK init, so they exist even when
        // GDTAction.init throws.
        HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
        thread.start();
        handler = new DispatchHandler(this, thread.getLooper());

        try {
            GDTAction.init(app, appId, token);
            ready = true;
            // Only taken over once the SDK has been initialised
            this.consented = consented;
        } catch (Exception e) {
        }
    }

    private GdtActionManager() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sdkPresent = true;
        } catch (ClassNotFoundException e) {
            sdkPresent = false;
        }
    }

    public static GdtActionManager getInstance() {
        if (instance == null) {
            synchronized (GdtActionManager.class) {
                if (instance == null) {
                    instance = new GdtActionManager();
                }
            }
        }
        return instance;
    }

    public void onPause() {
        if (!sdkPresent || !ready || !AppFlags.enabled) return;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void onResume() {
        if (!sdkPresent || !ready || !AppFlags.enabled) return;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public void clearPending() {
        if (handler != null) {
            // A null token removes every queued callback and message for this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void dispatchEvent(int level) {
        if (!sdkPresent || !ready || !AppFlags.enabled) return;
        if (handler != null) {
            // The level is passed as both arg1 and arg2 of message code 3.
            handler.obtainMessage(3, level, level).sendToTarget();
        }
    }

    public void onStop() {
        if (!sdkPresent || !ready || !AppFlags.enabled) return;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }
}
