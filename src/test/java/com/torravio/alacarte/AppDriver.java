/*
 * Drives the app under Robolectric from the test thread. launch() and start() build an activity
 * through its lifecycle, follow() chases the intents it starts, and click, clickButton and dialog
 * act on the shown screen. Each of these idles the main looper afterwards, so posted work has run
 * before the next step. The setUp methods chain these steps through the title screen's first-run
 * dialogs, and current always holds the activity started last. Inbox reads a socket on its own
 * thread, and its await keeps the main looper moving while it waits.
 */
package com.torravio.alacarte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.torravio.alacarte.tools.network.items.Message;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Drives the app as a user does: starts the launcher activity, follows the activities it starts, taps views and
 * dialog buttons, and reads the screen.
 */
public final class AppDriver {

    /**
     * Set by start() and so also changed by follow(); null until the first activity is started.
     */
    public Activity current;

    /**
     * A new app process: the app keeps its state in static fields (the title screen flag, the network hub, a paid
     * bill's receipt snackbar, which would hold back the tour), which outlive one test in the same JVM, so they are
     * set back to how a fresh process starts.
     */
    public AppDriver() {
        // The hub is stopped first so that threads left over from an earlier test stop before the
        // static fields are reset.
        app.network.NetworkHub.stop();
        try {
            java.lang.reflect.Field splash = SplashActivity.class.getDeclaredField("showSplashLayout");
            splash.setAccessible(true);
            splash.setBoolean(null, true);
            java.lang.reflect.Field snackbar = app.printing.SnackbarHelper.class.getDeclaredField("snackbar");
            snackbar.setAccessible(true);
            snackbar.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails the test at once instead of leaving the old state
            // in place.
            throw new AssertionError(e);
        }
    }

    public static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() throws Exception {
        Context ctx = context();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        return start(launch);
    }

    public Activity start(Intent intent) throws Exception {
        // Only explicit intents can be started here; follow() never passes one without a
        // component.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume until it is visible, as a
        // launch on a device does.
        current = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return current;
    }

