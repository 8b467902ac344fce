/*
 * Declares the client-telemetry feature at version 1 and an array holding only it.
 */
package signin.internal;

import com.google.android.gms.common.Feature;

public final class SignInFeatures {
  public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);
  public static final Feature[] allFeatures = {clientTelemetry};
}
