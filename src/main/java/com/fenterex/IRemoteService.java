/*
 * Defines a Binder interface with two calls, getToken and isActive. Stub.asInterface returns the
 * object itself when the binder lives in this process, and otherwise wraps the binder in Proxy.
 * Proxy sends each call as a Binder transaction and reads the reply.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.stringcodec.StringDecoder;

public interface IRemoteService extends IInterface {

    String getToken() throws RemoteException;

    boolean isActive() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * These codes must match the ones the serving side dispatches on, or calls reach the wrong
         * handler.
         */
        private static final int TRANSACTION_TOKEN = 1;
        private static final int TRANSACTION_ACTIVE = 2;

        public static IRemoteService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // A binder from this process answers with the object itself, so no parceling takes
            // place.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) {
                return (IRemoteService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token lets the receiver check the caller's descriptor. Flag 0
                    // makes transact wait for the reply, and readException rethrows any exception
                    // the remote side wrote.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_TOKEN, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_ACTIVE, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, so any non-zero value reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
