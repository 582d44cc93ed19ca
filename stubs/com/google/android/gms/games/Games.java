// Stand-in for Google Play Games' entry point: each client is for the given signed-in account
// (the player) and talks to the in-process GamesService.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    /**
     * Like every getter here, this goes through GamesService.of, which throws on a null account
     * and only records the account in process memory, reaching no Play Games server.
     */
    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        GamesService.of(activity, account);
        return new PlayersClient(account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(GamesService.of(activity, account), account);
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Activity activity, GoogleSignInAccount account) {
        return new RealTimeMultiplayerClient(GamesService.of(activity, account), account);
    }

    public static InvitationsClient getInvitationsClient(Activity activity, GoogleSignInAccount account) {
        return new InvitationsClient(GamesService.of(activity, account), account);
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        GamesService.of(activity, account);
        return new GamesClient(activity);
    }
}
