package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Hands out the app's one preferences store: the default SharedPreferences, which PrefsStore
 * writes and which other classes read directly through PreferenceManager.
 */
public final class PreferencesProvider {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The same store as getPreferences.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }
}
