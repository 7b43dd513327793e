/*
 * Defines the Binder callback through which a sync status code is reported back across processes.
 * IxsanexServiceCallbackStub is implemented by the receiving side; it registers itself as its own
 * local interface and dispatches the single transaction to onSyncStatus.
 * IxsanexServiceCallbackProxy does the sending: it writes the descriptor token and the status int,
 * then makes a blocking transaction and rethrows any exception reported in the reply.
 */
package com.ixsanex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Android Service callback interface - IPC Communication
 */
public interface IIxsanexServiceCallback extends IInterface {
    void onSyncStatus(int status) throws RemoteException;

    public abstract static class IxsanexServiceCallbackStub extends Binder implements IIxsanexServiceCallback {

        private static final String DESCRIPTOR = "com.ixsanex.ixsanex.IIxsanexServiceCallback";
        static final int TRANSACTION_onSyncStatus = 1;

        public IxsanexServiceCallbackStub() {
            // Attaching the descriptor makes queryLocalInterface return this object, so
            // asInterface on the stub's own binder gives the stub back instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIxsanexServiceCallback asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iil = obj.queryLocalInterface(DESCRIPTOR);
            if (iil != null && iil instanceof IIxsanexServiceCallback) {
                return ((IIxsanexServiceCallback) iil);
            }
            return new IxsanexServiceCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so this object is what gets written into a parcel
            // when the callback is registered.
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads the status int written by the proxy, then writes a success marker that the
                // proxy's readException accepts.
                case TRANSACTION_onSyncStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    onSyncStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class IxsanexServiceCallbackProxy implements IIxsanexServiceCallback {

            public IBinder remote;

            public IxsanexServiceCallbackProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSyncStatus(final int status) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    // Blocks until the receiving side has run onSyncStatus and replied.
                    remote.transact(TRANSACTION_onSyncStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    if (reply != null) {
                        reply.recycle();
                    }
                    if (data != null) {
                        data.recycle();
                    }
                }
            }
        }
    }
}
