/*
 * Pairs a message and its target address with an absolute send time, taken from
 * System.currentTimeMillis. The packet implements Delayed, the interface a DelayQueue uses to
 * order elements and release them once getDelay reaches zero or less. All fields are final.
 */
package app.messaging;

import com.torravio.alacarte.tools.network.items.Message;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A message waiting in the hub's send queue, with the peer address it goes to and the time
 * (milliseconds) from which it may be sent.
 */
public final class OutgoingPacket implements Delayed {

    private final long time;
    private final String address;
    private final Message message;

    /**
     * A packet that may be sent at once.
     */
    public OutgoingPacket(String address, Message message) {
        this(System.currentTimeMillis(), address, message);
    }

    public OutgoingPacket(long time, String address, Message message) {
        this.time = time;
        this.address = address;
        this.message = message;
    }

    public final String getAddress() {
        return address;
    }

    public final Message getMessage() {
        return message;
    }

    public final long getTime() {
        return time;
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        // Negative once the send time has passed, e.g. a time 1,000 ms ago gives -1000 in
        // MILLISECONDS. Converting to a coarser unit truncates, so 1,500 ms left reads as 1 in
        // SECONDS.
        return unit.convert(time - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * The earlier send time comes first.
     */
    @Override
    public final int compareTo(Delayed other) {
        // Both delays are measured against the current clock at call time, so this orders packets
        // the same way as comparing their times.
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
    }
}
