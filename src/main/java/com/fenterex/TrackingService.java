/*
 * Declares a Binder interface that reads a token string and an enabled flag from another process.
 * Stub's asInterface returns the same-process object when the binder has one, and otherwise a
 * Proxy. Each Proxy call writes only the interface token, sends it under its own transaction code,
 * rethrows any remote exception, and then reads a string or an int-encoded boolean.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.decoder.StringDecoder;

/**
 * 定义服务端提供的方法
 */
public interface TrackingService extends IInterface {

    String getToken() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    abstract class Stub extends Binder implements TrackingService {
        /**
         * The same decoded token is used for the local lookup and written first in both requests.
         */
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final int DEFAULT_CODE = 0;
        private static final int TRANSACTION_TOKEN = 1;
        /**
         * The codes are 1 and 3, not consecutive, and each must equal the number the remote
         * service assigns to that call.
         */
        private static final int TRANSACTION_ENABLED = 3;

        /**
         * 将 android.os.IBinder 转换为 TrackingService 对象，本地对象直接返回，否则创建代理对象。
         */
        public static TrackingService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local match returns the real implementation, so calls skip Parcel marshalling.
            if (local != null && local instanceof TrackingService) {
                return (TrackingService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements TrackingService {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    // No argument follows the token, so this request carries only the interface
                    // check.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_ENABLED, _data, _reply, Stub.DEFAULT_CODE);
                    _reply.readException();
                    // readException goes first so a remote failure surfaces as an exception. Any
                    // nonzero int in the reply means true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent under code 1. A reply written for a different call would be read with
                    // the wrong layout here.
                    remote.transact(TRANSACTION_TOKEN, _data, _reply, Stub.DEFAULT_CODE);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
