package com.fenterex.lib.utils;

import android.util.Log;

public class Logger {
    public static int level;
    public static int logLevel;
    public static int enabled;
    public static int on;

    public static void i(String msg) {
        Log.i(Logger.class.getSimpleName(), msg);
    }
}
