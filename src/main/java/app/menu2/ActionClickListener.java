package app.menu2;

import android.view.View;

import com.torravio.alacarte.MainActivity;

// shows the activity's popup anchored to the clicked button
final class ActionClickListener implements View.OnClickListener {
    /**
     * The view's context must be MainActivity, whose popup is shown above the button.
     */
    @Override
    public final void onClick(View view) {
        ((MainActivity)view.getContext()).showPopupAbove(view);
    }
}
