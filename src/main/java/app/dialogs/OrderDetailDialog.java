/*
 * Builds a non-cancelable confirmation dialog for the order whose id is in the "order_id"
 * argument. The dialog shows the order's channel, category icon, item name and a fixed "-1"
 * quantity. It computes the order's gross price from its total and the stored rates. When the
 * category has a parent in the menu range and the payment status is 1, a checkbox quoting that
 * price must be ticked before AgreeCheckedListener enables confirm. Confirm runs
 * OrderConfirmListener, which repeats the same price formula; cancel uses DismissClickListener2.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.database.DatabaseQueries;
import app.order.Order;
import app.printing.DeviceInfo;
import app.printing.PrefsStore;

public class OrderDetailDialog extends DialogFragment {
    /**
     * AgreeCheckedListener reads this field to reach the positive button; it is null until
     * onCreateDialog assigns it.
     */
    AlertDialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);


        // A missing order throws IllegalStateException, so the dialog can only be built for an id
        // that still exists.
        long orderId = requireArguments().getLong("order_id");
        Order order = DatabaseQueries.getOrder(requireActivity(), orderId);
        if (order == null) {
            throw new IllegalStateException("Argument is null");
        }

        // TITLE VIEW
        View dialogTitle = View.inflate(requireActivity(), R.layout.view_title_card, null);
        ((TextView) dialogTitle.findViewById(R.id.title)).setText(R.string.title_confirm_sold_out);
        TextView dialogTitleSpecific = dialogTitle.findViewById(R.id.text);
        dialogTitleSpecific.setVisibility(View.VISIBLE);
        dialogTitleSpecific.setText(order.getChannel().getDisplayName(requireActivity()));

        // CONTENT VIEW
        View contentView = View.inflate(requireActivity(), R.layout.view_order, null);

        ImageView ivIcon = contentView.findViewById(R.id.order_icon);
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(order.getItem().getCategory().getIconResId());


        ((TextView) contentView.findViewById(R.id.order_item_text)).setText(order.getItem().getName());

        TextView tvQuantity = contentView.findViewById(R.id.order_quantity_value);
        tvQuantity.setVisibility(View.VISIBLE);
        // The fixed "-1" matches the single unit the confirm handler takes off the quantity.
        tvQuantity.setText("-1");

        // Take-away and delivery channels use the take-away rates; every other channel uses the
        // local rates and the "25c5" preference.
        int categoryTaxRate = !order.getChannel().isTakeaway() && !order.getChannel().isDelivery()
                ? order.getItem().getCategory().getTaxLocal()
                : order.getItem().getCategory().getTaxTakeAway();
        int channelTaxRate = !order.getChannel().isTakeaway() && !order.getChannel().isDelivery()
                ? PrefsStore.getEncryptedInt(requireActivity(), "25c5")
                : PrefsStore.getEncryptedInt(requireActivity(), "08a1");
        // vat is rate × total / 10000, rounded half up. For example, rate 700 on a total of 2000
        // gives 140. vat and channelVat are both 0 when getEncryptedBoolean is true.
        long vat = !PrefsStore.getEncryptedBoolean(requireActivity())
                ? Math.round((double) (categoryTaxRate * order.getTotalPrice(requireActivity())) / 10000.0)
                : 0;
        // channelTax applies only to channels that are neither take-away nor delivery, at the
        // "203f" rate. For example, a total of 2000 at rate 1000 gives 200.
        long channelTax = !order.getChannel().isTakeaway() && !order.getChannel().isDelivery()
                ? Math.round((double) (order.getTotalPrice(requireActivity()) * PrefsStore.getEncryptedInt(requireActivity(), "203f")) / 10000.0)
                : 0;
        // channelVat taxes channelTax at the channel rate. With channelTax 200 at rate 1900, it is
        // round(38.0) = 38.
        long channelVat = !PrefsStore.getEncryptedBoolean(requireActivity())
                ? Math.round((double) (channelTaxRate * channelTax) / 10000.0)
                : 0;
        // With those figures, grossprice is 2000 + 140 + 200 + 38 = 2378.
        long grossprice = order.getTotalPrice(requireActivity()) + vat + channelTax + channelVat;

        CheckBox checkBox = contentView.findViewById(R.id.confirm_check);
        // The checkbox is hidden unless both conditions hold, and its visibility later decides
        // whether confirm starts enabled.
        if (!order.getItem().getCategory().hasParentInMenuRange() || order.getPaymentStatus() != 1) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            // grossprice is in hundredths, so movePointLeft(2) turns 2378 into 23.78. The pattern
            // puts the stored "c90c" text in front, and Locale.US keeps a dot as the decimal
            // separator.
            final String price = new DecimalFormat(PrefsStore.getString(requireActivity(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(grossprice).movePointLeft(2));
            // Html.fromHtml lets the confirm_accept string carry markup, and the formatted price
            // fills its placeholder.
            checkBox.setText(Html.fromHtml(String.format(requireActivity().getString(R.string.confirm_accept), price)));
        }
        dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(dialogTitle)
                .setView(contentView)
                .setPositiveButton(R.string.dialog_button_confirm, new OrderConfirmListener(this))
                .setNegativeButton(R.string.dialog_button_cancel, new DismissClickListener2())
                .create();


        // The listener is attached before show(), but it fires only when the user ticks the box,
        // and by then the dialog is shown and its buttons exist.
        checkBox.setOnCheckedChangeListener(new AgreeCheckedListener(this, checkBox));

        // show() must come before the getButton calls below, because AlertDialog creates its
        // buttons only when shown.
        dialog.show();

        // Back presses and outside taps are both blocked, so only the dialog's buttons close it.
        this.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The positive button is only enabled right away when no confirmation check is required
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(checkBox.getVisibility() == View.GONE);
        // All three button slots get the selector_button background and side padding from
        // view_padding_linear.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.selector_button));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0, (int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.selector_button));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0, (int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.selector_button));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0, (int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0);

        // Dialog width is the smaller of the maximum dialog width and 90% of the screen width
        if (dialog.getWindow() != null) {
            // For example, a 1200 px screen gives 1080 px, used unless dialog_max_width resolves
            // to less.
            dialog.getWindow().setLayout((Math.min((int) requireActivity().getResources().getDimension(R.dimen.dialog_max_width), (int) ((float) DeviceInfo.getScreenWidth(requireActivity()) * 0.9F))), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_all_greySolid_surface_cornersRound_cornersCard);
        }

        return dialog;
    }


}
