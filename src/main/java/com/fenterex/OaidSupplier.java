/*
 * Obtains an identifier string and delivers it through a ResultCallback. On N and above it first
 * reads a global setting: a non-empty value is reported as a failure when it equals a fixed
 * decoded string, otherwise it is passed to onSuccess, and the method returns. Without a usable
 * setting it binds through ServiceConnector to a service in a package found by isInstalled and
 * turns the returned binder into the identifier. If no package is known or found, it reports a
 * failure.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.stringcodec.StringDecoder;

class OaidSupplier implements IdProvider {

    public OaidSupplier(Context context) {
        this.context = context;
    }

    private final Context context;
    /**
     * Written by isInstalled as a side effect; fetchId passes it to setPackage for the bind
     * intent.
     */
    private String packageName;

    @Override
    public void fetchId(final @NonNull ResultCallback callback) {
        // Any exception from reading the setting is swallowed, so the code falls through to the
        // service path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String oaid = Settings.Global.getString(
                        context.getContentResolver(),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!TextUtils.isEmpty(oaid)) {
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(oaid)) {
                        callback.onFailure(new ServiceException(StringDecoder.decode(
                                new byte[]{}, new byte[]{})));
                    } else {
                        String message = StringDecoder.decode(new byte[]{},
                                new byte[]{}) + oaid;
                        callback.onSuccess(oaid);
                    }
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Short-circuit order matters: once an earlier call has set packageName, isInstalled is
        // skipped, and otherwise it runs to fill packageName.
        if (!TextUtils.isEmpty(packageName) || isInstalled()) {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setPackage(packageName);
            ServiceConnector.bind(context, intent, callback, new ServiceConnector.BinderConverter() {
                @Override
                public String convert(IBinder binder) throws RemoteException {
                    IRemoteService remoteService = IRemoteService.Stub.asInterface(binder);
                    // Each rejected case throws ServiceException from the converter instead of
                    // returning a value.
                    if (remoteService.isActive()) {
                        throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    String oaid = remoteService.getToken();
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(oaid)) {
                        throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    return oaid;
                }
            });
        } else {
            callback.onFailure(new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }

    @Override
    public boolean isInstalled() {
        try {
            PackageManager manager = context.getPackageManager();
            if (manager.getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) != null) {
                packageName = StringDecoder.decode(new byte[]{}, new byte[]{76, -112});
                return true;
            }
            if (manager.getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) != null) {
                packageName = StringDecoder.decode(new byte[]{}, new byte[]{-20, 20});
                return true;
            }
            packageName = StringDecoder.decode(new byte[]{}, new byte[]{});
            return manager.getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
