// Stand-in for Google Play Games' InvitationsClient: the in-process service calls the player's
// callback (the one registered last, until it is unregistered) when the player is invited to a room.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class InvitationsClient {
    private final GamesService service;
    private final GoogleSignInAccount account;

    InvitationsClient(GamesService service, GoogleSignInAccount account) {
        this.service = service;
        this.account = account;
    }

    public Task<Void> registerInvitationCallback(InvitationCallback callback) {
        service.registerInvitationCallback(account, callback);
        return Tasks.forResult(null);
    }

    public Task<Boolean> unregisterInvitationCallback(InvitationCallback callback) {
        return Tasks.forResult(service.unregisterInvitationCallback(account, callback));
    }
}
