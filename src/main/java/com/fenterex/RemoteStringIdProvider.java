/*
 * Gets an id string from a service in another installed package. isInstalled checks for that
 * package through PackageManager. fetchId binds to a named service component through
 * ServiceConnector, turns the returned binder into RemoteStringService and reads its token. The
 * token or the failure then goes to the callback.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

class RemoteStringIdProvider implements IdProvider {
    private final Context context;

    @Override
    public boolean isInstalled() {
        try {
            // getPackageInfo throws when the package is absent, and the catch turns that into
            // false.
            return this.context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public RemoteStringIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public void fetchId(@NonNull ResultCallback callback) {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        ServiceConnector.bind(this.context, intent, callback, new ServiceConnector.BinderConverter() {

            @Override
            public String convert(IBinder binder) throws RemoteException {
                RemoteStringService service = RemoteStringService.Stub.asInterface(binder);
                if (service != null) {
                    return service.getToken();
                }
                // Reached only when asInterface returns null.
                throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }
}
