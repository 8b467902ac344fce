/*
 * Supplies the module's logging flag: get() forwards to the static provideEnabledLogging, which
 * asks the module again on every call.
 */
package com.stripe.android.payments.core.injection;

import P1.e_2;

public final class PaymentLauncherModule_ProvideEnabledLoggingFactory implements e_2<Boolean> {
    private final PaymentLauncherModule module;

    public PaymentLauncherModule_ProvideEnabledLoggingFactory(PaymentLauncherModule paymentLauncherModule) {
        this.module = paymentLauncherModule;
    }

    @Override // P1.e_2
    public Boolean get() {
        return provideEnabledLogging(this.module);
    }

    public static PaymentLauncherModule_ProvideEnabledLoggingFactory create(PaymentLauncherModule paymentLauncherModule) {
        return new PaymentLauncherModule_ProvideEnabledLoggingFactory(paymentLauncherModule);
    }

    /**
     * No null check is needed here, unlike the object-returning providers: the module returns a
     * primitive boolean, which get() boxes into the Boolean it returns.
     */
    public static boolean provideEnabledLogging(PaymentLauncherModule paymentLauncherModule) {
        return paymentLauncherModule.provideEnabledLogging();
    }
}
