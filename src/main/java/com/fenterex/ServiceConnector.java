/*
 * Binds to an Android service once to read a single string value through its binder, and reports
 * the outcome through a callback. The static bind call creates a connector holding the application
 * context, the callback and a converter. When the system connects, the converter reads the binder:
 * a non-empty result goes to onSuccess, and any failure goes to onFailure, after which the
 * connection is unbound. A bind request that fails is also reported through onFailure.
 */
package com.fenterex;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.decoder.StringDecoder;

class ServiceConnector implements ServiceConnection {

    private final Context appContext;
    private final ResultCallback callback;
    private final BinderConverter binderConverter;

    public static void bind(Context context, Intent intent,
                            ResultCallback callback,
                            BinderConverter converter) {
        ServiceConnector connector = new ServiceConnector(context, callback, converter);
        try {
            // bindService returns false when the service cannot be bound; that case becomes a
            // ServiceException so it reaches callback.onFailure through the catch below, instead
            // of leaving the caller with no callback at all.
            if (!connector.appContext.bindService(intent, connector, Context.BIND_AUTO_CREATE)) {
                throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + intent;
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder binder) {
        String connectedMessage = StringDecoder.decode(new byte[]{}, new byte[]{}) + name.getClassName();
        try {
            String result = binderConverter.convert(binder);
            // A null or empty result is treated the same as a conversion error, so onSuccess only
            // ever receives a non-empty string.
            if (result == null || result.length() == 0) {
                throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            (StringDecoder.decode(new byte[]{}, new byte[]{}) + result).toString();
            callback.onSuccess(result);
        } catch (Exception e) {
            callback.onFailure(e);
        } finally {
            // the connection is only needed for a single result
            try {
                // Unbinding sits in finally so it runs after both success and failure; errors from
                // unbindService are swallowed so they cannot trigger a second callback.
                appContext.unbindService(this);
                (StringDecoder.decode(new byte[]{}, new byte[]{}) + name.getClassName()).toString();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + name.getClassName();
    }

    /**
     * Binding through the application context rather than an activity keeps the connection from
     * depending on an activity that may finish before onServiceConnected arrives.
     */
    private ServiceConnector(Context context, ResultCallback callback, BinderConverter binderConverter) {
        //it is possible that context can be activity context
        this.appContext = context instanceof Application ? context : context.getApplicationContext();
        this.callback = callback;
        this.binderConverter = binderConverter;
    }

    @FunctionalInterface
    public interface BinderConverter {
        @Nullable
        String convert(IBinder binder) throws RemoteException;
    }
}
