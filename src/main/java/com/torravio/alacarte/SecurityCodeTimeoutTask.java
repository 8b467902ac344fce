/*
 * Runs if nothing clears the shared splash handler within 30 seconds of "a68f"; it then empties
 * "715b", stops the network and restarts the splash with its title screen.
 */
package com.torravio.alacarte;

import app.network.NetworkHub;
import app.printing.PrefsStore;

import ui.ToastUtil;

public final class SecurityCodeTimeoutTask implements Runnable {

    public final SplashStatusReceiver receiver;

    public SecurityCodeTimeoutTask(SplashStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        PrefsStore.putString(receiver.activity, "715b", "");
        ToastUtil.showMessage(receiver.activity, R.string.message_ordering_code_timeout);
        // Clearing the shared handler also drops a LaunchMainTask that is still pending.
        SplashActivity.mainHandler.removeCallbacksAndMessages(null);
        NetworkHub.stop();
        receiver.activity.restartActivity(true);
    }

}
