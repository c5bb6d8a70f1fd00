/*
 * Writes info-level logs, always under the tag "Logger".
 */
package com.fenterex.lib.utils;

import android.util.Log;

public class Logger {
    public static void i(String msg) {
        Log.i(Logger.class.getSimpleName(), msg);
    }
}
