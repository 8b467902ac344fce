/*
 * Opens AppConstants.WEB_LINK_TIMESTAMP_URL from PremiumAccountDialog2, with the current epoch
 * milliseconds appended as the query string.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.printing.AppConstants;

final class OpenWebLinkWithTimestampClickListener implements View.OnClickListener {
    final PremiumAccountDialog2 fragment;


    OpenWebLinkWithTimestampClickListener(PremiumAccountDialog2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The query makes the URL different on every click: the base URL followed by, for example,
        // "?12345".
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.WEB_LINK_TIMESTAMP_URL + "?" + System.currentTimeMillis()));
        fragment.requireActivity().startActivity(browserIntent);
    }
}
