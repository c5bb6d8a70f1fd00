/*
 * Answers the bridge's start callback by building the platform object. It comes either from
 * core.getPlatform() or from a new CorePlatform, is stored in the static GameCore.sdkapi and
 * initialized, and then core.executor is shut down.
 */
package com.fenterex.lib.core;

import com.fenterex.SdkBridge;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.utils.Logger;
import com.decoder.StringDecoder;

class PlatformInitializer implements SdkBridge.PlatformStartCallback {
    final GameCore core;

    PlatformInitializer(GameCore core) {
        this.core = core;
    }

    @Override
    public void initSdkPlatform() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The object returned here must be a BasePlatform, or the cast on the next line throws
        // ClassCastException.
        GameCore.sdkapi = core.getPlatform(GameCore.getAppContext(core), SdkBridge.gameData, CoreData.getInstance().getListener());
        ((BasePlatform) GameCore.sdkapi).initPlatform(GameCore.getAppContext(core));
        // The shutdown comes only after sdkapi has been assigned and initialized.
        core.executor.shutdown();
    }

    @Override
    public void initCorePlatform() {
        Logger.i(StringDecoder.decode(new byte[]{}, new byte[]{}));
        GameCore.sdkapi =
                new CorePlatform(GameCore.getAppContext(core), SdkBridge.gameData, CoreData.getInstance().getListener());
        ((BasePlatform) GameCore.sdkapi).initPlatform(GameCore.getAppContext(core));
        core.executor.shutdown();
    }
}
