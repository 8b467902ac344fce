/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, some plain and
 * some encrypted, so callers never handle an editor or a parse failure. Plain values are stored in
 * their own type. Encrypted ones are stored as text through ToastUtil.encrypt and parsed back
 * after ToastUtil.decrypt. A few keys are fixed inside the class instead of being passed in.
 * backupPreferences cuts the store down to a kept set of keys, and applyModeDefaults fills or
 * overwrites a group of flags according to the mode stored under "715b". The two methods agree
 * that the presence of "8069" marks that whole group as written.
 */
package app.printing;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import androidx.preference.PreferenceManager;
import ui.ToastUtil;

import java.util.ArrayList;
import java.util.Objects;

/**
 * All accessors use the single preferences object from PreferenceManager. Getters swallow every
 * exception and return a fixed default. Setters use apply(), so a new value is visible to reads at
 * once while the disk write finishes later.
 */
public abstract class PrefsStore {
    /**
     * Returns "" when the key is missing or holds a non-string value.
     */
    public static String getString(Context context, String name) {
        String str = "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // The "" default covers a missing key. A value stored under another type makes
            // getString throw ClassCastException; the catch swallows it and keeps the "" set
            // above.
            str = preferences.getString(name, "");
        } catch (Exception e1) {
            // ignore
        }
        return str;
    }

    /**
     * Each setter applies its own edit, so several setter calls are not written as one unit.
     */
    public static void putString(Context context, String name, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Each call takes a fresh editor. apply() queues the write and reports no failure, unlike
        // commit().
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Returns 0 when the key is missing or holds another type.
     */
    public static int getInt(Context context, String name) {
        int b = 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A missing key and a mistyped key both give 0, so callers cannot tell a stored 0 from
            // an absent key. Use contains() on the preferences when that difference matters.
            b = preferences.getInt(name, 0);
        } catch (Exception e1) {
            //ignore
        }
        return b;
    }

    /**
     * Stores a native int. Reading the same key later through getString or getEncryptedInt fails
     * their type check and returns that getter's default instead.
     */
    public static void putInt(Context context, String name, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    /**
     * Returns false when the key is missing or holds another type.
     */
    public static boolean getBoolean(Context context, String name) {
        boolean b = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // false means either "never set" or "set to false". applyModeDefaults calls contains()
            // instead of this getter because it needs to tell those apart.
            b = preferences.getBoolean(name, false);
        } catch (Exception e1) {
            //ignore
        }
        return b;
    }

    public static void putBoolean(Context context, String name, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * The list is stored as JSON text under a string key. The result is never null: a stored null
     * or a parse failure leaves an empty list. The cast is unchecked, so element types are not
     * verified here.
     */
    public static ArrayList<String> getStringList(Context context, String name) {
        ArrayList<String> b = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // An absent key falls back to the JSON of the empty list b, the text "[]", which
            // parses back to an empty list. Text that is not a JSON array makes fromJson throw,
            // the assignment never happens, and b stays the empty list created above.
            b = (ArrayList<String>) new Gson().fromJson(preferences.getString(name, new Gson().toJson(b)), new StringListTypeToken().getType());
            // fromJson gives null for the text "null" and for empty text, so this check keeps the
            // result non-null.
            if (b == null) {
                b = new ArrayList<>();
            }
        } catch (Exception e1) {
            //ignore
        }
        return b;
    }

    /**
     * getString on the same key returns the raw JSON text.
     */
    public static void putStringList(Context context, String name, ArrayList<String> value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // toJson(null) writes the text "null", which getStringList turns back into an empty list.
        editor.putString(name, new Gson().toJson(value));
        editor.apply();
    }

    public static long getLong(Context context, String name) {
        long b = 0L;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // No widening happens here. A value saved with putInt makes getLong throw
            // ClassCastException, and the caught exception leaves 0.
            b = preferences.getLong(name, 0);
        } catch (Exception e1) {
            //ignore
        }
        return b;
    }

    public static void putLong(Context context, String name, long value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    /**
     * After removal every getter returns its default and contains() is false. For "8aa6" or
     * "8069", that lets the remote and monitor branches of applyModeDefaults write their defaults
     * again.
     */
    public static void remove(Context context, String name) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(name);
        editor.apply();
    }

    /**
     * Always writes to the fixed key "f86a", replacing any earlier list there.
     */
    public static void saveList(Context context, ArrayList list) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same JSON form as putStringList, so getStringList(context, "f86a") is the
        // matching reader when the list holds strings.
        editor.putString("f86a", new Gson().toJson(list));
        editor.apply();
    }

    /**
     * Values are read only in the form ToastUtil.encrypt produces. A missing key falls back to the
     * encrypted empty string, and a failed decrypt returns "".
     */
    public static String getEncryptedString(Context context, String name) {
        String str = "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String s = preferences.getString(name, ToastUtil.encrypt(context, ""));
            if (s == null) {
                s = "";
            }
            // The catch swallows any exception from ToastUtil.decrypt, and any ClassCastException
            // from a non-string value under this key, and str stays "".
            str = ToastUtil.decrypt(context, s);
        } catch (Exception e1) {
            //ignore
        }
        return str;
    }

    /**
     * Reads a value that is always written with putEncryptedString, such as the receipt's
     * currency prefix "0f93", and returns its plain text ("" when missing or unreadable).
     */
    public static String getStringValue(Context context, String name) {
        // An alias of getEncryptedString with no handling of its own, so a key written by plain
        // putString still goes through decrypt.
        return getEncryptedString(context, name);
    }

    public static void putEncryptedString(Context context, String name, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // getString on this key returns the encrypted form, not value. Read it back with
        // getEncryptedString or getStringValue.
        editor.putString(name, ToastUtil.encrypt(context, value));
        editor.apply();
    }

    /**
     * The value is stored as encrypted decimal text. A missing key, a failed decrypt or
     * non-numeric text all return 0. For example, a stored encryption of "42" reads back as 42.
     */
    public static int getEncryptedInt(Context context, String name) {
        int b = 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String s = preferences.getString(name, ToastUtil.encrypt(context, String.valueOf(0)));
            if (s == null) {
                s = "";
            }
            // parseInt rejects text such as "42.0", " 42" and numbers past the int range, such as
            // "3000000000". Each throws NumberFormatException, which is caught and gives 0.
            b = Integer.parseInt(ToastUtil.decrypt(context, s));
        } catch (Exception e1) {
            //ignore
        }
        return b;
    }

    public static void putEncryptedInt(Context context, String name, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // String.valueOf keeps the sign, so -5 is stored as the encryption of "-5" and reads back
        // as -5.
        editor.putString(name, ToastUtil.encrypt(context, String.valueOf(value)));
        editor.apply();
    }

    /**
     * Uses the fixed key "e3a0" and takes no name, so there is only one such long. Pair it with
     * putEncryptedLong.
     */
    public static long getEncryptedLong(Context context) {
        long b = 0L;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String s = preferences.getString("e3a0", ToastUtil.encrypt(context, String.valueOf(0L)));
            if (s == null) {
                s = "";
            }
            // Everything putEncryptedLong writes parses back exactly, from Long.MIN_VALUE to
            // Long.MAX_VALUE, because String.valueOf gives plain decimal text.
            b = Long.parseLong(ToastUtil.decrypt(context, s));
        } catch (Exception e1) {
            //ignore
        }
        return b;
    }

    public static void putEncryptedLong(Context context, long value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // This is the same fixed key getEncryptedLong reads, so every caller shares one slot and
        // the last write wins.
        editor.putString("e3a0", ToastUtil.encrypt(context, String.valueOf(value)));
        editor.apply();
    }

    /**
     * Uses the fixed key "738b". Boolean.parseBoolean gives true only for "true" in any letter
     * case, so any other decrypted text reads as false.
     */
    public static boolean getEncryptedBoolean(Context context) {
        boolean b = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String s = preferences.getString("738b", ToastUtil.encrypt(context, String.valueOf(false)));
            if (s == null) {
                s = "";
            }
            b = Boolean.parseBoolean(ToastUtil.decrypt(context, s));
        } catch (Exception e1) {
            // ignore
        }
        return b;
    }

    public static void putEncryptedBoolean(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // String.valueOf gives exactly "true" or "false", and getEncryptedBoolean parses both back
        // unchanged.
        editor.putString("738b", ToastUtil.encrypt(context, String.valueOf(value)));
        editor.apply();
    }

    // Editor.clear() is applied before the puts, so only the values re-put here are kept
    public static void backupPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Every key not re-put here is removed, and each value is read from the current
        // preferences.
        try {
            // Each read supplies a typed default, so a key that was absent before the backup is
            // written back with that default. For example, a missing "be4a" becomes a stored
            // false, and contains("be4a") is true afterwards.
            editor.putString("78c1", preferences.getString("78c1", ""));
            editor.putString("fbf6", preferences.getString("fbf6", ""));
            editor.putBoolean("be4a", preferences.getBoolean("be4a", false));
            editor.putString("d2b9", preferences.getString("d2b9", ""));
            editor.putString("f9e4", preferences.getString("f9e4", ""));
            editor.putString("d18e", preferences.getString("d18e", ""));
            editor.putString("a490", preferences.getString("a490", ""));
            editor.putBoolean("299c", preferences.getBoolean("299c", false));
            editor.putString("c483", preferences.getString("c483", ""));
            editor.putBoolean("4d32", preferences.getBoolean("4d32", false));
            editor.putString("19fe", preferences.getString("19fe", ""));
            editor.putBoolean("b4f3", preferences.getBoolean("b4f3", false));
            editor.putString("f1c7", preferences.getString("f1c7", ""));
            editor.putBoolean("ced9", preferences.getBoolean("ced9", false));
            editor.putString("374e", preferences.getString("374e", ""));
            editor.putString("74a5", preferences.getString("74a5", ""));
            editor.putBoolean("d193", preferences.getBoolean("d193", false));
            editor.putString("cef6", preferences.getString("cef6", ""));
            // This key is kept only if present. Writing a default here would make remote and
            // monitor modes in applyModeDefaults treat it as already set.
            if (PreferenceManager.getDefaultSharedPreferences(context).contains("8aa6")) {
                // The fallback "8aa6" is never used, because contains() has just returned true.
                editor.putString("8aa6", preferences.getString("8aa6", "8aa6"));
            }
            // The network interface setting belongs to the device, not to a mode.
            if (preferences.contains("network_interface")) {
                editor.putString("network_interface", preferences.getString("network_interface", ""));
            }
            // The presence of "8069" stands for the whole group below, matching how
            // applyModeDefaults writes it.
            if (PreferenceManager.getDefaultSharedPreferences(context).contains("8069")) {
                // Only "8069" is checked, so a group member that is missing is still written back,
                // as false.
                editor.putBoolean("8069", preferences.getBoolean("8069", false));
                editor.putBoolean("364f", preferences.getBoolean("364f", false));
                editor.putBoolean("c494", preferences.getBoolean("c494", false));
                editor.putBoolean("36fb", preferences.getBoolean("36fb", false));
                editor.putBoolean("d575", preferences.getBoolean("d575", false));
                editor.putBoolean("8bbc", preferences.getBoolean("8bbc", false));
                editor.putBoolean("556f", preferences.getBoolean("556f", false));
                editor.putBoolean("1386", preferences.getBoolean("1386", false));
                editor.putBoolean("d301", preferences.getBoolean("d301", false));
                editor.putBoolean("4c57", preferences.getBoolean("4c57", false));
                editor.putBoolean("06bd", preferences.getBoolean("06bd", false));
                editor.putBoolean("4b5c", preferences.getBoolean("4b5c", false));
                editor.putBoolean("3e53", preferences.getBoolean("3e53", false));
                editor.putBoolean("0435", preferences.getBoolean("0435", false));
                editor.putBoolean("8a51", preferences.getBoolean("8a51", false));
                editor.putBoolean("ed5e", preferences.getBoolean("ed5e", false));
            }
            // These five are kept without a presence check, like the ones at the top, so each of
            // them exists after the backup even if it did not before.
            editor.putString("093e", preferences.getString("093e", ""));
            editor.putString("7fa0", preferences.getString("7fa0", ""));
            editor.putString("4461", preferences.getString("4461", ""));
            editor.putString("b2ca", preferences.getString("b2ca", ""));
            editor.putString("a80e", preferences.getString("a80e", ""));
        } catch (Exception e) {
            // An exception stops the copying, yet clear() still runs below, so only the values put
            // before the failure survive.
            e.printStackTrace();
        }
        editor.clear();
        editor.apply();
    }

    /**
     * Each put goes through its own apply, so one call queues up to seventeen separate edits, and
     * later reads on this thread see each value as soon as it is put. backupPreferences keeps
     * "8aa6" and the flag group only when they exist, which lets the remote and monitor branches
     * still tell set from unset after a backup.
     */
    public static void applyModeDefaults(Context context) {
        // An unknown or empty mode matches no case and changes nothing.
        String mode = PrefsStore.getString(context, "715b");
        // PrefsStore.getString falls back to "" for a missing or mistyped key. A null here would
        // throw NullPointerException before the switch.
        Objects.requireNonNull(mode);
        switch (mode) {
            // Customer and server modes overwrite these values on every call, discarding any user
            // change.
            case "customer":
                PrefsStore.putString(context, "8aa6", "e95f");
                PrefsStore.putBoolean(context, "8069", true);
                PrefsStore.putBoolean(context, "364f", true);
                PrefsStore.putBoolean(context, "c494", true);
                PrefsStore.putBoolean(context, "36fb", true);
                PrefsStore.putBoolean(context, "d575", true);
                PrefsStore.putBoolean(context, "8bbc", true);
                PrefsStore.putBoolean(context, "556f", true);
                PrefsStore.putBoolean(context, "1386", true);
                PrefsStore.putBoolean(context, "d301", true);
                PrefsStore.putBoolean(context, "4c57", true);
                PrefsStore.putBoolean(context, "06bd", true);
                PrefsStore.putBoolean(context, "4b5c", true);
                PrefsStore.putBoolean(context, "3e53", true);
                PrefsStore.putBoolean(context, "0435", true);
                PrefsStore.putBoolean(context, "8a51", true);
                PrefsStore.putBoolean(context, "ed5e", true);
                break;
            // Server mode writes exactly the same values as customer mode.
            case "server":
                PrefsStore.putString(context, "8aa6", "e95f");
                PrefsStore.putBoolean(context, "8069", true);
                PrefsStore.putBoolean(context, "364f", true);
                PrefsStore.putBoolean(context, "c494", true);
                PrefsStore.putBoolean(context, "36fb", true);
                PrefsStore.putBoolean(context, "d575", true);
                PrefsStore.putBoolean(context, "8bbc", true);
                PrefsStore.putBoolean(context, "556f", true);
                PrefsStore.putBoolean(context, "1386", true);
                PrefsStore.putBoolean(context, "d301", true);
                PrefsStore.putBoolean(context, "4c57", true);
                PrefsStore.putBoolean(context, "06bd", true);
                PrefsStore.putBoolean(context, "4b5c", true);
                PrefsStore.putBoolean(context, "3e53", true);
                PrefsStore.putBoolean(context, "0435", true);
                PrefsStore.putBoolean(context, "8a51", true);
                PrefsStore.putBoolean(context, "ed5e", true);
                break;
            // Remote and monitor modes only fill in absent values, so user edits survive.
            // contains() sees values put through apply() at once.
            case "remote":
                if (!PreferenceManager.getDefaultSharedPreferences(context)
                        .contains("8aa6")) {
                    PrefsStore.putString(context, "8aa6", "e95f");
                }
                // Example: in remote mode the user turned "364f" off. "8069" is still present, so
                // this block is skipped and "364f" stays false.
                if (!PreferenceManager.getDefaultSharedPreferences(context)
                        .contains("8069")) {
                    // Presence of "8069" alone later marks this whole group as set.
                    PrefsStore.putBoolean(context, "8069", true);
                    PrefsStore.putBoolean(context, "364f", true);
                    PrefsStore.putBoolean(context, "c494", true);
                    PrefsStore.putBoolean(context, "36fb", true);
                    PrefsStore.putBoolean(context, "d575", true);
                    PrefsStore.putBoolean(context, "8bbc", true);
                    PrefsStore.putBoolean(context, "556f", true);
                    PrefsStore.putBoolean(context, "1386", true);
                    PrefsStore.putBoolean(context, "d301", true);
                    PrefsStore.putBoolean(context, "4c57", true);
                    PrefsStore.putBoolean(context, "06bd", true);
                    PrefsStore.putBoolean(context, "4b5c", true);
                    PrefsStore.putBoolean(context, "3e53", true);
                    PrefsStore.putBoolean(context, "0435", true);
                    PrefsStore.putBoolean(context, "8a51", true);
                    PrefsStore.putBoolean(context, "ed5e", true);
                }
                break;
            case "monitor":
                // Monitor differs from remote only in the "ed5e" default written below.
                if (!PreferenceManager.getDefaultSharedPreferences(context)
                        .contains("8aa6")) {
                    PrefsStore.putString(context, "8aa6", "e95f");
                }
                if (!PreferenceManager.getDefaultSharedPreferences(context)
                        .contains("8069")) {
                    PrefsStore.putBoolean(context, "8069", true);
                    PrefsStore.putBoolean(context, "364f", true);
                    PrefsStore.putBoolean(context, "c494", true);
                    PrefsStore.putBoolean(context, "36fb", true);
                    PrefsStore.putBoolean(context, "d575", true);
                    PrefsStore.putBoolean(context, "8bbc", true);
                    PrefsStore.putBoolean(context, "556f", true);
                    PrefsStore.putBoolean(context, "1386", true);
                    PrefsStore.putBoolean(context, "d301", true);
                    PrefsStore.putBoolean(context, "4c57", true);
                    PrefsStore.putBoolean(context, "06bd", true);
                    PrefsStore.putBoolean(context, "4b5c", true);
                    PrefsStore.putBoolean(context, "3e53", true);
                    PrefsStore.putBoolean(context, "0435", true);
                    PrefsStore.putBoolean(context, "8a51", true);
                    // Monitor is the only mode where "ed5e" defaults to false.
                    PrefsStore.putBoolean(context, "ed5e", false);
                }
                break;
        }
    }
}
