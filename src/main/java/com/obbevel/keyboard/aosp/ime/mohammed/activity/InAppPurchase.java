/*
 * Declares an empty activity that adds nothing to AppCompatActivity's own behavior.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.activity;

import androidx.appcompat.app.AppCompatActivity;

public class InAppPurchase extends AppCompatActivity {
}
