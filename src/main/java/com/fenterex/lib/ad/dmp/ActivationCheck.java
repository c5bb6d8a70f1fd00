/*
 * Subclasses answer the two yes/no questions; init is an empty default, so a subclass needing no
 * setup need not override it.
 */
package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.content.Context;

// Base of the activation rules: set up at start (init), then asked whether an event may be reported.
abstract class ActivationCheck {
    public void init(Application application) {
    }

    public abstract boolean mayReport(Context context, int flags);

    public abstract boolean mayReportWithin(Context context, int interval);
}
