/*
 * Server side of a Binder interface. The constructor attaches this object as the local interface
 * for the descriptor, so in-process callers can get it without a proxy. onTransact checks the
 * interface token on application codes and then hands every code to dispatchTransaction, which
 * subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseRemoteStub extends Binder implements IInterface {
   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself
      if (code > 16777215) {
         if (super.onTransact(code, data, reply, flags)) {
            return true;
         }
      } else {
         // Throws SecurityException when the caller's interface token does not match this
         // descriptor.
         data.enforceInterface(this.getInterfaceDescriptor());
      }

      // A system code that Binder did not handle also falls through to here, without any token
      // check.
      return this.dispatchTransaction(code, data, reply);
   }

   protected boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
      throw null;
   }

   protected BaseRemoteStub(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }
}
