/*
 * Declares an empty NativeAds class with no fields or methods.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.ads;

public class NativeAds {

}
