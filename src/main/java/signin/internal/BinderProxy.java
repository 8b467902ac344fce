/*
 * Sends calls to a remote Binder object under a fixed interface descriptor. Callers build a parcel
 * with obtainInterfaceParcel, write their arguments into it, then pass it to one of the transact
 * methods, which recycles it.
 */
package signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected BinderProxy(IBinder iBinder, String str) {
    this.binder = iBinder;
    this.descriptor = str;
  }

  /**
   * The parcel belongs to the caller until it is passed to a transact method; after that call it
   * must not be used again.
   */
  protected final Parcel obtainInterfaceParcel() {
    Parcel obtain = Parcel.obtain();
    obtain.writeInterfaceToken(this.descriptor);
    return obtain;
  }

  protected final void transactAndCheck(Parcel parcel) throws RemoteException {
    Parcel obtain = Parcel.obtain();
    try {
      // Code 12 waits for a reply, and readException rethrows any exception the remote side
      // reported.
      this.binder.transact(12, parcel, obtain, 0);
      obtain.readException();
    } finally {
      parcel.recycle();
      obtain.recycle();
    }
  }

  protected final void transactOneWay(Parcel parcel) {
    try {
      try {
        // Flag 1 is FLAG_ONEWAY, so no reply parcel is used and the call returns without waiting.
        this.binder.transact(1, parcel, null, 1);
      } finally {
        parcel.recycle();
      }
    } catch (Throwable thrown) {
      // Lets a checked RemoteException from transact escape even though this method declares none.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
