// Stand-in for Google Play Games' InvitationCallback.
package com.google.android.gms.games.multiplayer;

import androidx.annotation.NonNull;

public abstract class InvitationCallback {
    public abstract void onInvitationReceived(@NonNull Invitation invitation);

    public abstract void onInvitationRemoved(@NonNull String invitationId);
}
