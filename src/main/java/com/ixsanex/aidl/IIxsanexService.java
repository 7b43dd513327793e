/*
 * Defines a Binder IPC contract with three calls: registering a callback, setting the sync
 * interval and resetting the band. IxsanexServiceStub is the receiving side: onTransact checks the
 * interface token, decodes arguments by transaction code and calls the abstract methods a service
 * implements. asInterface returns the binder's local implementation when it has one, and otherwise
 * wraps the binder in IxsanexServiceProxy. The proxy turns each call into a parcel holding the
 * descriptor token and the arguments, sends it as a blocking two-way transaction and rethrows any
 * exception carried in the reply. Both sides depend on the same descriptor, the same codes and the
 * same order of written and read values.
 */
package com.ixsanex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Android Service interface - IPC Communication
 */
public interface IIxsanexService extends IInterface {
    void registerCallback(final IIxsanexServiceCallback callback) throws RemoteException;

    void setSyncInterval(int syncInterval) throws RemoteException;

    void resetBand() throws RemoteException;

    public abstract static class IxsanexServiceStub extends Binder implements IIxsanexService {

        /**
         * Written as the interface token by the proxy and checked by enforceInterface in
         * onTransact, so both processes must hold the same string.
         */
        private static final String DESCRIPTOR = "com.ixsanex.ixsanex.IIxsanexService";
        /**
         * Transaction codes shared by proxy and stub; a process that numbered them differently
         * would have its calls run the wrong method.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_resetBand = 2;
        static final int TRANSACTION_setSyncInterval = 3;

        /**
         * A null binder gives null; a binder whose local interface is this type is returned
         * directly with no IPC; any other binder is wrapped in a proxy.
         */
        public static IIxsanexService asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iil = obj.queryLocalInterface(DESCRIPTOR);
            if (iil != null && iil instanceof IIxsanexService) {
                return (IIxsanexService) iil;
            }
            return new IxsanexServiceProxy(obj);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query with the descriptor string instead of
                // running any method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback: {
                    // Rejects a parcel whose leading token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into an interface by the
                    // callback stub's asInterface; a null binder becomes a null callback.
                    registerCallback(IIxsanexServiceCallback.IxsanexServiceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                }
                break;
                case TRANSACTION_resetBand: {
                    data.enforceInterface(DESCRIPTOR);
                    resetBand();
                    reply.writeNoException();
                }
                break;
                case TRANSACTION_setSyncInterval: {
                    data.enforceInterface(DESCRIPTOR);
                    setSyncInterval(data.readInt());
                    reply.writeNoException();
                }
                break;
                // Codes not listed here fall through to Binder's own handling, which decides the
                // return value.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Returning true tells Binder that the transaction was handled and the reply holds a
            // result.
            return true;
        }

        public static class IxsanexServiceProxy implements IIxsanexService {

            /**
             * The binder of the receiving process; every proxy call is sent through it.
             */
            public IBinder remote;

            public IxsanexServiceProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(final IIxsanexServiceCallback callback) throws RemoteException {
                // The parcels start as null so the finally block recycles only those that obtain
                // actually returned.
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Flags of 0 make a two-way call that blocks until the receiving side has
                    // written its reply.
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply; a plain
                    // success marker returns normally.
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

            @Override
            public void resetBand() throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resetBand, data, reply, 0);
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

            @Override
            public void setSyncInterval(final int syncInterval) throws RemoteException {
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int follows the token, in the order onTransact reads it back with
                    // readInt.
                    data.writeInt(syncInterval);
                    remote.transact(TRANSACTION_setSyncInterval, data, reply, 0);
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
