// Stand-in for Google Play Games' Player: the signed-in account seen as a player.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Player {
    private final GoogleSignInAccount account;

    public Player(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getPlayerId() {
        return account.getId();
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public Uri getHiResImageUri() {
        return account.getPhotoUrl();
    }
}
