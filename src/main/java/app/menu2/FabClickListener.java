/*
 * Decides what the main floating button does when tapped. It opens the drawer only when the drawer
 * is closed and either "8aa6" equals "e95f" or the "715b" setting is "server" with "d287" set. In
 * every other case, including an already open drawer, it shows a new ProductListFragment.
 */
package app.menu2;

import app.printing.PrefsStore;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

// opens the drawer or shows the product list
final class FabClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        DrawerLayout drawerLayout = (DrawerLayout)((MainActivity)view.getContext()).findViewById(R.id.main_drawer_layout);
        if (drawerLayout.isOpen() || (!PrefsStore.getString(view.getContext(), "8aa6").equals("e95f") && (!PrefsStore.getString(view.getContext(), "715b").equals("server") || !PrefsStore.getBoolean(view.getContext(), "d287")))) {
            ((MainActivity)view.getContext()).showMainFragment(new ProductListFragment());
        } else {
            drawerLayout.open();
        }
    }
}
