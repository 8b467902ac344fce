package signin.internal;

import auth.AuthResult;
import auth.SignInCallbacks;
import auth.SignInRecord;
import auth.SignInResponse;

import common.ConnectionInfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.p_2;

public class SignInCallbacksStub extends Binder implements IInterface {
  /**
   * This descriptor must match the token senders write, or enforceInterface below rejects the
   * call.
   */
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
      // Throws SecurityException when the parcel's interface token differs, so no payload is read
      // from a foreign call.
      parcel.enforceInterface(getInterfaceDescriptor());
      z = false;
    }
    if (z) {
      return true;
    }
    // Subclasses must implement SignInCallbacks, and code 8 also needs p_2, or these casts throw.
    SignInCallbacks callbacks = (SignInCallbacks) this;
    switch (i) {
      // Fields are read in the order the sender wrote them; reordering the reads mis-parses the
      // parcel.
      case 3:
        ConnectionInfo connectionInfo = ParcelReader.readParcelable(parcel, ConnectionInfo.CREATOR);
        AuthResult authResult = ParcelReader.readParcelable(parcel, AuthResult.CREATOR);
        break;
      case 4:
        Status status = ParcelReader.readParcelable(parcel, Status.CREATOR);
        break;
      case 6:
        Status status2 = ParcelReader.readParcelable(parcel, Status.CREATOR);
        break;
      case 7:
        Status status3 = ParcelReader.readParcelable(parcel, Status.CREATOR);
        GoogleSignInAccount googleSignInAccount = ParcelReader.readParcelable(parcel, GoogleSignInAccount.CREATOR);
        break;
      case 8:
        SignInResponse response = ParcelReader.readParcelable(parcel, SignInResponse.CREATOR);
        p_2 listener = (p_2) callbacks;
        listener.A(response);
        break;
      case 9:
        SignInRecord record = ParcelReader.readParcelable(parcel, SignInRecord.CREATOR);
        break;
      // Unknown codes report unhandled and write no reply.
      default:
        return false;
    }
    // Lets the caller's readException return without throwing.
    parcel2.writeNoException();
    return true;
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }
}
