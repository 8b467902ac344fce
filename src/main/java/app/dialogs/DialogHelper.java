/*
 * Static helpers. One sizes a dialog window and sets its background; the others build keys and
 * register them on a Bouncy Castle provider.
 */
package app.dialogs;

import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class DialogHelper {


    public static StringBuilder newStringBuilder(String string) {
        return (new StringBuilder()).append(string);
    }


    // Registers the key built from the builder and identifier, then starts the next key.
    public static StringBuilder registerAlgorithm(StringBuilder builder, org.bouncycastle.asn1.ASN1ObjectIdentifier identifier, ConfigurableProvider provider, String className, String nextPrefix) {
        // For a builder holding "X." and identifier 1.2.3, the registered key is "X.1.2.3". The
        // returned builder starts fresh with nextPrefix for the next registration.
        builder.append(identifier);
        provider.addAlgorithm(builder.toString(), className);
        return new StringBuilder().append(nextPrefix);
    }

    public static void sizeDialogWindow(int buttonHeight, int screenWidth, Window window, int buttonWidth, AlertDialog dialog, int backgroundId) {
        // The width is the lesser of the first two arguments, and the argument named buttonWidth
        // is used as the height.
        window.setLayout(Math.min(buttonHeight, screenWidth), buttonWidth);
        dialog.getWindow().setBackgroundDrawableResource(backgroundId);
    }
}
