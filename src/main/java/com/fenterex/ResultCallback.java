/*
 * Reports an asynchronous outcome as either a non-null string or a non-null exception.
 */
package com.fenterex;

import android.support.annotation.NonNull;

public interface ResultCallback {
    void onSuccess(@NonNull String result);

    void onFailure(@NonNull Exception exception);
}
