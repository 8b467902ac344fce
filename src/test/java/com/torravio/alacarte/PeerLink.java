/*
 * Builds a connected pair of loopback sockets, gives one end to NetworkHub by writing it into the
 * hub's static socket and peer-address maps through reflection, and keeps the other end to read
 * what the hub sends. The constructor does all the setup, next reads one JSON line at a time until
 * a message with the wanted code arrives or time runs out, and close shuts both ends.
 */
package com.torravio.alacarte;

import com.google.gson.Gson;
import com.torravio.alacarte.tools.network.items.Message;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;

import app.network.NetworkHub;

/**
 * Another device as the server's network hub sees it once that device has connected: its id and
 * address in the hub's peer list and an open socket for that address. Reads back the JSON lines
 * the hub sends to it.
 */
final class PeerLink implements Closeable {

    private final Socket hubSide;
    private final Socket deviceSide;
    private final BufferedReader reader;

    @SuppressWarnings("unchecked")
    PeerLink(String peerId) throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 1 is enough for the
        // single connection; closing the listener afterwards leaves both accepted sockets open.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            hubSide = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
            deviceSide = listener.accept();
        }
        // The hub maps the peer id to an address and the address to a socket, so the same string
        // goes into both maps and anything sent to the id arrives on hubSide.
        String address = "peer-" + peerId;
        ((Map<String, Socket>) hubField("sockets")).put(address, hubSide);
        ((Map<String, String>) hubField("peerAddresses")).put(peerId, address);
        reader = new BufferedReader(new InputStreamReader(deviceSide.getInputStream()));
    }

    private static Object hubField(String name) throws ReflectiveOperationException {
        Field field = NetworkHub.class.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) reads a static field, so both maps must be static members of NetworkHub.
        return field.get(null);
    }

    /** The next message with the given code that arrives within the time, or null. */
    Message next(String code, long millis) throws IOException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The timeout is set before each read to the time still left, and never below 1
            // because 0 would mean wait forever; with 3000 and a non-matching line after 1000, the
            // next read waits about 2000.
            deviceSide.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
            try {
                String line = reader.readLine();
                if (line == null) {
                    // A null line means the hub side closed the stream, so nothing more can come.
                    return null;
                }
                Message message = new Gson().fromJson(line, Message.class);
                if (code.equals(message.getCode())) {
                    return message;
                }
            } catch (SocketTimeoutException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        hubSide.close();
        deviceSide.close();
    }
}
