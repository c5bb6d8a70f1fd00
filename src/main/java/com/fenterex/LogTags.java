package com.fenterex;

import android.util.Log;

class LogTags {
    static int level;
    static int logLevel;
    static int packageTag;
    static int CHECK;

    static void report(Exception e) {
        Log.w(LogTags.class.getSimpleName(), e);
    }
}
