/*
 * Declares an empty class with no fields or methods.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.database;

public class FDb  {



}
