// Stand-in for Google Sign-In's entry point. It keeps the account that last signed in
// interactively, for later silent sign-ins. That state is tied to the Application: getClient
// notes the activity's Application and drops the stored account when it sees a new one (so
// Robolectric's fresh Application per test starts signed out; a real process has one Application).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

public final class GoogleSignIn {
    private static WeakReference<Application> application = new WeakReference<>(null);
    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static synchronized GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        if (application.get() != activity.getApplication()) {
            application = new WeakReference<>(activity.getApplication());
            lastSignedIn = null;
        }
        return new GoogleSignInClient();
    }
}
