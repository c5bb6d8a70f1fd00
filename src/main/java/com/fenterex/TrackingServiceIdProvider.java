/*
 * Gets a token from a service in another installed package, but only while that service reports
 * itself enabled. isInstalled checks the package through PackageManager. fetchId binds to a named
 * component through ServiceConnector and turns the binder into TrackingService. A missing
 * interface or a disabled service becomes a ServiceException; otherwise the token goes to the
 * callback.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

class TrackingServiceIdProvider implements IdProvider {

    private final Context context;

    public TrackingServiceIdProvider(Context context) {
        this.context = context;
    }
    @Override
    public boolean isInstalled() {
        try {
            return context.getPackageManager().getPackageInfo(
                    StringDecoder.decode(new byte[]{},new byte[]{}), 0) != null;
        } catch (Exception e) {
            // getPackageInfo throws for a missing package, which becomes false.
            return false;
        }
    }

    @Override
    public void fetchId(@NonNull ResultCallback callback) {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode(new byte[]{},new byte[]{}),
                StringDecoder.decode(new byte[]{},new byte[]{}));
        ServiceConnector.bind(context, intent, callback, new ServiceConnector.BinderConverter() {
            @Override
            public String convert(IBinder binder) throws RemoteException {
                TrackingService service = TrackingService.Stub.asInterface(binder);
                if (service == null) {

                    throw new ServiceException(StringDecoder.decode(new byte[]{},new byte[]{}));
                }
                // isEnabled is asked first, so getToken is never called on a disabled service.
                boolean enabled = service.isEnabled();
                if (!enabled) {

                    throw new ServiceException(StringDecoder.decode(new byte[]{},new byte[]{}));
                } else {

                    return service.getToken();
                }
            }
        });
    }
}
