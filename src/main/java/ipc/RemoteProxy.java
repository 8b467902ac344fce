/*
 * Makes synchronous calls to a remote binder service through one fixed interface descriptor. A
 * caller first gets a request parcel from obtainRequestParcel, which already carries the interface
 * token, and writes its arguments after it. It then passes that parcel to transactAndReadReply,
 * which sends it and returns the reply. The request parcel is recycled inside that call, and the
 * returned reply belongs to the caller.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final String descriptor;
    private final IBinder remote;

    /**
     * Creates a new instance of a proxy to a remote service.
     *
     * @param remote The remote service to proxy.
     */
    protected RemoteProxy(final IBinder remote) {
        this.remote = remote;
        // Every instance uses this one descriptor, so all subclasses stamp the same interface
        // token on their requests.
        this.descriptor = "com.google.android.gms.common.internal.IAccountAccessor";
    }

    /**
     * Obtains a new {@link Parcel} for making a remote call to the remote service.
     */
    protected final Parcel obtainRequestParcel() {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Sends a request parcel to the remote service and obtains its reply.
     *
     * @param data The data to be sent to the remote interface.
     * @return The remote reply parcel.
     */
    protected final Parcel transactAndReadReply(final Parcel data) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            // Always sends transaction code 2 with flags 0, a blocking call, whatever the parcel
            // contents.
            this.remote.transact(2, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, so a returned parcel
            // holds only a normal result; the caller must recycle it.
            reply.readException();
            return reply;

        } catch (final RuntimeException e) {
            // The reply is recycled here only because it will not be returned to the caller.
            reply.recycle();
            throw e;
        } finally {
            // Runs on every path, so the caller must not touch the request parcel after this call.
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
