package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

class IdServiceConnection implements IdProvider {
    private final Context context;

    @Override
    public boolean isInstalled() {
        try {
            return this.context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public IdServiceConnection(Context context) {
        this.context = context;
    }

    @Override
    public void fetchId(@NonNull ResultCallback resultCallback) {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        ServiceConnector.bind(this.context, intent, resultCallback, new ServiceConnector.BinderConverter() {

            @Override
            public String convert(IBinder iBinder) throws RemoteException {
                RemoteStringService asInterface = RemoteStringService.Stub.asInterface(iBinder);
                if (asInterface != null) {
                    return asInterface.getToken();
                }
                throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }
}
