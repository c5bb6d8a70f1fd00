package com.fenterex;

import android.content.Context;

import com.fenterex.lib.model.init.GameData;

import org.json.JSONObject;

public class DownloadController {
    private static final DownloadController instance = new DownloadController();
    public SdkBridge.PlatformStartCallback initializer;

    public static DownloadController getInstance() {
        return instance;
    }

    public void init(Context context) {
        SdkBridge.gameData = GameData.get(context);
        JSONObject params = DeviceInfo.fillDeviceInfo(context, new JSONObject());
        ApiClient.getInstance().post(context, HostRotator.initUrl, params, new ResponseCallback(this, context), false, 0);
    }

    static void handleSuccess(DownloadController owner) {
        owner.initializer.initSdkPlatform();
    }
}
