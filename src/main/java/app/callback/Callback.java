/*
 * Single-method change listener that receives a Callback as its argument.
 */
package app.callback;

public interface Callback {
    void onChanged(Callback caller);
}
