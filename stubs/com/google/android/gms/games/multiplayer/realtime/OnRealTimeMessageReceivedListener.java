// Stand-in for Google Play Games' OnRealTimeMessageReceivedListener.
package com.google.android.gms.games.multiplayer.realtime;

import androidx.annotation.NonNull;

public interface OnRealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(@NonNull RealTimeMessage message);
}
