/*
 * Declares a Play services API client that can attach a zae value and disconnect.
 */
package app.signin;

import com.google.android.gms.signin.internal.zae;

public interface SignInOptions
  extends com.google.android.gms.common.api.Api.Client
{
	public abstract void attachClient(zae receiptEncoder);

	public abstract void disconnect();
}
