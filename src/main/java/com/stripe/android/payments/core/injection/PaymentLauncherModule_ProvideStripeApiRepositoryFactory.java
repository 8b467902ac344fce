/*
 * Produces the StripeRepository used for injection: get() reads a Context and then a String from
 * the two provider fields and hands them, with the module, to the static
 * provideStripeApiRepository. Keeping the module call and the null check in that static method
 * gives direct callers the same behaviour without a factory instance. Nothing is cached here, so
 * every get() reaches both providers and the module again.
 */
package com.stripe.android.payments.core.injection;

import P1.e_2;

import android.content.Context;

import com.stripe.android.networking.StripeRepository;

import java.util.Objects;

public final class PaymentLauncherModule_ProvideStripeApiRepositoryFactory implements e_2<StripeRepository> {
    private final PaymentLauncherModule module;
    private final Q1.a_2<Context> contextProvider;
    private final Q1.a_2<String> publishableKeyProvider;

    public PaymentLauncherModule_ProvideStripeApiRepositoryFactory(PaymentLauncherModule paymentLauncherModule, Q1.a_2<Context> contextProvider, Q1.a_2<String> publishableKeyProvider) {
        this.module = paymentLauncherModule;
        this.contextProvider = contextProvider;
        this.publishableKeyProvider = publishableKeyProvider;
    }

    /**
     * A null repository from the module becomes a NullPointerException with this message instead
     * of being returned; the Context and String inputs are passed on unchecked.
     */
    public static StripeRepository provideStripeApiRepository(PaymentLauncherModule paymentLauncherModule, Context context, String str) {
        StripeRepository provideStripeApiRepository = paymentLauncherModule.provideStripeApiRepository(context, str);
        Objects.requireNonNull(provideStripeApiRepository, "Cannot return null from a non-@Nullable @Provides method");
        return provideStripeApiRepository;
    }

    @Override // P1.e_2
    public StripeRepository get() {
        return provideStripeApiRepository(this.module, this.contextProvider.get(), this.publishableKeyProvider.get());
    }

    public static PaymentLauncherModule_ProvideStripeApiRepositoryFactory create(PaymentLauncherModule paymentLauncherModule, Q1.a_2<Context> contextProvider, Q1.a_2<String> publishableKeyProvider) {
        return new PaymentLauncherModule_ProvideStripeApiRepositoryFactory(paymentLauncherModule, contextProvider, publishableKeyProvider);
    }
}
