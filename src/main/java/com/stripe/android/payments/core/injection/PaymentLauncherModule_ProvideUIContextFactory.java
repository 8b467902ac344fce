/*
 * Supplies the module's UI CoroutineContext: get() delegates to the static provideUIContext, which
 * asks the module on every call and rejects a null result.
 */
package com.stripe.android.payments.core.injection;

import P1.e_2;

import java.util.Objects;

import kotlin.coroutines.CoroutineContext;

public final class PaymentLauncherModule_ProvideUIContextFactory implements e_2<CoroutineContext> {
    private final PaymentLauncherModule module;

    public PaymentLauncherModule_ProvideUIContextFactory(PaymentLauncherModule paymentLauncherModule) {
        this.module = paymentLauncherModule;
    }

    /**
     * A null context from the module becomes a NullPointerException with this message, so the
     * injected UI context slot is never filled with null through this path.
     */
    public static CoroutineContext provideUIContext(PaymentLauncherModule paymentLauncherModule) {
        CoroutineContext provideUIContext = paymentLauncherModule.provideUIContext();
        Objects.requireNonNull(provideUIContext, "Cannot return null from a non-@Nullable @Provides method");
        return provideUIContext;
    }

    @Override // P1.e_2
    public CoroutineContext get() {
        return provideUIContext(this.module);
    }

    public static PaymentLauncherModule_ProvideUIContextFactory create(PaymentLauncherModule paymentLauncherModule) {
        return new PaymentLauncherModule_ProvideUIContextFactory(paymentLauncherModule);
    }
}
