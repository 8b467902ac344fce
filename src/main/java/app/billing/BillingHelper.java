/*
 * Keeps the app's store billing state in static fields that every caller shares: one StoreClient,
 * the last queried purchases, and the product details for the first entry of productIds. connect
 * must run first, because every other method that uses billingClient dereferences it without a
 * null check. queryPurchases then opens the connection and requests product details, which arrive
 * later through PurchaseQueryListener and fill activePurchase. It also copies the current
 * purchases into the cache that the has-methods read. Both the update listener built in connect
 * and the query path acknowledge any purchase in state 1 that is still unacknowledged.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import app.printing.AppConstants;
import ui.ToastUtil;
import store.AcknowledgeParams;
import store.ConnectionListener;
import store.FlowParams;
import store.ProductDetails;
import store.ProductQuery;
import store.StoreClient;
import store.StorePurchase;
import store.StoreResult;

public abstract class BillingHelper {

    /**
     * Built once by connect and reused afterwards; it stays null until connect has run.
     */
    private static StoreClient billingClient;
    /**
     * Replaced as a whole on each successful query; while it is null, both has-methods report
     * false.
     */
    private static ArrayList<StorePurchase> purchases;
    /**
     * Only the first entry is ever sent in a details query, but any entry counts as a match in the
     * has-methods.
     */
    static final ArrayList<String> productIds = new ArrayList<>(Arrays.asList(
            "8df34ef0"
    ));
    /**
     * Written by PurchaseQueryListener when details for productIds.get(0) arrive; until then it is
     * null and formatPrice returns "--".
     */
    static ProductDetails activePurchase;

    /**
     * Requires billingClient from connect; the purchase token is what identifies the purchase in
     * the request.
     */
    static void acknowledgePurchase(StorePurchase purchase) {
        AcknowledgeParams params = AcknowledgeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, new AcknowledgeListener());
    }

    /**
     * Passes activePurchase as it stands, so a call made before the details response arrives
     * builds the flow with null details.
     */
    public static void launchBillingFlow(Activity activity) {
        FlowParams params = FlowParams.newBuilder()
                .setProductDetails(activePurchase)
                .build();
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * Later calls keep the first client, so the listener keeps the context from the first call.
     */
    public static void connect(Context context) {
        if (billingClient == null) {
            billingClient = StoreClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener((StoreResult billingResult, List<StorePurchase> list) -> {
                        // response code 0: success, purchase state 1: purchased
                        if (billingResult.getResponseCode() == 0 && list != null) {
                            for (StorePurchase purchase : list) {
                                // Purchases that are already acknowledged, or not in state 1, are
                                // skipped.
                                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                                    acknowledgePurchase(purchase);
                                }
                            }
                            // Shown once per successful update with a non-null list, even when no
                            // purchase in it needed acknowledging.
                            ToastUtil.showMessage(context, 2131755576);
                            String tag = AppConstants.TAG;
                        }
                    })
                    .build();
        }
    }

    /**
     * Returns true at the first cached purchase whose id is in productIds, whatever its purchase
     * state.
     */
    public static boolean hasPurchase() {
        boolean hasPurchase = false;
        if (purchases != null) {
            for (StorePurchase purchase : purchases) {
                if (productIds.contains(purchase.getProductId())) {
                    hasPurchase = true;
                    break;
                }
            }
        }
        return hasPurchase;
    }

    public static boolean hasUnacknowledgedPurchase() {
        boolean hasUnacknowledgedPurchase = false;
        if (purchases != null) {
            for (StorePurchase purchase : purchases) {
                if (productIds.contains(purchase.getProductId()) && !purchase.isAutoRenewing()) {
                    hasUnacknowledgedPurchase = true;
                    break;
                }
            }
        }
        return hasUnacknowledgedPurchase;
    }

    /**
     * Locale.US fixes '.' as the decimal separator. For example, a symbol "$" with 4990000 micros
     * gives the pattern "$ 0.00", the value 4.99 after movePointLeft(6), and the result "$ 4.99".
     */
    public static String formatPrice() {
        return activePurchase != null ? new DecimalFormat(Currency.getInstance(activePurchase.getPriceCurrencyCode())
                .getSymbol() + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(activePurchase.getPriceAmountMicros())
                .movePointLeft(6)) : "--";
    }


    /**
     * Each call starts a new connection attempt, and each disconnect calls this method again with
     * the same context.
     */
    public static void queryPurchases(Context context) {
        billingClient.startConnection(new ConnectionListener() {
            @Override
            public void onDisconnected() {
                // retry the connection
                queryPurchases(context);
            }

            @Override
            public void onSetupFinished(StoreResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    // Only productIds.get(0) is requested, so activePurchase can only ever
                    // describe that product.
                    ArrayList<String> skuList = new ArrayList<>();
                    skuList.add(BillingHelper.productIds.get(0));
                    ProductQuery params = ProductQuery.newBuilder()
                            .setProductIds(skuList)
                            .setDefaultType()
                            .build();
                    billingClient.queryProductDetails(params, new PurchaseQueryListener());
                    // This result is read at once, while the details query above answers later
                    // through its listener.
                    StorePurchase.QueryResult result = billingClient.queryPurchases();

                    if (result.getResponseCode() == 0 && result.getPurchasesList() != null) {
                        // Copied into a new list; a failed query leaves the previous cache in
                        // place.
                        purchases = new ArrayList<>(result.getPurchasesList());
                        String tag = AppConstants.TAG;
                        for (StorePurchase purchase : result.getPurchasesList()) {
                            if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase);
                            }
                        }
                    }
                }
            }
        });
    }

}
