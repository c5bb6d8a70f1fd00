package com.fenterex;

import android.util.Log;

class LogTags {
    static int level = Log.DEBUG;
    static int logLevel = Log.DEBUG;
    static int packageTag = Log.DEBUG;
    static final int CHECK = Log.DEBUG;

    static void report(Exception e) {
        Log.w(LogTags.class.getSimpleName(), e);
    }
}
