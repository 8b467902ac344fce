/*
 * Runs on the shared splash handler a second after a "8f30" broadcast and hands over from the
 * splash screen to MainActivity with a fade.
 */
package com.torravio.alacarte;

import android.content.Intent;

public final class LaunchMainTask implements Runnable {

    public final SplashStatusReceiver receiver;

    public LaunchMainTask(SplashStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Unregistering first stops the splash receiver from acting on any broadcast once the
        // handover has begun.
        receiver.activity.unregisterStatusReceiver();
        Intent intent = new Intent(receiver.activity, MainActivity.class);
        receiver.activity.startActivity(intent);
        receiver.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        receiver.activity.finish();
    }

}
