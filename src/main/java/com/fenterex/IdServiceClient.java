/*
 * Implements IdProvider against a service in another package. isInstalled checks that the package
 * exists. fetchId binds to the service through ServiceConnector, turns the binder into an
 * IdService and reads the id from it. The converter asks isAllowed before getId, and it throws
 * ServiceException when the id equals one decoded value.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

public class IdServiceClient implements IdProvider {
    private final Context context;


    @Override
    public boolean isInstalled() {
        try {
            // getPackageInfo throws when the package is absent. The catch turns that, and any
            // other exception, into a logged false.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            return pkgInfo != null;
        } catch (Exception e) {
            LOG.d(e.toString());
        }

        return false;
    }

    public IdServiceClient(Context context) {
        this.context = context;
    }

    @Override
    public void fetchId(@NonNull ResultCallback callback) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Setting the package restricts the action intent to that one app's service.
        intent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));

        ServiceConnector.bind(context, intent, callback, new ServiceConnector.BinderConverter() {
            @Override
            public String convert(IBinder service) throws RemoteException {
                IdService idService = IdService.Stub.asInterface(service);
                // The answer affects only the log line; getId is called whether or not it is true.
                boolean allowed = idService.isAllowed(true);
                if (allowed) {
                    LOG.d(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                String id = idService.getId();
                // Calling equals on the decoded constant means a null id does not throw here; a
                // null id is returned to the caller unchanged.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(id)) {
                    throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                return id;
            }
        });
    }
}
