/*
 * Builds an AnalyticsRequestFactory for injection: get() reads a Context and a String from its two
 * provider fields and passes them, with the module, to the static helper. The helper holds the
 * module call and the null check, so get() and direct static callers follow the same rule. Each
 * get() calls both providers and the module again, so whether the result is shared depends on
 * them.
 */
package com.stripe.android.payments.core.injection;

import P1.e_2;

import android.content.Context;

import com.stripe.android.networking.AnalyticsRequestFactory;

import java.util.Objects;

public final class PaymentLauncherModule_ProvideAnalyticsRequestFactoryFactory implements e_2<AnalyticsRequestFactory> {
    private final PaymentLauncherModule module;
    private final Q1.a_2<Context> contextProvider;
    private final Q1.a_2<String> publishableKeyProvider;

    public PaymentLauncherModule_ProvideAnalyticsRequestFactoryFactory(PaymentLauncherModule paymentLauncherModule, Q1.a_2<Context> contextProvider, Q1.a_2<String> publishableKeyProvider) {
        this.module = paymentLauncherModule;
        this.contextProvider = contextProvider;
        this.publishableKeyProvider = publishableKeyProvider;
    }

    /**
     * A null from the module becomes a NullPointerException carrying this message, so a null
     * factory is never returned; the Context and String arguments themselves are not checked here.
     */
    public static AnalyticsRequestFactory provideAnalyticsRequestFactory(PaymentLauncherModule paymentLauncherModule, Context context, String str) {
        AnalyticsRequestFactory provideAnalyticsRequestFactory = paymentLauncherModule.provideAnalyticsRequestFactory(context, str);
        Objects.requireNonNull(provideAnalyticsRequestFactory, "Cannot return null from a non-@Nullable @Provides method");
        return provideAnalyticsRequestFactory;
    }

    @Override // P1.e_2
    public AnalyticsRequestFactory get() {
        return provideAnalyticsRequestFactory(this.module, this.contextProvider.get(), this.publishableKeyProvider.get());
    }

    public static PaymentLauncherModule_ProvideAnalyticsRequestFactoryFactory create(PaymentLauncherModule paymentLauncherModule, Q1.a_2<Context> contextProvider, Q1.a_2<String> publishableKeyProvider) {
        return new PaymentLauncherModule_ProvideAnalyticsRequestFactoryFactory(paymentLauncherModule, contextProvider, publishableKeyProvider);
    }
}
