// Stand-in for Google sign-in (no Google account or server is reached here). No account is signed
// in until a sign-in result carries one: a result Intent with the extra "email" (and, as asked
// for, "idToken" / "serverAuthCode"). A cancelled or empty result fails with the
// sign-in-cancelled ApiException (status 12501).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        lastSignedInAccount = new GoogleSignInAccount(new Account(data.getStringExtra("email"), "com.google"),
                data.getStringExtra("idToken"), data.getStringExtra("serverAuthCode"));
        return Tasks.forResult(lastSignedInAccount);
    }
}
