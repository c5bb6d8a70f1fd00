package com.fenterex;

import com.fenterex.lib.model.init.GameData;

public class SdkBridge {
    public static GameData PLATFORM_TYPE;

    public interface PlatformStartCallback {
        void initSdkPlatform();

        void initCorePlatform();
    }
}
