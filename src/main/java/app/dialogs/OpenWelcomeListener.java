/*
 * Click handler that opens a new ConfigurationWelcomeDialog through the activity fragment manager
 * of the given OrderTypeDialog, using the tag "ConfigurationWelcomeDialog".
 */
package app.dialogs;

import android.content.DialogInterface;

public final class OpenWelcomeListener implements DialogInterface.OnClickListener {
  public final OrderTypeDialog fragment;

  public OpenWelcomeListener(OrderTypeDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    new ConfigurationWelcomeDialog().show(fragment.requireActivity().getSupportFragmentManager(), "ConfigurationWelcomeDialog");
  }
}
