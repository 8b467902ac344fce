/*
 * Routes order, table, settings and payment messages between the device whose "715b" setting is
 * "server" and its "remote", "monitor" and "customer" peers, all through static state shared by
 * every caller. Senders build a Message whose id is a millisecond timestamp and queue it as an
 * OutgoingPacket on pendingMessages through enqueueMessage. handleMessage matches incoming replies
 * to queued packets by id and address, keeps peerAddresses mapping sender names to addresses, and
 * dispatches on the message code. A client joins when start() sends "ea4b"; each reply then
 * triggers the next request: "f2d1", "3c09", "23ab", "ba80" and finally "4ad7". The server applies
 * order changes and payments to its database and pushes the results to the other peers as
 * request_broadcast messages.
 */
package app.network;

import app.dialogs.AppUtils;
import app.dialogs.PremiumAccountDialog2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.database.DatabaseQueries;
import app.order.Account;
import app.order.Item;
import app.order.Order;
import app.messaging.OutgoingPacket;
import app.printing.PrefsStore;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torravio.alacarte.tools.database.items.Archive;
import com.torravio.alacarte.tools.network.items.Message;

import java.io.Closeable;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NetworkHub
{
    /**
     * Open peer sockets keyed by a string. stop() closes each one and then clears the map, so no
     * entry outlives a stop.
     */
    static final ConcurrentHashMap<String, Socket> sockets = new ConcurrentHashMap<>();
    /**
     * Maps a sender name, such as "server" or a name starting with "remote", "monitor" or
     * "customer", to the address string its packets are sent to. handleMessage keeps one name per
     * address: it drops any key already bound to the sending address before storing the sender's
     * name. The broadcast helpers pick recipients by key prefix, so the prefix of a name decides
     * which broadcasts that peer gets.
     */
    static final ConcurrentHashMap<String, String> peerAddresses = new ConcurrentHashMap<>();
    /**
     * Cached thread pool created at class load. stop() never shuts it down, so it lasts for the
     * whole process; receiveExecutor below is the same.
     */
    static final ExecutorService sendExecutor = Executors.newCachedThreadPool();
    /**
     * Every outgoing message waits here, replies included. As a DelayQueue it only releases a
     * packet once its delay has run out, which requires OutgoingPacket to implement Delayed.
     * handleMessage removes a request once its reply arrives, enqueueMessage removes a client
     * request that a newer one replaces, and stop() clears the whole queue.
     */
    static final DelayQueue<OutgoingPacket> pendingMessages = new DelayQueue<>();
    /**
     * start() creates each of these single-thread executors only while it is null, and stop()
     * calls shutdownNow and sets it back to null. That reset is what lets the next start() build
     * fresh ones. serverExecutor is only created when the "715b" setting is "server".
     */
    static ExecutorService serverExecutor;
    static ExecutorService discoveryExecutor;
    static ExecutorService listenerExecutor;
    static final ExecutorService receiveExecutor = Executors.newCachedThreadPool();
    /** The listening sockets of the running loops (TCP 60001, multicast 60000): a blocked accept or receive ignores the interrupt, so stop() closes them. */
    static final List<Closeable> listeningSockets = new CopyOnWriteArrayList<>();
    /**
     * Id of the newest plain "request" queued on a device that is not the server. enqueueMessage
     * uses it to find and drop that request when a newer one is queued, so such a device keeps at
     * most one plain request pending.
     */
    private static Long lastRequestTime;
    /**
     * Newest request id accepted from each sender name. A request, request_broadcast or
     * request_critical whose id is not above this value still gets its acknowledgement but is not
     * applied again. For example, after id 5000 from "monitor1" is accepted, a resend with id 5000
     * or an older id 4990 only gets a reply. All codes share one entry per sender, and stop() does
     * not clear the map.
     */
    private static final ConcurrentHashMap<String, Long> requestTimes = new ConcurrentHashMap<>();
    /**
     * Newest reply id applied from each sender name. The reply branches of "23ab", "ba80", "7b5e",
     * "e9f5", "f2d1", "3c09" and "ea4b" skip a reply whose id is not above this value. stop() does
     * not clear it either.
     */
    private static final ConcurrentHashMap<String, Long> replyTimes = new ConcurrentHashMap<>();
    /**
     * Server clock minus local clock, in milliseconds, taken when a "4ad7" reply arrives. A server
     * stamp of 1,000,500 read while the local clock shows 1,000,000 gives 500. The transit time of
     * the reply is not subtracted.
     */
    private static long serverTimeOffset;

    /**
     * start() sets this to true and stop() to false. It is a boxed Boolean and stays null until
     * start() or stop() first runs.
     */
    static Boolean running;

    /**
     * Pushes the named peer's own active orders to it as a "9657" request_broadcast. Nothing is
     * sent when the name has no address, for example a peer that has not sent anything since the
     * last stop(). The server calls this after a non-remote sender changed statuses, so that the
     * peer named in column 1 of the first row receives the new list.
     */
    public static void sendToPeer(Context context, String peerId)
    {
        if(peerAddresses.get(peerId) != null)
        {
            ArrayList<String[]> body = DatabaseQueries.getActiveOrdersByTaker(peerId);

            enqueueMessage(context, new OutgoingPacket(peerAddresses.get(peerId), new Message(context, System.currentTimeMillis(), "request_broadcast", "9657", body)));
        }
    }

    /**
     * Sends the full active order list as "4acb" to every peer whose name starts with "monitor".
     * The list is queried once, and the same list object goes into every Message. offset is added
     * to the timestamp so that no two messages from one call share an id: three monitors handled
     * within millisecond T get ids T, T+1 and T+2.
     */
    public static void broadcastToMonitors(Context context)
    {
        int offset = 0;
        ArrayList<String[]> body = DatabaseQueries.getActiveOrderRows();

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            if(String.valueOf(peerAddress.getKey()).startsWith("monitor"))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, System.currentTimeMillis() + offset, "request_broadcast", "4acb", body)));
                offset++;
            }
        }
    }

    /**
     * Works like broadcastToMonitors but uses code "d803" and skips the peer named exception. The
     * server calls it after a "d803" request, so the sender is not sent its own change back.
     */
    public static void broadcastMonitorsExcept(Context context, String exception)
    {
        int offset = 0;
        ArrayList<String[]> body = DatabaseQueries.getActiveOrderRows();

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            if(String.valueOf(peerAddress.getKey()).startsWith("monitor") && !peerAddress.getKey().equals(exception))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, System.currentTimeMillis() + offset, "request_broadcast", "d803", body)));
                offset++;
            }
        }
    }

    /**
     * Same pattern with code "d9ed"; the server calls it after a "d9ed" request and skips the
     * sender.
     */
    public static void broadcastMonitorsExceptPeer(Context context, String exception)
    {
        int offset = 0;
        ArrayList<String[]> body = DatabaseQueries.getActiveOrderRows();

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            if(String.valueOf(peerAddress.getKey()).startsWith("monitor") && !peerAddress.getKey().equals(exception))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, System.currentTimeMillis() + offset, "request_broadcast", "d9ed", body)));
                offset++;
            }
        }
    }

    /**
     * Sends the full active order list as "65d5" to every monitor with no exception. The server
     * calls it after a "65d5" request has added orders.
     */
    public static void broadcastMonitorStatus(Context context)
    {
        int offset = 0;
        ArrayList<String[]> body = DatabaseQueries.getActiveOrderRows();

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            if(String.valueOf(peerAddress.getKey()).startsWith("monitor"))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, System.currentTimeMillis() + offset, "request_broadcast", "65d5", body)));
                offset++;
            }
        }
    }

    /**
     * Same pattern with code "f6c4"; the server calls it after an "f6c4" request and skips the
     * sender.
     */
    public static void broadcastMonitorsExceptFlag(Context context, String exception)
    {
        int offset = 0;
        ArrayList<String[]> body = DatabaseQueries.getActiveOrderRows();

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            if(String.valueOf(peerAddress.getKey()).startsWith("monitor") && !peerAddress.getKey().equals(exception))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, System.currentTimeMillis() + offset, "request_broadcast", "f6c4", body)));
                offset++;
            }
        }
    }

    /**
     * Same pattern with code "9657"; the server calls it after a "9657" request and skips the
     * sender.
     */
    public static void broadcastMonitorsExceptRoster(Context context, String exception)
    {
        int offset = 0;
        ArrayList<String[]> body = DatabaseQueries.getActiveOrderRows();

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            if(String.valueOf(peerAddress.getKey()).startsWith("monitor") && !peerAddress.getKey().equals(exception))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, System.currentTimeMillis() + offset, "request_broadcast", "9657", body)));
                offset++;
            }
        }
    }

    /**
     * Sends the billable table rows as "1f57" to every peer whose name starts with "remote",
     * except the one named id. A null id equals no key, which is how broadcastRemotesAll reaches
     * every remote. A receiver resets its billable flags and restores them from this list.
     */
    public static void broadcastRemotesExcept(Context context, String id)
    {
        int offset = 0;
        ArrayList<String[]> body = DatabaseQueries.getBillableTableRows();

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            if(String.valueOf(peerAddress.getKey()).startsWith("remote") && !peerAddress.getKey().equals(id))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, System.currentTimeMillis() + offset, "request_broadcast", "1f57", body)));
                offset++;
            }
        }
    }

    /**
     * Sends one order row to the server as a "b17d" request_critical, and the server then removes
     * one unit from that order. enqueueMessage only replaces plain "request" packets, so
     * request_critical messages are never dropped in favour of newer ones.
     */
    public static void sendCriticalOrder(Context context, Order order)
    {
        ArrayList<String[]> body = new ArrayList<>();
        body.add(order.toStringArray());

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request_critical", "b17d", body)));
    }

    /**
     * Builds the "d0d5" payment message. Row 0 is the header [cash, card, staff, receiptName,
     * receiptAddress] and rows 1 onward are the orders. Each order's payment status is set to 1 on
     * the caller's own objects before it is serialized, so the caller sees the change too. The
     * server splits the three amounts over the archived rows in proportion to each row's total.
     */
    public static void sendCriticalOrderTimed(Context context, ArrayList<Order> orders, long cashAmount, long cardAmount, long staffAmount, String receiptName, String receiptAddress)
    {
        ArrayList<String[]> body = new ArrayList<>();
        body.add(new String[] {String.valueOf(cashAmount), String.valueOf(cardAmount), String.valueOf(staffAmount), receiptName, receiptAddress});

        for(Order o : orders)
        {
            o.setPaymentStatus(1);
            body.add(o.toStringArray());
        }

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request_critical", "d0d5", body)));
    }
    /**
     * Sets status 3 on every order passed in, which changes the caller's objects, and sends the
     * orders to the server as "d803". The server restores the statuses, sends the list back to the
     * peer named in the first row and passes it to the other monitors.
     */
    public static void sendCriticalStatusThree(Context context, ArrayList<Order> orders)
    {
        ArrayList<String[]> body = new ArrayList<>();

        for(Order o : orders)
        {
            o.setStatus(3);
            body.add(o.toStringArray());
        }

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request_critical", "d803", body)));
    }

    /**
     * Sets status 1 on every order passed in and sends the orders as "d9ed"; the server handles it
     * the same way as "d803".
     */
    public static void sendCriticalStatusOne(Context context, ArrayList<Order> orders)
    {
        ArrayList<String[]> body = new ArrayList<>();

        for(Order o : orders)
        {
            o.setStatus(1);
            body.add(o.toStringArray());
        }

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request_critical", "d9ed", body)));
    }

    /**
     * Builds a "65d5" message with the same header row as sendCriticalOrderTimed, followed by the
     * orders with status 0. The server adds them as new orders for the table named in column 2 of
     * row 1. When column 14 of row 1 is "1", it also archives them as paid using the header
     * amounts.
     */
    public static void sendCriticalTimedBatch(Context context, ArrayList<Order> orders, long cashAmount, long cardAmount, long staffAmount, String receiptName, String receiptAddress)
    {
        ArrayList<String[]> body = new ArrayList<>();
        body.add(new String[] {String.valueOf(cashAmount), String.valueOf(cardAmount), String.valueOf(staffAmount), receiptName, receiptAddress});

        for(Order o : orders)
        {
            o.setStatus(0);
            body.add(o.toStringArray());
        }

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request_critical", "65d5", body)));
    }

    /**
     * Sets status 0 on every order passed in and sends the orders as "f6c4"; the server handles it
     * the same way as "d803".
     */
    public static void sendCriticalReset(Context context, ArrayList<Order> orders)
    {
        ArrayList<String[]> body = new ArrayList<>();

        for(Order o : orders)
        {
            o.setStatus(0);
            body.add(o.toStringArray());
        }

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request_critical", "f6c4", body)));
    }

    /**
     * Sets status 2 on every order passed in and sends the orders as "9657"; the server handles it
     * the same way as "d803".
     */
    public static void sendCriticalStatusTwo(Context context, ArrayList<Order> orders)
    {
        ArrayList<String[]> body = new ArrayList<>();

        for(Order o : orders)
        {
            o.setStatus(2);
            body.add(o.toStringArray());
        }

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request_critical", "9657", body)));
    }

    /**
     * Points every order passed in at destTable and sends the orders as "1b65". The server reads
     * column 2 of the first row as the target table, moves the orders there, marks that table
     * billable and recalculates the status of the table the order came from.
     */
    public static void sendCriticalRouted(Context context, ArrayList<Order> orders, Account destTable)
    {
        ArrayList<String[]> body = new ArrayList<>();

        for(Order o : orders)
        {
            o.setChannel(destTable);
            body.add(o.toStringArray());
        }

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request_critical", "1b65", body)));
    }

    /**
     * Handles one incoming message from the address peer. It settles any matching queued request,
     * checks the key, decides whether the sender is accepted, rebinds peerAddresses, and then acts
     * on the code according to the local "715b" setting. Codes that change state acknowledge every
     * request with an empty reply carrying the same id, even when the newest-id check skips
     * applying it. Codes that fetch data are only answered when this device is the server. A
     * malformed body, such as a missing row or a bad number, throws out of this method.
     */
    static void handleMessage(Context context, String peer, Message message)
    {
        Log.i("APP_NETWORK", "MESSAGE - Received (" + message.getType() + " " +  message.getCode() + " " +  message.getId() + " from " + peer + ")");

        // Set only when this reply answers a packet that is still queued, that is, one neither
        // answered yet nor replaced by a newer request. Only "7b5e" reads it, to decide whether to
        // notify the UI.
        OutgoingPacket pendingRequest = null;

        // A reply is matched to its request by equal id, since replies reuse the request id, and
        // by coming from the address the request was sent to. The first match is removed from the
        // queue. Iterating a DelayQueue visits every packet, whether its delay has expired or not.
        if(message.getType().equals("reply"))
            for(OutgoingPacket request : pendingMessages)
                if(request.getMessage().getId() == message.getId() && peer.equals(request.getAddress()))
                {
                    pendingRequest = request;
                    pendingMessages.remove(request);
                    break;
                }

        // Stays false if any exception is thrown in the comparison below. That happens when the
        // key is too short, when its fourth character does not give a usable index, or when the
        // stored "dcf0" string is too short.
        boolean encryptionKeyMatch = false;

        try
        {
            // Compares one character from each string. If the key's fourth character is '4', the
            // key's character at 4 + 25 = 29 must equal the stored "dcf0" string's character at 4.
            encryptionKeyMatch = message.getKey().charAt(Character.getNumericValue(message.getKey().charAt(3)) + 25) == PrefsStore.getEncryptedString(context, "dcf0").charAt(Character.getNumericValue(message.getKey().charAt(3)));
        }
        catch(Exception e)
        {
            // A malformed key counts as a mismatch
        }

        // By Java precedence this reads as (the five conditions joined by &&) || (code is "bea4").
        // The key is only checked when the sender is not "server", the local setting is not
        // "customer", the sender name does not start with "customer", and the stored "dcf0" string
        // is non-empty. A "bea4" message always takes this branch.
        if(!message.getSender().equals("server") && !PrefsStore.getString(context, "715b").equals("customer") && !message.getSender().startsWith("customer") && !PrefsStore.getEncryptedString(context, "dcf0").isEmpty() && !encryptionKeyMatch || message.getCode().equals("bea4"))
        {
            // On the server, a rejected message of any type is answered with a "bea4" reply
            // carrying its id. Other devices raise the local "e163" intent and send nothing back.
            // A client that receives the server's "bea4" reply therefore ends up here and raises
            // "e163".
            if(PrefsStore.getString(context, "715b").equals("server"))
            {
                Message response = new Message(context, message.getId(), "reply", "bea4", null);

                enqueueMessage(context, new OutgoingPacket(peer, response));
            }
            else
            {
                Intent outgoing = new Intent("e163");
                LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);
            }
        }
        else
        {
            // Accepts the message in three cases: this device is the server, the sender's
            // registration time equals the one saved under "d3a5" by the "ea4b" reply, or the code
            // is "ea4b" itself. The "ea4b" case must pass because no registration time has been
            // saved yet when it arrives. Any other message falls to the else branch, which raises
            // "c8aa".
            if(PrefsStore.getString(context, "715b").equals("server") || message.getRegistrationTime() == PrefsStore.getLong(context, "d3a5") || message.getCode().equals("bea4") || message.getCode().equals("ea4b"))
            {
                // Rebinds the address. The name previously bound to this address is removed first,
                // so if the device at address A reconnects as "remote3" instead of "remote1",
                // broadcasts do not reach it twice. Only the first key with that address is
                // removed, because the map is kept to one name per address.
                for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
                    if(peerAddress.getValue().equals(peer))
                    {
                        peerAddresses.remove(peerAddress.getKey());
                        break;
                    }

                // Registers or refreshes the sender, including for codes that no case below
                // handles.
                peerAddresses.put(message.getSender(), peer);

                Intent outgoing;

                // Each case handles both directions. Types starting with "request" are handled on
                // the side that owns the data, usually the server. Type "reply" is handled on the
                // side that asked.
                switch(message.getCode())
                {
                    case "23ab":
                        {
                            // The server answers with its category rows. For a peer reporting a
                            // version below 200910, the rows are rewritten first.
                            if(message.getType().startsWith("request"))
                            {
                                if(PrefsStore.getString(context, "715b").equals("server"))
                                {
                                    ArrayList<String[]> body = DatabaseQueries.getCategoryRows();

                                    // Rewrites the rows in place for a peer below version 200910.
                                    // Rows whose column 0 is 7 to 10 are dropped. Rows whose
                                    // column 1 is 7 to 10 get column 1 set to "6". In the
                                    // remaining rows, 11, 12 and 13 become 7, 8 and 9, in the
                                    // first matching column only. For example, ["11","2"] becomes
                                    // ["7","2"] and ["14","9"] becomes ["14","6"].
                                    if(message.getVersion() < 200910)
                                    {
                                        for(int i = 0; i < body.size(); i++)
                                        {
                                            if(body.get(i)[0].equals("7") || body.get(i)[0].equals("8") || body.get(i)[0].equals("9") || body.get(i)[0].equals("10"))
                                            {
                                                body.remove(i);
                                                // Steps back one index so that the row which moved
                                                // into index i after the removal is also examined.
                                                i--;
                                            }
                                            else if(!body.get(i)[1].equals("7") && !body.get(i)[1].equals("8") && !body.get(i)[1].equals("9") && !body.get(i)[1].equals("10"))
                                            {
                                                if(body.get(i)[0].equals("11"))
                                                    body.get(i)[0] = "7";
                                                else if(body.get(i)[1].equals("11"))
                                                    body.get(i)[1] = "7";
                                                else if(body.get(i)[0].equals("12"))
                                                    body.get(i)[0] = "8";
                                                else if(body.get(i)[1].equals("12"))
                                                    body.get(i)[1] = "8";
                                                else if(body.get(i)[0].equals("13"))
                                                    body.get(i)[0] = "9";
                                                else if(body.get(i)[1].equals("13"))
                                                    body.get(i)[1] = "9";
                                            }
                                            else
                                                body.get(i)[1] = "6";
                                        }
                                        // Overwrites column 6 of the sixth remaining row with the
                                        // item counts of categories 6 to 10 added together. This
                                        // needs at least six rows after the removals, or get(5)
                                        // throws IndexOutOfBoundsException.
                                        body.get(5)[6] = String.valueOf(
                                                DatabaseQueries.getCategoryItemCount(6) +
                                                DatabaseQueries.getCategoryItemCount(7) +
                                                DatabaseQueries.getCategoryItemCount(8) +
                                                DatabaseQueries.getCategoryItemCount(9) +
                                                DatabaseQueries.getCategoryItemCount(10)
                                        );
                                    }

                                    Message response = new Message(context, message.getId(), "reply", message.getCode(), body);

                                    enqueueMessage(context, new OutgoingPacket(peer, response));
                                }
                            }
                            // A category reply is applied only if its id is above the last reply
                            // id applied from this sender.
                            if(message.getType().equals("reply"))
                            {
                                Long reqTime = replyTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    replyTimes.put(message.getSender(), message.getId());

                                    // Reverses the server-side renumbering when the replying
                                    // server is below version 200910: 7, 8 and 9 in the first
                                    // matching column become 11, 12 and 13. Rows that the other
                                    // side dropped are not restored.
                                    if(message.getVersion() < 200910)
                                    {
                                        for(int i = 0; i < message.getBody().size(); i++)
                                            if(message.getBody().get(i)[0].equals("7"))
                                                message.getBody().get(i)[0] = "11";
                                            else if(message.getBody().get(i)[1].equals("7"))
                                                message.getBody().get(i)[1] = "11";
                                            else if(message.getBody().get(i)[0].equals("8"))
                                                message.getBody().get(i)[0] = "12";
                                            else if(message.getBody().get(i)[1].equals("8"))
                                                message.getBody().get(i)[1] = "12";
                                            else if(message.getBody().get(i)[0].equals("9"))
                                                message.getBody().get(i)[0] = "13";
                                            else if(message.getBody().get(i)[1].equals("9"))
                                                message.getBody().get(i)[1] = "13";
                                    }

                                    // Each client setting stores the categories and then asks for
                                    // items with "ba80", the next step of the join sequence. The
                                    // remote, monitor and customer branches are identical.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.restoreCategories(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "ba80", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        DatabaseQueries.restoreCategories(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "ba80", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.restoreCategories(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "ba80", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }
                                }
                            }
                            break;
                        }
                    case "ba80":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                // The server answers with all of its item rows.
                                if(PrefsStore.getString(context, "715b").equals("server"))
                                {
                                    ArrayList<String[]> body = DatabaseQueries.getItemRows();
                                    Message response = new Message(context, message.getId(), "reply", message.getCode(), body);

                                    enqueueMessage(context, new OutgoingPacket(peer, response));
                                }
                            }
                            if(message.getType().equals("reply"))
                            {
                                Long reqTime = replyTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    replyTimes.put(message.getSender(), message.getId());

                                    // Clients store the items and then ask for the server clock
                                    // with "4ad7", the last step of the sequence.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.restoreItems(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "4ad7", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        DatabaseQueries.restoreItems(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "4ad7", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.restoreItems(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "4ad7", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }
                                }
                            }
                            break;
                        }
                    case "4ad7":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                if(PrefsStore.getString(context, "715b").equals("server"))
                                {
                                    // The server answers with a single row holding its current
                                    // clock in milliseconds.
                                    ArrayList<String[]> time = new ArrayList<>();
                                    time.add(new String[] { String.valueOf(System.currentTimeMillis()) });

                                    Message response = new Message(context, message.getId(), "reply", message.getCode(), time);

                                    enqueueMessage(context, new OutgoingPacket(peer, response));
                                }
                            }
                            if(message.getType().equals("reply"))
                            {
                                Long reqTime = replyTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    replyTimes.put(message.getSender(), 0L);

                                    // Clients compute serverTimeOffset from the server stamp and
                                    // raise "8f30". This is the same intent the server raises in
                                    // start(), here sent after the last step of the join sequence.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        serverTimeOffset = Long.parseLong(message.getBody().get(0)[0]) - System.currentTimeMillis();

                                        Intent intent = new Intent("8f30");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        serverTimeOffset = Long.parseLong(message.getBody().get(0)[0]) - System.currentTimeMillis();

                                        Intent intent = new Intent("8f30");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        serverTimeOffset = Long.parseLong(message.getBody().get(0)[0]) - System.currentTimeMillis();

                                        Intent intent = new Intent("8f30");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                }
                            }
                            break;
                        }
                    case "4acb":
                        {
                            // The server sends this as a request_broadcast carrying the order list
                            // meant for this device.
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    // Remotes and customers replace their whole order table with
                                    // the received rows and raise the intent.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }

                                    // Monitors take a snapshot of their orders before replacing
                                    // them. After removeAll, only orders not equal to one held
                                    // before remain. order_edited is set if any of those is
                                    // visible under isFilteredOut. If nothing is new or changed,
                                    // the intent goes out without that extra.
                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        ArrayList<Order> originalItems = DatabaseQueries.getActiveOrdersOrdered(context);

                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        outgoing.putExtra("message_type", "request");

                                        ArrayList<Order> newItems = DatabaseQueries.getActiveOrdersOrdered(context);
                                        newItems.removeAll(originalItems);

                                        for(Order o : newItems)
                                            if(!o.isFilteredOut(context))
                                            {
                                                outgoing.putExtra("order_edited", true);
                                                break;
                                            }

                                        LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }
                                }

                                // Acknowledged even when skipped as a repeat, so the server finds
                                // the reply and drops its queued packet.
                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            break;
                        }
                    case "7b5e":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                // The server answers with the unpaid order rows of the table whose
                                // id is in column 0 of the first row, as sent by
                                // requestOrderDetails.
                                if(PrefsStore.getString(context, "715b").equals("server"))
                                {
                                    ArrayList<String[]> body = DatabaseQueries.getUnpaidOrderRowsByTable(Long.parseLong(message.getBody().get(0)[0]));
                                    Message response = new Message(context, message.getId(), "reply", message.getCode(), body);

                                    enqueueMessage(context, new OutgoingPacket(peer, response));
                                }
                            }

                            if(message.getType().equals("reply"))
                            {
                                Long reqTime = replyTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    replyTimes.put(message.getSender(), message.getId());

                                    // The remote replaces its orders with that table's rows. It
                                    // raises the intent only when pendingRequest was found, so a
                                    // reply to a request that a newer one had replaced updates the
                                    // database without notifying the UI.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        if(pendingRequest != null)
                                        {
                                            outgoing = new Intent(message.getCode());

                                            AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    case "237d":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    // The server sends this after a payment that has a cash or
                                    // card part. Column 0 is the server's "61a0" value, saved here
                                    // under the same key. Column 1 is the receipt id, which is the
                                    // paying sender's name followed by the payment timestamp:
                                    // "remote2" and 1234 give "remote21234".
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        PrefsStore.putString(context, "61a0", message.getBody().get(0)[0]);

                                        outgoing = new Intent(message.getCode());
                                        outgoing.putExtra("message_type", "request");
                                        AppUtils.putExtraAndBroadcast(outgoing, "receipt_id", message.getBody().get(0)[1], context, outgoing);
                                    }
                                }

                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            // On the server's side, the remote's acknowledgement only raises the
                            // intent.
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                    case "b17d":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("server"))
                                    {
                                        // Column 0 of the first row is the order id. An unknown
                                        // order, or one already at quantity 0, is left untouched
                                        // but the request is still acknowledged.
                                        Order oldOrder = DatabaseQueries.getOrder(context, Long.parseLong(message.getBody().get(0)[0]));

                                        if(oldOrder != null && oldOrder.getQuantity() > 0)
                                        {
                                            // Removes exactly one unit and lowers the edited
                                            // quantity by the same amount.
                                            oldOrder.setQuantity(oldOrder.getQuantity() - 1);
                                            oldOrder.setEditedQuantity(oldOrder.getEditedQuantity() - 1);

                                            DatabaseQueries.updateOrderQuantity(oldOrder);

                                            // Rates are applied per 10,000: a price of 1,000 at a
                                            // tax rate of 1,000 gives round(1,000 × 1,000 /
                                            // 10,000) = 100. Takeaway and delivery channels use
                                            // the take-away tax and the "08a1" rate; other
                                            // channels use the local tax and the "25c5" rate. The
                                            // price is getTotalPrice for one unit, matching the
                                            // single unit removed.
                                            int taxRate = oldOrder.getChannel().isTakeaway() || oldOrder.getChannel().isDelivery() ? oldOrder.getItem().getCategory().getTaxTakeAway() : oldOrder.getItem().getCategory().getTaxLocal();
                                            int surchargeRate = PrefsStore.getEncryptedInt(context, oldOrder.getChannel().isTakeaway() || oldOrder.getChannel().isDelivery() ?  "08a1" : "25c5");
                                            // When getEncryptedBoolean returns true, both tax and
                                            // surcharge are 0.
                                            long orderTax = PrefsStore.getEncryptedBoolean(context) ? 0 : Math.round((double) (oldOrder.getTotalPrice(context) * taxRate) / 10000);
                                            // The service charge uses the "203f" rate and is 0 for
                                            // takeaway and delivery. The surcharge is taken on the
                                            // service charge rather than on the price, so a row
                                            // with no service charge has no surcharge.
                                            long orderServiceCharge = oldOrder.getChannel().isTakeaway() || oldOrder.getChannel().isDelivery() ? 0 : Math.round((double) (oldOrder.getTotalPrice(context) * PrefsStore.getEncryptedInt(context, "203f")) / 10000);
                                            long orderSurcharge = PrefsStore.getEncryptedBoolean(context) ? 0 : Math.round((double) (surchargeRate * orderServiceCharge) / 10000);
                                            // Example: price 1,000, tax 100, a "203f" rate of 500
                                            // giving a service charge of 50, and a surcharge rate
                                            // of 1,000 giving round(1,000 × 50 / 10,000) = 5. The
                                            // total is 1,155.
                                            long orderTotal = oldOrder.getTotalPrice(context) + orderTax + orderServiceCharge + orderSurcharge;

                                            // A reversal row is archived only for an order in a
                                            // menu-range category whose payment status is already
                                            // 1. It carries quantity -1, a negated service charge
                                            // and a negated total, so archive sums drop by exactly
                                            // one unit.
                                            if(oldOrder.getItem().getCategory().hasParentInMenuRange() && oldOrder.getPaymentStatus() == 1)
                                            {
                                                String[] complementNames = new String[5];

                                                // A complement id of -1 marks an empty slot and
                                                // gives an empty name; so does an id with no
                                                // matching item. All five names are always filled
                                                // in.
                                                for(int index = 0; index < 5; index++)
                                                {
                                                    Item complement = oldOrder.getComplementIds()[index] != -1 ? DatabaseQueries.getItem(context, oldOrder.getComplementIds()[index]) : null;
                                                    complementNames[index] = complement != null ? complement.getName() : "";
                                                }

                                                DatabaseQueries.insertArchive(new Archive(message.getSender(), message.getSenderName(), oldOrder.getChannel().getName(), oldOrder.getItem().getCategory().getCategoryId(), oldOrder.getItem().getCategory().getName(), oldOrder.getItem().getName(), complementNames, -1, oldOrder.getTotalPrice(context), taxRate, -orderServiceCharge, surchargeRate, -orderTotal, 0L, 0L, System.currentTimeMillis()));
                                            }

                                            outgoing = new Intent(message.getCode());
                                            outgoing.putExtra("message_type", "request");
                                            // The extra tells the UI whether the changed order is
                                            // visible under isFilteredOut.
                                            outgoing.putExtra("order_edited", !oldOrder.isFilteredOut(context));
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);

                                            // Monitors always get the full list again. Remotes get
                                            // it only when updateTableStatus reports that the
                                            // table's status changed.
                                            broadcastToMonitors(context);

                                            if(DatabaseQueries.updateTableStatus(oldOrder.getChannel()))
                                                broadcastRemotesAll(context);
                                        }
                                    }
                                }

                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                    case "d0d5":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("server"))
                                    {
                                        // The table id comes from column 2 of row 1, the first
                                        // order row, because row 0 is the amount header. An
                                        // unknown table skips the whole payment, but the request
                                        // is still acknowledged.
                                        Account table = DatabaseQueries.getTable(Long.parseLong(message.getBody().get(1)[2]));

                                        if(table != null)
                                        {
                                            // Each method's share of the paid total is scaled by
                                            // 10^9 so the fractions can be kept in integer maths.
                                            // Cash 600, card 400 and staff 0 give shares of
                                            // 600,000,000, 400,000,000 and 0. If the three amounts
                                            // add up to 0, these divisions throw
                                            // ArithmeticException.
                                            long paidTotal = Long.parseLong(message.getBody().get(0)[0]) + Long.parseLong(message.getBody().get(0)[1]) + Long.parseLong(message.getBody().get(0)[2]);
                                            long cashShare = (Long.parseLong(message.getBody().get(0)[0]) * (long) 1000000000) / paidTotal;
                                            long cardShare = (Long.parseLong(message.getBody().get(0)[1]) * (long) 1000000000) / paidTotal;
                                            long staffShare = (Long.parseLong(message.getBody().get(0)[2]) * (long) 1000000000) / paidTotal;

                                            long timestamp = System.currentTimeMillis();

                                            String receiptName = message.getBody().get(0)[3];
                                            String receiptAddress = message.getBody().get(0)[4];

                                            // Loaded before the transaction starts. Each body row
                                            // is matched against these objects, which are then
                                            // updated one by one.
                                            ArrayList<Order> originalItems = DatabaseQueries.getSessionItems(context, table);

                                            // The payments and archive rows written below are all
                                            // in one transaction, committed after the loop.
                                            DatabaseQueries.beginTransaction();

                                            long cashSum = 0;
                                            long cardSum = 0;
                                            long staffSum = 0;

                                            // lastIndex ends as the highest row index whose order
                                            // id matches a session order in a menu-range category,
                                            // which is the last row that will be archived. If rows
                                            // 1 to 3 are present and only rows 1 and 2 qualify, it
                                            // ends as 2. If no row qualifies it stays 0, and
                                            // nothing is archived either.
                                            int lastIndex = 0;
                                            for(int j = 1; j < message.getBody().size(); j++)
                                                for(Order oldOrder : originalItems)
                                                    if(oldOrder.getOrderId() == Long.parseLong(message.getBody().get(j)[0]) && oldOrder.getItem().getCategory().hasParentInMenuRange())
                                                        lastIndex = j;

                                            for(int i = 1; i < message.getBody().size(); i++)
                                            {
                                                String[] itemString = message.getBody().get(i);

                                                for(Order oldOrder : originalItems)
                                                {
                                                    if(oldOrder.getOrderId() != Long.parseLong(itemString[0]))
                                                        continue;

                                                    // Column 9 is the quantity being paid. orderQuantity
                                                    // is read before setQuantity, so a 0, meaning the
                                                    // whole order, archives the full old quantity. With
                                                    // an old quantity of 5: column 9 = 2 leaves 3 and
                                                    // archives 2; column 9 = 0 leaves 0 and archives 5.
                                                    int orderQuantity = Integer.parseInt(itemString[9]) > 0 ? Integer.parseInt(itemString[9]) : oldOrder.getQuantity();

                                                    oldOrder.setQuantity(Integer.parseInt(itemString[9]) != 0 ? oldOrder.getQuantity() - Integer.parseInt(itemString[9]) : 0);
                                                    oldOrder.setEditedQuantity(Integer.parseInt(itemString[9]));

                                                    // Persists the reduced quantity and the edited
                                                    // quantity before any archive row is built for this
                                                    // order.
                                                    DatabaseQueries.payOrder(oldOrder);

                                                    if(oldOrder.getItem().getCategory().hasParentInMenuRange())
                                                    {
                                                        int taxRate = oldOrder.getChannel().isTakeaway() || oldOrder.getChannel().isDelivery() ? oldOrder.getItem().getCategory().getTaxTakeAway() : oldOrder.getItem().getCategory().getTaxLocal();
                                                        int surchargeRate = PrefsStore.getEncryptedInt(context, oldOrder.getChannel().isTakeaway() || oldOrder.getChannel().isDelivery() ? "08a1" : "25c5");
                                                        // Here the unit price is multiplied by the paid
                                                        // quantity. Delivery adds the flat "05d9" amount as
                                                        // its service charge for each archived row, not
                                                        // scaled by quantity. Takeaway adds no service
                                                        // charge.
                                                        long orderPrice = oldOrder.getTotalPrice(context) * (long) orderQuantity;
                                                        long orderTax = PrefsStore.getEncryptedBoolean(context) ? 0 : Math.round(taxRate * orderPrice / 10000.0);
                                                        long orderServiceCharge = oldOrder.getChannel().isDelivery() ? PrefsStore.getLong(context, "05d9") : oldOrder.getChannel().isTakeaway() ? 0 : Math.round(PrefsStore.getEncryptedInt(context, "203f") * orderPrice / 10000.0);
                                                        long orderSurcharge = PrefsStore.getEncryptedBoolean(context) ? 0 : Math.round(surchargeRate * orderServiceCharge / 10000.0);

                                                        // The last archived row takes the remainder so the shares add up to the totals
                                                        long cashPart = i < lastIndex ? Math.round((orderPrice + orderTax + orderServiceCharge + orderSurcharge) * cashShare / 1E09) : Long.parseLong(message.getBody().get(0)[0]) - cashSum;
                                                        // Worked example: cash 600, card 400, and two
                                                        // archived rows with totals 333 and 667. Row 1 gets
                                                        // cash round(333 × 0.6) = 200 and card round(333 ×
                                                        // 0.4) = 133. Row 2 gets cash 600 − 200 = 400 and
                                                        // card 400 − 133 = 267, so each column adds back to
                                                        // 600 and 400.
                                                        long cardPart = i < lastIndex ? Math.round((orderPrice + orderTax + orderServiceCharge + orderSurcharge) * cardShare / 1E09) : Long.parseLong(message.getBody().get(0)[1]) - cardSum;
                                                        long staffPart = i < lastIndex ? Math.round((orderPrice + orderTax + orderServiceCharge + orderSurcharge) * staffShare / 1E09) : Long.parseLong(message.getBody().get(0)[2]) - staffSum;

                                                        cashSum += cashPart;
                                                        cardSum += cardPart;
                                                        staffSum += staffPart;

                                                        String[] complementNames = new String[5];

                                                        for(int index = 0; index < 5; index++)
                                                        {
                                                            Item complement = oldOrder.getComplementIds()[index] != -1 ? DatabaseQueries.getItem(context, oldOrder.getComplementIds()[index]) : null;
                                                            complementNames[index] = complement != null ? complement.getName() : "";
                                                        }

                                                        // The receipt name and address from the header, and
                                                        // the single timestamp taken before the loop, are
                                                        // written into every archive row of this payment.
                                                        DatabaseQueries.insertArchive(new Archive(message.getSender(), message.getSenderName(), oldOrder.getChannel().getName(), oldOrder.getItem().getCategory().getCategoryId(), oldOrder.getItem().getCategory().getName(), oldOrder.getItem().getName(), complementNames, orderQuantity, oldOrder.getTotalPrice(context), taxRate, orderServiceCharge, surchargeRate, cashPart, cardPart, staffPart, timestamp, receiptName, receiptAddress));
                                                    }

                                                    // Each body row settles at most one session order;
                                                    // the first order whose id matches ends the inner
                                                    // loop.
                                                    break;
                                                }
                                            }

                                            DatabaseQueries.commitTransaction();

                                            // A staff-only payment leaves both shares at 0, so no
                                            // "237d" receipt request is sent.
                                            if(cashShare > 0 || cardShare > 0)
                                            {
                                                ArrayList<String[]> body = new ArrayList<>();
                                                // Column 0 carries this server's "61a0" value.
                                                // Column 1 is the receipt id, built by appending the
                                                // payment timestamp to the sender's name.
                                                body.add(new String[] {PrefsStore.getString(context, "61a0"), message.getSender() + timestamp});

                                                Message request = new Message(context, System.currentTimeMillis(), "request", "237d", body);

                                                enqueueMessage(context, new OutgoingPacket(peer, request));
                                            }

                                            // The table status is recalculated after the commit,
                                            // so it sees the paid quantities.
                                            boolean isStatusChanged = DatabaseQueries.updateTableStatus(table);

                                            outgoing = new Intent(message.getCode());
                                            AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);

                                            if(isStatusChanged)
                                                broadcastRemotesAll(context);
                                        }
                                    }
                                }

                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                    case "e9f5":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                if(PrefsStore.getString(context, "715b").equals("server"))
                                {
                                    // Remotes get their own orders and then, as a second message,
                                    // the billable table rows under "1f57". Monitors get every
                                    // active order. Customers get only their own.
                                    if(message.getSender().startsWith("remote"))
                                    {
                                        ArrayList<String[]> body = DatabaseQueries.getActiveOrdersByTaker(message.getSender());
                                        Message response = new Message(context, message.getId(), "reply", message.getCode(), body);

                                        enqueueMessage(context, new OutgoingPacket(peer, response));

                                        long id2 = System.currentTimeMillis();
                                        String i2 = "1f57";
                                        ArrayList<String[]> body2 = DatabaseQueries.getBillableTableRows();
                                        Message destination = new Message(context, id2, "request_broadcast", i2, body2);

                                        enqueueMessage(context, new OutgoingPacket(peer, destination));
                                    }

                                    if(message.getSender().startsWith("monitor"))
                                    {
                                        ArrayList<String[]> body = DatabaseQueries.getActiveOrderRows();
                                        Message response = new Message(context, message.getId(), "reply", message.getCode(), body);

                                        enqueueMessage(context, new OutgoingPacket(peer, response));
                                    }

                                    if(message.getSender().startsWith("customer"))
                                    {
                                        ArrayList<String[]> body = DatabaseQueries.getActiveOrdersByTaker(message.getSender());
                                        Message response = new Message(context, message.getId(), "reply", message.getCode(), body);

                                        enqueueMessage(context, new OutgoingPacket(peer, response));
                                    }
                                }
                            }
                            if(message.getType().equals("reply"))
                            {
                                Long reqTime = replyTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    replyTimes.put(message.getSender(), message.getId());

                                    // Each client setting replaces its orders with the reply rows
                                    // and raises the intent; the three branches are identical.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                                    }
                                }
                            }
                            break;
                        }
                    case "f2d1":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                if(PrefsStore.getString(context, "715b").equals("server"))
                                {
                                    // Row 0 is the current 16-column layout. Columns 0 to 9 are
                                    // the "40a1", "e665", "8730", "a819", "baf2", "86ea", "2e60",
                                    // "5974", "0f93" and "c90c" values. They are followed by
                                    // "25c5", "08a1", the getEncryptedBoolean flag, "203f" and the
                                    // getEncryptedLong value. The last column is "a853" when
                                    // isPremiumAccountLinked is true and empty otherwise.
                                    ArrayList<String[]> body = new ArrayList<>();

                                    body.add(new String[]
                                            {
                                                    PrefsStore.getEncryptedString(context, "40a1"),
                                                    PrefsStore.getString(context, "e665"),
                                                    PrefsStore.getString(context, "8730"),
                                                    PrefsStore.getString(context, "a819"),
                                                    PrefsStore.getString(context, "baf2"),
                                                    PrefsStore.getString(context, "86ea"),
                                                    PrefsStore.getString(context, "2e60"),
                                                    PrefsStore.getString(context, "5974"),
                                                    PrefsStore.getEncryptedString(context, "0f93"),
                                                    PrefsStore.getString(context, "c90c"),
                                                    String.valueOf(PrefsStore.getEncryptedInt(context, "25c5")),
                                                    String.valueOf(PrefsStore.getEncryptedInt(context, "08a1")),
                                                    String.valueOf(PrefsStore.getEncryptedBoolean(context)),
                                                    String.valueOf(PrefsStore.getEncryptedInt(context, "203f")),
                                                    String.valueOf(PrefsStore.getEncryptedLong(context)),
                                                    PremiumAccountDialog2.isPremiumAccountLinked(context) ? PrefsStore.getEncryptedString(context, "a853") : ""
                                            });

                                    // For a peer below version 210114, row 0 is replaced by a
                                    // 14-column form: columns 0 to 9, then "203f", a literal "0",
                                    // the long value and "a853".
                                    if(message.getVersion() < 210114)
                                    {
                                        body.set(0, new String[]
                                                {
                                                        PrefsStore.getEncryptedString(context, "40a1"),
                                                        PrefsStore.getString(context, "e665"),
                                                        PrefsStore.getString(context, "8730"),
                                                        PrefsStore.getString(context, "a819"),
                                                        PrefsStore.getString(context, "baf2"),
                                                        PrefsStore.getString(context, "86ea"),
                                                        PrefsStore.getString(context, "2e60"),
                                                        PrefsStore.getString(context, "5974"),
                                                        PrefsStore.getEncryptedString(context, "0f93"),
                                                        PrefsStore.getString(context, "c90c"),
                                                        String.valueOf(PrefsStore.getEncryptedInt(context, "203f")),
                                                        "0",
                                                        String.valueOf(PrefsStore.getEncryptedLong(context)),
                                                        PremiumAccountDialog2.isPremiumAccountLinked(context) ? PrefsStore.getEncryptedString(context, "a853") : ""
                                                });
                                    }

                                    // Each lower threshold the peer falls below appends one more
                                    // row in an older layout. Below 210118 it is a 13-column row:
                                    // columns 0 to 9, "203f", the long value and "a853". Below
                                    // 210130 it is a 14-column row with the flag placed before
                                    // "203f". A peer below 210114 therefore receives three rows.
                                    if(message.getVersion() < 210118)
                                        body.add(new String[]
                                                {
                                                        PrefsStore.getEncryptedString(context, "40a1"),
                                                        PrefsStore.getString(context, "e665"),
                                                        PrefsStore.getString(context, "8730"),
                                                        PrefsStore.getString(context, "a819"),
                                                        PrefsStore.getString(context, "baf2"),
                                                        PrefsStore.getString(context, "86ea"),
                                                        PrefsStore.getString(context, "2e60"),
                                                        PrefsStore.getString(context, "5974"),
                                                        PrefsStore.getEncryptedString(context, "0f93"),
                                                        PrefsStore.getString(context, "c90c"),
                                                        String.valueOf(PrefsStore.getEncryptedInt(context, "203f")),
                                                        String.valueOf(PrefsStore.getEncryptedLong(context)),
                                                        PremiumAccountDialog2.isPremiumAccountLinked(context) ? PrefsStore.getEncryptedString(context, "a853") : ""
                                                });

                                    if(message.getVersion() < 210130)
                                        body.add(new String[]
                                                {
                                                        PrefsStore.getEncryptedString(context, "40a1"),
                                                        PrefsStore.getString(context, "e665"),
                                                        PrefsStore.getString(context, "8730"),
                                                        PrefsStore.getString(context, "a819"),
                                                        PrefsStore.getString(context, "baf2"),
                                                        PrefsStore.getString(context, "86ea"),
                                                        PrefsStore.getString(context, "2e60"),
                                                        PrefsStore.getString(context, "5974"),
                                                        PrefsStore.getEncryptedString(context, "0f93"),
                                                        PrefsStore.getString(context, "c90c"),
                                                        String.valueOf(PrefsStore.getEncryptedBoolean(context)),
                                                        String.valueOf(PrefsStore.getEncryptedInt(context, "203f")),
                                                        String.valueOf(PrefsStore.getEncryptedLong(context)),
                                                        PremiumAccountDialog2.isPremiumAccountLinked(context) ? PrefsStore.getEncryptedString(context, "a853") : ""
                                                });

                                    Message response = new Message(context, message.getId(), "reply", message.getCode(), body);

                                    enqueueMessage(context, new OutgoingPacket(peer, response));
                                }
                            }
                            if(message.getType().equals("reply"))
                            {
                                Long reqTime = replyTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    replyTimes.put(message.getSender(), message.getId());

                                    // Upgrades row 0 from an older server to the 16-column layout.
                                    // The steps run in order, each expecting the previous step's
                                    // output. Below 210114 the 14-column row loses column 11,
                                    // giving 13 columns. Below 210118 "true" is inserted at column
                                    // 10, giving 14. Below 210130 two "0" columns are inserted at
                                    // 10 and 11, giving 16. A server below 210114 thus ends with
                                    // columns 10 to 12 set to "0", "0" and "true".
                                    if(message.getVersion() < 210114)
                                        message.getBody().set(0, new String[]
                                                {
                                                        message.getBody().get(0)[0],
                                                        message.getBody().get(0)[1],
                                                        message.getBody().get(0)[2],
                                                        message.getBody().get(0)[3],
                                                        message.getBody().get(0)[4],
                                                        message.getBody().get(0)[5],
                                                        message.getBody().get(0)[6],
                                                        message.getBody().get(0)[7],
                                                        message.getBody().get(0)[8],
                                                        message.getBody().get(0)[9],
                                                        message.getBody().get(0)[10],
                                                        message.getBody().get(0)[12],
                                                        message.getBody().get(0)[13]
                                                });

                                    if(message.getVersion() < 210118)
                                        message.getBody().set(0, new String[]
                                                {
                                                        message.getBody().get(0)[0],
                                                        message.getBody().get(0)[1],
                                                        message.getBody().get(0)[2],
                                                        message.getBody().get(0)[3],
                                                        message.getBody().get(0)[4],
                                                        message.getBody().get(0)[5],
                                                        message.getBody().get(0)[6],
                                                        message.getBody().get(0)[7],
                                                        message.getBody().get(0)[8],
                                                        message.getBody().get(0)[9],
                                                        "true",
                                                        message.getBody().get(0)[10],
                                                        message.getBody().get(0)[11],
                                                        message.getBody().get(0)[12]
                                                });

                                    if(message.getVersion() < 210130)
                                        message.getBody().set(0, new String[]
                                                {
                                                        message.getBody().get(0)[0],
                                                        message.getBody().get(0)[1],
                                                        message.getBody().get(0)[2],
                                                        message.getBody().get(0)[3],
                                                        message.getBody().get(0)[4],
                                                        message.getBody().get(0)[5],
                                                        message.getBody().get(0)[6],
                                                        message.getBody().get(0)[7],
                                                        message.getBody().get(0)[8],
                                                        message.getBody().get(0)[9],
                                                        "0",
                                                        "0",
                                                        message.getBody().get(0)[10],
                                                        message.getBody().get(0)[11],
                                                        message.getBody().get(0)[12],
                                                        message.getBody().get(0)[13]
                                                });

                                    // Remotes and monitors store every setting, wipe their
                                    // database with clearAll, and ask for tables with "3c09".
                                    // Their data is then rebuilt from the server's, step by step.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        PrefsStore.putEncryptedString(context, "40a1", message.getBody().get(0)[0]);

                                        // Each plain setting is stored in turn, each call handing back the settings row
                                        String[] settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "e665", message.getBody().get(0)[1], message, 0);
                                        // Each index read from the returned row is the column the
                                        // server filled from the same key, for example column 2
                                        // from "8730". Keys and indices must therefore stay paired
                                        // with the layout built in the request branch.
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "8730", settings[2], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "a819", settings[3], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "baf2", settings[4], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "86ea", settings[5], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "2e60", settings[6], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "5974", settings[7], message, 0);
                                        PrefsStore.putEncryptedString(context, "0f93", settings[8]);
                                        // The "c90c" value is read from the message row itself,
                                        // not from the row returned by the previous call.
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "c90c", message.getBody().get(0)[9], message, 0);
                                        // Integer.parseInt, Boolean.parseBoolean and
                                        // Long.parseLong run after earlier settings are already
                                        // saved. A non-numeric column throws NumberFormatException
                                        // and leaves the settings before it stored.
                                        PrefsStore.putEncryptedInt(context, "25c5", Integer.parseInt(settings[10]));
                                        PrefsStore.putEncryptedInt(context, "08a1", Integer.parseInt(message.getBody().get(0)[11]));
                                        PrefsStore.putEncryptedBoolean(context, Boolean.parseBoolean(message.getBody().get(0)[12]));
                                        PrefsStore.putEncryptedInt(context, "203f", Integer.parseInt(message.getBody().get(0)[13]));
                                        PrefsStore.putEncryptedLong(context, Long.parseLong(message.getBody().get(0)[14]));
                                        PrefsStore.putEncryptedString(context, "a853", message.getBody().get(0)[15]);

                                        // Cleared only after the settings are stored, and before
                                        // "3c09" starts refilling tables, categories and items.
                                        DatabaseQueries.clearAll();

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "3c09", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        PrefsStore.putEncryptedString(context, "40a1", message.getBody().get(0)[0]);

                                        String[] settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "e665", message.getBody().get(0)[1], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "8730", settings[2], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "a819", settings[3], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "baf2", settings[4], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "86ea", settings[5], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "2e60", settings[6], message, 0);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "5974", settings[7], message, 0);
                                        PrefsStore.putEncryptedString(context, "0f93", settings[8]);
                                        settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "c90c", message.getBody().get(0)[9], message, 0);
                                        PrefsStore.putEncryptedInt(context, "25c5", Integer.parseInt(settings[10]));
                                        PrefsStore.putEncryptedInt(context, "08a1", Integer.parseInt(message.getBody().get(0)[11]));
                                        PrefsStore.putEncryptedBoolean(context, Boolean.parseBoolean(message.getBody().get(0)[12]));
                                        PrefsStore.putEncryptedInt(context, "203f", Integer.parseInt(message.getBody().get(0)[13]));
                                        PrefsStore.putEncryptedLong(context, Long.parseLong(message.getBody().get(0)[14]));
                                        PrefsStore.putEncryptedString(context, "a853", message.getBody().get(0)[15]);

                                        DatabaseQueries.clearAll();

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "3c09", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    // Customers adopt the settings only when column 15, the "a853"
                                    // value, is non-empty. Otherwise they keep their own settings,
                                    // raise "0d05" and do not continue the join sequence.
                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        if(!message.getBody().get(0)[15].isEmpty())
                                        {
                                            PrefsStore.putEncryptedString(context, "40a1", message.getBody().get(0)[0]);

                                            String[] settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "e665", message.getBody().get(0)[1], message, 0);
                                            settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "8730", settings[2], message, 0);
                                            settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "a819", settings[3], message, 0);
                                            settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "baf2", settings[4], message, 0);
                                            settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "86ea", settings[5], message, 0);
                                            settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "2e60", settings[6], message, 0);
                                            settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "5974", settings[7], message, 0);
                                            PrefsStore.putEncryptedString(context, "0f93", settings[8]);
                                            settings = (String[]) PrefsRowWriter.putStringAndGetRow(context, "c90c", message.getBody().get(0)[9], message, 0);
                                            PrefsStore.putEncryptedInt(context, "25c5", Integer.parseInt(settings[10]));
                                            PrefsStore.putEncryptedInt(context, "08a1", Integer.parseInt(message.getBody().get(0)[11]));
                                            PrefsStore.putEncryptedBoolean(context, Boolean.parseBoolean(message.getBody().get(0)[12]));
                                            PrefsStore.putEncryptedInt(context, "203f", Integer.parseInt(message.getBody().get(0)[13]));
                                            PrefsStore.putEncryptedLong(context, Long.parseLong(message.getBody().get(0)[14]));
                                            PrefsStore.putEncryptedString(context, "a853", message.getBody().get(0)[15]);

                                            DatabaseQueries.clearAll();

                                            Message request = new Message(context, System.currentTimeMillis(), "request", "3c09", null);

                                            enqueueMessage(context, new OutgoingPacket(peer, request));
                                        }
                                        else
                                        {
                                            outgoing = new Intent("0d05");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    case "1b65":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("server"))
                                    {
                                        // Snapshot of the active orders, used for the visibility
                                        // check after the move.
                                        ArrayList<Order> originalItems = DatabaseQueries.getActiveOrdersOrdered(context);
                                        Order oldOrder = DatabaseQueries.getOrder(context, Long.parseLong(message.getBody().get(0)[0]));

                                        if(oldOrder != null)
                                        {
                                            // destAccount is the table the order currently belongs
                                            // to, and pendAccount is the table named in column 2.
                                            // Both must exist, or nothing is moved, although the
                                            // request is still acknowledged.
                                            Account destAccount = DatabaseQueries.getTable(oldOrder.getChannel().getId());
                                            Account pendAccount = DatabaseQueries.getTable(Long.parseLong(message.getBody().get(0)[2]));

                                            if(destAccount != null && pendAccount != null)
                                            {
                                                // After restoreOrderTables applies the new tables,
                                                // the table looked up from the order's previous
                                                // channel has its status recalculated, and the table
                                                // from column 2 is marked billable.
                                                DatabaseQueries.restoreOrderTables(message.getBody());

                                                DatabaseQueries.updateTableStatus(destAccount);
                                                DatabaseQueries.setTableBillable(pendAccount);

                                                outgoing = new Intent(message.getCode());
                                                outgoing.putExtra("message_type", "request");

                                                ArrayList<Order> newItems = DatabaseQueries.getActiveOrdersOrdered(context);
                                                newItems.removeAll(originalItems);

                                                for(Order o : newItems)
                                                    if(!o.isFilteredOut(context))
                                                    {
                                                        outgoing.putExtra("order_edited", true);
                                                        break;
                                                    }

                                                LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);

                                                // Monitors get the new order list and every remote
                                                // gets the billable table rows, with no sender
                                                // excluded.
                                                broadcastToMonitors(context);
                                                broadcastRemotesAll(context);
                                            }
                                        }
                                    }
                                }
                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);
                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                    case "1f57":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        // The remote resets its billable flags before restoring,
                                        // so tables missing from the list end up not billable.
                                        DatabaseQueries.resetTableBillable();
                                        DatabaseQueries.restoreBillableTables(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);

                                    }
                                }

                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            break;
                        }
                    case "3c09":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                if(PrefsStore.getString(context, "715b").equals("server"))
                                {
                                    // The server answers with all of its table rows.
                                    ArrayList<String[]> body = DatabaseQueries.getTableRows();
                                    Message response = new Message(context, message.getId(), "reply", message.getCode(), body);

                                    enqueueMessage(context, new OutgoingPacket(peer, response));
                                }
                            }

                            if(message.getType().equals("reply"))
                            {
                                Long reqTime = replyTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    replyTimes.put(message.getSender(), message.getId());

                                    // Clients store the tables and ask for categories with "23ab",
                                    // the next step of the sequence.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.restoreTables(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "23ab", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        DatabaseQueries.restoreTables(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "23ab", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.restoreTables(message.getBody());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "23ab", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }
                                }
                            }
                            break;
                        }
                    case "65d5":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("server"))
                                    {
                                        // Row 0 is the amount header, as in "d0d5". Column 2 of
                                        // row 1 names the table, and column 12 of row 1 is passed
                                        // to addOrders together with the sender's name.
                                        Account table = DatabaseQueries.getTable(Long.parseLong(message.getBody().get(1)[2]));

                                        if(table != null)
                                        {
                                            ArrayList<Order> originalItems = DatabaseQueries.getActiveOrdersOrdered(context);
                                            // subList is a view over the body, and it is copied
                                            // into a new ArrayList before being handed to
                                            // addOrders.
                                            List<String[]> newItems = message.getBody().subList(1, message.getBody().size());

                                            DatabaseQueries.addOrders(new ArrayList<>(newItems), message.getSender(), Long.parseLong(message.getBody().get(1)[12]));
                                            // setTableBillable returns whether the table status
                                            // changed; that result decides below whether the other
                                            // remotes are told.
                                            boolean isStatusChanged = DatabaseQueries.setTableBillable(table);

                                            outgoing = new Intent(message.getCode());
                                            outgoing.putExtra("message_type", "request");

                                            ArrayList<Order> newOrders = DatabaseQueries.getActiveOrdersOrdered(context);
                                            newOrders.removeAll(originalItems);

                                            // The first visible new or changed order decides the
                                            // extra: order_new when its edited quantity is 0,
                                            // order_edited otherwise. Only one of the two is set.
                                            for(Order o : newOrders)
                                                if(!o.isFilteredOut(context))
                                                {
                                                    if(o.getEditedQuantity() == 0)
                                                        outgoing.putExtra("order_new", true);
                                                    else
                                                        outgoing.putExtra("order_edited", true);
                                                    break;
                                                }

                                            LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);

                                            broadcastMonitorStatus(context);

                                            // The sender is skipped because it made the change
                                            // itself.
                                            if(isStatusChanged)
                                                broadcastRemotesExcept(context, message.getSender());

                                            // When column 14 of row 1 is 1, the new orders are
                                            // archived as paid at once, with the same share split
                                            // as "d0d5". Here rows are matched to new orders by
                                            // item id in column 3 and the five complement ids in
                                            // columns 4 to 8. The archived quantity is the new
                                            // order's own quantity.
                                            if(Integer.parseInt(message.getBody().get(1)[14]) == 1)
                                            {
                                                long paidTotal = Long.parseLong(message.getBody().get(0)[0]) + Long.parseLong(message.getBody().get(0)[1]) + Long.parseLong(message.getBody().get(0)[2]);
                                                long cashShare = (Long.parseLong(message.getBody().get(0)[0]) * (long) 1000000000) / paidTotal;
                                                long cardShare = (Long.parseLong(message.getBody().get(0)[1]) * (long) 1000000000) / paidTotal;
                                                long staffShare = (Long.parseLong(message.getBody().get(0)[2]) * (long) 1000000000) / paidTotal;

                                                long timestamp = System.currentTimeMillis();

                                                String receiptName = message.getBody().get(0)[3];
                                                String receiptAddress = message.getBody().get(0)[4];

                                                DatabaseQueries.beginTransaction();

                                                long cashSum = 0;
                                                long cardSum = 0;
                                                long staffSum = 0;

                                                int lastIndex = 0;
                                                // To find the last row to archive, lastIndex
                                                // compares only the item id, not the complement ids.
                                                for(int j = 1; j < message.getBody().size(); j++)
                                                    for(Order newOrder : newOrders)
                                                        if(newOrder.getItem().getItemId() == Long.parseLong(message.getBody().get(j)[3]) && newOrder.getItem().getCategory().hasParentInMenuRange())
                                                            lastIndex = j;

                                                for(int i = 1; i < message.getBody().size(); i++)
                                                {
                                                    String[] itemString = message.getBody().get(i);

                                                    for(Order newOrder : newOrders)
                                                    {
                                                        if(Long.parseLong(itemString[3]) != newOrder.getItem().getItemId())
                                                            continue;

                                                        if(Long.parseLong(itemString[4]) != newOrder.getComplementIds()[0])
                                                            continue;

                                                        if(Long.parseLong(itemString[5]) != newOrder.getComplementIds()[1])
                                                            continue;

                                                        if(Long.parseLong(itemString[6]) != newOrder.getComplementIds()[2])
                                                            continue;

                                                        if(Long.parseLong(itemString[7]) != newOrder.getComplementIds()[3])
                                                            continue;

                                                        if(Long.parseLong(itemString[8]) != newOrder.getComplementIds()[4])
                                                            continue;

                                                        if(newOrder.getItem().getCategory().hasParentInMenuRange())
                                                        {
                                                            int taxRate = newOrder.getChannel().isTakeaway() || newOrder.getChannel().isDelivery() ? newOrder.getItem().getCategory().getTaxTakeAway() : newOrder.getItem().getCategory().getTaxLocal();
                                                            int surchargeRate = PrefsStore.getEncryptedInt(context, newOrder.getChannel().isTakeaway() || newOrder.getChannel().isDelivery() ? "08a1" : "25c5");
                                                            int orderQuantity = newOrder.getQuantity();
                                                            long orderPrice = newOrder.getTotalPrice(context) * (long) orderQuantity;
                                                            long orderTax = PrefsStore.getEncryptedBoolean(context) ? 0 : Math.round(taxRate * orderPrice / 10000.0);
                                                            long orderServiceCharge = newOrder.getChannel().isDelivery() ? PrefsStore.getLong(context, "05d9") : newOrder.getChannel().isTakeaway() ? 0 : Math.round(PrefsStore.getEncryptedInt(context, "203f") * orderPrice / 10000.0);
                                                            long orderSurcharge = PrefsStore.getEncryptedBoolean(context) ? 0 : Math.round(surchargeRate * orderServiceCharge / 10000.0);

                                                            // The last archived row takes the remainder so the shares add up to the totals
                                                            long cashPart = i < lastIndex ? Math.round((orderPrice + orderTax + orderServiceCharge + orderSurcharge) * cashShare / 1E09) : Long.parseLong(message.getBody().get(0)[0]) - cashSum;
                                                            long cardPart = i < lastIndex ? Math.round((orderPrice + orderTax + orderServiceCharge + orderSurcharge) * cardShare / 1E09) : Long.parseLong(message.getBody().get(0)[1]) - cardSum;
                                                            long staffPart = i < lastIndex ? Math.round((orderPrice + orderTax + orderServiceCharge + orderSurcharge) * staffShare / 1E09) : Long.parseLong(message.getBody().get(0)[2]) - staffSum;

                                                            cashSum += cashPart;
                                                            cardSum += cardPart;
                                                            staffSum += staffPart;

                                                            String[] complementNames = new String[5];

                                                            for(int index = 0; index < 5; index++)
                                                            {
                                                                Item complement = newOrder.getComplementIds()[index] != -1 ? DatabaseQueries.getItem(context, newOrder.getComplementIds()[index]) : null;
                                                                complementNames[index] = complement != null ? complement.getName() : "";
                                                            }

                                                            DatabaseQueries.insertArchive(new Archive(message.getSender(), message.getSenderName(), newOrder.getChannel().getName(), newOrder.getItem().getCategory().getCategoryId(), newOrder.getItem().getCategory().getName(), newOrder.getItem().getName(), complementNames, newOrder.getQuantity(), newOrder.getTotalPrice(context), taxRate, orderServiceCharge, surchargeRate, cashPart, cardPart, staffPart, timestamp, receiptName, receiptAddress));
                                                        }
                                                    }
                                                }

                                                DatabaseQueries.commitTransaction();

                                                // As with "d0d5", a payment without a cash or card
                                                // share sends no receipt request.
                                                if(cashShare > 0 || cardShare > 0)
                                                {
                                                    ArrayList<String[]> requestBody = new ArrayList<>();
                                                    requestBody.add(new String[] {PrefsStore.getString(context, "61a0"), message.getSender() + timestamp});

                                                    Message request = new Message(context, System.currentTimeMillis(), "request", "237d", requestBody);

                                                    enqueueMessage(context, new OutgoingPacket(peer, request));
                                                }
                                            }
                                        }
                                    }

                                    // On a remote or customer, this code carries the server's full
                                    // order list; the device replaces its orders and raises the
                                    // intent.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }

                                    // Monitors run the same visibility check as the server branch,
                                    // setting order_new or order_edited from the first visible new
                                    // or changed order.
                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        ArrayList<Order> originalItems = DatabaseQueries.getActiveOrdersOrdered(context);

                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        outgoing.putExtra("message_type", "request");

                                        ArrayList<Order> newOrders = DatabaseQueries.getActiveOrdersOrdered(context);
                                        newOrders.removeAll(originalItems);

                                        for(Order o : newOrders)
                                            if(!o.isFilteredOut(context))
                                            {
                                                if(o.getEditedQuantity() == 0)
                                                    outgoing.putExtra("order_new", true);
                                                else
                                                    outgoing.putExtra("order_edited", true);
                                                break;
                                            }

                                        LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }
                                }
                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);
                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                    case "ea4b":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                // The server answers with an empty reply. The client reads
                                // getRegistrationTime from that reply.
                                if(PrefsStore.getString(context, "715b").equals("server"))
                                {
                                    Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                    enqueueMessage(context, new OutgoingPacket(peer, response));
                                }
                            }
                            if(message.getType().equals("reply"))
                            {
                                Long reqTime = replyTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    replyTimes.put(message.getSender(), message.getId());

                                    // Clients save the server's registration time under "d3a5",
                                    // which the acceptance check compares against on every later
                                    // message. They then ask for the settings with "f2d1".
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        PrefsStore.putLong(context, "d3a5", message.getRegistrationTime());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "f2d1", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        PrefsStore.putLong(context, "d3a5", message.getRegistrationTime());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "f2d1", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        PrefsStore.putLong(context, "d3a5", message.getRegistrationTime());

                                        Message request = new Message(context, System.currentTimeMillis(), "request", "f2d1", null);

                                        enqueueMessage(context, new OutgoingPacket(peer, request));
                                    }
                                }
                            }
                            break;
                        }
                    case "9657":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("server"))
                                    {
                                        // The server applies the status rows and raises the
                                        // intent. Unless the sender is a remote, it pushes the
                                        // updated list to the peer named in column 1 of row 0. It
                                        // then passes the list under the same code to every other
                                        // monitor.
                                        DatabaseQueries.restoreOrderStatuses(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        outgoing.putExtra("message_type", "request");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);

                                        if(!message.getSender().startsWith("remote"))
                                            sendToPeer(context, message.getBody().get(0)[1]);

                                        broadcastMonitorsExceptRoster(context, message.getSender());
                                    }

                                    // Clients replace their orders with the pushed list and raise
                                    // the intent; the remote, monitor and customer branches match.
                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }
                                }

                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                    case "d803":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("server"))
                                    {
                                        // Same flow as "9657", using sendRemoteStatus and
                                        // broadcastMonitorsExcept, which both send "d803".
                                        DatabaseQueries.restoreOrderStatuses(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        outgoing.putExtra("message_type", "request");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);

                                        if(!message.getSender().startsWith("remote"))
                                            sendRemoteStatus(context, message.getBody().get(0)[1]);

                                        broadcastMonitorsExcept(context, message.getSender());
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);

                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }
                                }

                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                    case "d9ed":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("server"))
                                    {
                                        // Same flow as "9657", using sendRemoteReport and
                                        // broadcastMonitorsExceptPeer, which both send "d9ed".
                                        DatabaseQueries.restoreOrderStatuses(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        outgoing.putExtra("message_type", "request");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);

                                        if(!message.getSender().startsWith("remote"))
                                            sendRemoteReport(context, message.getBody().get(0)[1]);

                                        broadcastMonitorsExceptPeer(context, message.getSender());
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);

                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }
                                }

                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                    case "f6c4":
                        {
                            if(message.getType().startsWith("request"))
                            {
                                Long reqTime = requestTimes.get(message.getSender());

                                if(reqTime == null || reqTime < message.getId())
                                {
                                    requestTimes.put(message.getSender(), message.getId());

                                    if(PrefsStore.getString(context, "715b").equals("server"))
                                    {
                                        // Same flow as "9657", using sendRemoteSync and
                                        // broadcastMonitorsExceptFlag, which both send "f6c4".
                                        DatabaseQueries.restoreOrderStatuses(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        outgoing.putExtra("message_type", "request");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(outgoing);

                                        if(!message.getSender().startsWith("remote"))
                                            sendRemoteSync(context, message.getBody().get(0)[1]);

                                        broadcastMonitorsExceptFlag(context, message.getSender());
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("remote"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);

                                    }

                                    if(PrefsStore.getString(context, "715b").equals("monitor"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }

                                    if(PrefsStore.getString(context, "715b").equals("customer"))
                                    {
                                        DatabaseQueries.deleteOrders();
                                        DatabaseQueries.restoreOrders(message.getBody());

                                        outgoing = new Intent(message.getCode());
                                        AppUtils.putExtraAndBroadcast(outgoing, "message_type", "request", context, outgoing);
                                    }
                                }

                                Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                                enqueueMessage(context, new OutgoingPacket(peer, response));
                            }
                            if(message.getType().equals("reply"))
                            {
                                outgoing = new Intent(message.getCode());
                                AppUtils.putExtraAndBroadcast(outgoing, "message_type", "reply", context, outgoing);
                            }
                            break;
                        }
                }
            }
            else
            {
                // A message from a device whose registration time does not match the saved one is
                // not applied. The UI gets "c8aa", and a request is still acknowledged so its
                // sender can drop the queued packet.
                Intent alert = new Intent("c8aa");
                alert.putExtra("message_type", "request");
                LocalBroadcastManager.getInstance(context).sendBroadcast(alert);

                if(message.getType().startsWith("request"))
                {
                    Message response = new Message(context, message.getId(), "reply", message.getCode(), null);

                    enqueueMessage(context, new OutgoingPacket(peer, response));
                }
            }
        }
    }

    /**
     * Queues a packet for sending. On a device that is not the server, a new plain "request"
     * replaces the previous one if it is still queued: with request 100 pending, queuing request
     * 200 removes 100 and records 200. Replies, request_broadcast and request_critical are never
     * removed here, and the server never replaces anything.
     */
    static void enqueueMessage(Context context, final OutgoingPacket outgoing)
    {
        if(!PrefsStore.getString(context, "715b").equals("server") && outgoing.getMessage().getType().equals("request"))
        {
            for(OutgoingPacket request : pendingMessages)
                if(request.getMessage().getId() == lastRequestTime)
                {
                    pendingMessages.remove(request);
                    break;
                }
            lastRequestTime = outgoing.getMessage().getId();
        }

        // put never blocks, because a DelayQueue is unbounded.
        pendingMessages.put(outgoing);
    }

    /**
     * Runs MulticastDiscovery once on a new single-thread executor. Calling shutdown() right after
     * execute lets that task finish and then releases the thread, so each call uses its own
     * executor.
     */
    static void startServerSearch(Context context)
    {
        Log.i("APP_NETWORK", "SERVER - Search");

        ExecutorService searchService = Executors.newSingleThreadExecutor();
        searchService.execute(new MulticastDiscovery(context));
        searchService.shutdown();
    }

    public static void start(Context context)
    {
        // stop() first closes the sockets, clears the queue and the maps, and nulls the executors,
        // so every null check below creates a fresh executor.
        stop();

        running = true;

        if(discoveryExecutor == null)
        {
            discoveryExecutor = Executors.newSingleThreadExecutor();
            discoveryExecutor.execute(new MessageDispatcher(context));
        }

        running = true;

        if(listenerExecutor == null)
        {
            listenerExecutor = Executors.newSingleThreadExecutor();
            listenerExecutor.execute(new ConnectionLoop(context));
        }

        // Only the server runs MulticastResponder and raises "8f30" straight away. A client raises
        // "a68f" and starts the join sequence by sending an "ea4b" request to the "server" entry
        // of peerAddresses.
        if(PrefsStore.getString(context, "715b").equals("server"))
        {
            running = true;

            if(serverExecutor == null)
            {
                serverExecutor = Executors.newSingleThreadExecutor();
                serverExecutor.execute(new MulticastResponder(context));
            }

            Intent found = new Intent("8f30");
            LocalBroadcastManager.getInstance(context).sendBroadcast(found);
        }
        else
        {
            Intent start = new Intent("a68f");
            LocalBroadcastManager.getInstance(context).sendBroadcast(start);

            enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request", "ea4b", null)));
        }
    }

    public static void stop()
    {
        // running goes false and the executors are interrupted before any socket is closed.
        running = false;

        if(serverExecutor != null)
        {
            serverExecutor.shutdownNow();
            serverExecutor = null;
        }

        if(discoveryExecutor != null)
        {
            discoveryExecutor.shutdownNow();
            discoveryExecutor = null;
        }

        if(listenerExecutor != null)
        {
            listenerExecutor.shutdownNow();
            listenerExecutor = null;
        }

        // Queued packets are discarded, whether or not they have been answered.
        pendingMessages.clear();

        // Each close failure is printed and ignored, so the remaining sockets still get closed.
        for(Closeable listeningSocket : listeningSockets)
        {
            try
            {
                listeningSocket.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        listeningSockets.clear();

        for(Socket socket : sockets.values())
        {
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        sockets.clear();
        // requestTimes, replyTimes, lastRequestTime and serverTimeOffset are left as they are, so
        // after a restart a known sender's ids must still exceed the ones seen before.
        peerAddresses.clear();
    }

    /**
     * Asks the server for the unpaid orders of one table with "7b5e". As a plain request, it
     * replaces any earlier plain request that is still queued.
     */
    public static void requestOrderDetails(Context context, Account table)
    {
        ArrayList<String[]> body = new ArrayList<>();
        body.add(new String[] { String.valueOf(table.getId()) });

        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request", "7b5e", body)));
    }

    /**
     * The interface the multicast sockets bind to: the one named by the "network_interface"
     * preference, "wlan0" when it is not set.
     */
    public static NetworkInterface findWlanInterface(Context context)
    {
        // Returns the first interface whose name matches the preference, ignoring case. If
        // getNetworkInterfaces throws, or returns null so that Collections.list throws, the stack
        // trace is printed and null is returned. Null is also returned when nothing matches, so
        // callers must handle it.
        try
        {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
                if (intf.getName().equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context).getString("network_interface", "wlan0")))
                    return intf;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Refreshes every peer according to its name prefix. Remotes get their own orders under "4acb"
     * and then the billable tables under "1f57"; monitors get all orders; customers get their own.
     * One offset counts across all peers, so every id is unique. A remote needs this because both
     * of its messages hit the same requestTimes entry, and a second message with an equal id would
     * be skipped. Names without these prefixes, such as "server", get nothing.
     */
    public static void broadcastToAllPeers(Context context)
    {
        int offset = 0;

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            if(String.valueOf(peerAddress.getKey()).startsWith("remote"))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, offset + System.currentTimeMillis(), "request_broadcast", "4acb", DatabaseQueries.getActiveOrdersByTaker(peerAddress.getKey()))));

                offset++;

                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, offset + System.currentTimeMillis(), "request_broadcast", "1f57", DatabaseQueries.getBillableTableRows())));
                offset++;
            }

            if(String.valueOf(peerAddress.getKey()).startsWith("monitor"))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, offset + System.currentTimeMillis(), "request_broadcast", "4acb", DatabaseQueries.getActiveOrderRows())));
                offset++;
            }

            if(String.valueOf(peerAddress.getKey()).startsWith("customer"))
            {
                enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, offset + System.currentTimeMillis(), "request_broadcast", "4acb", DatabaseQueries.getActiveOrdersByTaker(peerAddress.getKey()))));
                offset++;
            }
        }
    }

    /**
     * Sends an empty "c8aa" request_broadcast to every known peer, whatever its prefix, each with
     * its own id.
     */
    public static void broadcastAlert(Context context)
    {
        int offset = 0;

        for(ConcurrentHashMap.Entry<String, String> peerAddress : peerAddresses.entrySet())
        {
            enqueueMessage(context, new OutgoingPacket(peerAddress.getValue(), new Message(context, offset + System.currentTimeMillis(), "request_broadcast", "c8aa", null)));
            offset++;
        }
    }

    /**
     * Pushes the named peer's own active orders as "4acb" if the peer has an address. Unlike
     * broadcastToMonitors, the list is filtered by that peer's name.
     */
    public static void sendMonitorUpdate(Context context, String id)
    {
        if(peerAddresses.get(id) != null)
        {
            ArrayList<String[]> body = DatabaseQueries.getActiveOrdersByTaker(id);

            enqueueMessage(context, new OutgoingPacket(peerAddresses.get(id), new Message(context, System.currentTimeMillis(), "request_broadcast", "4acb", body)));
        }
    }

    /**
     * Pushes the named peer's own active orders as "d803" if the peer has an address; the server
     * calls this after a "d803" request from a non-remote sender.
     */
    public static void sendRemoteStatus(Context context, String id)
    {
        if(peerAddresses.get(id) != null)
        {
            ArrayList<String[]> response = DatabaseQueries.getActiveOrdersByTaker(id);

            enqueueMessage(context, new OutgoingPacket(peerAddresses.get(id), new Message(context, System.currentTimeMillis(), "request_broadcast", "d803", response)));
        }
    }

    /**
     * The "d9ed" counterpart of sendRemoteStatus.
     */
    public static void sendRemoteReport(Context context, String id)
    {
        if(peerAddresses.get(id) != null)
        {
            ArrayList<String[]> response = DatabaseQueries.getActiveOrdersByTaker(id);

            enqueueMessage(context, new OutgoingPacket(peerAddresses.get(id), new Message(context, System.currentTimeMillis(), "request_broadcast", "d9ed", response)));
        }
    }

    /**
     * The "f6c4" counterpart of sendRemoteStatus.
     */
    public static void sendRemoteSync(Context context, String id)
    {
        if(peerAddresses.get(id) != null)
        {
            ArrayList<String[]> response = DatabaseQueries.getActiveOrdersByTaker(id);

            enqueueMessage(context, new OutgoingPacket(peerAddresses.get(id), new Message(context, System.currentTimeMillis(), "request_broadcast", "f6c4", response)));
        }
    }

    public static void broadcastRemotesAll(Context context)
    {
        broadcastRemotesExcept(context, null);
    }

    /**
     * Asks the server for the current orders with "e9f5", a plain request that replaces any
     * earlier plain request still queued. The reply replaces the local orders.
     */
    public static void requestServerStatus(Context context)
    {
        enqueueMessage(context, new OutgoingPacket(peerAddresses.get("server"), new Message(context, System.currentTimeMillis(), "request", "e9f5", null)));
    }

    /**
     * Add this to System.currentTimeMillis() to estimate the server's clock. It is 0 until the
     * first "4ad7" reply arrives.
     */
    public static long getServerTimeOffset()
    {
        return serverTimeOffset;
    }
}
