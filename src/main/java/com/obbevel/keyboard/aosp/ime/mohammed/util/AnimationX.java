/*
 * Cross-fades a LinearLayout's background through an array of drawables, forward and then back,
 * until it is stopped. Crossfade creates the runnable and starts it on a new thread. That thread
 * only sleeps and posts each fade step to a Handler on the main looper. stop sets the runnable's
 * flag, removes its pending step and clears its handler, then interrupts the thread to cut its
 * sleep short.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.widget.LinearLayout;

public class AnimationX {

    /**
     * The worker thread running the loop, kept so stop() can interrupt its sleep.
     */
    public Thread backgroundThread;
    BackgroundGradientThread backgroundGradientThread;


    /**
     * Each call starts a new worker and replaces both references. A later stop() therefore reaches
     * only the most recent worker.
     */
    public void Crossfade(Context context, LinearLayout image, Drawable[] layers, int speedInMs) {
        backgroundGradientThread = new BackgroundGradientThread(context, image, layers, speedInMs);
        backgroundThread = new Thread(backgroundGradientThread);
        backgroundThread.start();
    }

    /**
     * Called before Crossfade, the null runnable field throws NullPointerException, which the
     * empty catch swallows.
     */
    public void stop() {
        try {
            backgroundGradientThread.stop();
            backgroundThread.interrupt();
            backgroundGradientThread = null;
            backgroundThread = null;
        } catch (Exception e) {

        }

    }

    class BackgroundGradientThread implements Runnable {
        int speedInMs;
        Handler mHandler;
        Drawable[] layers;
        LinearLayout image;
        Context mainContext;
        /**
         * The last posted step, kept so stop() can remove it from the queue if it has not run yet.
         */
        Runnable transitionRunnable;
        TransitionDrawable crossFader;
        boolean first = true;
        boolean isStop;


        BackgroundGradientThread(Context context, LinearLayout image, Drawable[] layers, int speed) {
            mainContext = context;
            this.layers = layers;
            speedInMs = speed;
            this.image = image;
            this.isStop = false;
        }

        /**
         * Clearing mHandler is what ends a pass early. The worker reads it again before each post
         * and returns when it is null.
         */
        public void stop() {
            isStop = true;
            Handler handler = mHandler;
            if (handler != null) {
                handler.removeCallbacks(transitionRunnable);
                transitionRunnable = null;
                mHandler = null;
            }
        }

        @Override
        public void run() {
            // Posts go to the main looper, so setBackground and startTransition run on the UI
            // thread.
            mHandler = new Handler(mainContext.getMainLooper());
            while (true) {
                boolean first = false;
                // Fade forward through the layers, then back, until stopped.
                while (!isStop && layers.length > 1) {
                    // The local flag picks the direction. With three layers, a forward pass posts
                    // 0 to 1 and then 1 to 2, and a backward pass posts 2 to 1 and then 1 to 0.
                    // The passes then alternate.
                    if (!first) {
                        for (int i = 0; i < layers.length - 1; i++) {
                            final TransitionDrawable crossFader = new TransitionDrawable(new Drawable[]{layers[i], layers[i + 1]});
                            crossFader.setCrossFadeEnabled(true);
                            Runnable runnable = transitionRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    image.setBackground(crossFader);
                                    crossFader.startTransition(speedInMs);
                                }
                            };
                            Handler handler = mHandler;
                            if (handler == null) return;
                            handler.post(runnable);
                            try {
                                // The sleep equals the transition length, so each fade starts as
                                // the previous one ends. An interrupt from stop() ends the sleep
                                // early, and the next read of mHandler finds it null and returns.
                                Thread.sleep(speedInMs);
                            } catch (Exception e) {

                            }
                        }
                        first = true;
                    } else if (first) {
                        for (int i = layers.length - 1; i > 0; i--) {
                            final TransitionDrawable crossFader = new TransitionDrawable(new Drawable[]{layers[i], layers[i - 1]});
                            crossFader.setCrossFadeEnabled(true);
                            Runnable runnable = transitionRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    image.setBackground(crossFader);
                                    crossFader.startTransition(speedInMs);
                                }
                            };
                            Handler handler = mHandler;
                            if (handler == null) return;

                            handler.post(runnable);
                            try {
                                Thread.sleep(speedInMs);
                            } catch (Exception e) {

                            }
                        }
                        first = false;
                    }
                }
                // Reached once isStop is set (at once with fewer than two layers), so the outer loop
                // runs only one time.
                return;
            }
        }
    }

}
