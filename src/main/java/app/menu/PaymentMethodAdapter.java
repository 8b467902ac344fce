/*
 * Lists online payment methods in a number grid sheet and, on a tap, opens the matching payment
 * dialog fragment with the amount in its arguments. Each row's integer id decides its icon and
 * text at bind time and, read again at tap time, which fragment class and tag are used. A fragment
 * is shown only while the activity reports "OrderShowDialog" as shown and reports the method's own
 * tag as not shown. The sheet is dismissed after every tap on a bound row, whether or not a
 * fragment was opened.
 */
package app.menu;

import app.dialogs.HostFragment;
import app.dialogs.ApiKeyDialogFragment;
import app.dialogs.BankSelectDialogFragment;
import app.dialogs.NumberGridDialogFragment;
import app.dialogs.PasswordDialog;
import app.dialogs.PaymentAmountDialog;
import app.dialogs.PaymentDialog;
import app.menu.holders.ItemActionHolder;
import android.view.LayoutInflater;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.util.ArrayList;

/**
 * Online payment method items
 */
public final class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The dialog fragment
     */
    private final NumberGridDialogFragment sheet;

    /**
     * The current payment amount
     */
    private final long amount;

    /**
     * The payment method IDS
     */
    private final ArrayList<Integer> methodIds;

    /**
     * Constructor
     *
     * @param amount  the payment amount
     * @param methodIds the payment methods
     */
    public PaymentMethodAdapter(NumberGridDialogFragment bottomSheetDialogFragment, long amount, ArrayList<Integer> methodIds)
    {
        // Stable ids must be set before the adapter gets observers; RecyclerView throws
        // IllegalStateException if this is called once observers are registered.
        this.setHasStableIds(true);
        // Passed unchanged as a long to whichever fragment opens; no conversion to a decimal
        // happens in this adapter.
        this.amount = amount;
        // Stored as given, not copied, so later changes by the caller change what getItemCount and
        // both switches read.
        this.methodIds = methodIds;
        // Dismissed at the end of every click on a bound row, including taps that open nothing.
        this.sheet = bottomSheetDialogFragment;
    }

    /**
     * Ids equal positions, so an id belongs to a slot rather than to a method; reordering the list
     * gives the same ids to different methods.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * With a single view type any holder can be rebound to any row, so every case below must set
     * icon, title and subtitle itself.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    /**
     * One bottom sheet list layout for all rows, inflated with attachToRoot false because
     * RecyclerView attaches the view itself.
     */
    @Override
    @NonNull
    public final ItemActionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ItemActionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_list_item, parent, false));
    }

    /**
     * Each bind replaces the row's click listener; an id outside the six known cases leaves
     * whatever the reused holder showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int pos)
    {
        // Used only for the display switch; the click handler reads the list again at the current
        // binding position, since the row may have moved after this bind.
        final int itemId = this.methodIds.get(pos);

        ((ItemActionHolder) holder).root().setOnClickListener(new View.OnClickListener()
        {
            // The holder is captured, not pos, so each tap looks up the row's position at that
            // moment.
            @Override
            public void onClick(View v)
            {
                // NO_POSITION: the row was unbound before the tap was handled.
                if (((ItemActionHolder) holder).getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                {
                    // Returning here also skips the sheet dismiss below, so the sheet stays open.
                    return;
                }

                /*
                 * Check dialog
                 */
                if (((MainActivity) ((ItemActionHolder) holder).root().getContext()).isDialogShown("OrderShowDialog"))
                {
                    // Each case opens a different fragment class under its own tag; an id matching
                    // none of them opens nothing and goes on to the dismiss.
                    switch (methodIds.get(((ItemActionHolder) holder).getBindingAdapterPosition()))
                    {
                        /*
                         * Bancontact payment
                         */
                        case 8304:
                        {
                            // The tag checked here and the tag passed to show must stay identical,
                            // or the check no longer matches the fragment it is meant to find.
                            if (!((MainActivity) ((ItemActionHolder) holder).root().getContext()).isDialogShown("PaymentOnlineBancontactDialog"))
                            {
                                /*
                                 * Create payment dialog
                                 */
                                PasswordDialog passwordDialog = new PasswordDialog();

                                /*
                                 * Put arguments to dialog fragment
                                 */
                                Bundle args = new Bundle();
                                // Each of the six branches stores the amount under the same
                                // "payment_amount" key.
                                args.putLong("payment_amount", amount);

                                /*
                                 * Show payment dialog
                                 */
                                passwordDialog.setArguments(args);
                                // Arguments are set before show, so the fragment has them when it
                                // is created.
                                passwordDialog.show(((MainActivity) ((ItemActionHolder) holder).root().getContext()).getSupportFragmentManager(), "PaymentOnlineBancontactDialog");
                            }
                            // The break sits inside the case braces but still leaves the switch,
                            // so control goes on to the sheet dismiss.
                            break;
                        }
                        /*
                         * Card payment
                         */
                        case 3255:
                        {
                            // Id 3255 opens a PaymentDialog under the "PaymentOnlineCardDialog"
                            // tag.
                            if (!((MainActivity) ((ItemActionHolder) holder).root().getContext()).isDialogShown("PaymentOnlineCardDialog"))
                            {
                                /*
                                 * Create payment dialog
                                 */
                                PaymentDialog paymentDialog = new PaymentDialog();

                                /*
                                 * Put arguments to dialog fragment
                                 */
                                Bundle args = new Bundle();
                                args.putLong("payment_amount", amount);

                                /*
                                 * Show payment dialog
                                 */
                                paymentDialog.setArguments(args);
                                // Shown through the activity's support fragment manager, like
                                // every other branch here.
                                paymentDialog.show(((MainActivity) ((ItemActionHolder) holder).root().getContext()).getSupportFragmentManager(), "PaymentOnlineCardDialog");
                            }
                            break;
                        }
                        /*
                         * Eps payment
                         */
                        case 5446:
                        {
                            // Id 5446 opens a PaymentAmountDialog under the
                            // "PaymentOnlineEpsDialog" tag.
                            if (!((MainActivity) ((ItemActionHolder) holder).root().getContext()).isDialogShown("PaymentOnlineEpsDialog"))
                            {
                                /*
                                 * Create payment dialog
                                 */
                                PaymentAmountDialog paymentDialog = new PaymentAmountDialog();

                                /*
                                 * Put arguments to dialog fragment
                                 */
                                Bundle args = new Bundle();
                                args.putLong("payment_amount", amount);

                                /*
                                 * Show payment dialog
                                 */
                                paymentDialog.setArguments(args);
                                paymentDialog.show(((MainActivity) ((ItemActionHolder) holder).root().getContext()).getSupportFragmentManager(), "PaymentOnlineEpsDialog");
                            }
                            break;
                        }
                        /*
                         * Giropay payment
                         */
                        case 6193:
                        {
                            // Id 6193 opens an ApiKeyDialogFragment under the
                            // "PaymentOnlineGiropayDialog" tag.
                            if (!((MainActivity) ((ItemActionHolder) holder).root().getContext()).isDialogShown("PaymentOnlineGiropayDialog"))
                            {
                                /*
                                 * Create payment dialog
                                 */
                                ApiKeyDialogFragment giropayDialog = new ApiKeyDialogFragment();

                                /*
                                 * Put arguments to dialog fragment
                                 */
                                Bundle args = new Bundle();
                                args.putLong("payment_amount", amount);

                                /*
                                 * Show payment dialog
                                 */
                                giropayDialog.setArguments(args);
                                giropayDialog.show(((MainActivity) ((ItemActionHolder) holder).root().getContext()).getSupportFragmentManager(), "PaymentOnlineGiropayDialog");
                            }
                            break;
                        }
                        /*
                         * Ideal payment
                         */
                        case 8267:
                        {
                            // Id 8267 opens a BankSelectDialogFragment under the
                            // "PaymentOnlineIdealDialog" tag.
                            if (!((MainActivity) ((ItemActionHolder) holder).root().getContext()).isDialogShown("PaymentOnlineIdealDialog"))
                            {
                                /*
                                 * Create payment dialog
                                 */
                                BankSelectDialogFragment idealDialog = new BankSelectDialogFragment();

                                /*
                                 * Put arguments to dialog fragment
                                 */
                                Bundle args = new Bundle();
                                args.putLong("payment_amount", amount);

                                /*
                                 * Show payment dialog
                                 */
                                idealDialog.setArguments(args);
                                idealDialog.show(((MainActivity) ((ItemActionHolder) holder).root().getContext()).getSupportFragmentManager(), "PaymentOnlineIdealDialog");
                            }
                            break;
                        }

                        /*
                         * Przelewy 24 payment
                         */
                        case 2829:
                        {
                            // Id 2829 opens a HostFragment under the
                            // "PaymentOnlinePrzelewy24Dialog" tag.
                            if (!((MainActivity) ((ItemActionHolder) holder).root().getContext()).isDialogShown("PaymentOnlinePrzelewy24Dialog"))
                            {
                                /*
                                 * Create payment dialog
                                 */
                                HostFragment przelewyDialog = new HostFragment();

                                /*
                                 * Put arguments to dialog fragment
                                 */
                                Bundle args = new Bundle();
                                args.putLong("payment_amount", amount);

                                /*
                                 * Show payment dialog
                                 */
                                przelewyDialog.setArguments(args);
                                przelewyDialog.show(((MainActivity) ((ItemActionHolder) holder).root().getContext()).getSupportFragmentManager(), "PaymentOnlinePrzelewy24Dialog");
                            }
                            // Last case; any new method needs a case here and a matching case in
                            // the display switch below, or its row shows text but does nothing, or
                            // the reverse.
                            break;
                        }
                    }
                }

                /*
                 * Dismiss dialog
                 */
                sheet.dismiss();
            }
        });

        /*
         * Set item icon and text
         */
        switch (itemId)
        {
            /*
             * Bancontact payment
             */
            case 8304:
            {
                /*
                 * Set icon and text
                 */
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(2131165466);
                ((ItemActionHolder) holder).title().setText(R.string.payment_online_bancontact_title);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(R.string.payment_online_bancontact_subtitle);

            }
            // Each break keeps the next case from overwriting this row's icon and text.
            break;
            /*
             * Card payment
             */
            case 3255:
            {
                /*
                 * Set icon and text
                 */
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(2131165467);
                ((ItemActionHolder) holder).title().setText(R.string.payment_online_card_title);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(R.string.payment_online_card_subtitle);

            }
            // The icon is set by a numeric resource id while title and subtitle use named string
            // resources.
            break;

            /*
             * Eps payment
             */
            case 5446:
            {
                /*
                 * Set icon and text
                 */
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(2131165468);
                ((ItemActionHolder) holder).title().setText(R.string.payment_online_eps_title);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(R.string.payment_online_eps_subtitle);

            }
            // The subtitle is made visible again because a reused holder may have hidden it.
            break;

            /*
             * Giropay payment
             */
            case 6193:
            {
                /*
                 * Set icon and text
                 */
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(2131165469);
                ((ItemActionHolder) holder).title().setText(R.string.payment_online_giropay_title);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(R.string.payment_online_giropay_subtitle);

            }
            // Ids here must match those in the click switch above, where 6193 opens the
            // ApiKeyDialogFragment.
            break;
            /*
             * Ideal payment
             */
            case 8267:
            {
                /*
                 * Set icon and text
                 */
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(2131165470);
                ((ItemActionHolder) holder).title().setText(R.string.payment_online_iban_title);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(R.string.payment_online_iban_subtitle);

            }
            // Id 8267 takes the iban title and subtitle strings, paired with the
            // BankSelectDialogFragment opened on a tap.
            break;

            /*
             * P24 payment
             */
            case 2829:
            {
                /*
                 * Set icon and text
                 */
                ((ItemActionHolder) holder).icon().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).icon().setImageResource(2131165471);
                ((ItemActionHolder) holder).title().setText(R.string.payment_online_online_bank_title);
                ((ItemActionHolder) holder).subtitle().setVisibility(View.VISIBLE);
                ((ItemActionHolder) holder).subtitle().setText(R.string.payment_online_online_bank_subtitle);

            }
            // Id 2829 takes the online bank strings, paired with the HostFragment opened on a tap.
            break;
        }
    }

    /**
     * The count follows the list size; an empty list shows no rows, so the sheet can then only be
     * closed by other means.
     */
    @Override
    public int getItemCount()
    {
        return this.methodIds.size();
    }
}
