/*
 * Shows a non-cancelable, spinning progress dialog with the text from the "message" argument.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

public class ProgressDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        String message = requireArguments().getString("message");
        // This ProgressBar is built only to borrow its indeterminate drawable; mutate gives a
        // private copy, so the color filter does not tint other bars that share the same drawable
        // state.
        ProgressBar progress = new ProgressBar(requireActivity());
        Drawable indeterminateDrawable = progress.getIndeterminateDrawable().mutate();
        indeterminateDrawable.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.color_black_bg), PorterDuff.Mode.SRC_IN);
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setMessage(message);
        dialog.setIndeterminateDrawable(indeterminateDrawable);
        // Back presses and outside taps cannot close the dialog, so it stays up until code
        // dismisses it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
