/*
 * Declares a public class with no fields or methods, only the default constructor.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

public class FBCheck {
}
