/*
 * Runs payments for an order through the Stripe Android SDK in two phases. A start method first
 * checks that no waiting dialog is already shown. It then stores the payer's details in static
 * fields, shows the waiting dialog, configures Stripe and asks the app to create a payment intent
 * for the chosen method. Later a matching confirm method builds confirmation parameters from those
 * stored details and the intent's client secret, and launches confirmation on the activity.
 * handlePaymentResult takes the activity result back and either notifies the order dialog or shows
 * an error toast. Every Context passed in must be a MainActivity, because each path casts it.
 */
package payment;

import app.dialogs.OrderShowDialog;
import app.dialogs.ProgressDialogFragment;

import app.printing.AppConstants;
import app.printing.PrefsStore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;

public abstract class StripePaymentHelper {

    /**
     * Holds the payer name shared by the Bancontact, EPS, giropay and iDEAL flows, so it is
     * whatever the last of their start methods stored.
     */
    private static String bancontactName;
    /**
     * Set only by startIdealPayment and read only by confirmIdeal.
     */
    private static String idealBank;
    /**
     * Set only by startP24Payment and read only by confirmP24.
     */
    private static String email;
    /**
     * Set only by startCardPayment and read only by confirmCard.
     */
    private static CardParams cardParams;
    /**
     * Stays null until initStripe runs during a start method; handlePaymentResult checks for that,
     * and the confirm methods depend on a start having run first.
     */
    private static Stripe stripe;

    public static final String STRIPE_CONNECT_URL = "https://connect.stripe.com/oauth/authorize?response_type=code&client_id=YOUR_STRIPE_CLIENT_ID&scope=read_write&redirect_uri=https://shop.example/api/stripe_account_connect.php";

    /**
     * Rebuilds the global 3DS2 config and the Stripe client on every start, so the latest context
     * and stored account id take effect.
     */
    private static void initStripe(Context c)
    {
        // Font sizes turn the pixel dimension into density-independent units, e.g. 24 px at
        // density 2.0 gives 12. Colors print as eight-digit ARGB hex, so opaque red 0xFFFF0000
        // becomes #ffff0000 even though the int is negative.
        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization = PaymentAuthConfig.Stripe3ds2UiCustomization.Builder.createWithAppTheme((MainActivity) c).setLabelCustomization(new PaymentAuthConfig.Stripe3ds2LabelCustomization.Builder().setHeadingTextFontSize((int) (c.getResources().getDimension(R.dimen.app_text_font_size_dia) / Resources.getSystem().getDisplayMetrics().density)).setHeadingTextColor(String.format("#%08x", ContextCompat.getColor(c, R.color.colorErrorText))).setTextFontSize((int) (c.getResources().getDimension(R.dimen.app_text_font_size_dia) / Resources.getSystem().getDisplayMetrics().density)).setTextColor(String.format("#%08x", ContextCompat.getColor(c, R.color.colorAccent))).build()).build();
        // The 3DS2 challenge screens use these label styles and a timeout of 30.
        PaymentAuthConfig.Builder localePathBuilder = new PaymentAuthConfig.Builder().set3ds2Config(new PaymentAuthConfig.Stripe3ds2Config.Builder().setTimeout(30).setUiCustomization(uiCustomization).build());

        PaymentAuthConfig config = localePathBuilder.build();

        PaymentAuthConfig.init(config);

        // Registers the publishable key and the connected account id from encrypted preferences;
        // the next line reads both back from this global configuration.
        PaymentConfiguration.init(c, "YOUR_STRIPE_PUBLISHABLE_KEY", PrefsStore.getEncryptedString(c, "a853"));
        stripe = new Stripe(c, PaymentConfiguration.getInstance(c).getPublishableKey(), PaymentConfiguration.getInstance(c).getStripeAccountId());
    }

    /**
     * The intent argument is the payment intent's client secret; this needs stripe and the name
     * stored by an earlier start call.
     */
    public static void confirmBancontact(Context c, String intent)
    {
        PaymentMethod.BillingDetails billingDetails = new PaymentMethod.BillingDetails.Builder().setName(bancontactName).build();

        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(PaymentMethodCreateParams.createBancontact(billingDetails), intent);
        stripe.confirmPayment((MainActivity) c, params);
    }

