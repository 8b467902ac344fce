/*
 * Shows an indefinite offline-printing snackbar in MainActivity's fragment container and keeps it
 * in a static field for isSnackbarShowing. The archive list given to setArchives is what the
 * snackbar's action prints, so it must be set before the user taps. Tapping replaces the bar with
 * its second, "print" mode and prints; a swipe either shows the sync snackbar or reloads the
 * visible orders list.
 */
package app.printing;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.menu2.OrdersFragment;

import com.google.android.material.snackbar.Snackbar;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import com.torravio.alacarte.tools.database.items.Archive;

import java.util.ArrayList;

/**
 * Utility class for handling snackbars
 */
public final class SnackbarHelper {
    private static Snackbar snackbar;
    private static ArrayList<Archive> archives;
    
    /**
     * Returns whether the configured country is Austria or Germany
     */
    public static boolean isGermanSpeaking(Context context) {
        // The match is exact and case-sensitive, so "AT" or "DE" returns true but "at" returns
        // false.
        return PrefsStore.getString(context, "5974").equals("AT") || PrefsStore.getString(context, "5974").equals("DE");
    }
    
    /**
     * Shows a notice if the region is not Germany or Austria
     */
    public static void showRegionNoticeIfNeeded(Context context) {
        if (!PrefsStore.getString(context, "5974").equals("AT") && !PrefsStore.getString(context, "5974").equals("DE")) {
            // Shows the first mode, with the days message and the enable action.
            showSnackbar(context,false);
        }
    }

    public static void showSnackbar(Context context, boolean enableOfflinePrintingDays) {
        // The context must be a MainActivity, or this cast fails; false selects the days message,
        // true the 24-hour archive message.
        snackbar = Snackbar.make(
            ((MainActivity) context).findViewById(R.id.main_fragment_container),
            enableOfflinePrintingDays!=true?context.getString(R.string.dear_user_offline_printing_allowed_for_x_days):context.getString(R.string.offline_printing_archived_for_24_hours),
            Snackbar.LENGTH_INDEFINITE);
        
        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.white));
        
        // The same flag picks the button label: "print" when true, "enable offline printing" when
        // false.
        snackbar.setAction(enableOfflinePrintingDays == true ? context.getString(R.string.enable_offline_printing) : context.getString(R.string.print),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSnackbar(context, true);
                    // Passes whatever list was last given to setArchives, or null if it was never
                    // called.
                    ReceiptPrinter.printArchiveReceipt(context, archives);
                }
            });
        
        snackbar.addCallback(new Snackbar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // 0: dismissed by a swipe
                if (event == 0) {
                    // Other dismiss events, including replacement by a new snackbar, run nothing;
                    // after a swipe, preference "d287" chooses between the sync snackbar and
                    // reloading orders.
                    if (PrefsStore.getBoolean(context, "d287")) {
                        ((MainActivity) context).showSyncSnackbar();
                    }
                    else {
                        Fragment visibleFragment = ((MainActivity) context).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                        if (visibleFragment instanceof OrdersFragment) {
                            ((OrdersFragment) visibleFragment).loadOrders();
                        }
                    }
                }
            }
        });
        
        snackbar.show();
        
        View sbView = snackbar.getView();
        // The huge minimum width makes the bar as wide as its container allows instead of wrapping
        // its text.
        sbView.setMinimumWidth(Integer.MAX_VALUE);
        snackbar.getView().setBackgroundResource(R.drawable.snackbar_background);
        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // Allows up to ten lines so long notices are not cut short.
        textView.setMaxLines(10);
    }
    
    
    /**
     * Checks if a snackbar is currently showing
     */
    public static boolean isSnackbarShowing() {
        // False before the first showSnackbar call, while the field is still null.
        return snackbar != null && snackbar.isShown();
    }

    public static void setArchives(ArrayList<Archive> archives) {
        SnackbarHelper.archives = archives;
    }
}
