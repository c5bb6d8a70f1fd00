/*
 * Lazily created singleton using double-checked locking; volatile keeps other threads from seeing
 * a half-built instance. Each getPlatform call rebuilds the inherited sdkCommonParams with the
 * channel id as refer, then returns a new CorePlatform.
 */
package com.fenterex.lib.core;

import android.content.Context;

import com.fenterex.AppFlags;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;

public class LSCore extends GameCore {
    private static volatile LSCore instance;

    private LSCore() {
    }

    public static LSCore getInstance() {
        if (instance == null) {
            synchronized (LSCore.class) {
                if (instance == null) {
                    instance = new LSCore();
                }
            }
        }
        return instance;
    }

    @Override
    public ILSApi getPlatform(Context context, GameData gameData, LSListener listener) {
        sdkCommonParams = new SDKCommonParams.Builder().setRefer(AppFlags.getChannelId(context)).build();
        return new CorePlatform(context, gameData, listener);
    }
}
