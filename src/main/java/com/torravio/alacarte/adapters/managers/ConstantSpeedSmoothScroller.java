/*
 * Smooth scroller whose speed is fixed in physical distance per unit of time rather than in
 * pixels.
 */
package com.torravio.alacarte.adapters.managers;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

final class ConstantSpeedSmoothScroller extends LinearSmoothScroller {

    ConstantSpeedSmoothScroller(Context context) {
        super(context);
    }

    //One inch of scrolling takes one second, whatever the screen density
    @Override
    protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics){
        // Returns milliseconds per pixel: at 480 dpi this is 1000/480 ≈ 2.08 ms, so 480 pixels
        // take 1000 ms.
        return 1000f / displayMetrics.densityDpi;
    }
}