    /** Starts the activity that the current one started last, if any; returns the activity now shown. */
    public Activity follow() throws Exception {
        // getNextStartedActivity consumes the intent it returns, so an intent is never started
        // twice.
        Intent next = shadowOf(current).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            Activity before = current;
            start(next);
            // The activity that was shown before is checked for further starts first, then the one
            // just started; for example, if A starts B from onCreate, B is started in the next
            // round.
            next = shadowOf(before).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
        }
        return current;
    }

    /**
     * The first setup of a server device as a user does it from the title screen: the mode choice (server is
     * preselected), the business details, the taxes and fees (which load the demo data); returns MainActivity.
     */
    public MainActivity setUpServer() throws Exception {
        return setUpServer(1);
    }

    /** The first setup of a server device, with the country at the given position of the business details' list. */
    public MainActivity setUpServer(int country) throws Exception {
        Activity splash = launch();
        click(splash.findViewById(R.id.game_title));
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        follow();
        AlertDialog business = dialog();
        ((EditText) business.findViewById(R.id.address_form_name)).setText("Chez Test");
        ((EditText) business.findViewById(R.id.address_form_address)).setText("1 Main Street");
        ((EditText) business.findViewById(R.id.address_form_city)).setText("12345 Town");
        ((EditText) business.findViewById(R.id.address_form_email)).setText("owner@shop.example");
        ((EditText) business.findViewById(R.id.address_form_phone)).setText("555 0100");
        ((Spinner) business.findViewById(R.id.address_form_country)).setSelection(country);
        // Lets the country's selection listener run before the region field is set.
        idle();
        ((Spinner) business.findViewById(R.id.address_form_region)).setSelection(1);
        idle();
        clickButton(business, DialogInterface.BUTTON_POSITIVE);
        follow();
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        follow();
        // Gives background work time to post back before the last activity is followed.
        runFor(500);
        return (MainActivity) follow();
    }

    /**
     * The first setup of a remote (mode 1) or monitor (mode 2) device as a user does it from the title screen: the
     * mode, then the server's security code; returns the splash screen, which waits for the server.
     */
    public Activity setUpClient(int mode, String code) throws Exception {
        AlertDialog codeDialog = chooseClientMode(mode);
        ((EditText) codeDialog.findViewById(R.id.security_code_input)).setText(code);
        clickButton(codeDialog, DialogInterface.BUTTON_POSITIVE);
        return follow();
    }

    /** The title screen's mode choice of a remote (1) or monitor (2) device; returns the dialog asking for the code. */
    public AlertDialog chooseClientMode(int mode) throws Exception {
        click(launch().findViewById(R.id.game_title));
        androidx.recyclerview.widget.RecyclerView modes = dialog().findViewById(R.id.info_dialog_recyclerview);
        // A RecyclerView creates no rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null otherwise.
        modes.measure(0, 0);
        modes.layout(0, 0, 1000, 2000);
        // The mode value is the adapter position of the row tapped.
        click(modes.findViewHolderForAdapterPosition(mode).itemView);
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        follow();
        return dialog();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for the given time, letting background threads post back: both the looper's clock and
     * the real clock move on by at least that time, however loaded the machine is.
     */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Both clocks must pass millis. With 200: the looper reaches 200 after 4 rounds, but 4
        // sleeps of 20 ms take only about 80 ms, so the loop goes on until 200 ms of real time
        // have passed, by which point the looper has moved about 500 ms.
        for (long looperTime = 0; looperTime < millis || System.currentTimeMillis() < end; looperTime += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // The sleep gives background threads real time to run and post to the main looper.
            Thread.sleep(20);
        }
        idle();
    }

    public static AlertDialog dialog() {
        // This is the last dialog shown even if it has been dismissed since; a dialog of another
        // type gives null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    public static void clickButton(AlertDialog dialog, int which) {
        Button b = dialog.getButton(which);
        b.performClick();
        idle();
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    /** Every text shown under the root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible view hides its whole subtree, so the recursion stops there.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Depth-first order, so texts come out in the order their views sit in the tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The messages that arrive on a socket as the app sends them, one JSON line of its Message each: a thread reads
     * them as they come and hands each to the listener too.
     */
    public static final class Inbox {

        /**
         * Guarded by its own lock, because the reader thread adds while the test thread takes.
         */
        private final List<Message> messages = new ArrayList<>();

        public Inbox(Socket socket, Consumer<Message> listener) {
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // readLine returns null when the peer closes the socket, which ends the loop.
                    for (String line; (line = in.readLine()) != null; ) {
                        Message message = new Gson().fromJson(line, Message.class);
                        synchronized (messages) {
                            messages.add(message);
                        }
                        // Called outside the lock, so a slow listener never holds up take().
                        listener.accept(message);
                    }
                } catch (Exception e) {
                    // the connection closed
                }
            });
            // A daemon thread, so a reader left blocked on a socket never keeps the JVM running.
            reader.setDaemon(true);
            reader.start();
        }

        /** The message with this subject that has arrived, taken out of the inbox, or null. */
        public Message take(String subject) {
            synchronized (messages) {
                for (Message message : messages) {
                    if (message.getCode().equals(subject)) {
                        // Removing from the list inside the for-each is only possible because the
                        // method returns right after.
                        messages.remove(message);
                        return message;
                    }
                }
            }
            return null;
        }

        /** The next message with this subject, waiting up to 5 s while the main looper runs. */
        public Message await(String subject) throws InterruptedException {
            // 100 rounds of runFor(50) give at least 5 s of real time and of looper time.
            for (int i = 0; i < 100; i++) {
                Message message = take(subject);
                if (message != null) {
                    return message;
                }
                runFor(50);
            }
            throw new AssertionError("no " + subject + " arrived");
        }
    }
}
