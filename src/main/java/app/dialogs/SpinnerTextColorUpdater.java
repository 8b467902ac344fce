/*
 * Recolors a spinner's selected-item text on every global layout pass of the
 * BankSelectDialogFragment. The color is chosen by the boolean preference ced9.
 */
package app.dialogs;

import android.view.ViewTreeObserver;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.printing.PrefsStore;

final class SpinnerTextColorUpdater implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    final BankSelectDialogFragment owner;
    final Spinner spinner;

    SpinnerTextColorUpdater(BankSelectDialogFragment owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    /**
     * Runs on each layout pass, so the color is applied again whenever the spinner rebuilds its
     * selected view.
     */
    public void onGlobalLayout() {
        TextView selectedTextView = (TextView) this.spinner.getSelectedView();
        FragmentActivity colorFetcher;
        int colorId;
        // True selects one color resource and false another. The preference is read on every call,
        // so a changed value shows on the next layout.
        if (PrefsStore.getBoolean(this.owner.requireActivity(), "ced9")) {
            colorFetcher = this.owner.requireActivity();
            colorId = 2131034223;
        } else {
            colorFetcher = this.owner.requireActivity();
            colorId = 2131034146;
        }
        selectedTextView.setTextColor(ContextCompat.getColor(colorFetcher, colorId));
    }
}
