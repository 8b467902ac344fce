/*
 * Button listener with an empty body; an AlertDialog button still dismisses its dialog on its own.
 */
package app.dialogs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
