/*
 * Answers server searches on IPv6 multicast group ff02::1, port 60000, using the interface chosen
 * by the hub. It blocks on the group forever, and each 4-byte datagram equal to the probe "c5e8"
 * gets the reply "a4e0" sent back to the group. MulticastDiscovery takes the reply's source
 * address as the server's address. After any failure it pauses one second and resubmits itself to
 * serverExecutor while the hub is running.
 */
package app.network;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ExecutorService;

final class MulticastResponder implements Runnable {

    final Context context;
    /** The executor the hub started this responder on; once stop() shuts it down, the responder is not run again. */
    final ExecutorService executor = NetworkHub.serverExecutor;
    MulticastResponder(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {

        try {
            // open a new multicast socket on a common port (60000) in order to listen to incoming multicast messages
            try (MulticastSocket socket = new MulticastSocket(60000)) {
                // Adding the socket to the hub's listeningSockets lets it be closed from outside;
                // that makes the blocked receive() throw and sends this run into the restart path.
                NetworkHub.listeningSockets.add(socket);

                // narrow the network interface settings to the one chosen by the hub
                socket.setNetworkInterface(NetworkHub.findWlanInterface(context));

                // set no timeout which allows the method to block indefinitely
                socket.setSoTimeout(0);

                // join the multicast group
                socket.joinGroup(InetAddress.getByName("ff02::1"));

                // listen to the multicast group indefinitely
                while (!(Thread.currentThread().isInterrupted())) {

                    // retrieve new incoming multicast packets
                    DatagramPacket clientDatagram = new DatagramPacket(new byte[4], 4);
                    // With no timeout, receive() blocks until a datagram arrives; an interrupt
                    // alone does not unblock it, so the interrupt flag is only checked between
                    // datagrams.
                    socket.receive(clientDatagram);

                    // different multicast messages can be sent over the multicast group
                    // to match the correct one, we compare the received multicast packet's content to a given string
                    // in this case, we actually only need one multicast message
                    String clientDatagramData = new String(clientDatagram.getData());

                    // we received a multicast packet that's looking for a server
                    // we would like to respond that we accept this new peer
                    if (clientDatagramData.equals("c5e8")) {
                        // create and send a response containing the string "a4e0" to the multicast address ff02::1 over port 60000
                        byte[] serverResponse = "a4e0".getBytes();
                        // The reply goes to the whole group rather than to the sender, so every
                        // searching device gets it and reads this device's address as the source.
                        socket.send(new DatagramPacket(serverResponse, serverResponse.length, InetAddress.getByName("ff02::1"), 60000));
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                // The pause keeps a failing socket, for example when the port cannot be bound,
                // from being retried in a tight loop.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // execute the multicast responder again unless the application has been shut down
            if (NetworkHub.running && !executor.isShutdown()) {
                // The responder is resubmitted to the hub's current serverExecutor field only if
                // the executor captured at construction is still running.
                NetworkHub.serverExecutor.execute(this);
            }
        }
    }

}
