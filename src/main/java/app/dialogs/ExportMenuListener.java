/*
 * Exports the menu to a pipe-separated text file named after the dialog's text field. One header
 * line carries the stored version number. It is followed by a line for every row from
 * getCategoryIdAndNames, then by category rows and item rows whose id is above 100. Selected text
 * fields have their pipes turned into spaces, so each line splits back into a fixed number of
 * fields. The file goes into the app's external "menus" folder with a .menu suffix. Any exception
 * is only printed, and no toast is shown.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.torravio.alacarte.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseQueries;
import androidx.preference.PreferenceManager;
import ui.ToastUtil;

final class ExportMenuListener implements DialogInterface.OnClickListener {
        final MenuNameDialog fragment;
        final EditText text;

        ExportMenuListener(MenuNameDialog fragment, EditText text) {
            this.fragment = fragment;
            this.text = text;
        }

        @Override
        public final void onClick(final DialogInterface dialogInterface, final int i) {
            String filename = AppUtils.normalizeText(text, " +", " ");
                final Context context = fragment.requireActivity();
                try {
                    ArrayList<String> menu = new ArrayList<>();
                    StringBuilder plugin = new StringBuilder();
                    plugin.append("appVersion")
                            .append("|");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    int version = 0;
                    try {
                        version = preferences.getInt("2f27", 0);
                    } catch (Exception e) {
                        // an unreadable stored version is exported as 0
                    }
                    // The header is "appVersion|" followed by the number, for example
                    // "appVersion|7" plus a line separator.
                    menu.add(plugin.append(version)
                            .append(System.lineSeparator())
                            .toString());
                    List<String[]> rows = DatabaseQueries.getCategoryIdAndNames();
                    for (String[] fields : rows) {
                        // Parent rows are not filtered by id. A name such as "Hot|Cold" is written
                        // as "Hot Cold".
                        menu.add("menuParentCategory|"
                                + fields[0] + "|" +
                                fields[1].replace("|", " ") + System.lineSeparator());
                    }
                    rows = DatabaseQueries.getCategoryRows();
                    for (String[] fields : rows) {
                        // Only ids greater than 100 are exported here. If an id is not numeric,
                        // Long.parseLong throws, and the catch below ends the whole export.
                        if (Long.parseLong(fields[0]) > 100L) {
                            menu.add("menuCategory|" +
                                    fields[0] + "|" +
                                    fields[1] + "|" +
                                    fields[2] + "|" +
                                    fields[3].replace("|", " ") + "|" +
                                    fields[4] + "|" +
                                    fields[5] + "|" +
                                    fields[6] + "|" +
                                    fields[7] + System.lineSeparator());
                        }
                    }
                    rows = DatabaseQueries.getItemRows();
                    for (String[] fields : rows) {
                        if (Long.parseLong(fields[0]) > 100L) {
                            // Fields 5 to 9 may be null and are written as empty strings, so every
                            // item line keeps its 14 pipe-separated fields, counting the
                            // "menuItem" tag.
                            menu.add("menuItem|" +
                                    fields[0] + "|" +
                                    fields[1] + "|" +
                                    fields[2].replace("|", " ") + "|" +
                                    fields[3].replace("|", " ") + "|" +
                                    fields[4] + "|" +
                                    (fields[5] != null ? fields[5] : "") + "|" +
                                    (fields[6] != null ? fields[6] : "") + "|" +
                                    (fields[7] != null ? fields[7] : "") + "|" +
                                    (fields[8] != null ? fields[8] : "") + "|" +
                                    (fields[9] != null ? fields[9] : "") + "|" +
                                    fields[10] + "|" +
                                    fields[11] + "|" +
                                    fields[12] + System.lineSeparator());
                        }
                    }
                    File file = context.getExternalFilesDir("menus");
                    // getExternalFilesDir returns null when shared storage is unavailable. In that
                    // case nothing is written and no message is shown.
                    if (file != null) {
                        // For the name "lunch" the path ends in "/lunch.menu". Each entry already
                        // ends with a line separator.
                        String filePath = file.getPath() + "/" + filename + ".menu";
                        ToastUtil.writeLinesToFile(filePath, menu);
                        ToastUtil.showToast(context, R.string.message_11);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
