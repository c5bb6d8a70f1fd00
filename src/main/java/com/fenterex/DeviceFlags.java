/*
 * Caches two booleans in static fields. init fills both, and either getter calls init lazily on
 * its first use.
 */
package com.fenterex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

// Device state flags sent with the SDK's requests: USB debugging switched on, app built debuggable.
public class DeviceFlags {
    /**
     * null means not yet read. A Boolean rather than a boolean lets the getters tell "unread"
     * apart from false.
     */
    private static Boolean adbEnabled;
    private static Boolean debuggable;

    public static void init(Context context) {
        // A missing setting counts as 0 (off). The value is then cached, so later changes are not
        // seen until init runs again.
        adbEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAdbEnabled(Context context) {
        if (adbEnabled == null) init(context);
        return adbEnabled;
    }

    public static boolean isDebuggable(Context context) {
        if (debuggable == null) init(context);
        return debuggable;
    }
}
