/*
 * Carries state ints from the service back to a client, in the opposite direction to
 * IRemoteService. A client subclasses CallBackStub and passes it to registerCallback. The service
 * then holds either that object, when in the same process, or a CallBackProxy, whose onCallback
 * writes the int and blocks until the stub's onTransact reads it and calls the client's
 * implementation.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service uses this Binder interface to report an int back to a registered client. The
 * descriptor and code FIRST_CALL_TRANSACTION must match the peer.
 */
public interface IServiceCallBack extends IInterface {
    public abstract void onCallback(int state) throws RemoteException;

    public static abstract class CallBackStub extends Binder implements IServiceCallBack {
        static final int TRANSACTION_onCallback = FIRST_CALL_TRANSACTION;

        public CallBackStub() {
            super();
            // The registration under this descriptor is what lets IRemoteService's
            // registerCallback handling find a same-process callback through queryLocalInterface
            // and skip the proxy.
            this.attachInterface(this, "com.selberen.advancedtaskkiller.IServiceCallBack");
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.selberen.advancedtaskkiller.IServiceCallBack");

                    return true;
                case TRANSACTION_onCallback:
                    // Rejects a Parcel whose token is not this descriptor, with a
                    // SecurityException, before the state is read.
                    data.enforceInterface("com.selberen.advancedtaskkiller.IServiceCallBack");
                    int state = data.readInt();

                    this.onCallback(state);
                    // The success header is written only after onCallback returns, and the proxy's
                    // readException expects it.
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }
        static final class CallBackProxy implements IServiceCallBack {
            private IBinder remote;

            CallBackProxy(IBinder binder) {
                remote = binder;
            }

            public final IBinder asBinder() {
                return remote;
            }

            public final void onCallback(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selberen.advancedtaskkiller.IServiceCallBack");

                    _data.writeInt(state);

                    // Flags 0 is a synchronous call, so the service thread waits until the
                    // client's onCallback has returned.
                    remote.transact(TRANSACTION_onCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
