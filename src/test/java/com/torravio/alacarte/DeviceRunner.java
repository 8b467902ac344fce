/*
 * Runs one device of a multi-device session as a single long test. run() picks the server(),
 * remote() or monitor() script, which walks the app's screens through AppDriver; every wait goes
 * through waitFor and pump, which step the main looper and follow started activities until the
 * shared deadline end. Apart from the network, the code file is the only link between devices: the
 * server writes it and join() polls for it. step() records each stage with a log line and a
 * screenshot from draw(), while LogLines filters Robolectric's log into the device's log file.
 */
package com.torravio.alacarte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import app.database.DatabaseQueries;
import app.network.NetworkHub;
import app.printing.PrefsStore;
import app.printing.SoundPlayer;
import androidx.preference.PreferenceManager;

/**
 * One device of the several-device run (tools/devices.sh): the app under Robolectric, started from its launcher
 * and set up as a user does it, in the mode -Ddevice.mode (server, remote or monitor), its hub bound to the network
 * interface -Ddevice.interface, for -Ddevice.duration seconds. The server writes its security code to the file
 * -Ddevice.code; the remote and the monitor wait for that file and enter the code. Into the folder -Ddevice.out it
 * writes what it shows: screenshots MODE-NN-step.png, and MODE.log with a line per step and per message received.
 * The normal test run leaves it out (pom.xml); `mvn -Pdevices test` runs one device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DeviceRunner {

    private final String mode = System.getProperty("device.mode", "server");
    private final String networkInterface = System.getProperty("device.interface", "wlan0");
    /**
     * The deadline is fixed when the test object is built, and every waitFor and pump loop stops
     * at it.
     */
    private final long end = System.currentTimeMillis() + 1000L * Long.getLong("device.duration", 90);
    private final File out = new File(System.getProperty("device.out", "target/devices"));
    private final File codeFile = new File(System.getProperty("device.code", "target/devices/code.txt"));
    private final AppDriver app = new AppDriver();
    /**
     * Counts screenshots so that their names sort in the order they were taken.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        out.mkdirs();
        // Everything Robolectric logs goes through LogLines, which keeps only the network and step
        // lines.
        ShadowLog.stream = new PrintStream(new LogLines(new FileOutputStream(new File(out, mode + ".log"))), true);
        step("start", "started from the launcher as " + mode + " on " + networkInterface);
        switch (mode) {
            case "server":
                server();
                break;
            case "remote":
                remote();
                break;
            // Any mode other than server or remote runs the monitor script.
            default:
                monitor();
                break;
        }
        // After its script the device keeps running until end, so that it still answers the other
        // devices.
        while (System.currentTimeMillis() < end) {
            pump();
        }
        step("end", "stopped after its time; shows " + app.current.getClass().getSimpleName());
        NetworkHub.stop();
    }

    /** The server: first setup, then it takes what the others send, and at last changes its taxes. */
    private void server() throws Exception {
        MainActivity main = app.setUpServer();
        useInterface();
        String code = PrefsStore.getEncryptedString(main, "dcf0");
        // The code is written to a side file and then moved atomically, so a device polling for
        // codeFile never reads a partly written code.
        File written = new File(codeFile.getPath() + ".part");
        Files.write(written.toPath(), code.getBytes(StandardCharsets.UTF_8));
        Files.move(written.toPath(), codeFile.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
        step("main", "set up; security code " + code + " written to " + codeFile);
        if (waitFor("an order", () -> !DatabaseQueries.getActiveOrderRows().isEmpty())) {
            settle();
            step("order", "order received: " + rows() + "; sound 6450 played: " + played(R.raw.order_paid));
        }
        // row[13] is the status column that rows() prints, and "2" is the value waited for as
        // ready.
        if (waitFor("the order ready", () -> DatabaseQueries.getActiveOrderRows().stream().anyMatch(row -> row[13].equals("2")))) {
            step("ready", "order marked ready: " + rows());
        }
        // Both conditions must hold: some row has its paid flag row[14] at "1", and table id 3 has
        // no unpaid rows left.
        if (waitFor("the bill paid", () -> DatabaseQueries.getActiveOrderRows().stream().anyMatch(row -> row[14].equals("1"))
                && DatabaseQueries.getUnpaidOrderRowsByTable(3).isEmpty())) {
            step("paid", "Table 1 paid: " + rows() + "; billable tables " + DatabaseQueries.getBillableTableCount());
            // At least a second of pumping lets the payment's messages settle before the settings
            // change.
            for (int i = 0; i < 20; i++) {
                pump();
            }
            // The "d3a5" value is read before saving, so the log shows it moving when the taxes
            // are saved.
            long before = PrefsStore.getLong(app.current, "d3a5");
            shadowOf(app.current).clickMenuItem(R.id.action_calculator_tax_settings);
            AppDriver.idle();
            AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
            pump();
            step("settings", "taxes saved: database version " + before + " -> " + PrefsStore.getLong(app.current, "d3a5"));
        }
    }

    /** The remote: joins with the server's code, orders for Table 1, is told it is ready, removes a unit, pays. */
    private void remote() throws Exception {
        MainActivity main = join(1);
        // Null means the time ran out during the join; the log already says what was being waited
        // for.
        if (main == null) {
            return;
        }
        order("Table 1", "Cola", "Cola");
        step("order", "ordered 2 Cola for Table 1: " + rows());
        if (waitFor("the order ready", () -> DatabaseQueries.getActiveOrderRows().stream().anyMatch(row -> row[13].equals("2")))) {
            NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            step("ready", "order ready: notifications " + shadowOf(notifications).getAllNotifications().size()
                    + ", vibration " + shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms"
                    + ", sound 6450 played: " + played(R.raw.order_paid) + "; " + rows());
        }
        // Edit mode is switched on so the item rows show their delete view, and off again
        // afterwards.
        shadowOf(main).clickMenuItem(R.id.action_toggle_configuration_mode);
        settle();
        tap(main.findViewById(R.id.main_fragment_container), "Cola", R.id.item_delete);
        step("remove", "removing one unit in edit mode");
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        shadowOf(main).clickMenuItem(R.id.action_toggle_configuration_mode);
        settle();
        step("removed", "removed one unit: " + rows());
        AppDriver.click(main.findViewById(R.id.fab_sec));
        settle();
        // The popup list opened by the second button shows the tables; tapping "Table 1" opens its
        // bill.
        tap(main.getPopupList(), "Table 1", 0);
        settle();
        step("bill", "bill of Table 1: " + AppDriver.texts(main.findViewById(R.id.main_fragment_container)));
        AppDriver.click(main.findViewById(R.id.fab_ter));
        settle();
        AlertDialog pay = AppDriver.dialog();
        // Cash is chosen before the step, so the screenshot shows the cash form.
        AppDriver.click(pay.findViewById(R.id.order_show_cash));
        step("pay", "paying in cash: " + AppDriver.texts(pay.getWindow().getDecorView()));
        AppDriver.clickButton(pay, DialogInterface.BUTTON_POSITIVE);
        settle();
        step("paid", "paid: " + rows());
        resync(main);
    }

    /** The monitor: joins with the server's code, shows the remote's order and marks it ready. */
    private void monitor() throws Exception {
        MainActivity main = join(2);
        if (main == null) {
            return;
        }
        if (waitFor("an order", () -> !DatabaseQueries.getActiveOrderRows().isEmpty())) {
            settle();
            step("order", "order shown: " + rows() + "; sound 6450 played: " + played(R.raw.order_paid));
            tap(main.findViewById(R.id.main_fragment_container), "Table 1", 0);
            AppDriver.click(AppDriver.dialog().findViewById(R.id.order_show_step_ready));
            settle();
            step("ready-dialog", "ready step chosen");
            AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
            settle();
            step("ready", "marked ready: " + rows());
        }
        resync(main);
    }

    /** A remote (1) or monitor (2): first setup with the server's code, then the wait for the server. */
    private MainActivity join(int modePosition) throws Exception {
        // The file only appears after the atomic move, so once it exists its content is complete.
        if (!waitFor("the server's code", codeFile::exists)) {
            return null;
        }
        String code = new String(Files.readAllBytes(codeFile.toPath()), StandardCharsets.UTF_8).trim();
        if (modePosition == 2) {
            // the monitor's user mistypes the code first: every character differs from the server's
            StringBuilder wrong = new StringBuilder();
            for (char c : code.toCharArray()) {
                // Each hex digit goes up by one modulo 16, so "1a2b3c4d" becomes "2b3c4d5e" and an
                // "f" becomes "0".
                wrong.append(Character.forDigit((Character.digit(c, 16) + 1) % 16, 16));
            }
            Activity splash = app.setUpClient(modePosition, wrong.toString());
            // Set after setUpClient because choosing the mode clears the settings.
            useInterface();
            step("wrong-code", "wrong code " + wrong + " entered; waiting for the server");
            // The splash screen has to be left and a showing dialog must hold the code field; the
            // latest dialog alone could be an old, dismissed one.
            if (!waitFor("the code asked again", () -> app.current != splash && AppDriver.dialog() != null
                    && AppDriver.dialog().isShowing() && AppDriver.dialog().findViewById(R.id.security_code_input) != null)) {
                return null;
            }
            step("code-again", "the server rejected the code; it is asked again");
            ((EditText) AppDriver.dialog().findViewById(R.id.security_code_input)).setText(code);
            AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
            // One pump lets the corrected code go out before the wait for the main screen.
            pump();
        } else {
            app.setUpClient(modePosition, code);
            useInterface();
        }
        step("code", "code " + code + " entered; waiting for the server");
        if (!waitFor("the main screen", () -> app.current instanceof MainActivity)) {
            return null;
        }
        settle();
        step("main", "joined and synced: tables " + DatabaseQueries.getTables().size() + ", categories "
                + DatabaseQueries.getCategoryRows().size() + ", items " + DatabaseQueries.getItemRows().size());
        return (MainActivity) app.current;
    }

    /** Waits for the server's settings change to bring this device back through the splash to a new main screen. */
    private void resync(MainActivity main) throws Exception {
        // Read before the wait, because the new main screen stores the version that the server
        // changed.
        long version = PrefsStore.getLong(main, "d3a5");
        // Identity comparison: the new main screen is another instance, started after the splash.
        if (waitFor("a resync", () -> app.current instanceof MainActivity && app.current != main)) {
            settle();
            step("resynced", "back through the splash after the server's change: database version " + version
                    + " -> " + PrefsStore.getLong(app.current, "d3a5"));
        }
    }

    /** The interface the hub's multicast sockets bind to (the mode choice clears the settings, so it comes after). */
    private void useInterface() {
        PreferenceManager.getDefaultSharedPreferences(AppDriver.context()).edit().putString("network_interface", networkInterface).commit();
    }

    /** Orders the items for the table as a user does: the main button, the category, the items, the cart, the table. */
    private void order(String table, String... items) throws Exception {
        MainActivity main = (MainActivity) app.current;
        AppDriver.click(main.findViewById(R.id.fab_main));
        settle();
        tap(main.findViewById(R.id.main_menu_recyclerview), "Soft drinks", 0);
        for (String item : items) {
            tap(main.findViewById(R.id.main_fragment_container), item, 0);
        }
        AppDriver.click(main.findViewById(R.id.fab_ter));
        settle();
        tap(main.getPopupList(), table, 0);
        step("send", "sending: " + AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
    }

    /** The orders in this device's database, as "item x quantity (status s, paid p)". */
    private static String rows() {
        StringBuilder text = new StringBuilder();
        for (String[] row : DatabaseQueries.getActiveOrderRows()) {
            // Columns as this device's order rows hold them: 3 item, 9 quantity, 2 table, 13
            // status and 14 paid.
            text.append(text.length() > 0 ? ", " : "").append("item ").append(row[3]).append(" x").append(row[9])
                    .append(" table ").append(row[2]).append(" status ").append(row[13]).append(" paid ").append(row[14]);
        }
        return "[" + text + "]";
    }

    private static boolean played(int rawResource) throws Exception {
        // SoundPlayer keeps its pool in a private static field; the shadow records which raw
        // resources it played.
        java.lang.reflect.Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(rawResource);
    }

    /** Taps the shown row under root that shows the text (or, with a view id, that view of the row). */
    private void tap(View root, String text, int viewId) throws Exception {
        // Layout comes first because recycler and popup rows exist and have sizes only after a
        // layout pass.
        layout(root);
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError(text + " not shown in " + AppDriver.texts(root));
        }
        // Climbs from the matched text to the first view, itself included, that handles clicks,
        // or, with a view id, to the row that contains that view.
        while (viewId == 0 ? !v.hasOnClickListeners() : v.findViewById(viewId) == null) {
            v = (View) v.getParent();
        }
        if (viewId != 0) {
            v = v.findViewById(viewId);
        }
        AppDriver.click(v);
        settle();
    }

    private static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text must match exactly, and the first visible match in depth-first order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays out the activity's window (and a popup's or dialog's root) at the display size. */
    private void layout(View root) {
        int w = app.current.getResources().getDisplayMetrics().widthPixels;
        int h = app.current.getResources().getDisplayMetrics().heightPixels;
        View decor = app.current.getWindow().getDecorView();
        // The activity's window is laid out at exactly the display size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        // A root in another window, such as a popup or a dialog, is measured at the full width and
        // at most the display height, then laid out at its measured height.
        if (root != null && root.getRootView() != decor) {
            View top = root.getRootView();
            top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            top.layout(0, 0, w, top.getMeasuredHeight());
        }
    }

    /** Lets posted work, background threads and animations finish, drawing the window as a screen does. */
    private void settle() throws Exception {
        // Ten rounds of pump and draw, at least 500 ms in all, so that code run during drawing and
        // layout also gets its turn.
        for (int i = 0; i < 10; i++) {
            pump();
            draw();
        }
    }

    /** Runs the app a moment: the main looper, and each activity the shown one starts (a finished one is destroyed). */
    private void pump() throws Exception {
        AppDriver.runFor(50);
        if (app.current == null) {
            return;
        }
        Activity before = app.current;
        app.follow();
        // Only a finished activity is taken through pause, stop and destroy; an unfinished one
        // stays alive as it would under the new screen.
        if (before != app.current && before.isFinishing() && !before.isDestroyed()) {
            Log.i("DEVICE", "now showing " + app.current.getClass().getSimpleName());
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(before);
            instrumentation.callActivityOnStop(before);
            instrumentation.callActivityOnDestroy(before);
        }
    }

    /** Runs the app until the condition holds; false, with a log line, when the device's time ends first. */
    private boolean waitFor(String what, BooleanSupplier condition) throws Exception {
        Log.i("DEVICE", "waiting for " + what);
        while (System.currentTimeMillis() < end) {
            // The condition is checked before each pump, so a condition that already holds returns
            // at once without running the app.
            if (condition.getAsBoolean()) {
                return true;
            }
            pump();
        }
        Log.i("DEVICE", "gave up waiting for " + what);
        return false;
    }

    /** A log line and a screenshot of what the device shows now. */
    private void step(String name, String text) throws Exception {
        Log.i("DEVICE", text);
        // Without an activity only the log line is written, since there is no window to draw.
        if (app.current == null) {
            return;
        }
        // The counter is raised before formatting, so the first screenshot is numbered 01.
        File png = new File(out, String.format("%s-%02d-%s.png", mode, ++shots, name));
        try (OutputStream file = new FileOutputStream(png)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    /** The activity's window with the dialog shown over it, as a bitmap. */
    private Bitmap draw() {
        layout(null);
        int w = app.current.getResources().getDisplayMetrics().widthPixels;
        int h = app.current.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        app.current.getWindow().getDecorView().draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is drawn over the window; getLatestDialog also returns
        // dismissed ones.
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // At the xxhdpi qualifier the display is 1233 by 2673 px, so the dialog is 1109 px
            // wide; the w / 20 shift then centres it horizontally.
            top.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            // Dims the activity's window under the dialog, with alpha 120 out of 255.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate(w / 20f, (h - top.getMeasuredHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }

    /** Writes each app log line about the network or the device's steps, with the time. */
    private static final class LogLines extends OutputStream {
        private final OutputStream file;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LogLines(OutputStream file) {
            this.file = file;
        }

        @Override
        public synchronized void write(int b) throws java.io.IOException {
            // Bytes are held until a newline, so a line is decoded only when complete and
            // multibyte UTF-8 characters stay whole.
            if (b != '\n') {
                line.write(b);
                return;
            }
            String text = line.toString(StandardCharsets.UTF_8.name());
            line.reset();
            // The filter matches the tag text that Robolectric writes into each line, so only hub
            // lines and this runner's lines reach the file.
            if (text.contains("APP_NETWORK") || text.contains("DEVICE")) {
                file.write((new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + text + "\n").getBytes(StandardCharsets.UTF_8));
                file.flush();
            }
        }
    }
}
