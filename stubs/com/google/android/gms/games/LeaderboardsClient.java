// Stand-in for Google Play Games' LeaderboardsClient: the in-process service keeps each player's
// best score per leaderboard (time span and collection are not told apart). The leaderboard
// screen is the host's: ACTION_LEADERBOARD with the id under EXTRA_LEADERBOARD_ID.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LeaderboardsClient {
    public static final String ACTION_LEADERBOARD = "stubs.gms.games.LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final GamesService service;
    private final GoogleSignInAccount account;

    LeaderboardsClient(GamesService service, GoogleSignInAccount account) {
        this.service = service;
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        service.submitScore(account, leaderboardId, score);
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        return Tasks.forResult(new AnnotatedData<>(service.loadScore(account, leaderboardId)));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }
}
