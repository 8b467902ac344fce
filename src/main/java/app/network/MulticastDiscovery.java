/*
 * Runs one timed search for a server over IPv6 multicast group ff02::1 on port 60000, using the
 * network interface the hub picks. It sends the probe token "c5e8" and waits up to three seconds
 * for a 4-byte reply equal to "a4e0". When such a reply comes, its source address is stored in
 * peerAddresses under "server" and every queued packet is addressed to it. Unlike the other tasks,
 * it never resubmits itself; each run is one search.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import app.messaging.OutgoingPacket;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

final class MulticastDiscovery implements Runnable {

    final Context context;
    MulticastDiscovery(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {

        // open a new multicast socket on a common port (60000) in order to listen to incoming multicast messages
        try (MulticastSocket socket = new MulticastSocket(60000)) {

            // narrow the network interface settings to the one chosen by the hub
            socket.setNetworkInterface(NetworkHub.findWlanInterface(context));

            // set a 3 second read timeout to prevent a blocking multicast search
            socket.setSoTimeout(3000);

            // join the multicast group
            socket.joinGroup(InetAddress.getByName("ff02::1"));

            // create and send a multicast packet that's looking for a server
            byte[] clientMessage = "c5e8".getBytes();
            // The probe goes to the whole group, so any device running MulticastResponder on that
            // link can answer.
            socket.send(new DatagramPacket(clientMessage, clientMessage.length, InetAddress.getByName("ff02::1"), 60000));

            // time the search to abort it after 3 seconds
            long startTime = System.currentTimeMillis();
            // The loop is bounded by elapsed time; if no datagram arrives at all, the 3000 ms
            // receive timeout throws and the run ends in the catch block, with try-with-resources
            // closing the socket.
            while (System.currentTimeMillis() - startTime < 3000) {

                // retrieve new incoming multicast packets
                DatagramPacket serverDatagram = new DatagramPacket(new byte[4], 4);
                // The 4-byte buffer keeps only the first 4 bytes of a longer datagram, and any
                // datagram other than the reply token leaves the loop waiting.
                socket.receive(serverDatagram);

                // different multicast messages can be sent over the multicast group
                // to match the correct one, we compare the received multicast packet's content to a given string
                // in this case, we actually only need one multicast message
                String serverDatagramData = new String(serverDatagram.getData());

                // we received a multicast packet that tells us the server's ip address
                // we can abort the search if we have found a server host and forward the server address
                if (serverDatagramData.equals("a4e0")) {
                    // log the server hosts ip address for debugging reasons
                    Log.i("APP_NETWORK", "SERVER - Discovered (" + serverDatagram.getAddress().getHostAddress() + ")");

                    // remember the server host among the known peer addresses
                    NetworkHub.peerAddresses.put("server", serverDatagram.getAddress().getHostAddress());

                    // adjust the destination ip addresses of all queued messages to the server host
                    List<OutgoingPacket> temp = new ArrayList<>();
                    // Each queued packet is rebuilt with the server's address while its time and
                    // message are kept, so the dispatcher's id order and resend timing stay the
                    // same.
                    for (OutgoingPacket message : NetworkHub.pendingMessages) {
                        temp.add(new OutgoingPacket(message.getTime(), serverDatagram.getAddress().getHostAddress(), message.getMessage()));
                    }
                    NetworkHub.pendingMessages.clear();
                    NetworkHub.pendingMessages.addAll(temp);

                    // The search stops at the first valid reply, so with several responders the
                    // first one to answer becomes the server.
                    break;
                }

            }

            // leave the multicast group once the search is over
            socket.leaveGroup(InetAddress.getByName("ff02::1"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
