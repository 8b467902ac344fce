/*
 * Receives incoming Binder calls for the sign-in callbacks interface. The constructor registers
 * this object under that descriptor, so a local lookup returns the stub itself. For codes up to
 * the user range, onTransact checks the caller's interface token and then dispatches by
 * transaction code. Code 8 passes its value to the subclass through zact, while every other listed
 * code ends with an empty success reply.
 */
package signin.internal;

import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zae;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.base.zac;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zact;

public class SignInCallbacksStub extends Binder implements IInterface {
  protected SignInCallbacksStub() {
    attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
  }

  @Override
  public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
    boolean z;
    // Codes above the last user transaction are handled by Binder itself.
    if (i > 16777215) {
      z = super.onTransact(i, parcel, parcel2, i2);
    } else {
      // Throws a SecurityException if the incoming token does not match this interface's
      // descriptor.
      parcel.enforceInterface(getInterfaceDescriptor());
      z = false;
    }
    if (z) {
      return true;
    }
    // Subclasses must implement zae (the sign-in callbacks), and code 8 also needs zact, or these casts throw.
    zae callbacks = (zae) this;
    switch (i) {
      case 3:
        ConnectionResult connectionInfo = zac.zaa(parcel, ConnectionResult.CREATOR);
        zaa authResult = zac.zaa(parcel, zaa.CREATOR);
        break;
      case 4:
        Status status = zac.zaa(parcel, Status.CREATOR);
        break;
      case 6:
        Status status2 = zac.zaa(parcel, Status.CREATOR);
        break;
      case 7:
        Status status3 = zac.zaa(parcel, Status.CREATOR);
        GoogleSignInAccount googleSignInAccount = zac.zaa(parcel, GoogleSignInAccount.CREATOR);
        break;
      case 8:
        zak response = zac.zaa(parcel, zak.CREATOR);
        zact listener = (zact) callbacks;
        listener.zab(response);
        break;
      case 9:
        zag record = zac.zaa(parcel, zag.CREATOR);
        break;
      // An unknown code returns false, so Binder treats it as unhandled and no reply is written.
      default:
        return false;
    }
    // A handled code writes an empty success header, so the caller's readException returns
    // normally.
    parcel2.writeNoException();
    return true;
  }

  @Override
  public final IBinder asBinder() {
    // The stub is itself the Binder, so it returns itself.
    return this;
  }
}
