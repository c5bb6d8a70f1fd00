/*
 * Caches two identifier strings in a lazily created singleton, and backs each one with a
 * preferences entry. init asks IdFetcher for a value. The result goes through the instance's own
 * ResultCallback methods, so it is cached in the oaid field, written to preferences and passed on
 * to the caller. After either a success or a failure, later init calls answer at once from the
 * cache. fetchIds queries IdServiceClient only when isInstalled is true, and stores what it gets
 * in the deviceId field.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.strings.StringDecoder;

public final class DeviceIdentity implements ResultCallback {

    private String oaid;
    private boolean initialized;

    private String deviceId;

    public static String getDeviceId(Context context) {
        DeviceIdentity instance = InstanceHolder.INSTANCE;
        // Preferences are read only while no init result has arrived. After a failed init,
        // initialized is true and oaid stays null, so null is returned without reading
        // preferences.
        if (TextUtils.isEmpty(instance.oaid) && !instance.initialized) {
            instance.oaid = PrefsHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        }
        return instance.oaid;
    }

    @Nullable
    public static String getOaid(Context context) {
        DeviceIdentity instance = InstanceHolder.INSTANCE;
        // With a null default, a missing entry keeps deviceId null, so preferences are read again
        // on every call until fetchIds stores a value.
        if (TextUtils.isEmpty(instance.deviceId)) {
            instance.deviceId = PrefsHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), null);
        }
        return instance.deviceId;
    }

    /**
     * The holder class is initialised by the JVM on first access, which creates the instance
     * lazily and only once, even across threads.
     */
    private static class InstanceHolder {
        static final DeviceIdentity INSTANCE = new DeviceIdentity();
    }

    private DeviceIdentity() {

    }

    public static void init(@NonNull final Context context, @Nullable final ResultCallback callback) {
        DeviceIdentity instance = InstanceHolder.INSTANCE;
        // 已经初始化过
        if (instance.initialized) {
            String oaid = instance.oaid;
            // A null oaid here means the earlier attempt ended in onFailure, because onSuccess
            // always supplies a non-null value.
            if (oaid == null) {
                if (callback != null)
                    callback.onFailure(new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return;
            }
            if (callback != null)
                callback.onSuccess(oaid);
            return;
        }
        // The wrapper updates the singleton before forwarding the result, so the caller's callback
        // already sees the cached value. Calls to init made before the first result arrives each
        // start their own fetch.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(@NonNull String oaid) {
                InstanceHolder.INSTANCE.onSuccess(oaid);
                PrefsHelper.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), oaid);
                if (callback != null)
                    callback.onSuccess(oaid);
            }

            @Override
            public void onFailure(@NonNull Exception exception) {
                InstanceHolder.INSTANCE.onFailure(exception);
                if (callback != null)
                    callback.onFailure(exception);
            }
        };
        IdFetcher.create(context).fetch(resultCallback);
    }

    public static void fetchIds(@NonNull final Context context) {
        IdServiceClient client = new IdServiceClient(context);
        if (client.isInstalled()) {
            client.fetchId(new ResultCallback() {
                @Override
                public void onSuccess(@NonNull String oaid) {
                    // Failures below are ignored, so deviceId keeps its previous value.
                    InstanceHolder.INSTANCE.deviceId = oaid;
                    PrefsHelper.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), oaid);
                }

                @Override
                public void onFailure(@NonNull Exception exception) {

                }
            });
        }
    }

    /**
     * These methods are reached through init's wrapper. Both outcomes set initialized, which makes
     * later init calls return immediately.
     */
    @Override
    public void onSuccess(@NonNull String oaid) {
        this.oaid = oaid;
        initialized = true;
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        initialized = true;
    }
}
