// Stand-in for the Google Play Games server: one in-memory service that relays rooms,
// invitations, messages and leaderboard scores between the clients of this process, so two
// signed-in players in one process play each other. Its state is tied to the Application (a
// WeakHashMap keyed by activity.getApplication()): process-wide in a real process, fresh for each
// Robolectric test. Every callback is posted to the main looper, never run in the caller's stack.
package com.google.android.gms.games;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

final class GamesService {
    private static final Map<Application, GamesService> BY_APPLICATION = new WeakHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, GoogleSignInAccount> accounts = new HashMap<>();
    private final Map<String, InvitationCallback> invitationCallbacks = new HashMap<>();
    private final Map<String, Long> bestScores = new HashMap<>();
    private final Map<String, LiveRoom> rooms = new LinkedHashMap<>();
    private final Map<String, Member> invitations = new HashMap<>();
    private int counter;

    private static final class LiveRoom {
        final String id;
        final String autoMatchKey;
        int openSlots;
        boolean connected;
        final List<Member> members = new ArrayList<>();

        LiveRoom(String id, String autoMatchKey, int openSlots) {
            this.id = id;
            this.autoMatchKey = autoMatchKey;
            this.openSlots = openSlots;
        }
    }

    private static final class Member {
        final LiveRoom room;
        final String participantId;
        GoogleSignInAccount account;
        int status;
        RoomConfig config;
        String invitationId;

        Member(LiveRoom room, GoogleSignInAccount account, int status, RoomConfig config) {
            this.room = room;
            this.participantId = "p_" + (room.members.size() + 1);
            this.account = account;
            this.status = status;
            this.config = config;
            room.members.add(this);
        }
    }

