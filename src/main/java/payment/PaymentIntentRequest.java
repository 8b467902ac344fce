/*
 * Builds the request body from the amount, the method type and two stored encrypted settings,
 * posts it with HttpURLConnection, and reduces the answer to a client secret or an error text. The
 * network part runs on whatever thread calls run, but the outcome is always posted to the main
 * looper. There an empty secret shows the error; otherwise the type picks the confirm method. The
 * same type string therefore decides both the body sent and the confirm call.
 */
package payment;

import app.printing.PrefsStore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torravio.alacarte.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the payment backend for a new payment and hands its client secret to the matching confirm
 * method of StripePaymentHelper, on the main thread. Runs on its own thread.
 * <p>
 * The backend address is the preference "payment_backend_url". The request is a JSON POST with
 * "amount" (in hundredths), "currency", "payment_method_type" (card, bancontact, eps, giropay,
 * ideal or p24) and "account" (the linked payment account). The backend answers 200 with
 * {"client_secret": "..."}, or another status with {"error": "..."}. Without an address, or when
 * the request fails, the payment error is shown.
 */
public final class PaymentIntentRequest implements Runnable {
    /**
     * Preference holding the address of the payment backend.
     */
    public static final String BACKEND_URL_KEY = "payment_backend_url";

    /**
     * Used for both connecting and reading, so a backend that stays silent ends the attempt after
     * about 15 seconds per phase, and the error is shown.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final Context context;
    private final long amount;
    private final String type;

    public PaymentIntentRequest(Context context, long amount, String type) {
        this.context = context;
        this.amount = amount;
        this.type = type;
    }

    @Override
    public final void run() {
        // Both stay empty unless the backend answers; an empty secret is what later selects the
        // error path.
        String clientSecret = "";
        String error = "";
        String backendUrl = PrefsStore.getString(context, BACKEND_URL_KEY);
        if (!backendUrl.isEmpty()) {
            try {
                JSONObject request = new JSONObject();
                // The amount is a whole number of hundredths, so a bill of 11.59 is sent as 1159.
                request.put("amount", amount);
                request.put("currency", PrefsStore.getEncryptedString(context, "0f93"));
                request.put("payment_method_type", type);
                request.put("account", PrefsStore.getEncryptedString(context, "a853"));

                HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Reading the status sends the body written above; 200 reads the input stream, and
                // any other status reads the error stream.
                int status = connection.getResponseCode();
                JSONObject response = new JSONObject(readAll(status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream()));
                connection.disconnect();
                if (status == HttpURLConnection.HTTP_OK) {
                    // optString yields an empty string for a missing key, so a 200 answer without
                    // client_secret still ends in the error message.
                    clientSecret = response.optString("client_secret");
                } else {
                    error = response.optString("error");
                }
            } catch (Exception e) {
                // Any failure, such as a malformed address or a body that is not JSON, leaves both
                // strings empty, so the generic error is shown.
                e.printStackTrace();
            }
        }
        final String secret = clientSecret;
        // The backend's own text wins when present; otherwise the generic app error is used, which
        // the default branch below also shows.
        final String message = !error.isEmpty() ? error : context.getString(R.string.app_error);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (secret.isEmpty()) {
                StripePaymentHelper.showPaymentError(context, message);
                return;
            }
            switch (type) {
                case "card":
                    StripePaymentHelper.confirmCard(context, secret);
                    break;
                case "bancontact":
                    StripePaymentHelper.confirmBancontact(context, secret);
                    break;
                case "eps":
                    StripePaymentHelper.confirmEps(context, secret);
                    break;
                case "giropay":
                    StripePaymentHelper.confirmGiropay(context, secret);
                    break;
                case "ideal":
                    StripePaymentHelper.confirmIdeal(context, secret);
                    break;
                case "p24":
                    StripePaymentHelper.confirmP24(context, secret);
                    break;
                // A type outside the six listed still made a backend request but ends with the
                // error message.
                default:
                    StripePaymentHelper.showPaymentError(context, message);
                    break;
            }
        });
    }

    /**
     * Reads the stream to its end as UTF-8 text; "{}" when there is no stream.
     */
    private static String readAll(InputStream in) throws Exception {
        // getErrorStream can return null when there is no error body; "{}" then parses to an empty
        // object and optString gives empty strings.
        if (in == null) {
            return "{}";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
