package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.content.Context;

// Base of the activation rules: set up at start (c), then asked whether an event may be reported (p, o).
class I {
    abstract static class IA {
        public void c(Application application) {
        }

        public abstract boolean p(Context context, int flags);

        public abstract boolean o(Context context, int interval);
    }
}
