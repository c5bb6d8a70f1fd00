/*
 * Declares a two-call Binder interface for reading an identifier string and a yes/no answer from
 * another process. The nested Stub's asInterface returns either the same-process object or a Proxy
 * around the raw binder. For each call, the Proxy writes the interface token and any argument into
 * a Parcel, sends it under a fixed transaction code, rethrows any remote exception, and then reads
 * the result.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.decoder.StringDecoder;

public interface IdService extends IInterface {


    String getId() throws RemoteException;

    boolean isAllowed(boolean b) throws RemoteException;

    abstract class Stub extends Binder implements IdService {
        /**
         * The decoded descriptor serves both as the key for the same-process lookup and as the
         * token written at the start of every request.
         */
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final int DEFAULT_CODE = 0;
        /**
         * Transaction codes 1 and 2 identify the two calls and must match the numbering the remote
         * side uses.
         */
        private static final int TRANSACTION_ID = 1;
        private static final int TRANSACTION_IS_ALLOWED = 2;

        /**
         * 将 android.os.IBinder 转换为 IdService 对象，本地对象直接返回，否则创建代理对象。
         */
        public static IdService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // When the binder lives in this process, its own object is returned and calls skip
            // Parcel marshalling entirely.
            if (local != null && local instanceof IdService) {
                return (IdService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IdService {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    // readException must come before reading the result. It rethrows an exception
                    // recorded by the remote side, so a failed call never yields a half-read
                    // string.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_ID, _data, _reply, Stub.DEFAULT_CODE);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isAllowed(boolean b) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean travels as an int, 1 or 0. On the reply side any nonzero int
                    // reads back as true.
                    _data.writeInt(b ? 1 : 0);
                    remote.transact(TRANSACTION_IS_ALLOWED, _data, _reply, Stub.DEFAULT_CODE);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;

            }
        }
    }
}
