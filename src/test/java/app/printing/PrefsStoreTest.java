/*
 * Checks PrefsStore's encrypted getters and setters against its plain ones on Robolectric's
 * application context. A value written encrypted reads back unchanged, while the plain getter for
 * the same key returns something else. Encrypted getters return "", 0, 0L or false both for a key
 * never written and for a key written only as plain text.
 */
package app.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of PrefsStore's encrypted values: they round-trip, are not stored as plain text, and
 * a missing or plainly stored value reads as "" or 0.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    /**
     * Robolectric builds a new application for each test, so preferences written in one test are
     * not seen by the next; missingValuesReadAsEmptyOrZero depends on this.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedValuesRoundTrip() {
        PrefsStore.putEncryptedString(context, "cff8", "Terrace 4");
        PrefsStore.putEncryptedInt(context, "25c5", 2100);
        // The long and boolean setters and getters take no key, so each works on a single fixed
        // entry.
        PrefsStore.putEncryptedLong(context, 123456789012L);
        PrefsStore.putEncryptedBoolean(context, true);

        assertEquals("Terrace 4", PrefsStore.getEncryptedString(context, "cff8"));
        assertEquals(2100, PrefsStore.getEncryptedInt(context, "25c5"));
        assertEquals(123456789012L, PrefsStore.getEncryptedLong(context));
        assertTrue(PrefsStore.getEncryptedBoolean(context));
        // The stored text is not the value, and a plain read does not give it back.
        assertNotEquals("Terrace 4", PrefsStore.getString(context, "cff8"));
        // Not even the int's decimal text is stored under its key.
        assertNotEquals("2100", PrefsStore.getString(context, "25c5"));
    }

    @Test
    public void missingValuesReadAsEmptyOrZero() {
        assertEquals("", PrefsStore.getEncryptedString(context, "a853"));
        assertEquals(0, PrefsStore.getEncryptedInt(context, "08a1"));
        assertEquals(0L, PrefsStore.getEncryptedLong(context));
        assertFalse(PrefsStore.getEncryptedBoolean(context));
    }

    @Test
    public void plainlyStoredValuesReadAsEmptyOrZero() {
        PrefsStore.putString(context, "cff8", "Terrace 4");
        PrefsStore.putString(context, "25c5", "2100");
        // The keyless encrypted getters below must ignore these plain values under "e3a0" and
        // "738b" and still return 0 and false.
        PrefsStore.putString(context, "e3a0", "500");
        PrefsStore.putString(context, "738b", "true");

        assertEquals("", PrefsStore.getEncryptedString(context, "cff8"));
        assertEquals(0, PrefsStore.getEncryptedInt(context, "25c5"));
        assertEquals(0L, PrefsStore.getEncryptedLong(context));
        assertFalse(PrefsStore.getEncryptedBoolean(context));
    }
}
