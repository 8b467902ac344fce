/*
 * Static helpers that hide the soft keyboard or set whether a dialog's window shows it on opening.
 * Every method catches any exception and only prints its stack trace, so failures never reach the
 * caller.
 */
package app.printing;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

/**
 * Utility class for keyboard handling
 */
public abstract class KeyboardUtils {
    
    /**
     * Hides the soft keyboard for the window of the given view
     */
    public static void hideKeyboard(Context context, View currentFocusView) {
        try {
            android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // A null currentFocusView throws here and is swallowed by the catch.
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void setDialogInputMode(final AlertDialog dialog) {
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                // Clearing both flags lets the dialog's window take input-method focus, so text
                // fields inside it can receive the keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // The keyboard stays hidden when the dialog opens; showKeyboardForDialog uses the
                // same flag clearing but forces it visible instead.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showKeyboardForDialog(AlertDialog dialog, View focusView) {
        try {
            // Focus is requested first so the keyboard that the window then shows attaches to this
            // view.
            focusView.requestFocus();
            
            Window window = dialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
