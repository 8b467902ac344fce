/*
 * Click handler that asks the hosting MainActivity to show its popup centered on the given image
 * view. The owning dialog's activity must be a MainActivity, or the cast fails.
 */
package app.dialogs;

import android.view.View;
import android.widget.ImageView;

import com.torravio.alacarte.MainActivity;

final class ImageClickListener implements View.OnClickListener {
    final OrderShowDialog owner;
    final ImageView imageView;

    ImageClickListener(OrderShowDialog owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) owner.requireActivity()).showPopupCentered(imageView);
    }
}
