/*
 * Static helpers that read the screen width in pixels, map the default locale to a supported
 * language code, and fetch the Android ID.
 */
package app.printing;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

public abstract class DeviceInfo {
    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Only German, French and Portuguese are recognised; a default locale of fr_CA gives "fr",
     * while es_ES falls through to "en".
     */
    public static String getLanguageCode() {
        String languageCode = "en";
        if (Locale.getDefault().getLanguage().equals(new Locale("de").getLanguage())) {
            languageCode = "de";
        } else if (Locale.getDefault().getLanguage().equals(new Locale("fr").getLanguage())) {
            languageCode = "fr";
        } else if (Locale.getDefault().getLanguage().equals(new Locale("pt").getLanguage())) {
            languageCode = "pt";
        }
        return languageCode;
    }

    public static String getAndroidId(Context context) {
        // Reads the ID a second time when it is not null; a null result becomes an empty string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)!=null?Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID):"";
    }
}
