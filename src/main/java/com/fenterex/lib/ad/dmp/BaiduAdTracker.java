/*
 * Wraps the Baidu action SDK for ad attribution behind a per-device sampling gate. The constructor
 * decides support once. init reads credentials and a sample rate from GameData, and starts the SDK
 * only on sampled devices. Every reporting method first passes through isReady, which requires
 * support, a completed init, the global ad-log flag and a positive sampling decision. Calls made
 * before init, or on unsampled devices, are therefore dropped without effect. The one instance
 * lives in Holder.
 */
package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.support.annotation.NonNull;

import com.baidu.mobads.action.BaiduAction;
import com.decoder.StringDecoder;
import com.fenterex.AppFlags;
import com.fenterex.DeviceIdentity;
import com.fenterex.PrefsHelper;
import com.fenterex.lib.app.LSApplication;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;

import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

class BaiduAdTracker {

    public static final int FLAG_NONE = 0;
    /**
     * 采样状态
     */
    private int sampleState = 0;//0:未知; 1:采样中; 2:未采样;
    /**
     * Preference key that persists the sampling decision, so a device keeps the same decision
     * across launches.
     */
    private static final String storageKey = BaiduAdTracker.class.getName() + StringDecoder.decode(new byte[]{}, new byte[]{});
    private short sampleRate;
    private boolean supported;
    private boolean initialized;

    private BaiduAdTracker() {
        try {
            // Support depends on whether a class named by a decoded string can be loaded. When it
            // cannot, every other method here does nothing.
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            supported = true;
        } catch (ClassNotFoundException e) {
            supported = false;
        }
    }

    void init(Application application) {
        if (!supported) {
            return;
        }
        GameData gameData = GameData.get(application);
        String appId = gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String appSecret = gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Without both credentials the SDK is never started, so initialized stays false and
        // isReady rejects every later call.
        if (appId == null || appSecret == null) {
            return;
        }
        // A decoded default is used when the rate property is absent, and the value is parsed as a
        // short.
        sampleRate = Short.parseShort(gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
        if (shouldSample()) {
            BaiduAction.setPrintLog(gameData.getDebug() == 1);
            BaiduAction.init(application, Long.parseLong(appId.trim()), appSecret.trim());
            initialized = true;
            // Clipboard reading stays off until the privacy policy is agreed. setPrivacyStatus(1)
            // turns it back on.
            if (!PrivacyPolicyDialog.isAgreedPrivacyPolicy(application)) {
                BaiduAction.enableClip(false);
            }
        }
    }

    public void enableDebugLog() {
        if (supported) {
            BaiduAction.setPrintLog(true);
        }
    }

    private boolean shouldSample() {
        // A rate of zero or below samples every device.
        if (sampleRate <= 0) {
            return true;
        }
        if (sampleState == 0) {
            // The stored value is an earlier sampleState (1 or 2), or 0 when nothing has been
            // stored yet.
            long bucket = PrefsHelper.getLong(LSApplication.getInstance(), storageKey, 0);
            if (bucket == 0) {
                try {
                    final CRC32 crc = new CRC32();
                    crc.update(DeviceIdentity.getDeviceId(LSApplication.getInstance()).getBytes());
                    // CRC32 values are non-negative, so the bucket is 0..99 and fixed for a given
                    // device id. If the id lookup throws, a random bucket is used instead. If that
                    // also fails, the bucket stays 0.
                    bucket = crc.getValue() % 100L;
                } catch (Exception e) {
                    try {
                        bucket = new Random().nextInt(100);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
                // A device is sampled when its bucket is at or above the rate. With sampleRate 30,
                // bucket 42 gives state 1 and bucket 12 gives state 2. The state is what gets
                // stored, not the bucket.
                sampleState = bucket >= sampleRate ? 1 : 2;
                PrefsHelper.putLong(LSApplication.getInstance(), storageKey, sampleState);
            } else {
                sampleState = bucket == 1 ? 1 : 2;
            }
        }
        return sampleState == 1;
    }

    void setOaid(@NonNull String oaid) {
        if (isReady()) {
            BaiduAction.setOaid(oaid);
        }
    }

    void setPrivacyStatus(int status) {
        if (isReady()) {
            BaiduAction.setPrivacyStatus(status);
            if (status == 1) {
                BaiduAction.enableClip(true);
            }
        }
    }

    void logEvent(int eventId) {
        if (isReady()) {
            try {
                JSONObject data = new JSONObject();
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventId);
                BaiduAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
                ActionLogImp.recordAction(eventId, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void logLaunch() {
        if (isReady()) {
            BaiduAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    void logSessionEnd() {
        if (isReady()) {
            BaiduAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isReady()) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean isReady() {
        // shouldSample returns the cached state after its first run, so calling it on every report
        // costs little.
        return supported && initialized && (AppFlags.adLogEnabled && shouldSample());
    }

    /**
     * Holder idiom: the instance is created on first access to Holder.INSTANCE.
     */
    static class Holder {
        static final BaiduAdTracker INSTANCE = new BaiduAdTracker();
    }

}
