/*
 * Throws IllegalStateException when called from any thread whose Looper is not the main Looper.
 */
package com.fenterex;

import android.os.Looper;

import com.stringdecoder.StringDecoder;

/**
 * 主线程检测
 */
public class MainThreadChecker {
    public static void assertOnMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
