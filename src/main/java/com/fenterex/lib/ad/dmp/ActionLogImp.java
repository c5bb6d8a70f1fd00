/*
 * Static fan-out from SDK events to one analytics reporter and two trackers. onCreate must run
 * first, since it initialises all of them with the Application context before any event is passed
 * on.
 */
package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.content.Context;

import com.fenterex.ActionLogEntry;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.LSEventData;

import org.json.JSONObject;

import java.util.HashMap;

// Hands the SDK's events on to the ad and analytics trackers.
public class ActionLogImp {
    /**
     * Decides whether a register event may be reported; it is initialised in onCreate.
     */
    private static final ActivationFileCheck activation = new ActivationFileCheck();
    /**
     * The amount from the last logCompleteOrder, reused by logPurchase. It is 0 until an order
     * completes and is shared without synchronisation.
     */
    private static int orderAmount;

    public static void onCreate(Context context) {
        Application application = (Application) context.getApplicationContext();
        activation.init(application);
        AnalyticsReporter.getInstance().init(application);
        BaiduAdTracker.Holder.INSTANCE.init(application);
        GdtActionManager.getInstance().init(application);
        // The launch is logged only after every tracker is initialised.
        BaiduAdTracker.Holder.INSTANCE.logLaunch();
    }

    public static void onPause(Context context) {
        AnalyticsReporter.getInstance().onPause(context);
        GdtActionManager.getInstance().onPause();
    }

    public static void onResume(Context context) {
        AnalyticsReporter.getInstance().onResume(context);
        GdtActionManager.getInstance().onResume();
    }

    public static void onDestroy(Context context) {
        BaiduAdTracker.Holder.INSTANCE.logSessionEnd();
        // Pending actions are cleared before the tracker is stopped.
        GdtActionManager.getInstance().clearPending();
        GdtActionManager.getInstance().onStop();
    }

    public static void logRegister(Context context, String type) {
        // Flag 0 is passed, and a register that fails the activation check reaches no tracker.
        if (activation.mayReport(context, 0)) {
            AnalyticsReporter.getInstance().reportRegister(type, true);
        }
    }

    public static void logCompleteOrder(Context context, int amount) {
        orderAmount = amount;
        AnalyticsReporter.getInstance().reportCheckOut(amount);
    }

    public static void logPurchase(Context context, String channel) {
        // Only the channel and the stored orderAmount vary; the other arguments are fixed.
        AnalyticsReporter.getInstance().reportPurchase(null, null, null, 1, channel, "", true, orderAmount);
    }

    public static void logConsent() {
        BaiduAdTracker.Holder.INSTANCE.setPrivacyStatus(1);
    }

    public static void setDeviceId(String oaid) {
        BaiduAdTracker.Holder.INSTANCE.setOaid(oaid);
    }

    public static void logPermission(int requestCode, String[] permissions, int[] grantResults) {
        BaiduAdTracker.Holder.INSTANCE.onPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void report(LSEventData data) {
        int eid = data.getEid();
        BaiduAdTracker.Holder.INSTANCE.logEvent(eid);
        if (eid == LSEventData.EVENT_CREATE_ROLEINFO) {
            AnalyticsReporter.getInstance().reportCreateRole(data.getDrid());
        } else if (eid == LSEventData.EVENT_UPDATE_ROLEINFO) {
            AnalyticsReporter.getInstance().reportLevel(data.getDrlevel());
            // parseInt throws NumberFormatException for a null or non-numeric level, after
            // reportLevel has already been called.
            GdtActionManager.getInstance().dispatchEvent(Integer.parseInt(data.getDrlevel()));
        }
    }

    static void reportPurchase(int amount, HashMap<String, Object> ids) {
        // The id map becomes the entry's JSON title, and the amount becomes its level.
        recordAction(amount, new JSONObject(ids).toString());
    }

    // Each action handed to a tracker is also logged to the SDK's own server.
    static void recordAction(int level, String title) {
        ActionLogEntry entry = new ActionLogEntry().setLevel(level).setTitle(title).setTimestamp(System.currentTimeMillis());
        // Logged with the context held by CoreData, not the caller's.
        LSCore.getInstance().logAction(CoreData.getInstance().getContext(), entry);
    }
}
