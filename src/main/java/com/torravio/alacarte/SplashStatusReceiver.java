/*
 * Drives the splash screen from four connection broadcasts, updating its status text and
 * scheduling work on SplashActivity's static mainHandler. "8f30" schedules the move to
 * MainActivity, "a68f" starts a 30-second wait, and "0d05" and, on a device whose "715b" is not
 * "server", "e163" clear pending tasks, stop NetworkHub and restart the splash screen.
 */
package com.torravio.alacarte;

import app.network.NetworkHub;
import app.printing.PrefsStore;

import ui.ToastUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

final class SplashStatusReceiver extends BroadcastReceiver {

    final SplashActivity activity;

    SplashStatusReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        TextView connmsg = activity.findViewById(R.id.connection);
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "8f30":
                    SplashActivity.mainHandler.removeCallbacksAndMessages(null);
                    // Clearing first means repeated "8f30" broadcasts restart the one-second delay
                    // instead of launching twice, and it also cancels a pending code timeout:
                    // "a68f" at 0 s, then "8f30" at 5 s, opens MainActivity at 6 s.
                    SplashActivity.mainHandler.postDelayed(new LaunchMainTask(this), 1000);
                    connmsg.setText(R.string.text_connection_connected);
                    break;
                case "e163":
                    if (!PrefsStore.getString(activity, "715b").equals("server")) {
                        // The stored code is emptied and the splash restarts without its title
                        // layout, so setup runs again at once with no "dcf0" code.
                        PrefsStore.putEncryptedString(activity, "dcf0", "");
                        ToastUtil.showMessage(activity, R.string.message_ordering_security_uuid_invalid);
                        SplashActivity.mainHandler.removeCallbacksAndMessages(null);
                        NetworkHub.stop();
                        activity.restartActivity(false);
                    }
                    break;
                case "a68f":
                    if (!PrefsStore.getString(activity, "715b").equals("server")) {
                        connmsg.setText(R.string.text_connection_waiting_authentication);
                        // A "server" device never waits here; on any other device, unless the
                        // handler is cleared within 30000 ms, SecurityCodeTimeoutTask runs.
                        SplashActivity.mainHandler.postDelayed(new SecurityCodeTimeoutTask(this), 30000);
                    }
                    break;
                case "0d05":
                    // Sent to a customer device whose server has no linked account, so no order
                    // can be paid there. The wait ends at once with that message instead of the
                    // code timeout; the mode stays, so a tap on the title tries again.
                    ToastUtil.showMessage(activity, R.string.message_ordering_server_account_unlinked);
                    SplashActivity.mainHandler.removeCallbacksAndMessages(null);
                    NetworkHub.stop();
                    activity.restartActivity(true);
                    break;
            }
        }
    }

}
