// Stand-in for Google Play Games' RoomUpdateCallback.
package com.google.android.gms.games.multiplayer.realtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class RoomUpdateCallback {
    public abstract void onRoomCreated(int statusCode, @Nullable Room room);

    public abstract void onJoinedRoom(int statusCode, @Nullable Room room);

    public abstract void onLeftRoom(int statusCode, @NonNull String roomId);

    public abstract void onRoomConnected(int statusCode, @Nullable Room room);
}
