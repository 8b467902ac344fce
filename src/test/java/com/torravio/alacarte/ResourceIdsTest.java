/*
 * Checks every row of PINNED against the app's Robolectric resources in three ways: the number
 * must name the listed type and entry, the entry looked up by name must give the same number, and
 * the resource must then load as its type requires. All rows are checked before anything is
 * asserted. Each failing row adds one message to a list, and the single assertion at the end
 * prints the whole list. The helper loads chooses the loading step from the type half of the row
 * text.
 */
package com.torravio.alacarte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The code uses some resources by number (2131xxxxxx). res/values/public.xml pins each number to
 * the resource of the name the code gives it elsewhere; every pinned number must resolve to that
 * type and name, and the name must lead back to the number. Values and drawables must load, and
 * layouts (some of them aliases of another layout) must inflate.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Each row: the number used in the code, and the type/name it must resolve to. */
    private static final Object[][] PINNED = {
            {2131034137, "color/colorText"},
            {2131034146, "color/item_action_name"},
            {2131034223, "color/disabledForeground"},
            {2131034224, "color/menuBackground1"},
            {2131034317, "color/table_color_default"},
            {2131034412, "color/menuBackground2"},
            {2131034426, "color/white"},
            {2131099809, "dimen/dialog_max_width"},
            {2131099818, "dimen/tooltip_title_text_size"},
            {2131099819, "dimen/tooltip_message_text_size"},
            {2131099841, "dimen/menu_child_spacer_element"},
            {2131099842, "dimen/menu_view_padding"},
            {2131099843, "dimen/row_end_margin"},
            {2131099845, "dimen/spacer_x06_dp"},
            {2131099847, "dimen/row_details_top_padding"},
            {2131099849, "dimen/padding_base"},
            {2131099850, "dimen/menu_empty_wide"},
            {2131099855, "dimen/menu_child_spacer_wide"},
            {2131165304, "drawable/ic_table_active"},
            {2131165305, "drawable/ic_color_swatch"},
            {2131165328, "drawable/dialog_background"},
            {2131165342, "drawable/selector_button"},
            {2131165353, "drawable/menu_ic_beef"},
            {2131165354, "drawable/menu_ic_beer"},
            {2131165355, "drawable/menu_ic_cake"},
            {2131165356, "drawable/menu_ic_chips"},
            {2131165357, "drawable/menu_ic_cocktail"},
            {2131165358, "drawable/menu_ic_coffee"},
            {2131165359, "drawable/menu_ic_complement"},
            {2131165360, "drawable/menu_ic_fish"},
            {2131165361, "drawable/menu_ic_fry"},
            {2131165362, "drawable/menu_ic_hamburger"},
            {2131165363, "drawable/menu_ic_hotdog"},
            {2131165364, "drawable/menu_ic_icecream"},
            {2131165365, "drawable/menu_ic_liquor"},
            {2131165366, "drawable/menu_ic_menu"},
            {2131165367, "drawable/menu_ic_message"},
            {2131165368, "drawable/menu_ic_milkshake"},
            {2131165369, "drawable/menu_ic_more"},
            {2131165370, "drawable/menu_ic_noodle"},
            {2131165371, "drawable/menu_ic_omelet"},
            {2131165372, "drawable/menu_ic_pasta"},
            {2131165373, "drawable/menu_ic_pastry"},
            {2131165374, "drawable/menu_ic_pie"},
            {2131165375, "drawable/menu_ic_pizza"},
            {2131165376, "drawable/menu_ic_pork"},
            {2131165377, "drawable/menu_ic_poultry"},
            {2131165378, "drawable/menu_ic_rice"},
            {2131165379, "drawable/menu_ic_salad"},
            {2131165380, "drawable/menu_ic_sandwich"},
            {2131165381, "drawable/menu_ic_skewer"},
            {2131165382, "drawable/menu_ic_soft"},
            {2131165383, "drawable/menu_ic_soup"},
            {2131165384, "drawable/menu_ic_sushi"},
            {2131165385, "drawable/menu_ic_takeaway"},
            {2131165386, "drawable/menu_ic_tea"},
            {2131165387, "drawable/menu_ic_water"},
            {2131165388, "drawable/menu_ic_wine"},
            {2131165413, "drawable/ic_order_note"},
            {2131165459, "drawable/ic_payment_app_other"},
            {2131165460, "drawable/ic_payment_app_sumup"},
            {2131165466, "drawable/ic_payment_online_bancontact"},
            {2131165467, "drawable/ic_payment_online_card"},
            {2131165468, "drawable/ic_payment_online_eps"},
            {2131165469, "drawable/ic_payment_online_giropay"},
            {2131165470, "drawable/ic_payment_online_iban"},
            {2131165471, "drawable/ic_payment_online_online_bank"},
            {2131230831, "id/item_available_switch"},
            {2131230832, "id/item_vat_switch"},
            {2131230846, "id/password_text"},
            {2131230866, "id/dialog_bottom_link"},
            {2131230899, "id/image"},
            {2131230926, "id/spinner_color"},
            {2131230928, "id/item_complement1_spinner"},
            {2131230929, "id/item_complement2_spinner"},
            {2131230930, "id/item_complement3_spinner"},
            {2131230931, "id/item_complement4_spinner"},
            {2131230932, "id/item_complement5_spinner"},
            {2131230959, "id/item_currency_text_view"},
            {2131230995, "id/item_description_edit_text"},
            {2131231073, "id/main_fragment_container"},
            {2131231098, "id/icon_info"},
            {2131231125, "id/item_name_edit_text"},
            {2131231131, "id/dialog_containing_content"},
            {2131231229, "id/autoCompleteName"},
            {2131231303, "id/item_price_edit_text"},
            {2131231322, "id/cb_favorite"},
            {2131231349, "id/security_code_input"},
            {2131231450, "id/name"},
            {2131231502, "id/title"},
            {2131231547, "id/information_text"},
            {2131427375, "layout/itemactionholder"},
            {2131427379, "layout/itememptyhintholder"},
            {2131427380, "layout/itememptyholder"},
            {2131427381, "layout/itemcartholder"},
            {2131427382, "layout/itemaddholder"},
            {2131427383, "layout/item_image_spinner"},
            {2131427384, "layout/itemtitleholder"},
            {2131427410, "layout/dialog_security_code"},
            {2131427415, "layout/edit_item"},
            {2131427419, "layout/dialog_auto_complete"},
            {2131427427, "layout/fold_out_password"},
            {2131427428, "layout/fold_out_api_key"},
            {2131427430, "layout/fold_out_host"},
            {2131427431, "layout/dialog_table"},
            {2131427432, "layout/dialog_title"},
            {2131427433, "layout/dialog_information_text"},
            {2131427528, "layout/spinner_dropdown_item"},
            {2131427529, "layout/spinner_item"},
            {2131755142, "string/message_bill_paid"},
            {2131755194, "string/save"},
            {2131755195, "string/cancel"},
            {2131755199, "string/button_close"},
            {2131755202, "string/ok"},
            {2131755203, "string/run"},
            {2131755209, "string/help_welcome_link"},
            {2131755211, "string/no"},
            {2131755213, "string/button_next"},
            {2131755216, "string/opinion_positive_button"},
            {2131755220, "string/back"},
            {2131755224, "string/done"},
            {2131755225, "string/opinion_negative_button"},
            {2131755227, "string/button_ok"},
            {2131755237, "string/info_category_added"},
            {2131755264, "string/help_welcome_title"},
            {2131755265, "string/help_welcome_text"},
            {2131755312, "string/error_deleting_complement"},
            {2131755313, "string/notify_complement_deleted"},
            {2131755314, "string/nothing_found_here"},
            {2131755322, "string/add_category"},
            {2131755326, "string/item_not_available"},
            {2131755328, "string/item_no_dep_comp"},
            {2131755336, "string/error_deleting_menu_item"},
            {2131755337, "string/notify_menu_item_deleted"},
            {2131755341, "string/info_item_added"},
            {2131755344, "string/error_deleting_message"},
            {2131755345, "string/notify_message_deleted"},
            {2131755352, "string/title_order_complements_edit"},
            {2131755356, "string/message_ordering_order_additional_success"},
            {2131755399, "string/confirmed_orders_text"},
            {2131755412, "string/merge_orders_element"},
            {2131755416, "string/message_ordering_order_additional_server_success"},
            {2131755421, "string/orders_status_reset_text"},
            {2131755446, "string/orders_ready_to_send"},
            {2131755456, "string/payment_app_other_subtitle"},
            {2131755459, "string/payment_app_other_title"},
            {2131755480, "string/payment_online_eps_dialog_title"},
            {2131755487, "string/payment_online_giropay_dialog_title"},
            {2131755496, "string/host_dialog_title"},
            {2131755518, "string/opinion_negative_title"},
            {2131755519, "string/opinion_negative_text"},
            {2131755521, "string/opinion_positive_title"},
            {2131755522, "string/opinion_positive_text"},
            {2131755530, "string/info_business_details"},
            {2131755576, "string/premium_purchase_success"},
            {2131755578, "string/title_security_code"},
            {2131755586, "string/price_change_info"},
            {2131755683, "string/table_dialog_title_add"},
            {2131755685, "string/toast_table_added"},
            {2131755688, "string/error_deleting"},
            {2131755689, "string/notify_delete"},
    };

    /**
     * Walks through the flow for {2131034137, "color/colorText"}: the number must give "color" and
     * "colorText", getIdentifier("colorText", "color", package) must return 2131034137, and the
     * value must then load.
     */
    @Test
    public void pinnedIdsResolveToTheirNamedResources() {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        // Only loading uses the themed wrapper, so that layouts and drawables that refer to theme
        // attributes have the app theme to resolve them against; names are looked up through the
        // plain resources.
        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        List<String> wrong = new ArrayList<>();
        for (Object[] row : PINNED) {
            int id = (Integer) row[0];
            String expected = (String) row[1];
            String actual;
            // The text is built the same way as the row, type then slash then entry name, so a
            // plain string comparison checks both halves at once.
            try {
                actual = resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                // A number that no resource has would throw; it is recorded as "not found" so the
                // loop goes on and the row still gets its own message.
                actual = "not found";
            }
            // Each row holds exactly one slash, so index 0 is the type and index 1 is the name.
            String[] typeAndName = expected.split("/");
            // getIdentifier returns 0 for an unknown name, and 0 never equals a pinned number, so
            // a missing name fails here too.
            int byName = resources.getIdentifier(typeAndName[1], typeAndName[0], context.getPackageName());
            // A mismatch in either direction is reported with the number, the expected text, the
            // text the number gave and the number the name gave, so a single line shows which side
            // went wrong.
            if (!expected.equals(actual) || byName != id) {
                wrong.add(id + ": expected " + expected + ", got " + actual + " (by name " + byName + ")");
            } else if (!loads(themed, id, typeAndName[0])) {
                wrong.add(id + ": " + expected + " does not load");
            }
        }
        // Joining with line breaks puts every failing row in the failure text, not just the first
        // one.
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    /**
     * Picks how to load by type: ids only need to exist, layouts are inflated, drawables are
     * created, and every other type (color, dimen, string) is read as a raw value.
     */
    private static boolean loads(Context context, int id, String type) {
        try {
            switch (type) {
                case "id":
                    // An id resource has no content to load, so passing the name and number checks
                    // is enough.
                    return true;
                case "layout":
                    // With a null root, inflation makes a standalone view and attaches it to
                    // nothing. A layout that is an alias resolves to the layout it points to, so
                    // aliases are checked along with the rest.
                    return LayoutInflater.from(context).inflate(id, null) != null;
                case "drawable":
                    return context.getDrawable(id) != null;
                default:
                    TypedValue value = new TypedValue();
                    // With the resolve flag set to true, a value that refers to another resource,
                    // such as a color that names another color, is followed to its end. A value
                    // that still comes out as TYPE_NULL counts as not loading.
                    context.getResources().getValue(id, value, true);
                    return value.type != TypedValue.TYPE_NULL;
            }
        } catch (RuntimeException e) {
            return false;
        }
    }
}
