/*
 * Serves incoming binder calls for a subclass under a descriptor that the subclass supplies.
 * onTransact checks the interface token on ordinary call codes and then hands the call to
 * handleTransaction, which subclasses override. Codes above the ordinary range go to the Binder
 * defaults first, and handleTransaction sees them only if those defaults do not handle them.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    /**
     * Creates a new instance of {@link RemoteStub} associated with the specified interface descriptor.
     *
     * @param descriptor The interface descriptor.
     */
    protected RemoteStub(final String descriptor) {
        // Registering this object lets same-process callers get it back directly from
        // queryLocalInterface instead of going through a proxy.
        this.attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
            throws RemoteException {
        boolean handled = false;
        // Ordinary call codes must carry this descriptor's token, or enforceInterface rejects the
        // call before any handler runs.
        if (code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }
        // The subclass handler is skipped when the base class has already handled a system code.
        return handled || handleTransaction(code, data, reply);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * The default handles nothing, so every call a subclass does not recognize reports false.
     */
    protected boolean handleTransaction(final int txNum, final Parcel data, final Parcel reply) {
        return false;
    }
}
