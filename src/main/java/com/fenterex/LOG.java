/*
 * Writes a debug log line whose tag is the class name LOG.
 */
package com.fenterex;

import android.util.Log;

class LOG {
    static void d(String msg) {
        Log.d(LOG.class.getSimpleName(), msg);
    }
}
