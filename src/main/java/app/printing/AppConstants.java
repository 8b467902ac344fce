/*
 * Holds the texts several screens share and one call that starts a payment. Fields are read
 * directly. createPaymentIntent gives the context, amount and type to payment.PaymentIntentRequest
 * and does not wait, so the user sees a result only through what that request does when it
 * finishes.
 */
package app.printing;

/**
 * Fixed texts shared by several screens: the log tag and the web pages the app opens. The
 * addresses are placeholders on an example domain; point them at the real pages.
 */
public final class AppConstants {

    public static final String TAG = "App";

    /**
     * Read once after the tax settings are saved; nothing uses the value.
     */
    public static final String value = "";

    public static final String APP_URL = "https://shop.example/app";

    public static final String AUDIO_CREDITS_URL = "https://shop.example/audio-credits";

    public static final String SUPPORT_URL = "https://shop.example/support";

    public static final String WEBSITE_URL = "https://shop.example";

    /**
     * The "show more" page of the information dialog.
     */
    public static final String WEB_LINK_URL = "https://shop.example/more";

    /**
     * The web content page of the payment account; callers add "?" and the current time so no
     * cached copy is shown.
     */
    public static final String WEB_LINK_TIMESTAMP_URL = "https://shop.example/web-content";

    /**
     * Gets a payment of amount (hundredths) by the method type from the payment backend and
     * confirms it through StripePaymentHelper, or shows the payment error. Returns at once; the
     * request runs on its own thread (see payment.PaymentIntentRequest).
     */
    public static void createPaymentIntent(android.content.Context context, long amount, String type) {
        // Each call starts a new thread and keeps no handle to it. Two quick calls run two
        // requests side by side, and neither can be joined or cancelled from here.
        new Thread(new payment.PaymentIntentRequest(context, amount, type)).start();
    }
}
