/*
 * Lists external payment apps inside a payment amount dialog and, on a tap, hands the fixed amount
 * to the chosen app or sends the user to that app's store listing. Each row's integer id decides
 * its icon and text at bind time and, read again at tap time, which app branch runs. The amount is
 * a whole number of hundredths that each branch turns into a two-place decimal. A tap acts only
 * while the activity reports a dialog tagged "OrderShowDialog" as shown, and the owning dialog is
 * dismissed after every tap on a bound row, whatever the outcome.
 */
package app.menu;

import app.dialogs.PaymentAmountDialogFragment;
import app.menu.holders.ItemActionHolder;
import app.printing.PrefsStore;
import android.view.LayoutInflater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import com.sumup.merchant.api.SumUpPayment;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Payment app items
 */
public final class AppPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The current payment amount
     */
    private final long amount;

    /**
     * The available IDS
     */
    private final ArrayList<Integer> itemIds;

    /**
     * The fragment dialog
     */
    private final PaymentAmountDialogFragment dialog;

    /**
     * Constructor
     *
     * @param amount  the amount to pay
     * @param itemIds the payment app ids
     */
    public AppPaymentAdapter(PaymentAmountDialogFragment dialogFragment, long amount, ArrayList<Integer> itemIds)
    {
        // Stable ids must be set before the adapter gets observers; RecyclerView throws
        // IllegalStateException if this is called once observers are registered.
        this.setHasStableIds(true);
        // Kept in hundredths; each branch divides it by 100 with movePointLeft(2), so 1250 becomes
        // 12.50.
        this.amount = amount;
        // The list is stored as given, not copied, so later changes by the caller change what
        // getItemCount and both switches read.
        this.itemIds = itemIds;
        this.dialog = dialogFragment;
    }

    /**
     * Ids equal positions, so an id belongs to a slot rather than to the payment app in it;
     * reordering the list gives the same ids to different apps.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Every row uses one bottom sheet list layout, inflated with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    @Override
    @NonNull
    public final ItemActionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ItemActionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_list_item, parent, false));
    }

    /**
     * With a single view type any holder can be rebound to any row, so onBindViewHolder must set
     * every visible part it relies on.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    /**
     * Each bind replaces the row's click listener and fills icon, title and subtitle from the id
     * at pos; an id outside the four known cases leaves whatever the reused holder showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int pos)
    {
        // Read once for the display switch below; the click handler reads the list again at the
        // current binding position, since the row may have moved after this bind.
        final int itemId = this.itemIds.get(pos);

        ((ItemActionHolder) holder).root().setOnClickListener(new View.OnClickListener()
        {
            // The holder is captured, not pos, so every tap looks up the row's position at that
            // moment.
            @Override
            public void onClick(View v)
            {
                // NO_POSITION: the row was unbound before the tap was handled.
                if (((ItemActionHolder) holder).getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                {
                    // Returning here also skips the dismiss at the end, so the dialog stays open.
                    return;
                }

                /*
                 * Check dialog
                 */
                if (((MainActivity) ((ItemActionHolder) holder).root().getContext()).isDialogShown("OrderShowDialog"))
                {
                    // An id not matched by any case does nothing here and falls through to the
                    // dismiss.
                    switch (itemIds.get(((ItemActionHolder) holder).getBindingAdapterPosition()))
                    {
                        // Opens the installed app by its launch intent without passing the amount;
                        // if the package lookup fails, its store listing is shown instead.
                        case 1717:
                        {
                            /*
                             * Get iZettle context
                             */
                            Context zettleContext = ((MainActivity) ((ItemActionHolder) holder).root().getContext());

                            // getPackageInfo throws NameNotFoundException when the package is
                            // absent, which moves control straight to the store fallback.
                            try
                            {
                                /*
                                 * Check that the app is installed
                                 */
                                zettleContext.getPackageManager().getPackageInfo("com.izettle.android", PackageManager.GET_ACTIVITIES);

                                /*
                                 * Launch the app
                                 */
                                zettleContext.startActivity
                                (
                                    zettleContext
                                    .getPackageManager()
                                    .getLaunchIntentForPackage("com.izettle.android")
                                );
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                // The market scheme needs a store app to handle it; without one,
                                // startActivity throws ActivityNotFoundException and the web
                                // listing for the same package id is opened.
                                try
                                {
                                    zettleContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.izettle.android")));
                                }
                                catch (ActivityNotFoundException ignore)
                                {
                                    zettleContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.izettle.android")));
                                }
                            }
                        }
                        break;
                        // Checks that the "com.kaching.merchant" package is installed, then builds
                        // a SumUp payment request from the amount and two stored preferences and
                        // passes it to SumUpAPI.checkout.
                        case 9822:
                        {
                            // Get SumUp context
                            MainActivity sumupContext = ((MainActivity) ((ItemActionHolder) holder).root().getContext());
                            long paymentAmount = amount;

                            try
                            {
                                /*
                                 * Check that the app is installed
                                 */
                                sumupContext.getPackageManager().getPackageInfo("com.kaching.merchant", PackageManager.GET_ACTIVITIES);

                                /*
                                 * Create sumup payment request
                                 */
                                SumUpPayment sumUpPayment;

                                /*
                                 * Setup payment request
                                 */
                                SumUpPayment.Builder builder = SumUpPayment.builder();
                                // Asks the SumUp app not to show its own success screen once the
                                // payment completes.
                                builder.skipSuccessScreen();
                                // The title comes from the "e665" preference, the same value used
                                // as the description in the 1858 branch.
                                builder.title(PrefsStore.getString(sumupContext, "e665"));
                                // new BigDecimal(long) is exact, so 1250 becomes 12.50 with no
                                // floating-point rounding.
                                builder.total(new BigDecimal(paymentAmount).movePointLeft(2));
                                // The decrypted preference must be exactly the name of a Currency
                                // constant; for a null or any other string, Enum.valueOf throws,
                                // and the catch below handles only NameNotFoundException.
                                builder.currency(Enum.valueOf(SumUpPayment.Currency.class, PrefsStore.getEncryptedString(sumupContext, "0f93")));
                                sumUpPayment = builder.build();

                                // Ask sumup to pay
                                com.sumup.merchant.api.SumUpAPI.checkout(sumupContext, sumUpPayment);
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                // Same two-step store fallback as the 1717 branch, for the package
                                // checked above.
                                try
                                {
                                    sumupContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kaching.merchant")));
                                }
                                catch (ActivityNotFoundException ignore)
                                {
                                    sumupContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.kaching.merchant")));
                                }
                            }
                        }
                        break;
                        // Sends the stored title and the amount as extras of an intent with the
                        // "com.mercadopago.PAYMENT_ACTION" action through
                        // MainActivity.launchForResult with request code 1299, distinct from the
                        // 6685 used for the 3090 branch.
                        case 1858:
                        {
                            /*
                             * Get mercadopago context
                             */
                            MainActivity mercadoContext = ((MainActivity) ((ItemActionHolder) holder).root().getContext());
                            long paymentAmount = amount;

                            try
                            {
                                /*
                                 * Check that mercadopago.wallet is installed
                                 */
                                mercadoContext.getPackageManager().getPackageInfo("com.mercadopago.wallet", PackageManager.GET_ACTIVITIES);

                                /*
                                 * Create intent extras
                                 */
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("description", PrefsStore.getString(mercadoContext, "e665"));
                                // The extra is a double, so 1250 arrives as 12.5 rather than as an
                                // exact two-place decimal.
                                bundle2.putDouble("amount", new BigDecimal(paymentAmount).movePointLeft(2).doubleValue());

                                /*
                                 * Create an activity intent
                                 */
                                Intent intent = new Intent();
                                // The intent names no package or class, so the action alone
                                // decides which installed activity receives it; the package check
                                // above only confirms that one package is present.
                                intent.setAction("com.mercadopago.PAYMENT_ACTION");
                                intent.putExtras(bundle2);

                                /*
                                 * Start activity for result
                                 */
                                mercadoContext.launchForResult(intent, 1299);
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                try
                                {
                                    mercadoContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mercadopago.wallet")));
                                }
                                catch (ActivityNotFoundException ignore)
                                {
                                    mercadoContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mercadopago.wallet")));
                                }
                            }
                        }
                        break;
                        // Starts one named activity of the "br.com.uol.ps" package with the amount
                        // as an extra and hands it to launchForResult with request code 6685.
                        case 3090:
                        {
                            /*
                             * Get pagseguro activity
                             */
                            MainActivity pagsegContext = ((MainActivity) ((ItemActionHolder) holder).root().getContext());
                            long paymentAmount = amount;

                            /*
                             * Check if application was installed
                             */
                            try
                            {
                                /*
                                 * Check that pagseguro is installed
                                 */
                                pagsegContext.getPackageManager().getPackageInfo("br.com.uol.ps", PackageManager.GET_ACTIVITIES);

                                /*
                                 * Create PagSeguro application intent
                                 */
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                // setClassName makes the intent explicit, so only that activity
                                // class in that package can receive it.
                                intent.setClassName("br.com.uol.ps", "br.com.uol.ps.app.MainActivity");
                                // BigDecimal is Serializable, so this uses the Serializable
                                // putExtra overload and 1250 arrives as 12.50 with scale 2.
                                intent.putExtra("FLAG_APP_PAYMENT_VALUE", new BigDecimal(paymentAmount).movePointLeft(2));

                                /*
                                 * Start the PagSeguro payment activity
                                 */
                                pagsegContext.launchForResult(intent, 6685);
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                try
                                {
                                    pagsegContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.uol.ps")));
                                }
                                catch (ActivityNotFoundException ignore)
                                {
                                    pagsegContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.uol.ps")));
                                }
                            }
                        }
                        break;
                    }
                }

                /*
                 * Dismiss dialog
                 */
                dialog.dismiss();
            }
        });

        /*
         * Set item icon and text
         */
        switch (itemId)
        {
            // The icon is made visible before it is set, because a reused holder may have hidden
            // it; the same holds for the subtitle.
            case 1717:
            {
                /*
                 * Set icon and text
                 */
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(2131165459);
                ((ItemActionHolder) holder).title().setText(2131755459);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(2131755456);

            }
            // Each break keeps the next case from overwriting this row's icon and text.
            break;

            /*
             * SumUp payment
             */
            case 9822:
            {
                /*
                 * Set icon and text
                 */
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(2131165460);
                ((ItemActionHolder) holder).title().setText(R.string.payment_app_sumup_title);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(R.string.payment_app_sumup_subtitle);

            }
            break;

            /*
             * MercadoPago and PagSeguro payment
             */
            case 1858:
            // Both ids share one icon and pick their title and subtitle by comparing itemId with
            // 1858, so 3090 gets the second string of each pair.
            case 3090:
            {
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(R.drawable.ic_payment_app_other);
                ((ItemActionHolder) holder).title().setText(itemId == 1858 ? R.string.payment_app_mercadopago_title : R.string.payment_app_pagseguro_title);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(itemId == 1858 ? R.string.payment_app_mercadopago_subtitle : R.string.payment_app_pagseguro_subtitle);
            }
            break;
        }
    }

    /**
     * The count follows the list size; an empty list shows no rows, so no tap and no dismiss can
     * happen through this adapter.
     */
    @Override
    public int getItemCount()
    {
        return this.itemIds.size();
    }
}
