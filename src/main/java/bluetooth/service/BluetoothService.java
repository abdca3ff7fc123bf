/*
 * Defines a one-method Binder interface that sends a request code and a Bundle to a service,
 * together with a callback binder. Proxy marshals each call into a transaction with code 1.
 * AbstractStub, on the receiving side, unmarshals the fields in the same order, calls request, and
 * writes the Bundle back so the proxy can copy any changes into the caller's Bundle. Both sides
 * identify the interface by the same descriptor string.
 */
package bluetooth.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


public interface BluetoothService extends IInterface {

    public abstract class AbstractStub extends Binder implements BluetoothService {

        public static class Proxy implements BluetoothService {

            /**
             * Binder of the remote stub; every call is sent through it.
             */
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void request(int code, Bundle requestInfo, ResponseCallback response) throws RemoteException {
                // Parcels come from a pool and are recycled in the finally block, even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.inuker.bluetooth.library.IBluetoothService");
                    data.writeInt(code);
                    // The 1 tells the stub that a Bundle follows, so requestInfo must be non-null.
                    data.writeInt(1);
                    requestInfo.writeToParcel(data, 0);
                    // Only a local ResponseCallback.AbstractStub can be passed here; any other
                    // implementation fails the cast, and null sends a null binder.
                    data.writeStrongBinder(response != null ? (ResponseCallback.AbstractStub) response : null);
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception that the stub recorded in the reply, before any result
                    // is read.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // The returned Bundle is read back into requestInfo, so the caller sees
                        // any changes the service made.
                        requestInfo.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static final int DEFAULT_FLAGS = 0;

        public AbstractStub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, "com.inuker.bluetooth.library.IBluetoothService");
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Rejects a parcel whose interface token differs, keeping the read order aligned
                // with Proxy.request.
                data.enforceInterface("com.inuker.bluetooth.library.IBluetoothService");
                int requestCode = data.readInt();
                int hasBundle = data.readInt();
                ResponseCallback response = null;
                Bundle bundle;
                if (hasBundle != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                IBinder binder = data.readStrongBinder();
                if (binder != null) {
                    // Within the same process the callback object itself is used; across processes
                    // it is wrapped in a Proxy that sends onResponse over Binder.
                    IInterface localInterface = binder.queryLocalInterface("com.inuker.bluetooth.library.IResponse");
                    response = localInterface != null && localInterface instanceof ResponseCallback
                            ? (ResponseCallback) localInterface
                            : new ResponseCallback.AbstractStub.Proxy(binder);
                }
                this.request(requestCode, bundle, response);
                reply.writeNoException();
                reply.writeInt(1);
                // Flag 1 marks the write as a return value. The reply layout of exception, 1 and
                // Bundle is what Proxy.request reads.
                bundle.writeToParcel(reply, 1);
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: report the interface descriptor
                reply.writeString("com.inuker.bluetooth.library.IBluetoothService");
                return true;
            }
        }
    }

    void request(int i, Bundle bundle, ResponseCallback response) throws RemoteException;
}
