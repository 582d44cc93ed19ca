// Stand-in for Google Play Games' GamesClient: the activation hint is the extras of the intent
// that started the activity (Play Games puts an "invitation" there when its notification opens
// the app), or null.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesClient {
    private final Activity activity;

    GamesClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Bundle> getActivationHint() {
        return Tasks.forResult(activity.getIntent() == null ? null : activity.getIntent().getExtras());
    }
}
