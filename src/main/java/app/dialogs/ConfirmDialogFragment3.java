/*
 * Asks the user to confirm moving a session from one account to another. Both original and
 * selected start as MainActivity's selected session, and the popup list adapter is put into mode
 * 2575 while the dialog exists. bindContent writes the message, in which the target name is a
 * tappable span that opens MainActivity's centred popup. setSelected replaces the target, and
 * bindContent can be run again to rebuild the text. Confirm starts disabled and follows the
 * checkbox state. onDestroy dismisses the popup and sets the adapter to mode 8136.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.menu.TableListAdapter;
import app.order.Account;
import app.printing.DeviceInfo;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

public class ConfirmDialogFragment3 extends DialogFragment {
  /**
   * original is the session captured when the dialog was created; selected starts as the same
   * object and is replaced through setSelected.
   */
  Account original;
  Account selected;

  /**
   * contentView and dialog are kept as fields so that bindContent and its checkbox listener can
   * use them after onCreateDialog returns.
   */
  View contentView;

  AlertDialog dialog;

  public void bindContent() {
    TextView dialogContent = contentView.findViewById(R.id.information_text);
    // The name is wrapped as " " + name + " ?"; for name "T5" that gives " T5 ?" (length 5), so
    // the span from 1 to 3 covers exactly "T5".
    SpannableString selectedTypeSpan = new SpannableString(DialogHelper.newStringBuilder(" ")
        .append(selected.getDisplayName(requireActivity())).append(" ?").toString());
    selectedTypeSpan.setSpan(new ClickableSpan() {
      @Override
      public void onClick(final View view) {
        // The click sound is played by hand for the tap on the span.
        view.playSoundEffect(SoundEffectConstants.CLICK);
        ((MainActivity) requireActivity()).showPopupCentered(view);
      }
    }, 1, selectedTypeSpan.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // The confirm-message resource is formatted with the original account's name and parsed as
    // HTML, then concatenated with the span; TextUtils.concat keeps the ClickableSpan intact.
    CharSequence fullMessage = TextUtils.concat(
        Html.fromHtml(String.format(
            requireActivity().getString(R.string.tables_change_assign_to_confirm_message),
            original.getDisplayName(requireActivity()))),
        selectedTypeSpan);
    dialogContent.setText(fullMessage);
    // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpan.
    dialogContent.setMovementMethod(LinkMovementMethod.getInstance());

    CheckBox checker = contentView.findViewById(R.id.dialog_checker);
    // The auto-apply checkbox appears only when the target differs from the original account.
    if (!original.equals(selected)) {
      checker.setVisibility(View.VISIBLE);
      checker.setText(Html.fromHtml(
          requireActivity().getString(R.string.tables_change_auto_apply)
      ));
    } else {
      checker.setVisibility(View.GONE);
    }
    // This runs before the new listener is attached. On a rebind, the previous bind's listener is
    // still set, so unticking a ticked box disables the confirm button; on the first bind there is
    // no listener yet, and dialog is still null.
    checker.setChecked(false);
    checker.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // The confirm button's enabled state simply mirrors the checkbox.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(checker.isChecked());
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ((MainActivity) requireActivity()).dismissPopup();
    // The popup list is checked for null here before its adapter is read.
    if (((MainActivity) requireActivity()).getPopupList() != null) {
      TableListAdapter accountListAdapter =
          (TableListAdapter) ((MainActivity) requireActivity()).getPopupList().getAdapter();
      if (accountListAdapter != null) {
        accountListAdapter.setMode(8136);
      }
    }
  }

  @Override
  public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);

    // Chained assignment: both fields refer to the same session, so the first bindContent hides
    // the checkbox.
    selected = original = ((MainActivity) requireActivity()).getSelectedSession();
    View customTitleView = View.inflate(requireActivity(), R.layout.dialog_title, null);
    TextView customTitleTextView = customTitleView.findViewById(R.id.title);
    customTitleTextView.setText(R.string.tables_change_assign_to);
    contentView = View.inflate(requireActivity(), R.layout.dialog_content, null);
    TableListAdapter accountListAdapter =
        (TableListAdapter) ((MainActivity) requireActivity()).getPopupList().getAdapter();
    if (accountListAdapter != null) {
      accountListAdapter.setMode(2575);
    }
    // bindContent runs before dialog is assigned; that is allowed because no checkbox listener
    // fires during the first bind.
    bindContent();

    dialog = new AlertDialog.Builder(requireActivity())
        .setCustomTitle(customTitleView)
        .setView(contentView)
        .setPositiveButton(R.string.dialog_confirm, new ConfirmMergeClickListener(ConfirmDialogFragment3.this))
        .setNegativeButton(R.string.dialog_cancel, new NoOpClickListener6())
        .create();
    dialog.show();
    setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);

    // Confirm starts disabled; only ticking the checkbox enables it.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        .setBackground(ContextCompat.getDrawable(requireActivity(),
            R.drawable.custom_button_design));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(
        (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
        0,
        (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
        0);
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        .setBackground(ContextCompat.getDrawable(requireActivity(),
            R.drawable.custom_button_design));
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(
        (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
        0,
        (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
        0);
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        .setBackground(ContextCompat.getDrawable(requireActivity(),
            R.drawable.custom_button_design));
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding(
        (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
        0,
        (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
        0);
    if (dialog.getWindow() != null) {
      // The width is the smaller of dialog_width and 90% of the screen; for example, dialog_width
      // 600 px on an 800 px screen gives min(600, 720) = 600.
      dialog.getWindow().setLayout(
          Math.min((int) requireActivity().getResources().getDimension(R.dimen.dialog_width),
              (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f)),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_materials);
    }
    return dialog;
  }


  /**
   * This only stores the new target; the message and checkbox stay unchanged until bindContent
   * runs again.
   */
  public void setSelected(Account selectedSession) {
    this.selected = selectedSession;
  }
}
