// Stand-in for Google Play Games' RealTimeMultiplayerClient: rooms and messages go through the
// in-process GamesService, which posts every callback to the main looper. The select-opponents
// and waiting-room screens are the host's: their actions and extras are the constants below; they
// answer as Play Games would (RESULT_OK with "players", "min_automatch_players",
// "max_automatch_players"; RESULT_CANCELED; GamesActivityResultCodes.RESULT_LEFT_ROOM).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class RealTimeMultiplayerClient {
    public static final String ACTION_SELECT_OPPONENTS = "stubs.gms.games.SELECT_OPPONENTS";
    public static final String EXTRA_MIN_PLAYERS = "min_players";
    public static final String EXTRA_MAX_PLAYERS = "max_players";
    public static final String ACTION_WAITING_ROOM = "stubs.gms.games.WAITING_ROOM";
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_MIN_PARTICIPANTS_TO_START = "min_participants_to_start";

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private final GamesService service;
    private final GoogleSignInAccount account;

    RealTimeMultiplayerClient(GamesService service, GoogleSignInAccount account) {
        this.service = service;
        this.account = account;
    }

    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        return Tasks.forResult(new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra(EXTRA_MIN_PLAYERS, minPlayers).putExtra(EXTRA_MAX_PLAYERS, maxPlayers));
    }

    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return Tasks.forResult(new Intent(ACTION_WAITING_ROOM)
                .putExtra(EXTRA_ROOM_ID, room.getRoomId()).putExtra(EXTRA_MIN_PARTICIPANTS_TO_START, minParticipantsToStart));
    }

    public Task<Void> create(RoomConfig config) {
        service.create(account, config);
        return Tasks.forResult(null);
    }

    public Task<Void> join(RoomConfig config) {
        service.join(account, config);
        return Tasks.forResult(null);
    }

    // The leaver's callbacks are those of the config it created or joined the room with.
    public Task<Void> leave(RoomConfig config, String roomId) {
        service.leave(account, roomId);
        return Tasks.forResult(null);
    }

    public Task<Integer> sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId,
                                             ReliableMessageSentCallback callback) {
        return Tasks.forResult(service.sendReliableMessage(account, messageData, roomId, recipientParticipantId, callback));
    }
}
