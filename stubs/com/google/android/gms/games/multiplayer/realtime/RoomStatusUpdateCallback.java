// Stand-in for Google Play Games' RoomStatusUpdateCallback (the stand-in service calls
// onConnectedToRoom, onPeersDisconnected and onDisconnectedFromRoom).
package com.google.android.gms.games.multiplayer.realtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class RoomStatusUpdateCallback {
    public abstract void onRoomConnecting(@Nullable Room room);

    public abstract void onRoomAutoMatching(@Nullable Room room);

    public abstract void onPeerInvitedToRoom(@Nullable Room room, @NonNull List<String> participantIds);

    public abstract void onPeerDeclined(@Nullable Room room, @NonNull List<String> participantIds);

    public abstract void onPeerJoined(@Nullable Room room, @NonNull List<String> participantIds);

    public abstract void onPeerLeft(@Nullable Room room, @NonNull List<String> participantIds);

    public abstract void onConnectedToRoom(@Nullable Room room);

    public abstract void onDisconnectedFromRoom(@Nullable Room room);

    public abstract void onPeersConnected(@Nullable Room room, @NonNull List<String> participantIds);

    public abstract void onPeersDisconnected(@Nullable Room room, @NonNull List<String> participantIds);

    public abstract void onP2PConnected(@NonNull String participantId);

    public abstract void onP2PDisconnected(@NonNull String participantId);
}
