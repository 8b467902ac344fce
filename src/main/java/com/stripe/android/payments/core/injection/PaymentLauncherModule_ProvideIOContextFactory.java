/*
 * Supplies the module's IO CoroutineContext: get() delegates to the static provideIOContext, which
 * asks the module on every call and rejects a null result.
 */
package com.stripe.android.payments.core.injection;

import P1.e_2;

import java.util.Objects;

import kotlin.coroutines.CoroutineContext;

public final class PaymentLauncherModule_ProvideIOContextFactory implements e_2<CoroutineContext> {
    private final PaymentLauncherModule module;

    public PaymentLauncherModule_ProvideIOContextFactory(PaymentLauncherModule paymentLauncherModule) {
        this.module = paymentLauncherModule;
    }

    /**
     * Objects.requireNonNull throws a NullPointerException with the given message if the module
     * returns null, so callers of get() or of this method never receive a null context.
     */
    public static CoroutineContext provideIOContext(PaymentLauncherModule paymentLauncherModule) {
        CoroutineContext provideIOContext = paymentLauncherModule.provideIOContext();
        Objects.requireNonNull(provideIOContext, "Cannot return null from a non-@Nullable @Provides method");
        return provideIOContext;
    }

    @Override // P1.e_2
    public CoroutineContext get() {
        return provideIOContext(this.module);
    }

    public static PaymentLauncherModule_ProvideIOContextFactory create(PaymentLauncherModule paymentLauncherModule) {
        return new PaymentLauncherModule_ProvideIOContextFactory(paymentLauncherModule);
    }
}
