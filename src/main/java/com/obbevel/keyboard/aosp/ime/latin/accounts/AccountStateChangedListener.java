/*
 * Static hooks for account events: sync, delete, sign-in, sign-out and sync-preference changes.
 * Every body is empty, so each call returns without any effect.
 */
package com.obbevel.keyboard.aosp.ime.latin.accounts;

import javax.annotation.Nullable;

public class AccountStateChangedListener {
    public static void forceSync(@Nullable String account) {}

    public static void forceDelete(@Nullable String account) {}

    /**
     * A null active sync account is accepted here, as the annotation allows.
     */
    public static void onAccountSignedIn(@Nullable final String activeSyncAccount,
                                         final String newAccount) {}

    public static void onAccountSignedOut(String newAccount) {}

    public static void onSyncPreferenceChanged(@Nullable String activeSyncAccount,
                                               final boolean syncStatus) {}
}
