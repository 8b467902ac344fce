/*
 * Forwards a tap on any view to the back-press handling of the MainActivity hosting that view.
 */
package app.menu2;

import android.view.View;

import com.torravio.alacarte.MainActivity;

final class BackButtonListener implements View.OnClickListener {
  @Override
  public final void onClick(View v) {
    ((MainActivity) v.getContext()).onBackPressed();
  }
}
