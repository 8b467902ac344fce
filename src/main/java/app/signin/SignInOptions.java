package app.signin;

import app.auth.ReceiptEncoder;

/**
 * Client options that can be given a receipt encoder and told to disconnect.
 */
public interface SignInOptions
  extends com.google.android.gms.common.api.a_2.f_2
{
	public abstract void attachClient(ReceiptEncoder receiptEncoder);

	public abstract void disconnect();
}
