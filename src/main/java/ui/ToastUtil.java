/*
 * Static helpers whose only shared state is the cipher key and the random source: toasts at two
 * lengths, an AES-GCM encrypt and decrypt pair sharing one lazily built key, a small quoted-CSV
 * reader for assets, and a text file writer. Encrypt and decrypt must agree on the layout, IV
 * first, for a value to round-trip.
 */
package ui;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small app-wide helpers: toasts, the cipher behind PrefsStore's encrypted values, reading the
 * demo CSV assets and writing exported text files.
 */
public final class ToastUtil {

    private static final String CIPHER = "AES/GCM/NoPadding";
    /**
     * A 12-byte IV and a 128-bit tag mean every encrypted value holds at least 12 + 16 = 28 bytes
     * before Base64.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom random = new SecureRandom();
    /**
     * Built once by getKey and reused by every later call; getKey is synchronized, so two threads
     * can't build it at the same time.
     */
    private static SecretKeySpec key;

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A longer toast, for status messages from the network, printing and billing.
     */
    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * Encrypts text with AES-GCM under the app's key. The result is Base64 of a fresh random IV
     * followed by the cipher text and its tag, so one value encrypts differently each time.
     */
    public static String encrypt(Context context, String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, iv));
            // doFinal returns the cipher text with the 16-byte tag appended, so a 5-byte text
            // gives 21 bytes here and 33 with the IV.
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto errors are rethrown unchecked, so callers of encrypt need no try.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt. Throws on any text that encrypt did not make under this key (plain
     * values, damaged or foreign data), since the tag check then fails.
     */
    public static String decrypt(Context context, String text) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        // Input shorter than an IV plus a tag, 28 bytes, is turned away before the cipher sees it;
        // bad Base64 already throws IllegalArgumentException in decode above.
        if (in.length < IV_LENGTH + TAG_BITS / 8) {
            throw new GeneralSecurityException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The IV is taken from the first 12 bytes through the offset form of GCMParameterSpec,
        // without copying the array.
        cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * The 256-bit key is the SHA-256 digest of the app's package name, so it is the same on
     * every start.
     */
    private static synchronized SecretKeySpec getKey(Context context) throws GeneralSecurityException {
        if (key == null) {
            // Only getPackageName is read, so any context of the app yields the same key.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, "AES");
        }
        return key;
    }

    /**
     * Reads a comma-separated asset file, one array of fields per non-blank line. A field may be
     * quoted with double quotes to hold commas; "" inside quotes stands for one quote. Returns an
     * empty list when the asset is missing or unreadable.
     */
    public static ArrayList<String[]> readCsvLines(Context context, String assetPath) {
        ArrayList<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetPath), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    rows.add(splitCsvLine(line));
                }
            }
        } catch (IOException e) {
            // A read error partway drops the rows read so far, so the result holds every row or
            // none.
            rows.clear();
        }
        return rows;
    }

    private static String[] splitCsvLine(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                // Inside quotes, a doubled quote adds one quote and skips the second; e.g.
                // "a""b",c gives a"b and c.
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        // The last field is added after the loop, so "a," gives a plus an empty field, and an
        // unclosed quote keeps the rest of the line in one field.
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }

    /**
     * Writes the lines one after another in UTF-8, replacing the file. Each line brings its own
     * line separator.
     */
    public static void writeLinesToFile(String path, List<String> lines) throws IOException {
        // FileOutputStream opens without append, so an existing file is cut to empty first;
        // nothing is added between lines.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
            }
        }
    }
}
