/*
 * Fills the ten injectable fields of a PaymentLauncherViewModel.Factory that already exists,
 * rather than constructing one. The constructor only captures ten providers; injectMembers later
 * reads them and hands each value to a matching static inject method, whose whole job is to assign
 * one field. Because those setters are public and static, other code can set a single field
 * without an injector instance. The factory's fields are written directly, so they must stay
 * visible to this package.
 */
package com.stripe.android.payments.paymentlauncher;

import O1.b_2;

import P1.d_2;

import com.stripe.android.networking.AnalyticsRequestFactory;
import com.stripe.android.networking.ApiRequest;
import com.stripe.android.networking.DefaultAnalyticsRequestExecutor;
import com.stripe.android.networking.StripeRepository;
import com.stripe.android.payments.DefaultReturnUrl;
import com.stripe.android.payments.PaymentIntentFlowResultProcessor;
import com.stripe.android.payments.SetupIntentFlowResultProcessor;
import com.stripe.android.payments.core.authentication.PaymentAuthenticatorRegistry;
import com.stripe.android.payments.core.injection.UIContext;

import java.util.Map;

import kotlin.coroutines.CoroutineContext;

public final class PaymentLauncherViewModel_Factory_MembersInjector implements b_2<PaymentLauncherViewModel.Factory> {
    /**
     * Fields are listed alphabetically, but the constructor and create take the providers in
     * another order, the same one injectMembers follows; every provider has a distinct element
     * type, so a swapped argument fails to compile.
     */
    private final Q1.a_2<DefaultAnalyticsRequestExecutor> analyticsRequestExecutorProvider;
    private final Q1.a_2<AnalyticsRequestFactory> analyticsRequestFactoryProvider;
    private final Q1.a_2<ApiRequest.Options> apiRequestOptionsProvider;
    private final Q1.a_2<PaymentAuthenticatorRegistry> authenticatorRegistryProvider;
    private final Q1.a_2<DefaultReturnUrl> defaultReturnUrlProvider;
    private final Q1.a_2<PaymentIntentFlowResultProcessor> paymentIntentFlowResultProcessorProvider;
    private final Q1.a_2<SetupIntentFlowResultProcessor> setupIntentFlowResultProcessorProvider;
    private final Q1.a_2<StripeRepository> stripeApiRepositoryProvider;
    private final Q1.a_2<Map<String, String>> threeDs1IntentReturnUrlMapProvider;
    private final Q1.a_2<CoroutineContext> uiContextProvider;

    /**
     * Only stores the providers; none is read until injectMembers runs, so building the injector
     * triggers no provider work.
     */
    public PaymentLauncherViewModel_Factory_MembersInjector(Q1.a_2<StripeRepository> stripeApiRepositoryProvider, Q1.a_2<PaymentAuthenticatorRegistry> authenticatorRegistryProvider, Q1.a_2<DefaultReturnUrl> defaultReturnUrlProvider, Q1.a_2<ApiRequest.Options> apiRequestOptionsProvider, Q1.a_2<Map<String, String>> threeDs1IntentReturnUrlMapProvider, Q1.a_2<PaymentIntentFlowResultProcessor> paymentIntentFlowResultProcessorProvider, Q1.a_2<SetupIntentFlowResultProcessor> setupIntentFlowResultProcessorProvider, Q1.a_2<DefaultAnalyticsRequestExecutor> analyticsRequestExecutorProvider, Q1.a_2<AnalyticsRequestFactory> analyticsRequestFactoryProvider, Q1.a_2<CoroutineContext> uiContextProvider) {
        this.stripeApiRepositoryProvider = stripeApiRepositoryProvider;
        this.authenticatorRegistryProvider = authenticatorRegistryProvider;
        this.defaultReturnUrlProvider = defaultReturnUrlProvider;
        this.apiRequestOptionsProvider = apiRequestOptionsProvider;
        this.threeDs1IntentReturnUrlMapProvider = threeDs1IntentReturnUrlMapProvider;
        this.paymentIntentFlowResultProcessorProvider = paymentIntentFlowResultProcessorProvider;
        this.setupIntentFlowResultProcessorProvider = setupIntentFlowResultProcessorProvider;
        this.analyticsRequestExecutorProvider = analyticsRequestExecutorProvider;
        this.analyticsRequestFactoryProvider = analyticsRequestFactoryProvider;
        this.uiContextProvider = uiContextProvider;
    }

