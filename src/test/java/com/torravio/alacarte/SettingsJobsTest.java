package com.torravio.alacarte;

import static com.torravio.alacarte.EditModeJobsTest.choose;
import static com.torravio.alacarte.EditModeJobsTest.server;
import static com.torravio.alacarte.EditModeJobsTest.serverInEditMode;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseQueries;
import app.order.Category;
import app.order.Item;
import app.printing.PrefsStore;
import store.StoreClient;

/** The options menu of a server device: menu files, settings, premium account and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @After
    public void unpaidStore() {
        StoreClient.setPurchasesForTest(new ArrayList<>());
    }

    /** Exports the menu under the name from the options menu of edit mode; returns the file it names. */
    static File exportMenu(MainActivity main, String name) {
        choose(main, R.id.action_options_session_save);
        AlertDialog dialog = AppDriver.dialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.text_box1)).setText(name);
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        return new File(main.getExternalFilesDir("menus"), name + ".menu");
    }

    @Test
    public void exportMenuWritesMenusFile() throws Exception {
        MainActivity main = serverInEditMode();
        File file = exportMenu(main, "Summer");
        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.get(0).startsWith("appVersion|"));
        assertTrue(lines.contains("menuParentCategory|1|Drinks"));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("menuItem|101|101|Cola|33 cl|250|")));
        assertEquals(main.getString(R.string.message_11), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportThatWritesNothingDoesNotReportSuccess() throws Exception {
        MainActivity main = serverInEditMode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        exportMenu(main, "Summer");
        assertNotEquals(main.getString(R.string.message_11), ShadowToast.getTextOfLatestToast());
    }

    /** Forgets the activities started so far, so that the next one read is the one a job starts. */
    static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            System.out.println("STARTED BEFORE");
        }
    }

    /** Chooses "import" and answers the document picker with the file. */
    static void importMenu(MainActivity main, File file) throws Exception {
        forgetStarted(main);
        choose(main, R.id.action_menu_import);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.runFor(300);
    }

    @Test
    public void importOnlyIntoAnEmptyMenu() throws Exception {
        MainActivity main = serverInEditMode();
        forgetStarted(main);
        choose(main, R.id.action_menu_import);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.generic_error_import_menu_not_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportedMenuImportsBackIntoAnEmptyMenu() throws Exception {
        MainActivity main = serverInEditMode();
        File file = exportMenu(main, "House");
        ArrayList<Category> categories = DatabaseQueries.getCategories(main);
        ArrayList<Item> items = DatabaseQueries.getItemsByCategory(main, 105);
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
        assertEquals(17, DatabaseQueries.getMenuItemCount());
    }
}
