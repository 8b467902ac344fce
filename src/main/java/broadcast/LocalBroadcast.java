package broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends in-app broadcasts on androidx LocalBroadcastManager, where the activities register their
 * receivers.
 */
public final class LocalBroadcast {

    private final LocalBroadcastManager manager;

    private LocalBroadcast(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static LocalBroadcast getInstance(Context context) {
        return new LocalBroadcast(LocalBroadcastManager.getInstance(context));
    }

    /**
     * Queues the intent for the registered receivers; they run later on the main thread. Returns
     * whether any receiver matched.
     */
    public final boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public final boolean send(Intent intent) {
        return sendBroadcast(intent);
    }
}
