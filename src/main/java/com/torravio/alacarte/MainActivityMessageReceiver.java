/*
 * Reacts to local broadcasts while MainActivity has a selected session, by reloading the shown
 * list, reloading menus, playing sounds, raising alerts or returning to the splash screen. Each
 * broadcast is routed first by its "message_type" extra, then by its action, and inside each
 * action by the string stored under "715b", which is compared with "server", "remote", "monitor"
 * and "customer". A broadcast without "message_type" can only leave the screen, through action
 * "e163". List refreshes reach a fragment only when the one in the main container is an
 * OrdersFragment or a BillFragment; otherwise that step is skipped.
 */
package com.torravio.alacarte;

import app.menu2.BillFragment;
import app.menu2.OrdersFragment;

import app.network.NetworkHub;
import app.printing.NotificationHelper;
import app.printing.PrefsStore;
import app.printing.SnackbarHelper;
import app.printing.SoundPlayer;

import ui.ToastUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import androidx.fragment.app.Fragment;

/**
 * Keeps a direct reference to its MainActivity and uses that activity's selectedSession, fragment
 * manager, loadMenus and openSplash on every broadcast, never the Context passed to onReceive.
 */
final class MainActivityMessageReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainActivityMessageReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Looked up once before any branching, so every case tests the fragment that was in the
        // main container when the broadcast arrived; an empty container gives null, which fails
        // every instanceof test below.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);

        // While selectedSession is null every broadcast is dropped, even "e163", so nothing here
        // reloads a list or leaves the screen until a session is selected.
        if (activity.selectedSession != null) {
            // This test splits typed messages from bare actions, and it must stay ahead of the
            // switch below, because a switch on a null String throws NullPointerException.
            if (intent.getStringExtra("message_type") == null) {
                // getAction() may be null for any Intent; the same guard is repeated inside both
                // typed branches for the same reason.
                if (intent.getAction() != null) {
                    switch (intent.getAction()) {
                        // Without a "message_type", "e163" is the only action acted on; any other
                        // bare action is ignored.
                        case "e163":
                            // NetworkHub is stopped before openSplash, so the old connection is
                            // down before the splash screen takes over.
                            NetworkHub.stop();
                            activity.openSplash();
                            break;
                    }
                }
            } else {
                // Only "request" and "reply" are handled, and any other type does nothing. One
                // action can mean different things in each, for example "1b65" as a request
                // reloads a "server" device, but as a reply it only shows a toast on a "remote"
                // one.
                switch (intent.getStringExtra("message_type")) {
                    case "request":
                        if (intent.getAction() != null) {
                            switch (intent.getAction()) {
                                case "237d":
                                    // "237d" acts only when "715b" is "remote" and the intent
                                    // carries a "receipt_id"; the id is tested for null but not
                                    // passed on, since the notice call gets only the activity.
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        String receipt = intent.getStringExtra("receipt_id");
                                        if (receipt != null) {
                                            // The notice is shown through the activity, so it does
                                            // not depend on which fragment is in the container.
                                            SnackbarHelper.showRegionNoticeIfNeeded(activity);
                                        }
                                    }
                                    break;
                                case "1b65":
                                    // "1b65" is handled only for "server": an edited order plays
                                    // 5390, then orders and menus are reloaded.
                                    if (PrefsStore.getString(activity, "715b").equals("server")) {
                                        boolean isEdited = intent.getBooleanExtra("order_edited", false);
                                        // order_edited defaults to false, so a broadcast without
                                        // that extra still reloads, just without a sound.
                                        if (isEdited) {
                                            SoundPlayer.playSound(5390);
                                        }
                                        // The cast is guarded by instanceof, so with a
                                        // BillFragment or another fragment showing, the list is
                                        // not reloaded and no exception is thrown.
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                        // Menus reload whichever fragment is showing, because
                                        // loadMenus is called on the activity rather than behind
                                        // the OrdersFragment check.
                                        activity.loadMenus();
                                    }
                                    break;
                                case "1f57":
                                    // "1f57" only reloads menus, and only for "remote"; every
                                    // other stored value ignores it.
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        activity.loadMenus();
                                    }
                                    break;
                                case "4acb":
                                    // Each block below reads "715b" again and compares it with a
                                    // different string, so one stored value runs at most one
                                    // block; for "4acb" a "server" device does nothing.
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        // Only the "monitor" block can play a sound here; "remote"
                                        // and "customer" reload silently.
                                        boolean isEdited = intent.getBooleanExtra("order_edited", false);
                                        if (isEdited) {
                                            SoundPlayer.playSound(5390);
                                        }
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    // "customer" here differs from "monitor" only in having no
                                    // sound.
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    break;
                                case "65d5":
                                    // "65d5" gives "server" and "monitor" the same sound choice
                                    // and reload, "server" alone also reloads menus, and "remote"
                                    // and "customer" only reload orders.
                                    if (PrefsStore.getString(activity, "715b").equals("server")) {
                                        boolean isNew = intent.getBooleanExtra("order_new", false);
                                        boolean isEdited = intent.getBooleanExtra("order_edited", false);
                                        // order_new takes priority over order_edited: new=true,
                                        // edited=true plays only 6450; new=false, edited=true
                                        // plays 5390; both false plays nothing, yet the reload
                                        // below still runs.
                                        if (isNew) {
                                            SoundPlayer.playSound(6450);
                                        } else if (isEdited) {
                                            SoundPlayer.playSound(5390);
                                        }
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment)fragment).loadOrders();
                                        }
                                        // Of the four blocks for "65d5", only this one reloads
                                        // menus.
                                        activity.loadMenus();
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment)fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        // These locals repeat the server block's reads because
                                        // those variables are scoped to that block; the priority
                                        // rule is the same.
                                        boolean isNew = intent.getBooleanExtra("order_new", false);
                                        boolean isEdited = intent.getBooleanExtra("order_edited", false);
                                        if (isNew) {
                                            SoundPlayer.playSound(6450);
                                        } else if (isEdited) {
                                            SoundPlayer.playSound(5390);
                                        }
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment)fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment)fragment).loadOrders();
                                        }
                                    }
                                    break;
                                case "9657":
                                    // "9657" splits two ways: "server" and "monitor" only reload
                                    // orders, while "remote" and "customer" also raise an alert
                                    // with sound 6450, a notification, vibration and a toast.
                                    if (PrefsStore.getString(activity, "715b").equals("server")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        SoundPlayer.playSound(6450);
                                        NotificationHelper.showLaunchNotification(activity);
                                        // getSystemService can return null, hence the check; the
                                        // pattern {0, 1000} with repeat index -1 means no delay,
                                        // one 1000 ms pulse and no repeat.
                                        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                                        if (vibrator != null) {
                                            vibrator.vibrate(new long[]{0, 1000}, -1);
                                        }
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                        ToastUtil.showMessage(activity, R.string.message_print_received);
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        // This block is a separate copy of the "remote" alert
                                        // above, so a change to one does not reach the other.
                                        SoundPlayer.playSound(6450);
                                        NotificationHelper.showLaunchNotification(activity);
                                        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                                        if (vibrator != null) {
                                            vibrator.vibrate(new long[]{0, 1000}, -1);
                                        }
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();

                                        }
                                        ToastUtil.showMessage(activity, R.string.message_print_received);
                                    }
                                    break;
                                case "b17d":
                                    // "b17d" follows "1b65" step for step: "server" only, 5390 on
                                    // an edited order, then orders and menus reload.
                                    if (PrefsStore.getString(activity, "715b").equals("server")) {
                                        boolean isEdited = intent.getBooleanExtra("order_edited", false);
                                        if (isEdited) {
                                            SoundPlayer.playSound(5390);
                                        }
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                        activity.loadMenus();
                                    }
                                    break;
                                case "c8aa":
                                    // "c8aa" returns "remote", "monitor" and "customer" devices to
                                    // the splash screen, while a "server" device stays put; unlike
                                    // "e163", NetworkHub is not stopped first.
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        activity.openSplash();
                                    }
                                    // Each of these three blocks makes the same openSplash call;
                                    // they are kept apart per stored value like the other cases.
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        activity.openSplash();
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        activity.openSplash();
                                    }
                                    break;
                                case "d0d5":
                                    // "d0d5" is a silent reload of orders and menus for "server"
                                    // only.
                                    if (PrefsStore.getString(activity, "715b").equals("server")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                        activity.loadMenus();
                                    }
                                    break;
                                case "d803":
                                    // "d803", "d9ed" and "f6c4" each give all four stored values
                                    // the same orders reload, so the outcome does not depend on
                                    // which of them is stored; any other value reloads nothing.
                                    if (PrefsStore.getString(activity, "715b").equals("server")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    break;
                                case "d9ed":
                                    // Same four-way reload as "d803".
                                    if (PrefsStore.getString(activity, "715b").equals("server")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    break;
                                case "f6c4":
                                    // Same four-way reload again; the "f6c4" reply further down
                                    // shows a toast instead.
                                    if (PrefsStore.getString(activity, "715b").equals("server")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                    // No reply case does anything for "server"; most only show a toast, and "7b5e"
                    // and "e9f5" reload a list instead.
                    case "reply":
                        // Same null guard as in the request branch; a reply with no action does
                        // nothing.
                        if (intent.getAction() != null) {
                            switch (intent.getAction()) {
                                case "1b65":
                                    // A "1b65" reply shows message_ordering_order_success on
                                    // "remote" only.
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        ToastUtil.showMessage(activity, R.string.message_ordering_order_success);
                                    }
                                    break;
                                case "65d5":
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        SoundPlayer.playSound(6450);
                                        // The "remote" toast depends on boolean "d287": true picks
                                        // message_ordering_order_additional_server_success, false
                                        // picks message_ordering_order_additional_success.
                                        ToastUtil.showMessage(activity, (PrefsStore.getBoolean(activity, "d287")) ? R.string.message_ordering_order_additional_server_success : R.string.message_ordering_order_additional_success);
                                    }
                                    // "customer" ignores "d287" and always plays 6450 with the
                                    // additional-success text.
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        SoundPlayer.playSound(6450);
                                        ToastUtil.showMessage(activity, R.string.message_ordering_order_additional_success);
                                    }
                                    break;
                                case "7b5e":
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        // "7b5e" is the only case that reloads a BillFragment, and
                                        // only on "remote" while that fragment is shown.
                                        if (fragment instanceof BillFragment) {
                                            ((BillFragment) fragment).loadItems();
                                        }
                                    }
                                    break;
                                case "9657":
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        // The "9657", "d803", "d9ed" and "f6c4" replies each show
                                        // one message, the same for "remote" and "monitor"; each
                                        // action passes its own resource number.
                                        ToastUtil.showMessage(activity, 2131755446);
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        ToastUtil.showMessage(activity, 2131755446);
                                    }
                                    break;
                                case "b17d":
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        // A "b17d" reply shows on "remote" only the same text that
                                        // "65d5" gives when "d287" is true.
                                        ToastUtil.showMessage(activity, R.string.message_ordering_order_additional_server_success);
                                    }
                                    break;
                                case "d0d5":
                                    // A "d0d5" reply shows its toast on "remote" only.
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        ToastUtil.showMessage(activity, 2131755142);
                                    }
                                    break;
                                case "d803":
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        ToastUtil.showMessage(activity, 2131755399);
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        ToastUtil.showMessage(activity, 2131755399);
                                    }
                                    break;
                                case "d9ed":
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        ToastUtil.showMessage(activity, 2131755412);
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        ToastUtil.showMessage(activity, 2131755412);
                                    }
                                    break;
                                case "e9f5":
                                    // "e9f5" reloads orders for "remote", "monitor" and
                                    // "customer", but not for "server".
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("customer")) {
                                        if (fragment instanceof OrdersFragment) {
                                            ((OrdersFragment) fragment).loadOrders();
                                        }
                                    }
                                    break;
                                case "f6c4":
                                    if (PrefsStore.getString(activity, "715b").equals("remote")) {
                                        ToastUtil.showMessage(activity, 2131755421);
                                    }
                                    if (PrefsStore.getString(activity, "715b").equals("monitor")) {
                                        ToastUtil.showMessage(activity, 2131755421);
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    }

}