    /**
     * Returns the instance typed as the implemented injection interface, so callers depend only on
     * injectMembers and not on this class.
     */
    public static b_2<PaymentLauncherViewModel.Factory> create(Q1.a_2<StripeRepository> stripeApiRepositoryProvider, Q1.a_2<PaymentAuthenticatorRegistry> authenticatorRegistryProvider, Q1.a_2<DefaultReturnUrl> defaultReturnUrlProvider, Q1.a_2<ApiRequest.Options> apiRequestOptionsProvider, Q1.a_2<Map<String, String>> threeDs1IntentReturnUrlMapProvider, Q1.a_2<PaymentIntentFlowResultProcessor> paymentIntentFlowResultProcessorProvider, Q1.a_2<SetupIntentFlowResultProcessor> setupIntentFlowResultProcessorProvider, Q1.a_2<DefaultAnalyticsRequestExecutor> analyticsRequestExecutorProvider, Q1.a_2<AnalyticsRequestFactory> analyticsRequestFactoryProvider, Q1.a_2<CoroutineContext> uiContextProvider) {
        return new PaymentLauncherViewModel_Factory_MembersInjector(stripeApiRepositoryProvider, authenticatorRegistryProvider, defaultReturnUrlProvider, apiRequestOptionsProvider, threeDs1IntentReturnUrlMapProvider, paymentIntentFlowResultProcessorProvider, setupIntentFlowResultProcessorProvider, analyticsRequestExecutorProvider, analyticsRequestFactoryProvider, uiContextProvider);
    }

    /**
     * Each inject method overwrites its field unconditionally, with no null check; calling one
     * twice leaves the value from the last call.
     */
    public static void injectAnalyticsRequestExecutor(PaymentLauncherViewModel.Factory factory, DefaultAnalyticsRequestExecutor defaultAnalyticsRequestExecutor) {
        factory.analyticsRequestExecutor = defaultAnalyticsRequestExecutor;
    }

    public static void injectAnalyticsRequestFactory(PaymentLauncherViewModel.Factory factory, AnalyticsRequestFactory analyticsRequestFactory) {
        factory.analyticsRequestFactory = analyticsRequestFactory;
    }

    public static void injectApiRequestOptions(PaymentLauncherViewModel.Factory factory, ApiRequest.Options options) {
        factory.apiRequestOptions = options;
    }

    public static void injectAuthenticatorRegistry(PaymentLauncherViewModel.Factory factory, PaymentAuthenticatorRegistry paymentAuthenticatorRegistry) {
        factory.authenticatorRegistry = paymentAuthenticatorRegistry;
    }

    public static void injectDefaultReturnUrl(PaymentLauncherViewModel.Factory factory, DefaultReturnUrl defaultReturnUrl) {
        factory.defaultReturnUrl = defaultReturnUrl;
    }

    /**
     * The field receives whatever d_2.a produced from the processor provider, an O1.a_2 value
     * rather than a PaymentIntentFlowResultProcessor instance.
     */
    public static void injectLazyPaymentIntentFlowResultProcessor(PaymentLauncherViewModel.Factory factory, O1.a_2<PaymentIntentFlowResultProcessor> lazyPaymentIntentFlowResultProcessor) {
        factory.lazyPaymentIntentFlowResultProcessor = lazyPaymentIntentFlowResultProcessor;
    }

    /**
     * Like the payment-intent slot, this stores an O1.a_2 value built from the provider, not a
     * SetupIntentFlowResultProcessor.
     */
    public static void injectLazySetupIntentFlowResultProcessor(PaymentLauncherViewModel.Factory factory, O1.a_2<SetupIntentFlowResultProcessor> lazySetupIntentFlowResultProcessor) {
        factory.lazySetupIntentFlowResultProcessor = lazySetupIntentFlowResultProcessor;
    }

    public static void injectStripeApiRepository(PaymentLauncherViewModel.Factory factory, StripeRepository stripeRepository) {
        factory.stripeApiRepository = stripeRepository;
    }

    public static void injectThreeDs1IntentReturnUrlMap(PaymentLauncherViewModel.Factory factory, Map<String, String> map) {
        factory.threeDs1IntentReturnUrlMap = map;
    }

    /**
     * The UIContext annotation tells this CoroutineContext slot apart from others of the same
     * type, such as the IO context the module also supplies.
     */
    @UIContext
    public static void injectUiContext(PaymentLauncherViewModel.Factory factory, CoroutineContext uiContext) {
        factory.uiContext = uiContext;
    }

    @Override // O1.b_2
    public void injectMembers(PaymentLauncherViewModel.Factory factory) {
        // Fields are set one by one in this order; if a provider's get() throws partway, fields
        // assigned on earlier lines keep their new values and later ones stay untouched, leaving a
        // partly injected factory.
        injectStripeApiRepository(factory, this.stripeApiRepositoryProvider.get());
        injectAuthenticatorRegistry(factory, this.authenticatorRegistryProvider.get());
        injectDefaultReturnUrl(factory, this.defaultReturnUrlProvider.get());
        injectApiRequestOptions(factory, this.apiRequestOptionsProvider.get());
        injectThreeDs1IntentReturnUrlMap(factory, this.threeDs1IntentReturnUrlMapProvider.get());
        // Unlike the other eight, these two providers are not read with get() in this method; each
        // is handed to d_2.a and what that returns is stored instead.
        injectLazyPaymentIntentFlowResultProcessor(factory, d_2.a(this.paymentIntentFlowResultProcessorProvider));
        injectLazySetupIntentFlowResultProcessor(factory, d_2.a(this.setupIntentFlowResultProcessorProvider));
        injectAnalyticsRequestExecutor(factory, this.analyticsRequestExecutorProvider.get());
        injectAnalyticsRequestFactory(factory, this.analyticsRequestFactoryProvider.get());
        injectUiContext(factory, this.uiContextProvider.get());
    }
}
