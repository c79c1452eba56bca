package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

/**
 * Touch listener that clicks once on press, then, while the view is held, clicks again after
 * initialInterval ms and every normalInterval ms after that. Release or cancel stops it. The view
 * is kept pressed while held.
 */
public class RepeatListener implements OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final OnClickListener clickListener;
    private View touchedView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchedView == null) {
                return;
            }
            // A view disabled while held stops repeating, as if released.
            if (touchedView.isEnabled()) {
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            } else {
                stop();
            }
        }
    };

    /**
     * @param initialInterval delay in ms before the first repeat
     * @param normalInterval delay in ms between the following repeats
     * @param clickListener called on press and on every repeat
     */
    public RepeatListener(int initialInterval, int normalInterval, OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        }
        if (initialInterval < 0 || normalInterval < 0) {
            throw new IllegalArgumentException("negative interval");
        }
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(handlerRunnable);
                handler.postDelayed(handlerRunnable, initialInterval);
                touchedView = view;
                touchedView.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                return true;
        }
        return false;
    }

    private void stop() {
        handler.removeCallbacks(handlerRunnable);
        if (touchedView != null) {
            touchedView.setPressed(false);
            touchedView = null;
        }
    }
}
