/*
 * Drives a server hub started by AppDriver.setUpServer with Peer objects, each a real TCP socket
 * bound to its own loopback address and connected to port 60001, that writes Message objects as
 * JSON lines. A Peer's inbox answers every incoming request with a reply of the same id unless
 * told not to. Tests join peers first with joined, then check the hub's replies, the database rows
 * through DatabaseQueries, the broadcasts other peers receive and the sound played. tearDown
 * closes every socket and stops the hub, so each test starts with port 60001 free.
 */
package app.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import app.database.DatabaseQueries;
import app.printing.PrefsStore;
import app.printing.SoundPlayer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torravio.alacarte.AppDriver;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import com.torravio.alacarte.tools.network.items.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A server device's hub, set up from the launcher, with remote and monitor devices played by test sockets: each
 * connects from its own loopback address to TCP 60001 and sends the app's Message as one JSON line.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkHubTest {

    private static final Gson GSON = new Gson();
    /** The payment row of an order sent without payment: no cash, card or staff amount, no receipt name. */
    private static final String[] UNPAID = {"0", "0", "0", "", ""};

    private MainActivity server;
    private String code;
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AppDriver().setUpServer();
        // The server's stored code that every Peer's key() copies one character from; a Peer given
        // another string is refused.
        code = PrefsStore.getEncryptedString(server, "dcf0");
    }

    @After
    public void tearDown() {
        // Sockets close before the hub stops, so no peer is still writing to a hub that is
        // shutting down.
        for (Peer peer : peers) {
            peer.close();
        }
        NetworkHub.stop();
    }

    @Test
    public void joinRequestIsAnsweredWithTheSyncReplies() throws Exception {
        Peer remote = peer("remote", "127.0.0.2", code);
        Message joined = remote.call("ea4b", null);
        // The join reply carries the server's stored registration time, and each later call also
        // asserts that its reply has the request's id.
        assertEquals(PrefsStore.getLong(server, "d3a5"), joined.getRegistrationTime());
        assertEquals(16, remote.call("f2d1", null).getBody().get(0).length);
        assertEquals("Table 1", remote.call("3c09", null).getBody().get(2)[2]);
        assertTrue(names(remote.call("23ab", null), 3).contains("Drinks"));
        assertTrue(names(remote.call("ba80", null), 2).contains("Cola"));
        long clock = Long.parseLong(remote.call("4ad7", null).getBody().get(0)[0]);
        // The server's clock is compared with the test's own, allowing 5 s of drift.
        assertTrue(Math.abs(clock - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void wrongSecurityCodeIsRejectedAndNotActedOn() throws Exception {
        // The key shows one character of the code, chosen at random, so every character differs from the hex code
        Peer remote = peer("remote", "127.0.0.2", "zzzzzzzz");
        // The server answers a refused request with subject bea4 and the refused message's id,
        // typed as a reply.
        long id = remote.send("request", "ea4b", null);
        Message rejected = remote.await("bea4");
        assertEquals(id, rejected.getId());
        assertEquals("reply", rejected.getType());
        long sent = remote.send("request_critical", "65d5", rows(UNPAID, order(remote.id, "3", "101", 1)));
        assertEquals(sent, remote.await("bea4").getId());
        // An order sent with the bad key also gets bea4 and leaves the active orders empty, so it
        // was never stored.
        assertTrue(DatabaseQueries.getActiveOrderRows().isEmpty());
    }

    @Test
    public void remoteOrderReachesTheServerWithItsSoundAndTheMonitor() throws Exception {
        Peer remote = joined("remote", "127.0.0.2");
        Peer monitor = joined("monitor", "127.0.0.3");
        long id = remote.send("request_critical", "65d5", rows(UNPAID, order(remote.id, "3", "101", 2)));
        assertEquals(id, remote.await("65d5").getId());
        // Every sent row is built by the remote, so the stored row is found by taker id, for
        // example remote_127.0.0.2.
        String[] stored = DatabaseQueries.getActiveOrdersByTaker(remote.id).get(0);
        // Columns 2, 3 and 9 of the stored row hold the table, item and quantity that order() put
        // there.
        assertEquals(Arrays.asList("3", "101", "2"), Arrays.asList(stored[2], stored[3], stored[9]));
        assertEquals(1, DatabaseQueries.getBillableTableRows().stream().filter(row -> row[0].equals("3") && row[1].equals("1")).count());
        assertTrue(soundPlayed(R.raw.order_paid));
        Message toMonitor = monitor.await("65d5");
        assertEquals("request_broadcast", toMonitor.getType());
        // The monitor's broadcast row has the same first column as the stored row.
        assertEquals(stored[0], toMonitor.getBody().get(0)[0]);
    }

    @Test
    public void monitorMarksAnOrderReadyAndTheTakerIsTold() throws Exception {
        Peer remote = joined("remote", "127.0.0.2");
        Peer monitor = joined("monitor", "127.0.0.3");
        remote.send("request_critical", "65d5", rows(UNPAID, order(remote.id, "3", "101", 1)));
        String[] ready = monitor.await("65d5").getBody().get(0);
        // Column 13 is the field order() sets to 0; the monitor sends the row back with 2 there.
        ready[13] = "2";
        long id = monitor.send("request_critical", "9657", rows(ready));
        assertEquals(id, monitor.await("9657").getId());
        assertEquals("2", DatabaseQueries.getActiveOrderRows().get(0)[13]);
        Message told = remote.await("9657");
        assertEquals("request_broadcast", told.getType());
        assertEquals("2", told.getBody().get(0)[13]);
    }

    @Test
    public void remoteAsksForTheBillRemovesOneUnitAndPays() throws Exception {
        Peer remote = joined("remote", "127.0.0.2");
        remote.send("request_critical", "65d5", rows(UNPAID, order(remote.id, "3", "101", 2)));
        remote.await("65d5");
        String[] line = remote.call("7b5e", rows(new String[] {"3"})).getBody().get(0);
        // Column 9 of the bill line is the quantity, 2 as ordered, and it is 1 after the b17d
        // call.
        assertEquals("2", line[9]);
        remote.call("b17d", rows(line));
        line = remote.call("7b5e", rows(new String[] {"3"})).getBody().get(0);
        assertEquals("1", line[9]);
        // The payment row goes first, as UNPAID does in orders, followed by the bill line.
        remote.call("d0d5", rows(new String[] {"250", "0", "0", "", ""}, line));
        assertTrue(DatabaseQueries.getUnpaidOrderRowsByTable(3).isEmpty());
        assertFalse(DatabaseQueries.getBillableTableRows().stream().anyMatch(row -> row[0].equals("3") && row[1].equals("1")));
        assertEquals("request_broadcast", remote.await("1f57").getType());
    }

    @Test
    public void replyFromOnePeerLeavesAnotherPeersPacketToRetry() throws Exception {
        Peer remote = joined("remote", "127.0.0.2");
        Peer monitor = joined("monitor", "127.0.0.3");
        // With auto-replies off, the monitor leaves the server's broadcast unanswered.
        monitor.replies = false;
        remote.send("request_critical", "65d5", rows(UNPAID, order(remote.id, "3", "101", 1)));
        Message toMonitor = monitor.await("65d5");
        // The remote replies using the monitor's message id; the monitor's second await still gets
        // that same id, so the server resends it.
        remote.send(toMonitor.getId(), "reply", "65d5", null);
        assertEquals(toMonitor.getId(), monitor.await("65d5").getId());
    }

    @Test
    public void stoppedHubReleasesItsPort() throws Exception {
        NetworkHub.stop();
        // the socket closes once its accepting thread has left accept(), however loaded the machine is
        for (int i = 0; ; i++) {
            try {
                new ServerSocket(60001).close();
                return;
            } catch (java.net.BindException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private Peer joined(String mode, String address) throws Exception {
        Peer peer = peer(mode, address, code);
        // Every peer must join before other requests; its reply is read and checked but not kept.
        peer.call("ea4b", null);
        return peer;
    }

    /** An order line as a remote's cart sends it (Order.toStringArray): not yet timed, status 0, unpaid. */
    private static String[] order(String taker, String table, String item, int quantity) {
        // Fifteen columns: taker at 1, table at 2, item at 3, quantity at 9 and 0 at column 13,
        // with a first column of 0 before the server assigns one.
        return new String[] {"0", taker, table, item, "-1", "-1", "-1", "-1", "-1", String.valueOf(quantity), "0", "", "-1", "0", "0"};
    }

    private static ArrayList<String[]> rows(String[]... rows) {
        return new ArrayList<>(Arrays.asList(rows));
    }

    private static boolean soundPlayed(int rawResource) throws Exception {
        // SoundPlayer's pool is a private static field, so it is read by reflection, and
        // Robolectric's shadow records which raw resources were played.
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(rawResource);
    }

    private Peer peer(String mode, String address, String peerCode) throws Exception {
        Peer peer = new Peer(mode, address, peerCode);
        peers.add(peer);
        return peer;
    }

    private static List<String> names(Message reply, int column) {
        List<String> names = new ArrayList<>();
        for (String[] row : reply.getBody()) {
            // Collects one column of every body row, for example column 3 of the 23ab rows, so a
            // test can look for a name.
            names.add(row[column]);
        }
        return names;
    }

    /** A remote or monitor device as the server meets it: one TCP connection from its own address. */
    final class Peer {
        final String id;
        String code;
        final Socket socket = new Socket();
        final Writer out;
        final AppDriver.Inbox inbox;
        boolean replies = true;

        Peer(String mode, String address, String code) throws Exception {
            this.id = mode + "_" + address;
            this.code = code;
            // Port 0 lets the system pick a free port, and binding to a distinct 127.0.0.x address
            // makes each peer reach the server from its own address.
            socket.bind(new InetSocketAddress(address, 0));
            socket.connect(new InetSocketAddress("127.0.0.1", 60001), 3000);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            inbox = new AppDriver.Inbox(socket, message -> {
                // as the app does, every request is answered with a reply of its id
                if (replies && message.getType().startsWith("request")) {
                    try {
                        // The reply reuses the request's id and subject and has no body; a failure
                        // here means the socket is closed.
                        send(message.getId(), "reply", message.getCode(), null);
                    } catch (Exception e) {
                        // the connection closed
                    }
                }
            });
        }

        /** Sends a message as this device's app builds it; returns its id. */
        long send(String type, String subject, ArrayList<String[]> rows) throws Exception {
            return send(System.currentTimeMillis(), type, subject, rows);
        }

        /**
         * Both the inbox's automatic replies and the test's own sends write through this method,
         * and synchronized keeps their lines from interleaving.
         */
        synchronized long send(long id, String type, String subject, ArrayList<String[]> rows) throws Exception {
            // The Message is turned into a JSON tree so that senderId and securityCode can be
            // replaced with this peer's id and a fresh key.
            JsonObject json = GSON.toJsonTree(new Message(server, id, type, subject, rows)).getAsJsonObject();
            json.addProperty("senderId", this.id);
            json.addProperty("securityCode", key());
            // One JSON object per line, flushed at once so the server reads it without waiting for
            // more data.
            out.write(GSON.toJson(json) + "\n");
            out.flush();
            return id;
        }

        /** A request and its reply. */
        Message call(String subject, ArrayList<String[]> rows) throws Exception {
            long id = send("request", subject, rows);
            Message reply = await(subject);
            // A request's answer must be a reply with the request's own id, so a broadcast on the
            // same subject fails the call.
            assertEquals("reply", reply.getType());
            assertEquals(id, reply.getId());
            return reply;
        }

        /** The security key of a remote or monitor: a UUID whose digit at 3 points to the code character at 25 + it. */
        String key() {
            // The digit is 0 to 7, so code needs at least eight characters.
            int digit = (int) (Math.random() * 8);
            StringBuilder key = new StringBuilder(UUID.randomUUID().toString());
            key.setCharAt(3, Character.forDigit(digit, 10));
            // With digit 5, index 3 holds '5' and index 30 holds code.charAt(5); indexes 25 to 32
            // all fall in the UUID's last twelve hex digits, so no hyphen is ever overwritten.
            key.setCharAt(25 + digit, code.charAt(digit));
            return key.toString();
        }

        /** The next message with this subject, waiting up to 5 s while the server's main looper runs. */
        Message await(String subject) throws Exception {
            return inbox.await(subject);
        }

        void close() {
            try {
                // Closing the socket also ends the inbox's reads on it.
                socket.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }
}
