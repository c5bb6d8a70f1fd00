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
public interface IRemoteService2 extends IInterface {

    boolean isEnabled() throws RemoteException;

    String getVersion() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService2 {

        public static final int resultCode = 0;
        private static final String DESCRIPTOR = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

        public static IRemoteService2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IRemoteService2)) {
                return new Proxy2(binder);
            }
            return (IRemoteService2) iInterface;
        }

        private static class Proxy2 implements IRemoteService2 {

            private IBinder remote;

            Proxy2(IBinder binder) {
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
                    if (!remote.transact(1, _data, _reply, 0)) {
                        int code = Stub.resultCode;
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    if (!remote.transact(3, _data, _reply, 0)) {
                        int code = Stub.resultCode;
                    }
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
