/*
 * Carries five billing calls over a Binder. On the caller's side, Proxy packs each call's
 * arguments into a Parcel after the interface token, sends them with that call's transaction code
 * and unpacks the reply. On the service's side, Stub.onTransact switches on the code, reads the
 * arguments in the same order, calls the implementing method and writes the result back. Both
 * sides must agree on codes, descriptor and argument order, or the other side reads wrong values.
 * A Bundle travels as an int flag (0 for null, 1 otherwise) and then its contents.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Google Play in-app billing service (API version 3), as the aidl tool would generate it from
 * the service's interface: the five calls that payment.google.IabHelper makes, in the service's
 * transaction order. The service is bound with the intent
 * "com.android.vending.billing.InAppBillingService.BIND" in package com.android.vending.
 * Results are the billing response codes (0 = OK) and Bundles with the service's keys
 * (RESPONSE_CODE, DETAILS_LIST, BUY_INTENT, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST,
 * INAPP_DATA_SIGNATURE_LIST, INAPP_CONTINUATION_TOKEN).
 */
public interface IInAppBillingService extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Each proxy call writes this as its interface token, each stub case checks it with
         * enforceInterface, INTERFACE_TRANSACTION replies with it and asInterface looks up local
         * objects by it, so it must equal the remote service's descriptor exactly.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION (1), so getBuyIntent travels as 3 and
         * consumePurchase as 5; reordering these lines would route calls to the wrong remote
         * method.
         */
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so
            // asInterface hands out the object itself in its own process instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IInAppBillingService interface, generating a proxy if
         * needed.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            // A null binder gives a null service, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder's object lives in this process and was attached under
            // DESCRIPTOR; otherwise every call has to go through a Proxy that marshals over the
            // binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must read arguments in exactly the order the matching Proxy method wrote
            // them, since a Parcel is read sequentially with no field names.
            switch (code) {
                // Answers the descriptor query without enforceInterface, since that request
                // carries no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isBillingSupported: {
                    // Throws a SecurityException when the caller's token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _result = this.isBillingSupported(_arg0, _arg1, _arg2);
                    // The no-exception header must come before the result, because the proxy's
                    // readException consumes it before reading the int or Bundle.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSkuDetails: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    Bundle _arg3 = null;
                    // The flag written by getSkuDetails in Proxy: 0 means the caller passed null,
                    // so no Bundle contents follow and _arg3 stays null.
                    if (0 != data.readInt()) {
                        _arg3 = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle _result = this.getSkuDetails(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    writeBundle(reply, _result);
                    return true;
                }
                case TRANSACTION_getBuyIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    Bundle _result = this.getBuyIntent(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    writeBundle(reply, _result);
                    return true;
                }
                case TRANSACTION_getPurchases: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    Bundle _result = this.getPurchases(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    writeBundle(reply, _result);
                    return true;
                }
                case TRANSACTION_consumePurchase: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _result = this.consumePurchase(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Codes not handled here, such as system ones, are left to Binder.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Writes the same flag-then-contents layout that readBundle expects; a null result becomes
         * a lone 0, so the caller gets null rather than an empty Bundle.
         */
        private static void writeBundle(Parcel reply, Bundle bundle) {
            if (bundle != null) {
                reply.writeInt(1);
                bundle.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements IInAppBillingService {
            /**
             * Every proxy call is sent through this binder's transact.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                // Parcels come from a shared pool; the finally block recycles both whether
                // transact succeeds or throws, so none stays taken.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // Must be written first, because the stub's enforceInterface reads it before
                    // the arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(type);
                    // Flags 0 make this a blocking call that waits until the service has written
                    // _reply.
                    mRemote.transact(Stub.TRANSACTION_isBillingSupported, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply; only after that is
                    // the result int read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(type);
                    // Same presence flag the stub reads: null skusBundle sends only a 0 and no
                    // contents.
                    if (skusBundle != null) {
                        _data.writeInt(1);
                        skusBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getSkuDetails, _data, _reply, 0);
                    _reply.readException();
                    _result = readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(sku);
                    _data.writeString(type);
                    _data.writeString(developerPayload);
                    mRemote.transact(Stub.TRANSACTION_getBuyIntent, _data, _reply, 0);
                    _reply.readException();
                    _result = readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(type);
                    // A null token is written as a null string and read back as null by the stub.
                    _data.writeString(continuationToken);
                    mRemote.transact(Stub.TRANSACTION_getPurchases, _data, _reply, 0);
                    _reply.readException();
                    _result = readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(purchaseToken);
                    mRemote.transact(Stub.TRANSACTION_consumePurchase, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Reverses writeBundle: flag 0 yields null, so getSkuDetails, getBuyIntent and
             * getPurchases can return null and callers must check.
             */
            private static Bundle readBundle(Parcel reply) {
                if (0 != reply.readInt()) {
                    return Bundle.CREATOR.createFromParcel(reply);
                }
                return null;
            }
        }
    }

    /**
     * Whether the billing API version is supported for the item type ("inapp" or "subs"); 0 when
     * it is.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * The listings of the SKUs in skusBundle's "ITEM_ID_LIST" (at most 20): RESPONSE_CODE and
     * DETAILS_LIST (JSON strings).
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /**
     * RESPONSE_CODE and, when 0, BUY_INTENT: the PendingIntent of the purchase screen, whose result
     * carries RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /**
     * The items of the type the user owns: RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST,
     * INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST and INAPP_CONTINUATION_TOKEN (null on the
     * last page).
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /**
     * Consumes an owned in-app item by its purchase token; 0 when consumed.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
