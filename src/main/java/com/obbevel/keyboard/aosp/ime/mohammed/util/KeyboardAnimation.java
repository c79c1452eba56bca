/*
 * Runs short press animations on keyboard keys through one shared instance. Two float animators
 * act as slots: loadLetterSizeAnimator gives each new key to slot 0 unless slot 0 is still
 * running, in which case slot 1 takes it, so two quick presses can pulse at once. Each slot's
 * listener writes the animated letter ratio into its current Key and has the main keyboard view
 * from KeyboardSwitcher redraw that key. The stop methods cancel the animator and set the ratio
 * back to 1. A separate integer animator fades a red color onto the first key.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.animation.LinearInterpolator;

import com.obbevel.keyboard.aosp.ime.keyboard.Key;
import com.obbevel.keyboard.aosp.ime.keyboard.KeyboardSwitcher;

import java.util.Random;

public class KeyboardAnimation {

    /**
     * This single shared instance is created on the first getInstance call; getInstance has no
     * locking.
     */
    private static KeyboardAnimation keyboardAnimation;

    public static KeyboardAnimation getInstance() {
        if (keyboardAnimation == null) {
            keyboardAnimation = new KeyboardAnimation();
        }
        return keyboardAnimation;
    }

    private final Random rnd=new Random();
    ValueAnimator keyColorAnimator;
    ValueAnimator.AnimatorUpdateListener keyColorListener;



    private void initKeyColorAnimator(){
        if (this.keyColorAnimator!=null){
            return;
        }

        // Counts from 100 down to 0 over 100 ms, reusing the letter-size duration, with no repeat;
        // each value is read as an opacity percentage.
        this.keyColorAnimator=ValueAnimator.ofInt(100,0).setDuration(letterSizeDuration);

    }

    private void initKeyColorListener(){
        if (keyColorListener!=null){
            return;
        }

        // Reads firstKey on every frame, so whichever key that field holds while the animator runs
        // receives the color; adjustAlpha turns the percentage into red at that alpha.
        this.keyColorListener=new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value=(int)animation.getAnimatedValue();
                if(value==2){
                    firstKey.setAnimationValueKeyColorRatio(0);
                }

                int color= adjustAlpha(Color.RED,value);

                firstKey.setAnimationValueKeyColorRatio(color);

            }
        };
        this.keyColorAnimator.removeAllUpdateListeners();
        this.keyColorAnimator.addUpdateListener(keyColorListener);
    }

    /**
     * Turns a 0–100 percentage into an alpha of 0–255 and keeps the color's RGB. For example, 50
     * gives 127.5, which rounds to 128. Only values from 0 to 100 give an alpha inside 0–255.
     */
    public static int adjustAlpha(int color, float value) {
        int alpha = Math.round(Math.round((value * 255)/100));
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }


    ValueAnimator letterSizeAnimator_0;
    ValueAnimator letterSizeAnimator_1;
    private Key firstKey;
    private Key secondKey;

    ValueAnimator.AnimatorUpdateListener letterSizeListener_0;
    ValueAnimator.AnimatorUpdateListener letterSizeListener_1;
    /**
     * A pulse scales the letters from 1.0 up to 1.4 and back, taking 100 ms each way, so 200 ms in
     * all.
     */
    private static final float maxLetterSizeValue=1.4f;
    private static final float minLetterSizeValue=1.0f;
    private static final int letterSizeDuration=100;


    private void initFirstLetterSizeAnimator(){
        // if animator exists
        if (this.letterSizeAnimator_0!=null){
            return;
        }
        this.letterSizeAnimator_0=ValueAnimator.ofFloat(minLetterSizeValue,maxLetterSizeValue).setDuration(letterSizeDuration);

        // REVERSE with a single repeat plays the range forward and then backward once, so a run
        // that finishes on its own leaves the key at normal size without a reset.
        this.letterSizeAnimator_0.setRepeatMode(ValueAnimator.REVERSE);
        this.letterSizeAnimator_0.setRepeatCount(1);
        this.letterSizeAnimator_0.setInterpolator(new LinearInterpolator());

    }

    private void initSecondLetterSizeAnimator(){
        if (this.letterSizeAnimator_1!=null){
            return;
        }

        this.letterSizeAnimator_1=ValueAnimator.ofFloat(minLetterSizeValue,maxLetterSizeValue).setDuration(letterSizeDuration);

        this.letterSizeAnimator_1.setRepeatMode(ValueAnimator.REVERSE);
        this.letterSizeAnimator_1.setRepeatCount(1);
        this.letterSizeAnimator_1.setInterpolator(new LinearInterpolator());

    }

    private void initFirstLetterSizeListener(){
        if (letterSizeListener_0!=null){
            return;
        }
        // The key is read from the field on each frame, so assigning firstKey before start points
        // this listener at the new key without rebuilding it; slot 1 works the same way with
        // secondKey.
        this.letterSizeListener_0=new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value=(float)animation.getAnimatedValue();
                firstKey.setAnimationValueLetterRatio(value);
                KeyboardSwitcher.getInstance().getMainKeyboardView().invalidateKey(firstKey);

            }
        };

        this.letterSizeAnimator_0.removeAllUpdateListeners();
        this.letterSizeAnimator_0.addUpdateListener(this.letterSizeListener_0);
    }

    private void initSecondLetterSizeListener(){
        if (letterSizeListener_1!=null){
            return;
        }

        this.letterSizeListener_1=new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value=(float)animation.getAnimatedValue();
                secondKey.setAnimationValueLetterRatio(value);
                KeyboardSwitcher.getInstance().getMainKeyboardView().invalidateKey(secondKey);

            }
        };
        this.letterSizeAnimator_1.removeAllUpdateListeners();
        this.letterSizeAnimator_1.addUpdateListener(letterSizeListener_1);
    }

    /**
     * Example: press A starts slot 0. Press B within its 200 ms and B goes to slot 1. Press C
     * while slot 0 still runs and slot 1 is cancelled, B is reset to 1.0 and C pulses there. Press
     * D after slot 0 ends and A is reset while slot 0 is reused for D.
     */
    public void loadLetterSizeAnimator(Key key){
        if (this.letterSizeAnimator_0==null&&this.letterSizeListener_0==null){
            this.initFirstLetterSizeAnimator();
            this.initFirstLetterSizeListener();
        }
        if (this.letterSizeAnimator_1==null&&this.letterSizeListener_1==null){
            this.initSecondLetterSizeAnimator();
            this.initSecondLetterSizeListener();
        }


        if (this.letterSizeAnimator_0.isRunning()) {
            // init the second one , and take another key
            this.stopLetterSizeAnimator1();
            // Stopping first puts the previous secondKey back to 1.0 and redraws it, so a key
            // taken over mid-pulse is not left enlarged.
            this.secondKey = key ;
            // After the first load these init calls return at once, so the same animator and
            // listener are kept.
            this.initSecondLetterSizeAnimator();
            this.initSecondLetterSizeListener();
            this.startLetterSizeAnimator1();
        }
        else {
            // init the first one , and take another key
            this.stopLetterSizeAnimator0();
            this.firstKey = key ;
            this.initFirstLetterSizeAnimator();
            this.initFirstLetterSizeListener();
            this.startLetterSizeAnimator0();
        }



    }

   public void startLetterSizeAnimator0(){
        if (this.letterSizeAnimator_0==null&&this.letterSizeListener_0==null){
            return;
        }
        this.letterSizeAnimator_0.start();
    }

    public void startLetterSizeAnimator1(){
        if (this.letterSizeAnimator_1==null&&this.letterSizeListener_1==null){
            return;
        }
        this.letterSizeAnimator_1.start();
    }

    public void stopLetterSizeAnimator0(){
        // On the first load firstKey is still null, so nothing is cancelled.
        if(this.firstKey==null){
            return;
        }
        if (this.letterSizeAnimator_0==null&&this.letterSizeListener_0==null){
            return;
        }

        // cancel leaves the last animated value on the key, hence the explicit reset to 1 and the
        // redraw.
        this.letterSizeAnimator_0.cancel();
        this.firstKey.setAnimationValueLetterRatio(1);
        KeyboardSwitcher.getInstance().getMainKeyboardView().invalidateKey(this.firstKey);

    }

    public void stopLetterSizeAnimator1(){
        if(this.secondKey==null){
            return;
        }
        if (this.letterSizeAnimator_1==null&&this.letterSizeListener_1==null){
            return;
        }

        this.letterSizeAnimator_1.cancel();
        this.secondKey.setAnimationValueLetterRatio(1);
        KeyboardSwitcher.getInstance().getMainKeyboardView().invalidateKey(this.secondKey);
    }



    public void startKeyColorAnimator(){
        if (this.keyColorAnimator==null&&this.keyColorListener==null){
            return;
        }
        this.keyColorAnimator.start();
    }

    public void stopKeyColorAnimator(){
        if(this.firstKey==null){
            return;
        }
        if (this.keyColorAnimator==null&&this.keyColorListener==null){
            return;
        }

        this.keyColorAnimator.cancel();
        this.firstKey.setAnimationValueKeyColorRatio(1);

    }


}
