/*
 * Thin instance wrapper over the Android AccountManager. The constructor fetches the manager for
 * the given context once, and each method passes its arguments unchanged to the matching
 * AccountManager call and returns that call's result.
 */
package com.obbevel.keyboard.aosp.ime.latin.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;

public class AuthUtils {

    /**
     * Obtained once in the constructor and shared by all three forwarding methods.
     */
    private final AccountManager mAccountManager;

    public AuthUtils(Context context) {
        mAccountManager = AccountManager.get(context);
    }

    public void invalidateAuthToken(final String accountType, final String authToken) {
        mAccountManager.invalidateAuthToken(accountType, authToken);
    }

    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType,
                                                     Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback,
                                                     Handler handler) {
        // Returns a future at once. The callback, if given, runs on the handler's thread, or on
        // the main thread when handler is null.
        return mAccountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure,
                callback, handler);
    }

    public String blockingGetAuthToken(Account account, String authTokenType,
                                       boolean notifyAuthFailure) throws OperationCanceledException, AuthenticatorException,
            IOException {
        // Blocks the calling thread until the token arrives, so it must not run on the main
        // thread. Failures surface as the declared checked exceptions.
        return mAccountManager.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
    }
}
