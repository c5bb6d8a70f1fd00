/*
 * A Binder interface whose one call fetches a string from another component. Stub.asInterface
 * returns the in-process object when the binder is local and otherwise wraps it in Proxy. Proxy
 * marshals getToken into a transaction and reads the string from the reply.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.strings.StringDecoder;

public interface RemoteStringService extends IInterface {
    String getToken() throws RemoteException;

    abstract class Stub extends Binder implements RemoteStringService {
        private static class Proxy implements RemoteStringService {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Transaction code 1 (NO_OP_CODE + 1) must match the code the receiving side
                    // handles; flag 0 makes this a blocking call that waits for the reply.
                    this.remote.transact(NO_OP_CODE + 1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote before the result is read.
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final int NO_OP_CODE = 0;

        public static RemoteStringService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local interface exists only when the binder lives in this process, which avoids
            // marshalling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local != null && local instanceof RemoteStringService) {
                return (RemoteStringService) local;
            }
            return new Proxy(binder);
        }
    }
}
