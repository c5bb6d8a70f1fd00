/*
 * Reports whether a source is present and delivers its id through a callback.
 */
package com.fenterex;

import android.support.annotation.NonNull;

public interface IdProvider {
    boolean isInstalled();

    void fetchId(@NonNull ResultCallback callback);
}
