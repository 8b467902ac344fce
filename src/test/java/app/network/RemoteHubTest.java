/*
 * Tests a remote device's network hub end to end against a fake server on the loopback interface.
 * setUp binds a ServerSocket, sets the app up as a remote with CODE through AppDriver, and found()
 * points the hub at that socket until the remote connects. Each test then reads the remote's
 * requests by subject through Server.await and writes answers with Server.send or reply, stepping
 * the remote's main looper between steps. NetworkHub keeps static state that every test in the JVM
 * shares, so tearDown stops the hub and closes both sockets before the next setUp binds the port
 * again.
 */
package app.network;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import app.database.DatabaseQueries;
import app.messaging.OutgoingPacket;
import app.printing.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torravio.alacarte.AppDriver;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import com.torravio.alacarte.SplashActivity;
import com.torravio.alacarte.tools.network.items.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A remote device's hub, set up from the launcher with the server's code, with the server played by a test socket
 * that listens on 127.0.0.1:60001 and answers as the server's hub does, one JSON line of the app's Message each.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteHubTest {

    private static final Gson GSON = new Gson();
    /**
     * The code typed into the remote's code dialog in setUp; the join test checks that one of its
     * characters is carried inside the join key.
     */
    private static final String CODE = "1a2b3c4d";
    /** The server's database version, which its replies carry. */
    private static final long VERSION = 1600000000000L;

    private AppDriver app;
    private Context context;
    /**
     * Bound again for each test; its 500 ms accept timeout lets found() step the remote's looper
     * between connection attempts instead of blocking on accept().
     */
    private ServerSocket listener;
    /**
     * Replaced when the remote connects again, as after a resync, so tearDown always closes the
     * connection that is current.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // a server hub of an earlier test frees the port once its accepting thread has left accept()
        for (int i = 0; listener == null; i++) {
            try {
                listener = new ServerSocket(60001, 5, InetAddress.getByName("127.0.0.1"));
            } catch (java.net.BindException e) {
                if (i == 20) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        listener.setSoTimeout(500);
        // The returned splash screen only serves as the Context for the Messages that Server.send
        // builds.
        context = app.setUpClient(1, CODE);
        server = found();
    }

    @After
    public void tearDown() throws Exception {
        NetworkHub.stop();
        listener.close();
        server.socket.close();
    }

    @Test
    public void remoteJoinsSyncsAndOpensTheMainScreen() throws Exception {
        Message join = server.await("ea4b");
        // The numeric value of key character 3 picks a position in CODE: with '2' there,
        // CODE.charAt(2) is '2', and key character 27 must then be '2'.
        int digit = Character.getNumericValue(join.getKey().charAt(3));
        assertEquals(CODE.charAt(digit), join.getKey().charAt(25 + digit));
        // joined() answers every request up to the main screen, so the assertions below read what
        // its replies stored on the remote.
        MainActivity main = joined(join);
        assertEquals(VERSION, PrefsStore.getLong(main, "d3a5"));
        assertEquals("Chez Test", PrefsStore.getString(main, "e665"));
        assertEquals("Table 1", DatabaseQueries.getTable(3).getName());
        assertEquals("Cola", DatabaseQueries.getItemRows().get(0)[2]);
    }

    @Test
    public void wrongCodeIsAskedAgain() throws Exception {
        Message join = server.await("ea4b");
        // A "bea4" reply to the join id is the answer that the remote must treat as a rejected
        // code.
        server.send(join.getId(), "reply", "bea4", null, VERSION);
        // Steps the looper until the remote leaves the splash screen for the screen that asks for
        // the code again.
        next(app.current);
        // The remote's "dcf0" value, which DeviceRunner reads as the server's security code, must
        // be empty after the rejection.
        assertEquals("", PrefsStore.getEncryptedString(app.current, "dcf0"));
        EditText code = AppDriver.dialog().findViewById(R.id.security_code_input);
        assertTrue(code.isShown());
    }

    @Test
    public void messageOfAnotherDatabaseVersionIsAnsweredAndTheRemoteSyncsAgain() throws Exception {
        MainActivity main = joined(server.await("ea4b"));
        // Row layout as DeviceRunner.rows() prints it: index 2 is the table "3", 3 the item "101",
        // 9 the quantity "1", 13 the status "0" and 14 the paid flag "0".
        String[] order = {"7", "remote_x", "3", "101", null, null, null, null, null, "1", "0", "", "1", "0", "0"};
        // The database version is one higher than the one the remote synced, so this order must
        // not be stored; the returned id is the current time.
        long id = server.send(System.currentTimeMillis(), "request_broadcast", "4acb", rows(order), VERSION + 1);
        // The remote answers with the same subject and the broadcast's id, which is how the server
        // side matches its answer.
        assertEquals(id, server.await("4acb").getId());
        assertTrue(DatabaseQueries.getActiveOrderRows().isEmpty());
        // A version mismatch sends the remote back to the splash screen, where it syncs from
        // scratch.
        assertTrue(next(main) instanceof SplashActivity);
        // The remote connects again after the resync, so the old connection is closed and found()
        // accepts the new one, which must begin with a fresh join request.
        server.socket.close();
        server = found();
        server.await("ea4b");
    }

    @Test
    public void requestIsSentAgainUntilItsReplyComes() throws Exception {
        Message join = server.await("ea4b");
        // Without a reply, the same join request arrives a second time with an unchanged id, so it
        // is a retry and not a new request.
        assertEquals(join.getId(), server.await("ea4b").getId());
        server.send(join.getId(), "reply", "ea4b", null, VERSION);
        server.await("f2d1");
        // After the reply, a further second of looper time must pass without another "ea4b"
        // request reaching the inbox.
        AppDriver.runFor(1000);
        assertNull(server.inbox.take("ea4b"));
    }

    @Test
    public void retryOfARequestDoesNotDropTheNewerOne() throws Exception {
        // the hub's own dispatcher may still take one packet after stop(): let it end first
        ExecutorService hubDispatcher = NetworkHub.discoveryExecutor;
        NetworkHub.stop();
        hubDispatcher.awaitTermination(5, TimeUnit.SECONDS);
        // The queue is cleared so that only the two packets built below are in it.
        NetworkHub.pendingMessages.clear();
        NetworkHub.enqueueMessage(context, new OutgoingPacket("127.0.0.1", new Message(context, System.currentTimeMillis(), "request", "ea4b", null)));
        // the dispatcher takes the request out to send it; a reply comes and its handler queues the next request
        OutgoingPacket sent = NetworkHub.pendingMessages.poll();
        // Its id is one higher than the first request's, so it is the newer of the two.
        Message next = new Message(context, sent.getMessage().getId() + 1, "request", "f2d1", null);
        NetworkHub.enqueueMessage(context, new OutgoingPacket("127.0.0.1", next));
        Thread dispatcher = new Thread(new MessageDispatcher(context));
        // The older packet goes back in as a retry, beside the newer request, before the
        // dispatcher thread starts reading the queue.
        NetworkHub.pendingMessages.put(sent);
        dispatcher.start();
        // About 200 ms of looper time and real time pass; interrupt and join then end the thread,
        // so the queue is no longer changing when it is checked.
        AppDriver.runFor(200);
        dispatcher.interrupt();
        dispatcher.join();
        // The check compares with ==, so the same Message object must still be queued, not an
        // equal copy of it.
        assertTrue(NetworkHub.pendingMessages.stream().anyMatch(packet -> packet.getMessage() == next));
    }

    /**
     * What the remote's MulticastDiscovery does when the server's "a4e0" answer comes (loopback carries no
     * multicast): the server's address is known and the queued packets go there; then the server accepts the
     * remote's connection.
     */
    private Server found() throws Exception {
        // Each round takes at least 100 ms of runFor plus up to 500 ms of accept timeout, so 20
        // rounds give the remote about 12 s to connect.
        for (int i = 0; i < 20; i++) {
            // The address is set again in every round because packets queued since the last round
            // are readdressed as well.
            NetworkHub.peerAddresses.put("server", "127.0.0.1");
            // The queue is copied and then emptied so that every packet goes back in addressed to
            // the loopback server, with its original time kept.
            List<OutgoingPacket> queued = new ArrayList<>(NetworkHub.pendingMessages);
            NetworkHub.pendingMessages.clear();
            for (OutgoingPacket packet : queued) {
                NetworkHub.pendingMessages.put(new OutgoingPacket(packet.getTime(), "127.0.0.1", packet.getMessage()));
            }
            // Lets the remote's looper and hub threads run, so that queued packets are sent and
            // the connection is opened.
            AppDriver.runFor(100);
            try {
                return new Server(listener.accept());
            } catch (java.net.SocketTimeoutException e) {
                // the remote connects again each second
            }
        }
        throw new AssertionError("the remote did not connect");
    }

    /**
     * Answers the remote's join and sync requests as the server's hub does, and the main screen's request for the
     * orders; returns that main screen.
     */
    private MainActivity joined(Message join) throws Exception {
        // The join reply carries VERSION, which the join test finds afterwards under "d3a5".
        server.send(join.getId(), "reply", "ea4b", null, VERSION);
        // A single business-details row; its second column, "Chez Test", is read back under "e665"
        // in the join test.
        server.reply(server.await("f2d1"), rows(new String[] {"US", "Chez Test", "1 Main Street", "12345 Town",
                "owner@shop.example", "555 0100", "", "", "USD", "$", "1000", "500", "false", "0", "0", ""}));
        // Three table rows with ids 1 to 3; the row with id 3 is named "Table 1", which the join
        // test reads back through getTable(3).
        server.reply(server.await("3c09"), rows(new String[] {"1", "0", "_afc8", "0", "1"},
                new String[] {"2", "0", "_7c28", "0", "2"}, new String[] {"3", "0", "Table 1", "0", "3"}));
        server.reply(server.await("23ab"), rows(new String[] {"1", "0", "", "Drinks", "0", "0", "1", "1"},
                new String[] {"101", "1", "menu_ic_soft", "Soft drinks", "1000", "500", "1", "1"}));
        // The first item row; its column 2, "Cola", is what getItemRows().get(0)[2] returns after
        // the sync.
        server.reply(server.await("ba80"), rows(new String[] {"101", "101", "Cola", "33 cl", "250", null, null, null, null, null, "1", "1", "1"}));
        // A single-column row that holds the current time.
        server.reply(server.await("4ad7"), rows(new String[] {String.valueOf(System.currentTimeMillis())}));
        // After the last sync reply the remote leaves the splash screen; the main screen it starts
        // is the one returned.
        MainActivity main = (MainActivity) next(app.current);
        // An empty row list means the main screen's orders request gets no orders.
        server.reply(server.await("e9f5"), new ArrayList<>());
        return main;
    }

    /** Runs the remote until it shows another activity than the given one; returns that. */
    private Activity next(Activity shown) throws Exception {
        // follow() runs in the loop condition, so any activity started in the meantime is started
        // before the comparison; at most 100 rounds of at least 50 ms, so about 5 s.
        for (int i = 0; i < 100 && app.follow() == shown; i++) {
            AppDriver.runFor(50);
        }
        return app.current;
    }

    /**
     * Copied into an ArrayList because send() takes that type and Arrays.asList returns a
     * fixed-size list of another type.
     */
    private static ArrayList<String[]> rows(String[]... rows) {
        return new ArrayList<>(Arrays.asList(rows));
    }

    /** The server's end of the remote's connection. */
    final class Server {
        final Socket socket;
        final Writer out;
        final AppDriver.Inbox inbox;

        Server(Socket socket) throws Exception {
            this.socket = socket;
            // The writer is flushed after each line in send(), so nothing stays buffered between
            // messages.
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // The listener does nothing; messages are read only through await and take.
            inbox = new AppDriver.Inbox(socket, message -> { });
        }

        /** Sends a message as the server's app builds it: no key, the server's sender id and database version. */
        synchronized long send(long id, String type, String subject, ArrayList<String[]> rows, long version) throws Exception {
            // The remote's context builds the Message; senderId, securityCode and dbVersion are
            // then set in the JSON tree, replacing anything the Message serialized under those
            // names.
            JsonObject json = GSON.toJsonTree(new Message(context, id, type, subject, rows)).getAsJsonObject();
            json.addProperty("senderId", "server");
            json.addProperty("securityCode", "");
            json.addProperty("dbVersion", version);
            out.write(GSON.toJson(json) + "\n");
            out.flush();
            return id;
        }

        void reply(Message request, ArrayList<String[]> rows) throws Exception {
            // The reply takes the request's id and its subject (getCode), which is what the remote
            // matches its pending request against.
            send(request.getId(), "reply", request.getCode(), rows, VERSION);
        }

        /** The next message with this subject, waiting up to 5 s while the remote's main looper runs. */
        Message await(String subject) throws Exception {
            return inbox.await(subject);
        }
    }
}
