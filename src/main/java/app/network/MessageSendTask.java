/*
 * Writes one outgoing packet's message to the TCP socket that NetworkHub.sockets holds for the
 * packet's address. The message is written as a single JSON line so the peer's line reader in
 * ConnectionLoop can split the stream into messages. A failure is logged and the packet is not
 * retried here.
 */
package app.network;

import android.util.Log;

import app.messaging.OutgoingPacket;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Objects;

final class MessageSendTask implements Runnable {

    final OutgoingPacket outgoingPacket;

    MessageSendTask(OutgoingPacket outgoingPacket) {
        this.outgoingPacket = outgoingPacket;
    }

    @Override
    public final void run() {

        try {
            Log.i("APP_NETWORK", "MESSAGE - Send (" + outgoingPacket.getMessage().getType() + " " + outgoingPacket.getMessage().getCode() + " " + outgoingPacket.getMessage().getId() + " to " + outgoingPacket.getAddress() + ")");

            // the message is converted into json format
            // once that's done, we include a simple newline character to allow for a buffered reading
            Socket peerSocket = NetworkHub.sockets.get(outgoingPacket.getAddress());
            // With no socket registered for the address, for example before a connection exists or
            // after it was lost, this throws and the packet is only logged as failed.
            Objects.requireNonNull(peerSocket);
            OutputStream outputStream = peerSocket.getOutputStream();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            // A fresh writer is made for each send and never closed, so the socket's stream stays
            // open for later packets.
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(new Gson().toJson(outgoingPacket.getMessage()));
            bufferedWriter.newLine();
            // Without the flush the text could stay in the writer's buffer, and the peer's
            // readLine() would wait for a line that never arrives.
            bufferedWriter.flush();

        } catch (Exception e) {
            Log.i("APP_NETWORK", "MESSAGE - Failed (" + outgoingPacket.getMessage().getType() + " " + outgoingPacket.getMessage().getCode() + " " + outgoingPacket.getMessage().getId() + " to " + outgoingPacket.getAddress() + ")");
            e.printStackTrace();
        }
    }

}
