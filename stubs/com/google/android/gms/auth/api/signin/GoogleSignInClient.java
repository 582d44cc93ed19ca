// Stand-in for Google Sign-In's client. silentSignIn answers the account that last signed in
// interactively (see GoogleSignIn); getSignInIntent opens the host's sign-in screen, which
// answers with the GoogleSignInAccount under EXTRA_ACCOUNT (or without it to fail).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "stubs.gms.auth.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedIn;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
