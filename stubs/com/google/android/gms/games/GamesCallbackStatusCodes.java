// Stand-in for Google Play Games' callback status codes used by the stand-in service.
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;
    public static final int REAL_TIME_MESSAGE_SEND_FAILED = 7001;
    public static final int INVALID_REAL_TIME_ROOM_ID = 7002;

    private GamesCallbackStatusCodes() {
    }
}
