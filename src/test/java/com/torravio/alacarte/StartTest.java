/*
 * Drives the app from a fresh AppDriver in each Robolectric test and checks three start paths. The
 * launcher shows SplashActivity with its title, server setup ends on MainActivity with a filled
 * drawer, and client mode 1 opens a security-code dialog. Both setup tests read the chosen mode
 * back from PrefsStore under the key "715b", as "server" or "remote".
 */
package com.torravio.alacarte;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.printing.PrefsStore;

/** The start: the launcher shows the title screen; the first setup of a server and of a remote device. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTitleScreen() throws Exception {
        Activity splash = new AppDriver().launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_linear_layout).getVisibility());
        assertTrue(splash.findViewById(R.id.game_title).isShown());
    }

    @Test
    public void serverFirstSetupReachesMainActivityWithDemoMenu() throws Exception {
        MainActivity main = new AppDriver().setUpServer();
        assertEquals("server", PrefsStore.getString(main, "715b"));
        // The server setup leaves an eight-character encrypted entry under "dcf0", the same length
        // the remote's code dialog asks for below.
        assertEquals(8, PrefsStore.getEncryptedString(main, "dcf0").length());
        RecyclerView drawerList = main.findViewById(R.id.main_menu_recyclerview);
        AppDriver.runFor(300);
        List<String> drawer = AppDriver.texts(drawerList);
        // The drawer's texts are the failure message, so a failing run shows what the list held.
        assertTrue(drawer.toString(), drawer.contains("Drinks"));
        assertTrue(main.findViewById(R.id.fab_main).isShown());
    }

    @Test
    public void remoteAsksForAnEightCharacterCode() throws Exception {
        AppDriver app = new AppDriver();
        AlertDialog code = app.chooseClientMode(1);
        assertEquals("remote", PrefsStore.getString(app.current, "715b"));
        EditText input = code.findViewById(R.id.security_code_input);
        input.setText("1234567");
        // Seven characters leave the positive button disabled and eight enable it, so the check
        // sits on the boundary at length eight.
        assertFalse(code.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.setText("12345678");
        assertTrue(code.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}
