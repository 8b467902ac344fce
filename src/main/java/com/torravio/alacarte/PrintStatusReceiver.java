/*
 * Turns two print broadcasts into toasts on the MainActivity it holds; any other action, and an
 * intent with no action, is ignored.
 */
package com.torravio.alacarte;

import ui.ToastUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PrintStatusReceiver extends BroadcastReceiver {

    final MainActivity activity;

    PrintStatusReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The null test must come first because a switch on a null String throws
        // NullPointerException.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "intent_print":
                    ToastUtil.showMessage(activity, R.string.message_printing);
                    break;
                case "intent_print_error_unavailable":
                    ToastUtil.showMessage(activity, R.string.message_printer_unavailable);
                    break;
            }
        }
    }

}
