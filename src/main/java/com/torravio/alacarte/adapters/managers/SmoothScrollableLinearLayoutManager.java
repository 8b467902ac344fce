/*
 * Linear layout manager whose smooth scrolls start late and move at a constant physical speed.
 * Each request is posted to the main thread, and one second later a fresh
 * ConstantSpeedSmoothScroller aimed at the requested position is started.
 */
package com.torravio.alacarte.adapters.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollableLinearLayoutManager extends LinearLayoutManager {

    /**
     * Bound to the main looper, so the delayed scroll always starts on the UI thread, whichever
     * thread asked for it.
     */
    private final Handler mainHandler;

    public SmoothScrollableLinearLayoutManager(Context context) {
        super(context);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    //Starts the smooth scroll after a one second delay
    @Override
    public final void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // The state argument is ignored, and nothing cancels earlier posts. Several calls within
        // the second queue separate scrolls, and each one that starts replaces any scroll still
        // running.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {

                RecyclerView.SmoothScroller smoothScroller = new ConstantSpeedSmoothScroller(recyclerView.getContext());

                smoothScroller.setTargetPosition(position);

                startSmoothScroll(smoothScroller);
            }
        }, 1000);
    }
}
