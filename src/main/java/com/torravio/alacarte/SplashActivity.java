/*
 * Prepares the app on each creation, then either waits on the title layout or works through setup
 * before connecting. After storing the version code, loading sounds, fixing the window and opening
 * the database, onCreate returns early while the static showSplashLayout is set; otherwise a
 * "server" device can be stopped at dialogs for "c19f" and "04fc", and an empty "dcf0" code is
 * generated or asked for. Past these steps it registers a SplashStatusReceiver and starts
 * NetworkHub, and tasks posted to the static mainHandler then open MainActivity or restart this
 * screen.
 */
package com.torravio.alacarte;

import app.dialogs.AddressFormFragment;
import app.dialogs.PasswordEntryDialog;
import app.dialogs.PriceEditDialog;

import app.database.DatabaseQueries;
import app.network.NetworkHub;
import app.printing.PrefsStore;
import app.printing.SoundPlayer;

import androidx.preference.PreferenceManager;

import listeners.SplashLayoutClickListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static, on the main looper, and shared with the receiver and both tasks;
     * removeCallbacksAndMessages(null) on it cancels every pending task, including ones posted by
     * an earlier instance.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static so it survives restartActivity; it starts as true, so the first launch shows the
     * title layout before anything connects.
     */
    private static boolean showSplashLayout = true;
    /**
     * At most one receiver stays registered across instances, because each registration first
     * unregisters the previous one.
     */
    private static BroadcastReceiver statusReceiver;

    public static final int initialState = 0;

    // Method to restart the activity
    public final void restartActivity(boolean showSplash) {
        // Set before startActivity because the new instance reads it in its onCreate.
        SplashActivity.showSplashLayout = showSplash;
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent); // Start the activity again
        finish(); // Finish the current activity
    }

    public final void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the package info cannot be read, only storing "2f27" is skipped; the catch lets
            // startup go on.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            PrefsStore.putInt(this, "2f27", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SoundPlayer.initSounds(this);

        this.setVolumeControlStream(AudioManager.STREAM_ALARM);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);

        DatabaseQueries.open(this);
        DatabaseQueries.deleteTempOrders();

        // Returning here registers no receiver and does not start NetworkHub, so nothing connects
        // while the title layout is shown; taps on game_title go to SplashLayoutClickListener.
        if (showSplashLayout) {
            LinearLayout linearLayout = findViewById(R.id.splash_linear_layout);
            linearLayout.setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.game_title);
            textView.setOnClickListener(new SplashLayoutClickListener(this, linearLayout));

            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean mybusinessSet = false;
        // getBoolean throws ClassCastException when the key holds another type; the catch treats
        // that as not set.
        try {
            mybusinessSet = preferences.getBoolean("c19f", false);
        } catch (Exception e) {
            // Ignore
        }
        // Only a "server" device is held at these two dialogs; any other value skips both.
        if (!mybusinessSet && PrefsStore.getString(this, "715b").equals("server")) {
            new AddressFormFragment().show(getSupportFragmentManager(), "ConfigurationMyBusinessDialog");

            return;
        }

        SharedPreferences taxesPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean taxesSet = false;
        try {
            taxesSet = taxesPreferences.getBoolean("04fc", false);
        } catch (Exception e) {
            // Ignore
        }
        if (!taxesSet && PrefsStore.getString(this, "715b").equals("server")) {
            new PriceEditDialog().show(getSupportFragmentManager(), "ConfigurationTaxesFeesDialog");

            return;
        }

        // With an empty code, "server" stores the first 8 characters of a random UUID, e.g.
        // "3f2a9c1b", and goes on, while "remote" and "monitor" stop at the entry dialog.
        if (PrefsStore.getEncryptedString(this, "dcf0").isEmpty()) {
            // Generate a new security code
            if (PrefsStore.getString(this, "715b").equals("server")) {
                PrefsStore.putEncryptedString(this, "dcf0", java.util.UUID.randomUUID().toString().substring(0, 8));
            }
            if (PrefsStore.getString(this, "715b").equals("remote")) {
                new PasswordEntryDialog().show(getSupportFragmentManager(), "ConfigurationSecurityCodeDialog");
                return;
            }
            if (PrefsStore.getString(this, "715b").equals("monitor")) {
                new PasswordEntryDialog().show(getSupportFragmentManager(), "ConfigurationSecurityCodeDialog");
                return;
            }
        }

        // Unregistering first keeps a repeated onCreate from leaving an older receiver registered,
        // and registering before NetworkHub.start means broadcasts sent once it starts have a
        // receiver.
        unregisterStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("a68f");
        filter.addAction("e163");
        filter.addAction("0d05");
        filter.addAction("8f30");
        statusReceiver = new SplashStatusReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, filter);

        NetworkHub.start(this);
    }

    public static void hideSplashLayout() {
        // Only the next onCreate sees this; the layout already on screen stays as it is.
        showSplashLayout = false;
    }

    /**
     * Called by MainActivity before it returns here, for example after the server's settings
     * changed or the security code was rejected. The next instance then skips the title screen
     * and connects again at once, and no task of an earlier instance is left pending.
     */
    public static void resetState() {
        showSplashLayout = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * With no super call, the back key never finishes this screen.
     */
    @Override
    public final void onBackPressed() {
        // Disabled
    }

}
