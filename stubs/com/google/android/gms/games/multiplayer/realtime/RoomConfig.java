// Stand-in for Google Play Games' RoomConfig: what a client creates or joins a room with.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public final class RoomConfig {
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    public static final String EXTRA_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    private final RoomUpdateCallback roomUpdateCallback;
    private final RoomStatusUpdateCallback roomStatusUpdateCallback;
    private final OnRealTimeMessageReceivedListener messageReceivedListener;
    private final ArrayList<String> invitedPlayerIds;
    private final String invitationId;
    private final Bundle autoMatchCriteria;

    private RoomConfig(Builder b) {
        roomUpdateCallback = b.roomUpdateCallback;
        roomStatusUpdateCallback = b.roomStatusUpdateCallback;
        messageReceivedListener = b.messageReceivedListener;
        invitedPlayerIds = new ArrayList<>(b.invitedPlayerIds);
        invitationId = b.invitationId;
        autoMatchCriteria = b.autoMatchCriteria;
    }

    public static Builder builder(RoomUpdateCallback callback) {
        return new Builder(callback);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(EXTRA_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateCallback getRoomUpdateCallback() {
        return roomUpdateCallback;
    }

    public RoomStatusUpdateCallback getRoomStatusUpdateCallback() {
        return roomStatusUpdateCallback;
    }

    public OnRealTimeMessageReceivedListener getOnMessageReceivedListener() {
        return messageReceivedListener;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return new ArrayList<>(invitedPlayerIds);
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    /**
     * The Play Games builder also has setVariant and a varargs addPlayersToInvite, but this stub
     * has neither.
     */
    public static final class Builder {
        private final RoomUpdateCallback roomUpdateCallback;
        private RoomStatusUpdateCallback roomStatusUpdateCallback;
        private OnRealTimeMessageReceivedListener messageReceivedListener;
        private final ArrayList<String> invitedPlayerIds = new ArrayList<>();
        private String invitationId;
        private Bundle autoMatchCriteria;

        private Builder(RoomUpdateCallback callback) {
            roomUpdateCallback = callback;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            roomStatusUpdateCallback = callback;
            return this;
        }

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            messageReceivedListener = listener;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
