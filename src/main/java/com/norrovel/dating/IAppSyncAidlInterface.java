/*
 * A Binder interface with one call, getNotifications, in the usual AIDL shape. asInterface returns
 * the Stub directly when the binder is local, and otherwise wraps it in a Proxy that sends
 * transaction code 1 tagged with the descriptor string. On the receiving side, Stub.onTransact
 * checks that tag, runs the subclass's getNotifications and writes an empty reply with no
 * exception. A process-wide default implementation can be set once, and the Proxy falls back to it
 * when the remote side does not handle the call.
 */
package com.norrovel.dating;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppSyncAidlInterface extends IInterface {
    void getNotifications() throws RemoteException;

    public static abstract class Stub extends Binder implements IAppSyncAidlInterface {
        private static final String DESCRIPTOR = "com.norrovel.dating.IAppSyncAidlInterface";
        static final int TRANSACTION_getNotifications = 1;

        private static class Proxy implements IAppSyncAidlInterface {
            /**
             * Static and shared by every Proxy; it is written only through Stub.setDefaultImpl.
             */
            public static IAppSyncAidlInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void getNotifications() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default is set, the call goes to the default instead.
                    // Otherwise readException rethrows any exception the remote side wrote into
                    // the reply.
                    if (this.mRemote.transact(Stub.TRANSACTION_getNotifications, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().getNotifications();
                } finally {
                    // Both parcels are recycled on every path, including the delegation path and
                    // thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static IAppSyncAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IAppSyncAidlInterface impl) {
            // Only the first non-null implementation is kept. Later calls, and calls with null,
            // return false and leave it unchanged.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppSyncAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The Stub constructor registers itself under this descriptor, so a same-process Stub
            // is returned without any parceling. Any other binder, or a local interface of a
            // different type, is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IAppSyncAidlInterface)) {
                return new Proxy(obj);
            }
            return (IAppSyncAidlInterface) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers descriptor queries; any other unknown code goes to
            // Binder's default handling.
            if (code != TRANSACTION_getNotifications) {
                switch (code) {
                    case INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // enforceInterface rejects a caller whose token differs, so a mismatched client fails
            // before getNotifications runs.
            data.enforceInterface(DESCRIPTOR);
            getNotifications();
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Does nothing and returns a null binder.
     */
    class Default implements IAppSyncAidlInterface {
        public IBinder asBinder() {
            return null;
        }

        public void getNotifications() throws RemoteException {
        }
    }

}
