// Stand-in for Google Sign-In's GoogleSignInApi: reads the host sign-in screen's answer. An
// account under GoogleSignInClient.EXTRA_ACCOUNT is a success and becomes the account for later
// silent sign-ins; anything else (or no data) fails with a status that has no message.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (account == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        }
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.lastSignedIn = account;
        }
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