    public static void confirmCard(Context c, String intent)
    {
        // Card details come only from startCardPayment, so this call must follow it.
        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(PaymentMethodCreateParams.createCard(cardParams), intent);
        stripe.confirmPayment((MainActivity) c, params);
    }

    public static void confirmEps(Context c, String intent)
    {
        // Reuses the stored payer name; only the payment method type differs from Bancontact.
        PaymentMethod.BillingDetails billingDetails = new PaymentMethod.BillingDetails.Builder().setName(bancontactName).build();

        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(PaymentMethodCreateParams.createEps(billingDetails), intent);
        stripe.confirmPayment((MainActivity) c, params);
    }

    public static void confirmGiropay(Context c, String intent)
    {
        PaymentMethod.BillingDetails billingDetails = new PaymentMethod.BillingDetails.Builder().setName(bancontactName).build();

        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(PaymentMethodCreateParams.createGiropay(billingDetails), intent);
        stripe.confirmPayment((MainActivity) c, params);
    }

    public static void confirmIdeal(Context c, String intent)
    {
        PaymentMethod.BillingDetails billingDetails = new PaymentMethod.BillingDetails.Builder().setName(bancontactName).build();

        // iDEAL alone adds a bank to the billing name, and startIdealPayment stores both.
        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(PaymentMethodCreateParams.create(new PaymentMethodCreateParams.Ideal(idealBank), billingDetails), intent);
        stripe.confirmPayment((MainActivity) c, params);
    }

    public static void confirmP24(Context c, String intent)
    {
        // P24 bills by email rather than by name.
        PaymentMethod.BillingDetails billingDetails = new PaymentMethod.BillingDetails.Builder().setEmail(email).build();

        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(PaymentMethodCreateParams.createP24(billingDetails), intent);
        stripe.confirmPayment((MainActivity) c, params);
    }

    public static void startBancontactPayment(Context c, long orderId, String name)
    {
        MainActivity activity = (MainActivity) c;

        // Returns at once while the WaitingDialog is shown, so a repeated tap cannot request a
        // second intent.
        if(activity.isDialogShown("WaitingDialog"))
            return;
        // Stored now so that the payer name is ready when confirmBancontact runs later.
        bancontactName = name;
        Bundle args = new Bundle();
        args.putString("message", c.getString(R.string.dialog_wait));

        ProgressDialogFragment localePathDialogFragment = new ProgressDialogFragment();
        localePathDialogFragment.setArguments(args);
        localePathDialogFragment.show(activity.getSupportFragmentManager(), "WaitingDialog");

        // Configures Stripe before requesting the intent, so the client exists before any confirm
        // call.
        initStripe(c);
        // The method string selects the intent's payment type, and no confirm call is made here.
        AppConstants.createPaymentIntent(c, orderId, "bancontact");
    }

    public static void startCardPayment(Context c, long orderId, CardParams localeCardParams)
    {
        MainActivity activity = (MainActivity) c;

        if(activity.isDialogShown("WaitingDialog"))
            return;
        cardParams = localeCardParams;

        Bundle args = new Bundle();
        args.putString("message", c.getString(R.string.dialog_wait));

        ProgressDialogFragment localePathDialogFragment = new ProgressDialogFragment();
        localePathDialogFragment.setArguments(args);
        localePathDialogFragment.show(activity.getSupportFragmentManager(), "WaitingDialog");

        initStripe(c);
        AppConstants.createPaymentIntent(c, orderId, "card");
    }

    public static void startEpsPayment(Context c, long orderId, String name)
    {
        MainActivity activity = (MainActivity) c;

        if(activity.isDialogShown("WaitingDialog"))
            return;
        bancontactName = name;
        Bundle args = new Bundle();
        args.putString("message", c.getString(R.string.dialog_wait));

        ProgressDialogFragment localePathDialogFragment = new ProgressDialogFragment();
        localePathDialogFragment.setArguments(args);
        localePathDialogFragment.show(activity.getSupportFragmentManager(), "WaitingDialog");

        initStripe(c);
        AppConstants.createPaymentIntent(c, orderId, "eps");
    }