    // Any Games.getXxxClient call makes the account known, so invitations can show its name.
    static GamesService of(Activity activity, GoogleSignInAccount account) {
        Objects.requireNonNull(account, "GoogleSignInAccount");
        synchronized (BY_APPLICATION) {
            GamesService service = BY_APPLICATION.get(activity.getApplication());
            if (service == null) {
                service = new GamesService();
                BY_APPLICATION.put(activity.getApplication(), service);
            }
            synchronized (service) {
                service.accounts.put(account.getId(), account);
            }
            return service;
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private static Participant participant(Member m) {
        return new Participant(m.participantId, m.account, m.status);
    }

    private static Room snapshot(LiveRoom r) {
        ArrayList<Participant> list = new ArrayList<>();
        for (Member m : r.members) {
            list.add(participant(m));
        }
        return new Room(r.id, list);
    }

    private static Member joined(LiveRoom r, String playerId) {
        for (Member m : r.members) {
            if (m.status == Participant.STATUS_JOINED && m.account.getId().equals(playerId)) {
                return m;
            }
        }
        return null;
    }

    synchronized void submitScore(GoogleSignInAccount me, String leaderboardId, long score) {
        // Only the highest score ever submitted is kept for each player and leaderboard, with no
        // time spans, ranks or lower-is-better ordering such as Play Games leaderboards offer.
        bestScores.merge(me.getId() + "\n" + leaderboardId, score, Math::max);
    }

    synchronized LeaderboardScore loadScore(GoogleSignInAccount me, String leaderboardId) {
        Long best = bestScores.get(me.getId() + "\n" + leaderboardId);
        return best == null ? null : new LeaderboardScore(best);
    }

    synchronized void registerInvitationCallback(GoogleSignInAccount me, InvitationCallback callback) {
        invitationCallbacks.put(me.getId(), callback);
    }

    synchronized boolean unregisterInvitationCallback(GoogleSignInAccount me, InvitationCallback callback) {
        return invitationCallbacks.remove(me.getId(), callback);
    }

    // Auto-match: joins the oldest room waiting with the same criteria, or opens one that waits.
    synchronized void create(GoogleSignInAccount me, RoomConfig config) {
        Bundle criteria = config.getAutoMatchCriteria();
        // Auto-match pairs only rooms whose min, max and exclusive mask are all equal, for example
        // the key 1/1/0, and a new room waits for at most max extra players. With 1/1/0, the first
        // player opens a room with one slot and the second takes it, bringing it to 0.
        String key = criteria == null ? null : criteria.getInt(RoomConfig.EXTRA_MIN_AUTOMATCH_PLAYERS)
                + "/" + criteria.getInt(RoomConfig.EXTRA_MAX_AUTOMATCH_PLAYERS)
                + "/" + criteria.getLong(RoomConfig.EXTRA_EXCLUSIVE_BIT_MASK);
        LiveRoom room = null;
        for (LiveRoom r : rooms.values()) {
            if (key != null && key.equals(r.autoMatchKey) && r.openSlots > 0 && joined(r, me.getId()) == null) {
                room = r;
                room.openSlots--;
                break;
            }
        }
        if (room == null) {
            room = new LiveRoom("room_" + ++counter, key, criteria == null ? 0 : criteria.getInt(RoomConfig.EXTRA_MAX_AUTOMATCH_PLAYERS));
            rooms.put(room.id, room);
        }
        Member creator = new Member(room, me, Participant.STATUS_JOINED, config);
        List<Member> invited = new ArrayList<>();
        for (String playerId : config.getInvitedPlayerIds()) {
            GoogleSignInAccount account = accounts.get(playerId);
            // An invited id that no client of this process has registered still becomes a member
            // with no name or photo, but its invitation can never be delivered here.
            Member m = new Member(room, account != null ? account : new GoogleSignInAccount(playerId, null, null), Participant.STATUS_INVITED, null);
            m.invitationId = "inv_" + ++counter;
            invitations.put(m.invitationId, m);
            invited.add(m);
        }
        Room created = snapshot(room);
        post(() -> config.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, created));
        for (Member m : invited) {
            InvitationCallback callback = invitationCallbacks.get(m.account.getId());
            if (callback != null) {
                Invitation invitation = new Invitation(m.invitationId, participant(creator));
                post(() -> callback.onInvitationReceived(invitation));
            }
        }
        connectIfComplete(room);
    }

    synchronized void join(GoogleSignInAccount me, RoomConfig config) {
        Member m = invitations.get(config.getInvitationId());
        RoomUpdateCallback callback = config.getRoomUpdateCallback();
        if (m == null || !m.account.getId().equals(me.getId())) {
            post(() -> callback.onJoinedRoom(GamesCallbackStatusCodes.INVALID_REAL_TIME_ROOM_ID, null));
            return;
        }
        invitations.remove(m.invitationId);
        m.account = me;
        m.status = Participant.STATUS_JOINED;
        m.config = config;
        Room joinedRoom = snapshot(m.room);
        post(() -> callback.onJoinedRoom(GamesCallbackStatusCodes.OK, joinedRoom));
        connectIfComplete(m.room);
    }

    private void connectIfComplete(LiveRoom r) {
        // The room connects only once every auto-match slot is filled and every member has joined,
        // so a pending invitee keeps it from connecting.
        if (r.connected || r.openSlots > 0 || r.members.size() < 2) {
            return;
        }
        for (Member m : r.members) {
            if (m.status != Participant.STATUS_JOINED) {
                return;
            }
        }
        r.connected = true;
        for (Member m : r.members) {
            RoomStatusUpdateCallback status = m.config.getRoomStatusUpdateCallback();
            RoomUpdateCallback update = m.config.getRoomUpdateCallback();
            Room room = snapshot(r);
            if (status != null) {
                post(() -> status.onConnectedToRoom(room));
            }
            post(() -> update.onRoomConnected(GamesCallbackStatusCodes.OK, room));
        }
    }

    // Leaving a room one is not (or no longer) in does nothing.
    synchronized void leave(GoogleSignInAccount me, String roomId) {
        LiveRoom r = rooms.get(roomId);
        Member leaver = r == null ? null : joined(r, me.getId());
        if (leaver == null) {
            return;
        }
        leaver.status = Participant.STATUS_LEFT;
        RoomUpdateCallback callback = leaver.config.getRoomUpdateCallback();
        post(() -> callback.onLeftRoom(GamesCallbackStatusCodes.OK, roomId));
        boolean anyoneLeft = false;
        for (Member m : r.members) {
            if (m.status == Participant.STATUS_JOINED) {
                anyoneLeft = true;
                RoomStatusUpdateCallback status = m.config.getRoomStatusUpdateCallback();
                Room room = snapshot(r);
                if (status != null) {
                    // Each remaining joined member is told both that the leaver disconnected and
                    // that it is itself disconnected from the room.
                    post(() -> status.onPeersDisconnected(room, Collections.singletonList(leaver.participantId)));
                    post(() -> status.onDisconnectedFromRoom(room));
                }
            } else if (m.status == Participant.STATUS_INVITED) {
                m.status = Participant.STATUS_LEFT;
                invitations.remove(m.invitationId);
                InvitationCallback invitationCallback = invitationCallbacks.get(m.account.getId());
                String invitationId = m.invitationId;
                if (invitationCallback != null) {
                    post(() -> invitationCallback.onInvitationRemoved(invitationId));
                }
            }
        }
        if (!anyoneLeft) {
            rooms.remove(roomId);
        }
    }

    synchronized int sendReliableMessage(GoogleSignInAccount me, byte[] data, String roomId, String recipientId,
                                         RealTimeMultiplayerClient.ReliableMessageSentCallback callback) {
        int token = ++counter;
        LiveRoom r = rooms.get(roomId);
        Member sender = r == null ? null : joined(r, me.getId());
        Member recipient = null;
        // A message is delivered only to a joined member of a room the sender has also joined.
        // Failure comes back only as a status through the callback, and the token is returned
        // either way.
        for (int i = 0; sender != null && i < r.members.size(); i++) {
            Member m = r.members.get(i);
            if (m.participantId.equals(recipientId) && m.status == Participant.STATUS_JOINED) {
                recipient = m;
            }
        }
        if (recipient != null) {
            OnRealTimeMessageReceivedListener listener = recipient.config.getOnMessageReceivedListener();
            RealTimeMessage message = new RealTimeMessage(sender.participantId, data.clone());
            if (listener != null) {
                post(() -> listener.onRealTimeMessageReceived(message));
            }
        }
        int status = recipient != null ? GamesCallbackStatusCodes.OK : GamesCallbackStatusCodes.REAL_TIME_MESSAGE_SEND_FAILED;
        if (callback != null) {
            post(() -> callback.onRealTimeMessageSent(status, token, recipientId));
        }
        return token;
    }
}
