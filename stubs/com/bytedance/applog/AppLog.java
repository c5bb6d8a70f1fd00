/*
 * Stand-in for the ByteDance analytics SDK (not served on Maven). Only the members the SDK calls:
 * it accepts the calls and returns null.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static void init(Context context, InitConfig config) {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static String getSsid() {
        return null;
    }

    public static String getDid() {
        return null;
    }

    public static String getIid() {
        return null;
    }
}
