/*
 * Supplies one shared, empty options value for a Play services API that accepts optional options.
 */
package app.signin;

import androidx.annotation.NonNull;

import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;

public final class EmptyOptions
  implements com.google.android.gms.common.api.Api.ApiOptions.Optional
{

	//Representative empty options object to signal no additional arguments
	@NonNull
	public static final EmptyOptions INSTANCE = new EmptyOptions();

	/**
	 * Private, so INSTANCE is the only instance.
	 */
	private EmptyOptions()
	{
	}

	@Override
	public final boolean equals(Object object)
	{
		if (object == this) return true;
		if (!(object instanceof EmptyOptions)) return false;

		EmptyOptions emptyOptions = (EmptyOptions)object;
		// Every term compares null with null, so any EmptyOptions equals any other.
		return Objects.equal(null, null)
			&& Objects.equal(null, null)
			&& Objects.equal(null, null)
			&& Objects.equal(null, null)
			&& Objects.equal(null, null);
	}

	@Override
	public final int hashCode()
	{
		// The array contents are fixed, so every call returns the same hash, matching equals.
		return Arrays.hashCode(new Object[]{ false, false, null, false, false, null, null, null, null});
	}
}
