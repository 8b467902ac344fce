/*
 * Collects tooltip styling options; most setters take no argument, store a fixed value and return
 * this for chaining. Color and size fields hold -1 until they are set, and the getters resolve
 * them against a Context only when read. An unset color therefore comes back as null, and an unset
 * size falls back to a default given in scaled pixels. make returns a ViewTooltipBuilder bound to
 * the source view.
 */
package app.ui.animation;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

public class TooltipBuilder {

    final CharSequence title;
    final CharSequence message;
    float scale;
    int maxWidth;
    float alpha;
    Rect bounds;
    BitmapDrawable icon;
    boolean cancelable;
    private int backgroundColor;
    private int titleColor;
    private int arrowColor;
    private int iconColor;
    private int iconTint;
    private int titleSize;
    private int messageSize;

    /**
     * Every color and size field starts at -1, which the resolve helpers read as unset.
     */
    protected TooltipBuilder(CharSequence title, CharSequence message) {
        scale = 0.96f;
        maxWidth = 44;
        alpha = 0.54f;
        titleColor = -1;
        arrowColor = -1;
        iconColor = -1;
        iconTint = -1;
        backgroundColor = -1;
        titleSize = -1;
        messageSize = -1;
        cancelable = true;
        this.title = title;
        this.message = message;
    }

    /**
     * A set resource id takes precedence; otherwise value is treated as sp and converted to pixels
     * with the display metrics, then truncated to int. For example, at a scaled density of 2.0,
     * the message fallback of 18 becomes 36 pixels.
     */
    private int resolveDimension(Context context, int value, int dimenResId) {
        if (dimenResId != -1) {
            return context.getResources().getDimensionPixelSize(dimenResId);
        } else {
            return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Returns a boxed Integer so that null can mean unset, apart from any real color value.
     */
    private Integer resolveColor(Context context, int colorResId) {
        if (colorResId != -1) {
            return ContextCompat.getColor(context, colorResId);
        } else {
            return null;
        }
    }

    /**
     * Only shown way to obtain an instance; the constructor is protected.
     */
    public static TooltipBuilder make(View source, CharSequence title, CharSequence message) {
        return new ViewTooltipBuilder(source, title, message);
    }

    /**
     * Replaces the default alpha of 0.54 with full opacity.
     */
    public final TooltipBuilder setOpaque() {
        this.alpha = 1f;
        return this;
    }

    public final TooltipBuilder setBackgroundColor() {
        this.backgroundColor = 2131034146;
        return this;
    }

    final Integer getBackgroundColor(Context context) {
        return this.resolveColor(context, this.backgroundColor);
    }

    public final TooltipBuilder setMessageSize() {
        this.messageSize = 2131099819;
        return this;
    }

    /**
     * Without setMessageSize this is 18sp in pixels; with it, it is the pixel size of the stored
     * dimension resource.
     */
    final int getMessageSize(Context context) {
        return this.resolveDimension(context, 18, this.messageSize);
    }

    public final TooltipBuilder setIconColor() {
        this.iconColor = 2131034146;
        return this;
    }

    final Integer getIconColor(Context context) {
        return this.resolveColor(context, this.iconColor);
    }

    /**
     * Raises scale from the default 0.96 to 1.
     */
    public final TooltipBuilder setScale() {
        this.scale = 1f;
        return this;
    }

    public final TooltipBuilder setTitleColor() {
        this.titleColor = 2131034426;
        return this;
    }

    final Integer getTitleColor(Context context) {
        return this.resolveColor(context, this.titleColor);
    }

    public final TooltipBuilder setArrowColor() {
        this.arrowColor = 2131034137;
        return this;
    }

    final Integer getArrowColor(Context context) {
        return this.resolveColor(context, this.arrowColor);
    }

    /**
     * Lowers maxWidth from the default 44 to 28.
     */
    public final TooltipBuilder setMaxWidth() {
        this.maxWidth = 28;
        return this;
    }

    /**
     * cancelable starts as true, and only this method clears it.
     */
    public final TooltipBuilder setNotCancelable() {
        this.cancelable = false;
        return this;
    }

    public final TooltipBuilder setIconTint() {
        this.iconTint = 2131034137;
        return this;
    }

    final Integer getIconTint(Context context) {
        return this.resolveColor(context, this.iconTint);
    }

    public final TooltipBuilder setTitleSize() {
        this.titleSize = 2131099818;
        return this;
    }

    /**
     * Without setTitleSize this is 20sp in pixels; otherwise it is the stored dimension resource.
     */
    final int getTitleSize(Context context) {
        return this.resolveDimension(context, 20, this.titleSize);
    }
}
