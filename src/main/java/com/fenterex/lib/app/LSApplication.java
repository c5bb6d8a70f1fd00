/*
 * Stores itself in onCreate, so getInstance returns null until the framework creates the
 * application; it then starts the crash reporter.
 */
package com.fenterex.lib.app;

import android.app.Application;

import com.fenterex.CrashReporter;

public class LSApplication extends Application {
    private static LSApplication instance;

    public static LSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReporter.getInstance().init(this);
    }
}
