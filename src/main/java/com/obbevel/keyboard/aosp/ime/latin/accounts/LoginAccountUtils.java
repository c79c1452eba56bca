/*
 * Non-instantiable helper whose login-account lookup always returns a new empty array, never null.
 */
package com.obbevel.keyboard.aosp.ime.latin.accounts;

import android.content.Context;

import javax.annotation.Nonnull;

public class LoginAccountUtils {
    public static final String ACCOUNT_TYPE = "";

    private LoginAccountUtils() {}

    @Nonnull
    public static String[] getAccountsForLogin(Context context) {
        return new String[0];
    }
}
