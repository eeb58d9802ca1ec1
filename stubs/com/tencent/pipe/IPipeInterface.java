// Stand-in for the AIDL pipe to the app-store app's service: the usual AIDL shape (Stub on the
// service side, a proxy over the binder on the caller side) for its one call, sendEvent.
package com.tencent.pipe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IPipeInterface extends IInterface {
    void sendEvent(int eventId, Map params) throws RemoteException;

    abstract class Stub extends Binder implements IPipeInterface {
        private static final String DESCRIPTOR = "com.tencent.pipe.IPipeInterface";
        static final int TRANSACTION_sendEvent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPipeInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPipeInterface) {
                return (IPipeInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_sendEvent) {
                data.enforceInterface(DESCRIPTOR);
                int eventId = data.readInt();
                Map params = data.readHashMap(getClass().getClassLoader());
                sendEvent(eventId, params);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPipeInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendEvent(int eventId, Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventId);
                    data.writeMap(params);
                    remote.transact(TRANSACTION_sendEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
