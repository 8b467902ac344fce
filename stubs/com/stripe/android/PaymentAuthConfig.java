// Stand-in for the Stripe Android SDK (com.stripe.android.PaymentAuthConfig). The SDK's dependency
// tree does not fit this build, so only the members the app calls are here. The stand-in shows no
// authentication screen, so the settings are accepted and not kept.
package com.stripe.android;

import android.app.Activity;

/**
 * Settings of the card authentication (3-D Secure 2) screens.
 */
public final class PaymentAuthConfig {

    /**
     * Keeps nothing in this stub, while the SDK's init stores the config for its authentication
     * screens.
     */
    public static void init(PaymentAuthConfig config) {
    }

    public static final class Builder {

        public Builder set3ds2Config(Stripe3ds2Config config) {
            return this;
        }

        public PaymentAuthConfig build() {
            return new PaymentAuthConfig();
        }
    }

    /**
     * Timeout and look of the authentication screens.
     */
    public static final class Stripe3ds2Config {

        public static final class Builder {

            /** The timeout in minutes. */
            public Builder setTimeout(int timeout) {
                // The timeout is dropped here and the builder returns an empty config, while the
                // SDK's builder keeps it.
                return this;
            }

            public Builder setUiCustomization(Stripe3ds2UiCustomization uiCustomization) {
                return this;
            }

            public Stripe3ds2Config build() {
                return new Stripe3ds2Config();
            }
        }
    }

    /**
     * Look of the authentication screens.
     */
    public static final class Stripe3ds2UiCustomization {

        public static final class Builder {

            /** Starts from the theme of the given activity. */
            public static Builder createWithAppTheme(Activity activity) {
                // Ignores the activity, while the SDK reads the starting theme from it.
                return new Builder();
            }

            public Builder setLabelCustomization(Stripe3ds2LabelCustomization labelCustomization) {
                return this;
            }

            public Stripe3ds2UiCustomization build() {
                return new Stripe3ds2UiCustomization();
            }
        }
    }

    /**
     * Text sizes and colours of the authentication screens. Colours are "#AARRGGBB" strings.
     */
    public static final class Stripe3ds2LabelCustomization {

        public static final class Builder {

            public Builder setHeadingTextFontSize(int size) {
                return this;
            }

            public Builder setHeadingTextColor(String color) {
                return this;
            }

            public Builder setTextFontSize(int size) {
                return this;
            }

            public Builder setTextColor(String color) {
                return this;
            }

            public Stripe3ds2LabelCustomization build() {
                return new Stripe3ds2LabelCustomization();
            }
        }
    }
}
