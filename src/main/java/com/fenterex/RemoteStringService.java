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
        private static class Proxy2 implements RemoteStringService {
            private IBinder remote;
            Proxy2(IBinder remote) {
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
                    boolean _status = this.remote.transact(NO_OP_CODE + 1, _data, _reply, 0);
                    if (!_status) {
                        int noOpCode = Stub.NO_OP_CODE;
                    }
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

        public static RemoteStringService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof RemoteStringService) {
                return (RemoteStringService) iin;
            }
            return new Proxy2(obj);
        }
    }
}
