/*
 * Drains the hub's shared pendingMessages queue in an endless loop and hands each packet to
 * sendExecutor as a MessageSendTask. A packet is sent only if no packet still queued for the same
 * address has a lower message id. Types starting with "request" are queued again with a time 500
 * ms ahead, so they are sent repeatedly; "request_broadcast" packets stop once their time is 30000
 * or more above their id. After any failure the dispatcher pauses one second and resubmits itself
 * to discoveryExecutor while the hub runs.
 */
package app.network;

import android.content.Context;

import app.messaging.OutgoingPacket;

import java.util.concurrent.ExecutorService;

final class MessageDispatcher implements Runnable {

    final Context context;
    /** The executor the hub started this dispatcher on; once stop() shuts it down, the dispatcher is not run again. */
    final ExecutorService executor = NetworkHub.discoveryExecutor;
    MessageDispatcher(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {

        try {
            while (!(Thread.currentThread().isInterrupted())) {
                // retrieve a pending message from the queue and send it out as soon as possible
                // if there is none, the thread will block until one is queued
                OutgoingPacket message = NetworkHub.pendingMessages.take();

                // only send the message if no queued packet for the same address has a lower id
                boolean isNewest = true;
                // For example, if the taken packet has id 100 and a packet with id 90 for the same
                // address is still queued, it is skipped; packets with a null address never block
                // another packet.
                for (OutgoingPacket anotherPacket : NetworkHub.pendingMessages) {
                    if (anotherPacket.getAddress() != null) {
                        if (anotherPacket.getAddress().equals(message.getAddress())) {
                            if (anotherPacket.getMessage().getId() < message.getMessage().getId()) {
                                isNewest = false;
                            }
                        }
                    }
                }

                if (isNewest) {
                    // Writing is left to sendExecutor, so a slow or failing socket does not hold
                    // up this loop; a skipped non-request packet is dropped at this point.
                    NetworkHub.sendExecutor.execute(new MessageSendTask(message));

                }

                // by re-queuing the message with an updated timestamp it's trying to live longer and might be send out with a future message dispatch
                // (straight into the queue: the "only the latest request" rule of enqueueMessage would drop a newer request queued meanwhile)
                if (message.getMessage().getType().startsWith("request")) {
                    // For example, with id 1000 a broadcast request whose time is 31000 is
                    // dropped, while one at 30999 is queued again.
                    if (message.getMessage().getType().equals("request_broadcast") && message.getTime() >= message.getMessage().getId()+30000) {
                        // broadcast requests older than 30 seconds are dropped
                    } else {
                        // The new time is now plus 500 ms, and the address and message are kept,
                        // so the same message id is offered again on every pass.
                        NetworkHub.pendingMessages.put(new OutgoingPacket(System.currentTimeMillis() + 500, message.getAddress(), message.getMessage()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // execute the dispatcher again unless the application has been shut down
            if (NetworkHub.running && !executor.isShutdown()) {
                // The dispatcher is resubmitted only while the hub is running and the captured
                // executor is not shut down.
                NetworkHub.discoveryExecutor.execute(this);
            }
        }
    }

}
