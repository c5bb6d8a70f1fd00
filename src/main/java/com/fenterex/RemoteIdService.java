/*
 * Client side of a Binder interface that asks a remote service whether it is enabled and for an id
 * string. Stub.asInterface returns the local object when one is registered in this process and
 * otherwise wraps the binder in a Proxy. The Proxy writes the interface token, calls transact with
 * a fixed code, then reads an exception marker and the result. The service side must use the same
 * token and the same codes, 1 and 3.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.olo0olo.C0892;

/**
 * AIDL 接口定义。
 */
public interface RemoteIdService extends IInterface {

    boolean isEnabled() throws RemoteException;

    String getId() throws RemoteException;

    abstract class Stub extends Binder implements RemoteIdService {

        /**
         * Key passed to queryLocalInterface to find an in-process implementation.
         */
        private static final String DESCRIPTOR = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

        public static RemoteIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local object that is not a RemoteIdService is treated as remote and wrapped like
            // any other binder.
            if (iInterface == null || !(iInterface instanceof RemoteIdService)) {
                return new Proxy(binder);
            }
            return (RemoteIdService) iInterface;
        }

        private static class Proxy implements RemoteIdService {

            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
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
                    _data.writeInterfaceToken(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    remote.transact(1, _data, _reply, 0);
                    // readException rethrows any exception the service reported before a result is
                    // read; after that, an int other than 0 means true.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                } finally {
                    // Both parcels come from a pool and are recycled in finally, also when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    // Uses code 3 where isEnabled uses 1; each must match the code the service
                    // dispatches on.
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
