/*
 * Static holder for GameData, set by SdkInitController.init, plus the callback interface the init
 * flow calls.
 */
package com.fenterex;

import com.fenterex.lib.model.init.GameData;

public class SdkBridge {
    public static GameData gameData;

    public interface PlatformStartCallback {
        void initSdkPlatform();

        void initCorePlatform();
    }
}
