/*
 * Client side of a Binder interface. A subclass gets a parcel that already carries the descriptor
 * token from createRequestParcel, writes its arguments into it, and then calls transactAndCheck,
 * which makes a blocking call (flags 0) and rethrows any exception written by the remote side.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseRemoteProxy implements IInterface {
   private final IBinder remote;
   private final String descriptor;

   protected final Parcel createRequestParcel() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(this.descriptor);
      return data;
   }

   protected final void transactAndCheck(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.remote.transact(code, data, reply, 0);
         reply.readException();
      } finally {
         // Both parcels are recycled even when the call fails, so a caller must not touch data
         // after passing it in.
         data.recycle();
         reply.recycle();
      }
   }

   protected BaseRemoteProxy(IBinder remote, String descriptor) {
      this.remote = remote;
      this.descriptor = descriptor;
   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }
}
