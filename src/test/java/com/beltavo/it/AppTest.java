/*
 * Checks App.getGoogleApiClient with two real activities built by Robolectric. Each call builds a
 * new client for the given activity, stores it in the field mGoogleApiClient, records the activity
 * in app.activity and registers the caller's failure listener, whether the boolean is true or
 * false.
 */
package com.beltavo.it;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void buildsAGamesClientForTheGivenActivity() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MenuPrincipale menu = Robolectric.buildActivity(MenuPrincipale.class).setup().get();
        App app = (App) login.getApplication();
        // Neither listener overrides anything; they only serve as identities for the
        // isConnectionFailedListenerRegistered checks.
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
        };
        GoogleApiClient.OnConnectionFailedListener failed = new GoogleApiClient.OnConnectionFailedListener() {
        };
        GoogleApiClient first = app.getGoogleApiClient(login, true, callbacks, failed);
        assertTrue(first.isConnectionFailedListenerRegistered(failed));
        assertSame(login, app.activity);
        // without autoManage too, connection failures reach the caller's listener
        GoogleApiClient second = app.getGoogleApiClient(menu, false, callbacks, failed);
        assertTrue(second.isConnectionFailedListenerRegistered(failed));
        // A second call replaces the client instead of reusing it, and the field read back by
        // reflection holds the newest one.
        assertNotSame(first, second);
        assertSame(menu, app.activity);
        assertSame(second, OnlineMatchTest.get(app, "mGoogleApiClient"));
    }
}
