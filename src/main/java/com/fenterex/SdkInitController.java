/*
 * Loads GameData into SdkBridge, then posts the device info to the init URL, passing a
 * ResponseCallback that holds this controller and the context. handleSuccess calls
 * initializer.initSdkPlatform without a null check. initializer must therefore be set before a
 * successful reply comes in.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.model.init.GameData;

import org.json.JSONObject;

public class SdkInitController {
    private static final SdkInitController instance = new SdkInitController();
    public SdkBridge.PlatformStartCallback initializer;

    public static SdkInitController getInstance() {
        return instance;
    }

    public void init(Context context) {
        SdkBridge.gameData = GameData.get(context);
        JSONObject params = DeviceInfo.fillDeviceInfo(context, new JSONObject());
        ApiClient.getInstance().post(context, HostRotator.initUrl, params, new ResponseCallback(this, context), false, 0);
    }

    static void handleSuccess(SdkInitController owner) {
        owner.initializer.initSdkPlatform();
    }
}
