/*
 * On click, opens AppConstants.WEBSITE_URL with an ACTION_VIEW intent started from the fragment's
 * activity; requireActivity throws if the fragment is not attached.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.printing.AppConstants;

final class OpenLinkClickListener implements View.OnClickListener {
   OpenLinkClickListener(InfoDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View v) {
      this.fragment.requireActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.WEBSITE_URL)));
   }

   final InfoDialogFragment fragment;
}
