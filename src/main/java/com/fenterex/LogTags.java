/*
 * Logs an exception with its stack trace at warning level.
 */
package com.fenterex;

import android.util.Log;

class LogTags {
    static void report(Exception e) {
        Log.w(LogTags.class.getSimpleName(), e);
    }
}
