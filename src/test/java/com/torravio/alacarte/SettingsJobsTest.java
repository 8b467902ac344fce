/*
 * Drives the options menu of a server device in Robolectric and checks what each entry leaves
 * behind: toasts, files, preference values, database rows, started intents and dialogs. Activities
 * come from the server and serverInEditMode helpers and menu items are picked through choose, all
 * from EditModeJobsTest. Dialogs are found and clicked through AppDriver. PeerLink stands in for
 * another device, and the tests that expect a message to be sent to other devices read a c8aa
 * message from it. Purchases are faked with StoreClient.setPurchasesForTest, and the @After method
 * puts the store back to no purchases so that the next test starts unpaid.
 */
package com.torravio.alacarte;

import static com.torravio.alacarte.EditModeJobsTest.choose;
import static com.torravio.alacarte.EditModeJobsTest.server;
import static com.torravio.alacarte.EditModeJobsTest.serverInEditMode;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing.BillingHelper;
import app.database.DatabaseQueries;
import app.dialogs.PremiumAccountDialog2;
import app.order.Category;
import app.order.Item;
import app.printing.AppConstants;
import app.printing.PrefsStore;
import payment.StripePaymentHelper;
import store.StoreClient;
import store.StorePurchase;

/** The options menu of a server device: menu files, settings, premium account and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @After
    public void unpaidStore() {
        // An empty purchase list followed by a query brings the billing state back to unpaid, so a
        // purchase made by bought() in one test does not unlock premium in the next.
        StoreClient.setPurchasesForTest(new ArrayList<>());
        BillingHelper.queryPurchases(AppDriver.context());
    }

    /** Exports the menu under the name from the options menu of edit mode; returns the file it names. */
    static File exportMenu(MainActivity main, String name) {
        choose(main, R.id.action_options_session_save);
        AlertDialog dialog = AppDriver.dialog();
        // Export must not be possible until a name has been typed, so the positive button starts
        // out disabled.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.text_box1)).setText(name);
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Only builds the path the export should produce, inside the app's external "menus" folder
        // with ".menu" added to the name; whether the file exists is left to the caller.
        return new File(main.getExternalFilesDir("menus"), name + ".menu");
    }

    @Test
    public void exportMenuWritesMenusFile() throws Exception {
        MainActivity main = serverInEditMode();
        File file = exportMenu(main, "Summer");
        List<String> lines = Files.readAllLines(file.toPath());
        // The export is a set of pipe-separated lines: the first one carries the app version, and
        // the test expects one line for the Drinks category and one for the Cola item of the
        // seeded menu.
        assertTrue(lines.get(0).startsWith("appVersion|"));
        assertTrue(lines.contains("menuParentCategory|1|Drinks"));
        // Passing the lines as the message prints the whole file if no line matches the item
        // prefix.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("menuItem|101|101|Cola|33 cl|250|")));
        assertEquals(main.getString(R.string.message_11), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportThatWritesNothingDoesNotReportSuccess() throws Exception {
        MainActivity main = serverInEditMode();
        // With the storage state set to unknown, external storage cannot be written, so the
        // success toast must not be the latest toast even though the dialog was confirmed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        exportMenu(main, "Summer");
        assertNotEquals(main.getString(R.string.message_11), ShadowToast.getTextOfLatestToast());
    }

    /** Forgets the activities started so far, so that the next one read is the one a job starts. */
    static void forgetStarted(Activity activity) {
        // Each call takes one started intent off the shadow's queue, so the loop ends when the
        // queue is empty and only later starts are read.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // read and dropped
        }
    }

    /** Chooses "import" and answers the document picker with the file. */
    static void importMenu(MainActivity main, File file) throws Exception {
        forgetStarted(main);
        choose(main, R.id.action_menu_import);
        // Import launches a chooser; the real document picker request is wrapped inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The result goes to the chooser intent, because that is what was started for a result;
        // the file Uri stands in for the document the user picked.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.runFor(300);
    }

    @Test
    public void importOnlyIntoAnEmptyMenu() throws Exception {
        MainActivity main = serverInEditMode();
        forgetStarted(main);
        choose(main, R.id.action_menu_import);
        // With items in the menu, import refuses before opening the picker, so nothing is started
        // and an error toast is shown.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.generic_error_import_menu_not_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportedMenuImportsBackIntoAnEmptyMenu() throws Exception {
        MainActivity main = serverInEditMode();
        File file = exportMenu(main, "House");
        // The categories and the items of category 105 are saved before deleting, so they can be
        // compared once the import has finished.
        ArrayList<Category> categories = DatabaseQueries.getCategories(main);
        ArrayList<Item> items = DatabaseQueries.getItemsByCategory(main, 105);
        // Only items are deleted and the categories stay, because the import rule checks the item
        // count, which must be 0 at this point.
        for (Category category : categories) {
            for (Item item : DatabaseQueries.getItemsByCategory(main, category.getCategoryId())) {
                DatabaseQueries.deleteItem(item);
            }
        }
        assertEquals(0, DatabaseQueries.getMenuItemCount());
        importMenu(main, file);
        assertEquals(main.getString(R.string.generic_error_import_menu_success), ShadowToast.getTextOfLatestToast());
        assertEquals(categories, DatabaseQueries.getCategories(main));
        assertEquals(items, DatabaseQueries.getItemsByCategory(main, 105));
        // Besides the one category that is compared in full, the total item count must return to
        // the 17 that the comparison expects.
        assertEquals(17, DatabaseQueries.getMenuItemCount());
    }

    @Test
    public void businessDetailsFromTheOptionsMenuAreStoredAndSentToTheOtherDevices() throws Exception {
        MainActivity main = server();
        try (PeerLink remote = new PeerLink("remote_1")) {
            choose(main, R.id.action_calculator_my_business_settings);
            AlertDialog dialog = AppDriver.dialog();
            EditText name = dialog.findViewById(R.id.address_form_name);
            assertEquals("Chez Test", name.getText().toString());
            // The inner double space and the trailing space are there on purpose: "Chez  Nous "
            // must be saved as "Chez Nous", so spaces are trimmed at the ends and runs of spaces
            // are collapsed.
            name.setText("Chez  Nous ");
            AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
            AppDriver.runFor(300);
            assertEquals("Chez Nous", PrefsStore.getString(main, "e665"));
            // Saving must also set d3a5 to the database's last update time, not to some other
            // clock value.
            assertEquals(DatabaseQueries.getLastUpdateTime(), PrefsStore.getLong(main, "d3a5"));
            // The other device must receive a c8aa message within 3 seconds of the save.
            assertNotNull(remote.next("c8aa", 3000));
            // The main menu list must still show its categories after the dialog closes.
            assertTrue(AppDriver.texts(main.findViewById(R.id.main_menu_recyclerview)).contains("Drinks"));
        }
    }

    @Test
    public void taxesAndFeesFromTheOptionsMenuAreStoredAndSentToTheOtherDevices() throws Exception {
        MainActivity main = server();
        try (PeerLink remote = new PeerLink("remote_1")) {
            long before = PrefsStore.getLong(main, "d3a5");
            choose(main, R.id.action_calculator_tax_settings);
            AlertDialog dialog = AppDriver.dialog();
            ((EditText) dialog.findViewById(R.id.price_1_edit)).setText("99999999");
            assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            ((EditText) dialog.findViewById(R.id.price_1_edit)).setText("7.5");
            ((EditText) dialog.findViewById(R.id.price_4_edit)).setText("2");
            AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
            AppDriver.runFor(300);
            // Amounts are stored in hundredths: "7.5" becomes 750 under 25c5, and "2" becomes 200
            // under 203f.
            assertEquals(750, PrefsStore.getEncryptedInt(main, "25c5"));
            assertEquals(200, PrefsStore.getEncryptedInt(main, "203f"));
            // Every category's local and take-away tax must be one of these: the new 750, the
            // values stored under 08a1 and 2b49, or 0.
            List<Integer> rates = Arrays.asList(750, PrefsStore.getEncryptedInt(main, "08a1"), PrefsStore.getEncryptedInt(main, "2b49"), 0);
            for (Category category : DatabaseQueries.getCategories(main)) {
                assertTrue(category.getName(), rates.contains(category.getTaxLocal()) && rates.contains(category.getTaxTakeAway()));
            }
            // A strictly greater value shows that the save updated the d3a5 time.
            assertTrue(PrefsStore.getLong(main, "d3a5") > before);
            assertNotNull(remote.next("c8aa", 3000));
        }
    }

    @Test
    public void securityCodeIsShownAndANewOneCanBeMade() throws Exception {
        MainActivity main = server();
        String code = PrefsStore.getEncryptedString(main, "dcf0");
        choose(main, R.id.action_configuration_security_code);
        AlertDialog dialog = AppDriver.dialog();
        EditText field = dialog.findViewById(R.id.security_code_input);
        assertEquals(code, field.getText().toString());
        // The code is shown but cannot be edited; the only way to change it is the neutral button.
        assertFalse(field.isEnabled());
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_NEUTRAL);
        String made = PrefsStore.getEncryptedString(main, "dcf0");
        // A new code is 8 lowercase hex characters; it must differ from the old one, show up in
        // the same field, and leave the dialog open.
        assertTrue(made, made.matches("[0-9a-f]{8}"));
        assertNotEquals(code, made);
        assertEquals(made, field.getText().toString());
        assertTrue(dialog.isShowing());
    }

    /** The lifecycle of the activity as the driver started it: leaving it for another app and coming back. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> controller(MainActivity main) {
        // Reads the shadow's private "controller" field through reflection, so tests can pause and
        // resume the same activity instance that the driver created.
        return (ActivityController<MainActivity>) ReflectionHelpers.getField(shadowOf(main), "controller");
    }

    /** The store's answer for a bought premium account. */
    static void bought() {
        // Puts one purchase into the fake store, so that any later query or purchase attempt finds
        // a bought premium account.
        StoreClient.setPurchasesForTest(Arrays.asList(new StorePurchase("8df34ef0", 1, true, true, "token")));
    }

    static AlertDialog premium(MainActivity main) {
        choose(main, R.id.action_configuration_premium_account);
        return AppDriver.dialog();
    }

    /**
     * These are the four feature rows of the premium dialog that are locked without a purchase.
     */
    static final int[] PREMIUM_ROWS = {R.id.buttonLocalPremium, R.id.buttonDashboardPremium, R.id.buttonSelfOrdersPremium, R.id.buttonOnlineOrdersPremium};

    @Test
    public void premiumRowsStayLockedWhenThePurchaseIsCancelled() throws Exception {
        MainActivity main = server();
        AlertDialog dialog = premium(main);
        Button buy = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(main.getString(R.string.button_purchase), buy.getText().toString());
        AppDriver.click(buy);
        // With no purchase set, the click finds nothing bought. The pause and resume act out
        // leaving for the store and coming back, after which the rows must still show but stay
        // disabled.
        controller(main).pause().resume();
        AppDriver.idle();
        assertTrue(dialog.isShowing());
        for (int row : PREMIUM_ROWS) {
            assertTrue(dialog.findViewById(row).isShown());
            assertFalse(dialog.findViewById(row).isEnabled());
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutPurchaseBenefit).getVisibility());
        assertEquals(main.getString(R.string.button_purchase), buy.getText().toString());
    }

    @Test
    public void purchaseUnlocksThePremiumRows() throws Exception {
        MainActivity main = server();
        AlertDialog dialog = premium(main);
        // The purchase is set after the dialog opens but before the click, so the click itself
        // must find it and report success.
        bought();
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(main.getString(R.string.premium_purchase_success), ShadowToast.getTextOfLatestToast());
        controller(main).pause().resume();
        AppDriver.idle();
        for (int row : PREMIUM_ROWS) {
            assertTrue(dialog.findViewById(row).isEnabled());
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutPurchaseBenefit).getVisibility());
        // Once bought, the benefits panel is hidden and the neutral button changes from purchase
        // to OK.
        assertEquals(main.getString(R.string.button_ok), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void onlineOrdersFeeIsStored() throws Exception {
        // The purchase is set before the activity starts, so the dialog opens with the rows
        // already unlocked.
        bought();
        MainActivity main = server();
        View onlineOrders = premium(main).findViewById(R.id.buttonOnlineOrdersPremium);
        assertTrue(onlineOrders.isShown());
        // checkedPerformClick fails unless the view is visible and enabled, so it also proves that
        // the row is unlocked.
        shadowOf(onlineOrders).checkedPerformClick();
        AppDriver.idle();
        AlertDialog fee = AppDriver.dialog();
        EditText amount = fee.findViewById(R.id.amount_text);
        assertEquals("0.00", amount.getText().toString());
        amount.setText("1.5");
        AppDriver.clickButton(fee, DialogInterface.BUTTON_POSITIVE);
        // The fee works like the tax amounts: "1.5" is stored as 150 under 05d9.
        assertEquals(150, PrefsStore.getLong(main, "05d9"));
    }

    @Test
    public void selfOrdersLinkAStripeAccountThroughTheConnectPageAndTheLinkBack() throws Exception {
        bought();
        MainActivity main = server();
        AlertDialog dialog = premium(main);
        TextView selfOrders = dialog.findViewById(R.id.buttonSelfOrdersPremium);
        assertEquals(main.getString(R.string.button_connect), selfOrders.getText().toString());
        forgetStarted(main);
        AppDriver.click(selfOrders);
        Intent connect = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, connect.getAction());
        // Connecting starts by opening the Stripe connect address in a view intent.
        assertEquals(StripePaymentHelper.STRIPE_CONNECT_URL, connect.getDataString());
        try (PeerLink remote = new PeerLink("remote_1")) {
            Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/api/stripe_account_connect.php?stripe_account_id=acct_42"));
            ResolveInfo target = main.getPackageManager().resolveActivity(back, 0);
            // The link back must resolve to MainActivity, which proves the manifest routes that
            // address to this app.
            assertEquals(MainActivity.class.getName(), target.activityInfo.name);
            // The link is delivered as a new intent between pause and resume, the way a return
            // from the browser arrives.
            controller(main).pause().newIntent(back).resume();
            AppDriver.idle();
            // Handling the link marks the account as linked, changes the label to disconnect, and
            // tells the other device.
            assertTrue(PremiumAccountDialog2.isPremiumAccountLinked(main));
            assertEquals(main.getString(R.string.button_disconnect), selfOrders.getText().toString());
            assertNotNull(remote.next("c8aa", 3000));
        }
        // Once linked, the same row opens the self-orders dialog instead of the connect page.
        AppDriver.click(selfOrders);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ConfigurationPremiumAccountSelfOrdersDialog"));
    }

    @Test
    public void dashboardOpensTheDashboardAppsStorePage() throws Exception {
        bought();
        MainActivity main = server();
        AlertDialog dialog = premium(main);
        forgetStarted(main);
        AppDriver.click(dialog.findViewById(R.id.buttonDashboardPremium));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The dashboard row opens a market details page, not an address inside this app.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
    }

    /** The page the activity opened last: a view of the address, which another app shows, not this one. */
    static String openedPage(Activity activity) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        ResolveInfo own = activity.getPackageManager().resolveActivity(view, 0);
        // The address must either not resolve at all, or resolve to an activity of another
        // package, so the page is shown outside this app.
        assertTrue(own == null || !own.activityInfo.packageName.equals(activity.getPackageName()));
        return view.getDataString();
    }

    @Test
    public void helpThePlanetShowsItsInformationAndMore() throws Exception {
        MainActivity main = server();
        choose(main, R.id.action_utilities_help_planet);
        AlertDialog dialog = AppDriver.dialog();
        // The dialog's decor view must contain the "information" text.
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.information)));
        forgetStarted(main);
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(AppConstants.WEB_LINK_URL, openedPage(main));
    }

    @Test
    public void aboutItemsOpenTheirPages() throws Exception {
        MainActivity main = server();
        forgetStarted(main);
        choose(main, R.id.action_utilities_audio_credits);
        assertEquals(AppConstants.AUDIO_CREDITS_URL, openedPage(main));
        choose(main, R.id.action_utilities_support);
        assertEquals(AppConstants.SUPPORT_URL, openedPage(main));
        choose(main, R.id.action_options_go_to_website);
        assertEquals(AppConstants.WEBSITE_URL, openedPage(main));
    }

    /** Rates the app with the emoji at the index (1 to 5) and sends it; returns the follow-up dialog. */
    static AlertDialog rate(MainActivity main, int emoji) {
        choose(main, R.id.action_utilities_opinion);
        AlertDialog rating = AppDriver.dialog();
        assertFalse(rating.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // The index runs from 1 to 5, so the array is read at emoji - 1.
        int[] emojis = {R.id.rating_emoji_1, R.id.rating_emoji_2, R.id.rating_emoji_3, R.id.rating_emoji_4, R.id.rating_emoji_5};
        View face = rating.findViewById(emojis[emoji - 1]);
        // A face is chosen by touch, a press followed by a release 10 ms later at the same point.
        // Until a face is chosen, the send button stays disabled.
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.clickButton(rating, DialogInterface.BUTTON_POSITIVE);
        return AppDriver.dialog();
    }

    @Test
    public void rateTheAppLeadsToTheStorePageOrToSupport() throws Exception {
        MainActivity main = server();
        forgetStarted(main);
        // A rating of 4 leads to the positive dialog, whose button opens the app's store page. A
        // rating of 2 leads to the negative dialog, whose button opens support.
        AlertDialog good = rate(main, 4);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AboutYourOpinionIsImportantPositiveDialog"));
        AppDriver.clickButton(good, DialogInterface.BUTTON_POSITIVE);
        assertEquals(AppConstants.APP_URL, openedPage(main));
        AlertDialog poor = rate(main, 2);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AboutYourOpinionIsImportantNegativeDialog"));
        AppDriver.clickButton(poor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(AppConstants.SUPPORT_URL, openedPage(main));
    }

    @Test
    public void welcomeHelpIsShownOnceAndLinksToTheWebsite() throws Exception {
        // The server is set up directly through a new AppDriver and run for 300, after which the
        // welcome dialog must be showing.
        MainActivity main = new AppDriver().setUpServer();
        AppDriver.runFor(300);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("HelpWelcomeDialog"));
        AlertDialog welcome = AppDriver.dialog();
        forgetStarted(main);
        AppDriver.click(welcome.findViewById(R.id.dialog_bottom_link));
        assertEquals(AppConstants.WEBSITE_URL, openedPage(main));
        AppDriver.clickButton(welcome, DialogInterface.BUTTON_POSITIVE);
        // After the dialog is accepted and the activity is paused and resumed, the welcome dialog
        // must not come back, which shows it appears only once.
        controller(main).pause().resume();
        AppDriver.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("HelpWelcomeDialog"));
    }
}
