/*
 * A button listener for InfoDialog that opens AppConstants.WEB_LINK_URL through an ACTION_VIEW
 * intent; the AlertDialog closes itself after the click.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.printing.AppConstants;

final class OpenWebLinkClickListener implements DialogInterface.OnClickListener {
    final InfoDialog fragment;


    OpenWebLinkClickListener(InfoDialog infoDialog) {
        fragment = infoDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.WEB_LINK_URL));
        // requireActivity throws if the dialog fragment is detached.
        fragment.requireActivity().startActivity(browserIntent);
    }
}
