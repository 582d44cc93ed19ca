/*
 * Builds a Google Play Games client with the Games API and scope for the application, and keeps it
 * together with the activity that requested it. Each call builds a new client and overwrites both
 * stored references. Popups from the client are shown over the requesting activity's root view.
 */
package com.beltavo.it;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class App extends Application {
    /**
     * Public and overwritten on every call, so it always points at the activity of the most recent
     * request.
     */
    public AppCompatActivity activity;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Synchronized on the App instance, so concurrent callers cannot interleave the activity and
     * client assignments.
     */
    synchronized public GoogleApiClient getGoogleApiClient(AppCompatActivity activity, boolean autoManage, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.activity = activity;
        // With autoManage, the client connects and disconnects with the activity's lifecycle;
        // otherwise the caller must connect it. Either way the failure listener is registered.
        if (autoManage)
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this.activity, connectionFailedListener)
                    .addConnectionCallbacks(connectionCallbacks)
                    .setViewForPopups(activity.getWindow().getDecorView().getRootView())
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        else
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .setViewForPopups(activity.getWindow().getDecorView().getRootView())
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        // Until the next call replaces it, the client returned here is the same one stored in
        // mGoogleApiClient.
        return mGoogleApiClient;
    }
}
