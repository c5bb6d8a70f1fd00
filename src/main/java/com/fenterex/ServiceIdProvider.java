/*
 * Gets an id from another installed app's service over a binder, as one IdProvider. isInstalled
 * asks PackageManager for a fixed package, and fetchId binds to a fixed component through
 * ServiceConnector, passing a converter that turns the binder into the id or throws.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

class ServiceIdProvider implements IdProvider {
    private final Context context;

    public ServiceIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        try {
            // Any lookup failure, including an absent package, reports false.
            return context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[] {}, new byte[] {}), 0) != null;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void fetchId(@NonNull ResultCallback callback) {
        Intent serviceIntent = new Intent(StringDecoder.decode(new byte[] {}, new byte[] {}));
        serviceIntent.setComponent(new ComponentName(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {})));
        ServiceConnector.bind(context, serviceIntent, callback, new ServiceConnector.BinderConverter() {
            @Override
            public String convert(IBinder binder) throws RemoteException {
                RemoteIdService service = RemoteIdService.Stub.asInterface(binder);
                if (service == null) {
                    throw new ServiceException(StringDecoder.decode(new byte[] {}, new byte[] {}));
                }
                if (service.isEnabled()) {
                    return service.getId();
                }
                throw new ServiceException(StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
        });
    }
}
