/*
 * Defines the callback Binder interface that returns a result code and a Bundle to the requester.
 * Proxy sends onResponse as transaction code 1. AbstractStub reads the code and the optional
 * Bundle, calls onResponse, and writes the Bundle back, or 0 when none came.
 */
package bluetooth.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


public interface ResponseCallback extends IInterface {

    public abstract class AbstractStub extends Binder implements ResponseCallback {

        public static class Proxy implements ResponseCallback {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onResponse(int i, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.inuker.bluetooth.library.IResponse");
                    data.writeInt(i);
                    // Flag 1 and the bundle are always sent, so bundle must be non-null.
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // Reads the Bundle returned by the stub back into the caller's object.
                        bundle.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public AbstractStub() {
            // Registers this object so that queryLocalInterface in the same process returns it
            // without a proxy.
            attachInterface(this, "com.inuker.bluetooth.library.IResponse");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            if (code == 1) {
                data.enforceInterface("com.inuker.bluetooth.library.IResponse");
                int responseCode = data.readInt();
                // Flag 0 means no Bundle was sent, so onResponse may receive null.
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                this.onResponse(responseCode, bundle);
                reply.writeNoException();
                // Proxy.onResponse checks this 0/1 flag before reading a Bundle back.
                if (bundle != null) {
                    reply.writeInt(1);
                    bundle.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.inuker.bluetooth.library.IResponse");
                return true;
            }
        }
    }

    void onResponse(int i, Bundle bundle) throws RemoteException;
}
