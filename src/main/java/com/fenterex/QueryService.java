/*
 * Declares a one-call Binder interface that sends three names (package, class and method) to
 * another process and returns a single string. asInterface returns the same-process implementation
 * when the binder has one, and otherwise wraps the binder in a Proxy. The Proxy writes the
 * interface token and the three strings in a fixed order, sends them under transaction code 1,
 * rethrows any remote exception, and reads the reply string.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.decoder.StringDecoder;

public interface QueryService extends IInterface {

    String queryInfo(String pkgName, String clzName, String mtdName)
            throws RemoteException;

    abstract class Stub extends Binder implements QueryService {
        /**
         * Used both for the same-process lookup in asInterface and as the token that starts each
         * request.
         */
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final int DEFAULT_CODE = 0;
        private static final int TRANSACTION_QUERY = 1;


        public static QueryService asInterface(IBinder binder) {
            // A null binder gives a null service rather than a Proxy, so callers must check for
            // null before use.
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local hit returns the real object, and queryInfo then runs directly without
            // Parcels.
            if (local != null && local instanceof QueryService) {
                return (QueryService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements QueryService {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryInfo(String pkgName, String clzName, String mtdName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The three strings are written in parameter order, and the remote side must
                    // read them back in that same order.
                    _data.writeString(pkgName);
                    _data.writeString(clzName);
                    _data.writeString(mtdName);
                    remote.transact(TRANSACTION_QUERY, _data, _reply, Stub.DEFAULT_CODE);
                    // Any exception the remote side recorded is rethrown here before the result
                    // string is read.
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
