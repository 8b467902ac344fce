/*
 * Does nothing on click; AlertDialog still dismisses itself after the button press.
 */
package app.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener3 implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(final DialogInterface dialogInterface, final int i) {
        }
    }
