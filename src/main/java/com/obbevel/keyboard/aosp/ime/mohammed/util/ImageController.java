/*
 * Static front end that forwards a bitmap and an integer amount to ColorFilterGenerator for
 * brightness, contrast, saturation and hue, and to Blur for blurring, which also needs a Context.
 * Each method returns whatever Bitmap the delegate returns, and the class keeps no state.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageController {
    public static Bitmap changeBrightness(Bitmap src, int value) {
        return ColorFilterGenerator.adjustBrightness(src,value);
    }

    public static Bitmap changeContrast(Bitmap src,int value){
        return ColorFilterGenerator.adjustContrast(src,value);
    }
    public static Bitmap changeSaturation(Bitmap src,int value){
        return ColorFilterGenerator.adjustSaturation(src,value);
    }

    public static Bitmap changeHue(Bitmap src,int value){

        return ColorFilterGenerator.changeHue(src,value);
    }

    public static Bitmap changeBlur(Context context,Bitmap src,int value){
        return Blur.blur(context,src,value);
    }
}
