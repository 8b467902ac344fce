/*
 * Holds one shared client builder typed for SignInClient with EmptyOptions.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

import app.auth.SignInClient;

public final class SignInConstants
{
	public static final com.google.android.gms.common.api.a_2.a_3<SignInClient, EmptyOptions> CLIENT_BUILDER = new ClientBuilder();

	/**
	 * Builds profile and email Scope objects without keeping them.
	 */
	static
	{
		new Scope("profile");
		new Scope("email");
	}
}
