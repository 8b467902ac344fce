/*
 * Runs one side of this app's TCP link on port 60001, picking the side from a stored preference on
 * each run. As server it accepts clients forever and gives each one a receiver task on
 * receiveExecutor; as client it connects to the address stored under "server" in peerAddresses and
 * reads from it. Both sides read newline-separated JSON lines, turn each into a Message and pass
 * it to NetworkHub.handleMessage with the sender's address. Live sockets are shared through
 * NetworkHub.sockets, keyed by host address, which is where MessageSendTask finds them. When a
 * side ends it waits one second and submits itself to listenerExecutor again while the hub is
 * running.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import app.printing.PrefsStore;

import com.google.gson.Gson;
import com.torravio.alacarte.tools.network.items.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * One instance is submitted again and again, so it keeps no state between runs apart from the
 * context and the executor it captured.
 */
final class ConnectionLoop implements Runnable {

    final Context context;
    /** The executor the hub started this loop on; once stop() shuts it down, the loop is not run again. */
    final ExecutorService executor = NetworkHub.listenerExecutor;
    ConnectionLoop(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {

        // The role is read again on every run, so a restarted loop follows a changed preference;
        // any value other than "server" selects the client path.
        if (PrefsStore.getString(context, "715b").equals("server")) {
            try {
                // listen to new incoming client sockets indefinitely
                try (ServerSocket serverSocket = new ServerSocket(60001)) {
                    // Registering the socket with the hub keeps it reachable from outside this
                    // thread; closing it makes the blocked accept() throw, which ends the loop and
                    // leads to the restart check below.
                    NetworkHub.listeningSockets.add(serverSocket);
                    // A timeout of 0 lets accept() block forever, so the interrupt flag is only
                    // checked between two accepted connections.
                    serverSocket.setSoTimeout(0);
                    while (!(Thread.currentThread().isInterrupted())) {
                        // block until we can accept a new client socket
                        Socket socket = serverSocket.accept();
                        socket.setSoTimeout(0);
                        Log.i("APP_NETWORK", "CLIENT - New (" + socket.getInetAddress().getHostAddress() + ")");

                        // once accepted a client socket, we store it and start a receiver which will receive
                        // and process all incoming traffic that's coming from the given client socket
                        NetworkHub.sockets.put(socket.getInetAddress().getHostAddress(), socket);

                        // Each client gets its own receiver task, so the accept loop goes straight
                        // back to waiting; a second connection from the same host replaces the
                        // first one's map entry.
                        NetworkHub.receiveExecutor.execute(new Runnable() {
                            @Override
                            public final void run() {

                                try {
                                    // listen to the client socket indefinitely
                                    // if the client sends a message, we forward it to the message handler
                                    // handling is directly called in this thread, not executed in a separate one
                                    // one reader serves the whole connection, so bytes it has buffered of the next message are kept
                                    Socket clientSocket = NetworkHub.sockets.get(socket.getInetAddress().getHostAddress());
                                    // The receiver looks its socket up by address rather than
                                    // using the captured one, so it fails here and goes to the
                                    // cleanup below if that entry is already gone.
                                    Objects.requireNonNull(clientSocket);
                                    InputStream inputStream = clientSocket.getInputStream();
                                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                    while (!(Thread.currentThread().isInterrupted())) {

                                        // retrieve incoming messages in json format and parse them into message objects
                                        String content = bufferedReader.readLine();
                                        // Each line is one complete JSON object, matching the
                                        // newline that MessageSendTask writes after every message.
                                        Message message = new Gson().fromJson(content, Message.class);
                                        // Handling runs on this receiver thread, so messages from
                                        // one client are handled strictly in arrival order and the
                                        // next line is not read until this call returns.
                                        NetworkHub.handleMessage(context, socket.getInetAddress().getHostAddress(), message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // once the receiver stops, we consider the client socket as dead
                                    // and therefore discard it from the client socket list
                                    if (socket.getInetAddress() != null) {
                                        String address = socket.getInetAddress().getHostAddress();
                                        Log.i("APP_NETWORK", "CLIENT - Lost (" + address + ")");
                                        if (NetworkHub.sockets.get(address) != null) {
                                            try {
                                                // This closes whatever socket the map now holds for
                                                // the address, which can be a newer connection from
                                                // the same host.
                                                Objects.requireNonNull(NetworkHub.sockets.get(address)).close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        NetworkHub.sockets.remove(address);
                                        // Every peer name mapped to the lost address is removed,
                                        // so later lookups by those names find no address.
                                        for (Map.Entry entry : NetworkHub.peerAddresses.entrySet()) {
                                            if (entry.getValue().equals(address)) {
                                                NetworkHub.peerAddresses.remove(entry.getKey());
                                            }
                                        }
                                    }
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure of the listening socket, such as port 60001 being in use or the
                    // socket being closed by the hub, ends up here and then in the restart path.
                    e.printStackTrace();
                }
            } finally {
                try {
                    // The one-second pause limits retries, for example when binding the port fails
                    // again on every run.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // execute the client listener again unless the application has been shut down
                if (NetworkHub.running && !executor.isShutdown()) {
                    // The shutdown check uses the executor captured when this object was built,
                    // while the resubmission goes to the hub's current listenerExecutor field.
                    NetworkHub.listenerExecutor.execute(this);
                }
            }
        } else {
            try {
                // keep a single socket opened until the server host disconnects or becomes unavailable
                try (Socket socket = new Socket()) {
                    Log.i("APP_NETWORK", "SERVER - Connecting");
                    // Without a stored "server" address, InetSocketAddress rejects the null host
                    // with IllegalArgumentException, so the run goes straight to the finally block
                    // and a new search; a connect taking over 3000 ms also fails.
                    socket.connect(new InetSocketAddress(NetworkHub.peerAddresses.get("server"), 60001), 3000);
                    socket.setSoTimeout(0);
                    String serverAddress = NetworkHub.peerAddresses.get("server");
                    Objects.requireNonNull(serverAddress);
                    // Registering the socket under the server's address is what lets
                    // MessageSendTask find it for outgoing packets.
                    NetworkHub.sockets.put(serverAddress, socket);
                    // one reader serves the whole connection, so bytes it has buffered of the next message are kept
                    Socket serverSocket = NetworkHub.sockets.get(NetworkHub.peerAddresses.get("server"));
                    Objects.requireNonNull(serverSocket);
                    InputStream inputStream = serverSocket.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    while (!(Thread.currentThread().isInterrupted())) {

                        // retrieve incoming messages in json format and parse them into message objects
                        String content = bufferedReader.readLine();
                        Message message = new Gson().fromJson(content, Message.class);
                        // The server address is looked up again for each message, so a newer
                        // discovery result is what gets passed as the sender.
                        NetworkHub.handleMessage(context, NetworkHub.peerAddresses.get("server"), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                Log.i("APP_NETWORK", "SERVER - Lost");
                // Every end of the client path (failed connect, lost stream or any error) starts a
                // new server search before the retry, so the next run may connect to a newly
                // discovered address.
                NetworkHub.startServerSearch(context);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // execute the server reader again unless the application has been shut down
                if (NetworkHub.running && !executor.isShutdown()) {
                    // The reader is resubmitted to the same listenerExecutor, so only shutting
                    // that executor down or clearing NetworkHub.running stops the reconnect cycle.
                    NetworkHub.listenerExecutor.execute(this);
                }
            }
        }

    }

}
