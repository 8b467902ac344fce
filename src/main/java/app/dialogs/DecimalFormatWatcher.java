/*
 * Applies the same decimal cleanup as AmountTextWatcher to any field it watches, but computes no
 * amounts: a comma becomes a dot, a leading dot gets a 0, and a second dot typed last is removed.
 */
package app.dialogs;

final class DecimalFormatWatcher implements android.text.TextWatcher {

    DecimalFormatWatcher() {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(android.text.Editable s) {
        // Empty text is skipped because the last-character substring would throw on it.
        if (!s.toString().isEmpty()) {
            if (s.toString().contains(",")) {
                s.replace(0, s.length(), new android.text.SpannableStringBuilder(s.toString().replace(",", ".")));
            }
            if (s.toString().startsWith(".")) {
                s.insert(0, "0");
            }
            if (s.toString().substring(s.length() - 1).equals(".")) {
                if (s.toString().substring(0, s.length() - 1).contains(".")) {
                    s.delete(s.length() - 1, s.length());
                }
            }
        }
    }
}
