// Stand-in for Google sign-in (no Google account or server is reached here): see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final Account account;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(Account account, String idToken, String serverAuthCode) {
        this.account = account;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public Account getAccount() {
        return account;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
