/*
 * Click listener that does nothing; as a dialog button handler it leaves only the button's default
 * dismissal.
 */
package app.dialogs;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    DismissClickListener2() {
    }
}
