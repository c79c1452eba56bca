package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Lets MediaStore.Images.Media run its own code, as on a device: Robolectric's shadow returns a
 * blank bitmap from getBitmap instead of the image the Uri holds.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaShadow {
}