    public static void startGiropayPayment(Context c, long orderId, String name)
    {
        MainActivity activity = (MainActivity) c;

        if(activity.isDialogShown("WaitingDialog"))
            return;
        bancontactName = name;
        Bundle args = new Bundle();
        args.putString("message", c.getString(R.string.dialog_wait));

        ProgressDialogFragment localePathDialogFragment = new ProgressDialogFragment();
        localePathDialogFragment.setArguments(args);
        localePathDialogFragment.show(activity.getSupportFragmentManager(), "WaitingDialog");

        initStripe(c);
        AppConstants.createPaymentIntent(c, orderId, "giropay");
    }

    public static void startIdealPayment(Context c, long orderId, String name, String bank)
    {
        MainActivity activity = (MainActivity) c;

        if(activity.isDialogShown("WaitingDialog"))
            return;
        bancontactName = name;
        // confirmIdeal reads the name and the bank together.
        idealBank = bank;
        Bundle args = new Bundle();
        args.putString("message", c.getString(R.string.dialog_wait));

        ProgressDialogFragment localePathDialogFragment = new ProgressDialogFragment();
        localePathDialogFragment.setArguments(args);
        localePathDialogFragment.show(activity.getSupportFragmentManager(), "WaitingDialog");

        initStripe(c);
        AppConstants.createPaymentIntent(c, orderId, "ideal");
    }

    public static void startP24Payment(Context c, long orderId, String mail)
    {
        MainActivity activity = (MainActivity) c;

        if(activity.isDialogShown("WaitingDialog"))
            return;
        // Only the email is stored, and the shared name field keeps its earlier value.
        email = mail;
        Bundle args = new Bundle();
        args.putString("message", c.getString(R.string.dialog_wait));

        ProgressDialogFragment paramsBuilder = new ProgressDialogFragment();
        paramsBuilder.setArguments(args);
        paramsBuilder.show(activity.getSupportFragmentManager(), "WaitingDialog");

        initStripe(c);
        AppConstants.createPaymentIntent(c, orderId, "p24");
    }

    public static void showPaymentError(Context c, String message)
    {
        MainActivity activity = (MainActivity) c;
        // Dismissing the dialog lets the user retry, because the start methods refuse to run while
        // it is shown.
        activity.dismissWaitingDialog();
        Toast.makeText(c, message, Toast.LENGTH_LONG).show();
    }

    public static void handlePaymentResult(final MainActivity activity, int requestCode, Intent data)
    {
        // If no start method has run since the class loaded, stripe is null and the result is
        // dropped.
        if(stripe != null)
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(PaymentIntentResult paymentIntentResult) {
                    Log.i("APP_STRIPE", "SUCCESS : " + paymentIntentResult.getIntent().getStatus());
                    // Only Succeeded counts as paid, and any other status, such as still requiring
                    // a payment method, shows the generic error.
                    if (paymentIntentResult.getIntent().getStatus() == StripeIntent.Status.Succeeded)
                    {
                        activity.dismissWaitingDialog();
                        // The order dialog may already be closed, so it is looked up by tag and
                        // skipped when absent.
                        OrderShowDialog dialog = (OrderShowDialog) activity.getSupportFragmentManager().findFragmentByTag("OrderShowDialog");
                        if(dialog != null)
                        {
                            dialog.onPaymentSucceeded();
                            dialog.refreshOrder();
                        }
                    }
                    else
                        showPaymentError(activity, activity.getString(R.string.app_error));
                }

                @Override
                public void onError(Exception e) {
                    Log.i("APP_STRIPE", "ERROR : " + e.getMessage());
                    // Falls back to the generic error text when the exception has no message.
                    if(e.getMessage() != null)
                        showPaymentError(activity, e.getMessage());
                    else
                        showPaymentError(activity, activity.getString(R.string.app_error));
                }
            });
    }

}
