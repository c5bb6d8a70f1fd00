/*
 * Wraps the AppLog analytics SDK in a lazily created singleton and forwards lifecycle and game
 * events only when the SDK class exists, init has completed and AppFlags.enabled is on. The
 * constructor probes for the SDK class by reflection, and init reads the app id and a second
 * property from the game data, builds an InitConfig and starts AppLog. Each report method converts
 * its arguments, such as level strings to integers and fen amounts to whole units, and catches
 * exceptions. reportPurchase also passes the SDK's identifiers to ActionLogImp.
 */
package com.fenterex.lib.ad.dmp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.fenterex.AppFlags;
import com.fenterex.ConsentState;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.Logger;
import com.strings.StringDecoder;

import java.util.HashMap;

class AnalyticsReporter {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile AnalyticsReporter instance;
    /**
     * Set only after AppLog.init returns; if it throws, the flag stays false.
     */
    private boolean initialized = false;
    private boolean sdkPresent;

    private AnalyticsReporter() {
        try {
            // Throws ClassNotFoundException when the SDK is not packaged, which turns every method
            // into a no-op.
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sdkPresent = true;
        } catch (ClassNotFoundException e) {
            sdkPresent = false;
        }
    }

    private boolean isReady() {
        return sdkPresent && initialized && AppFlags.enabled;
    }

    public static AnalyticsReporter getInstance() {
        // The second null check inside the lock stops two threads from both constructing an
        // instance.
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    public void onPause(Context context) {
        if (!isReady()) return;
        AppLog.onPause(context);
    }

    public void reportLevel(String level) {
        if (!isReady()) return;
        try {
            // A non-numeric level throws NumberFormatException, which is caught and logged.
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(level));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportCheckOut(int amount) {
        if (!isReady()) return;
        try {
            // Integer division drops the remainder, so an amount of 1999 fen is reported as 19.
            GameReportHelper.onEventCheckOut(
                    "", "", "",
                    1, true, "",
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    true, amount / 100
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {
        if (!sdkPresent || !AppFlags.enabled) return;
        GameData data = GameData.get(context);

        String appId = data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // An empty app id leaves initialized false, so all later calls stay no-ops.
        if (TextUtils.isEmpty(appId)) return;

        AppLog.setEncryptAndCompress(data.getDebug() == 1);

        InitConfig config = new InitConfig(
                appId,
                data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), GameCore.getRefer(context))
        ).setUriConfig(0).setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable t) {
                // Debug mode sends the SDK's message and throwable to logcat; otherwise only a
                // fixed decoded text is logged and both are dropped.
                if (ConsentState.debugEnabled) {
                    Log.d(StringDecoder.decode(new byte[]{}, new byte[]{}), msg, t);
                } else {
                    Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }).setEnablePlay(true)
                .setAutoStart(true)
                .setImeiEnable(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                .setLogEnable(data.getDebug() == 1);
        config.setAutoTrackEnabled(true);
        AppLog.init(context, config);
        initialized = true;
    }

    public void reportCreateRole(String roleId) {
        if (!isReady()) return;
        try {
            GameReportHelper.onEventCreateGameRole(roleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPurchase(String orderId, String productId, String productName, int price, String currency, String transactionId, boolean isSuccess, int amountInFen) {
        if (!isReady()) return;
        try {
            // The SDK receives whole units by integer division, while ActionLogImp gets the raw
            // fen amount.
            GameReportHelper.onEventPurchase(orderId, productId, productName, price, currency, transactionId, isSuccess, amountInFen / 100);
            HashMap<String, Object> props = new HashMap<>();
            // These identifiers are read from AppLog, which init has started by this point.
            props.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppLog.getSsid());
            props.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppLog.getDid());
            props.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppLog.getIid());
            ActionLogImp.reportPurchase(amountInFen, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportRegister(String accountType, boolean success) {
        if (!isReady()) return;
        try {
            GameReportHelper.onEventRegister(accountType, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(Context context) {
        if (!isReady()) return;
        AppLog.onResume(context);
    }
}
