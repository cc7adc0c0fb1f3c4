/*
 * Defines the Binder interface through which a client configures the service, toggles auto-kill,
 * asks it to kill a process id and registers a callback. On the service side,
 * RemoteServiceStub.onTransact reads the arguments for each transaction code from the incoming
 * Parcel and calls the abstract methods that a subclass implements. On the client side,
 * asInterface returns the stub object itself when the binder lives in the same process, and
 * otherwise a RemoteServiceProxy that writes the same arguments in the same order and blocks on
 * transact. Both sides must agree on the descriptor string, the transaction codes and the field
 * order, or calls are rejected or misread.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    /**
     * The arguments travel in this order: int, long, boolean as an int, float, double, then
     * String; onTransact reads them back in exactly that sequence.
     */
    public abstract void configure(int plSize, long delay, boolean smartMode, float threshold, double term, String analysis) throws RemoteException;

    public abstract void setAutoKill(boolean value) throws RemoteException;

    public abstract void killProcess(int pid) throws RemoteException;

    public abstract void registerCallback(IServiceCallBack cb) throws RemoteException;

    /**
     * A service subclasses this and implements the four methods; the Binder it returns is what
     * clients pass to asInterface.
     */
    public static abstract class RemoteServiceStub extends Binder implements IRemoteService {
        /**
         * Codes start at FIRST_CALL_TRANSACTION, the first user transaction code. Changing a value
         * breaks any peer that still uses the other number.
         */
        static final int TRANSACTION_configure = FIRST_CALL_TRANSACTION;
        /**
         * The offsets are declared out of numeric order: configure is +0, setAutoKill +1,
         * killProcess +2, registerCallback +3. The stub and proxy both use these constants, so
         * they match each other.
         */
        static final int TRANSACTION_killProcess = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setAutoKill = FIRST_CALL_TRANSACTION + 1;

        public RemoteServiceStub() {
            super();
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object, which is how asInterface avoids wrapping it in a proxy.
            this.attachInterface(this, "com.selberen.advancedtaskkiller.IRemoteService");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null. In the same process the call returns the stub itself, so calls
         * are direct method calls without parcelling; otherwise it returns a new proxy that
         * marshals each call.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface("com.selberen.advancedtaskkiller.IRemoteService");

            if (iin != null && iin instanceof IRemoteService) {
                return (IRemoteService) iin;
            }
            return new RemoteServiceProxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query; the answer is the same string that the proxies
                // write as their interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.selberen.advancedtaskkiller.IRemoteService");

                    return true;
                case TRANSACTION_configure:
                    // Checks the token that the proxy wrote with writeInterfaceToken; on a
                    // mismatch Parcel throws a SecurityException before any argument is read.
                    data.enforceInterface("com.selberen.advancedtaskkiller.IRemoteService");

                    //How you unmarshal data from the parcel...
                    int plSize = data.readInt();
                    long delay = data.readLong();
                    // Booleans cross as ints: the proxy writes 1 or 0, and any nonzero value reads
                    // as true.
                    boolean smartMode = 0 != data.readInt();
                    float threshold = data.readFloat();
                    double term = data.readDouble();
                    String analysis = data.readString();

                    this.configure(plSize, delay, smartMode, threshold, term, analysis);

                    // Written only after configure returns normally; the proxy's readException
                    // consumes this header.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setAutoKill:
                    data.enforceInterface("com.selberen.advancedtaskkiller.IRemoteService");
                    boolean value = 0 != data.readInt();

                    this.setAutoKill(value);

                    reply.writeNoException();
                    return true;
                case TRANSACTION_killProcess:
                    data.enforceInterface("com.selberen.advancedtaskkiller.IRemoteService");
                    int pid = data.readInt();

                    this.killProcess(pid);

                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface("com.selberen.advancedtaskkiller.IRemoteService");
                    // A client that registered null sends a null binder, and null is then passed
                    // through to registerCallback.
                    IBinder binder = data.readStrongBinder();
                    IServiceCallBack cb;

                    if (binder == null) {
                        cb = null;
                    } else {
                        // A callback in the same process is used directly; otherwise it is wrapped
                        // in CallBackProxy, so onCallback goes back across Binder to the client.
                        IInterface iin = binder.queryLocalInterface("com.selberen.advancedtaskkiller.IServiceCallBack");
                        if (iin != null && iin instanceof IServiceCallBack) {
                            cb = (IServiceCallBack) iin;
                        } else {
                            cb = new IServiceCallBack.CallBackStub.CallBackProxy(binder);
                        }
                    }

                    this.registerCallback(cb);

                    reply.writeNoException();
                    return true;
            }

            // Codes not handled here, including framework ones, fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Client side of the interface: each method writes the token and then the arguments in the
         * order the stub reads them, transacts, and rethrows any exception the service reported.
         */
        static final class RemoteServiceProxy implements IRemoteService {
            private IBinder remote;

            RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void configure(int plSize, long delay, boolean smartMode, float threshold, double term, String analysis) throws RemoteException {
                // Both Parcels come from Parcel's pool; the finally block recycles them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selberen.advancedtaskkiller.IRemoteService");

                    //Creating parcels...
                    _data.writeInt(plSize);
                    _data.writeLong(delay);
                    _data.writeInt((smartMode) ? 1 : 0);
                    _data.writeFloat(threshold);
                    _data.writeDouble(term);
                    _data.writeString(analysis);

                    // Flags 0 makes this a blocking two-way call, so the caller waits until the
                    // service's onTransact has returned.
                    this.remote.transact(TRANSACTION_configure, _data, _reply, 0);
                    // Rethrows an exception recorded in the reply by the remote side; after
                    // writeNoException it returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void setAutoKill(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selberen.advancedtaskkiller.IRemoteService");

                    _data.writeInt((value)? 1 : 0);

                    this.remote.transact(TRANSACTION_setAutoKill, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void killProcess(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selberen.advancedtaskkiller.IRemoteService");

                    _data.writeInt(pid);

                    this.remote.transact(TRANSACTION_killProcess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void registerCallback(IServiceCallBack cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selberen.advancedtaskkiller.IRemoteService");

                    // A null callback is sent as a null binder, which the stub turns back into a
                    // null callback.
                    _data.writeStrongBinder((cb == null) ? null : cb.asBinder());

                    this.remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
