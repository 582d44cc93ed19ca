package com.beltavo.it;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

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
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
        };
        GoogleApiClient first = app.getGoogleApiClient(login, true, callbacks, new GoogleApiClient.OnConnectionFailedListener() {
        });
        assertNotNull(first);
        assertSame(login, app.activity);
        GoogleApiClient second = app.getGoogleApiClient(menu, false, callbacks, null);
        assertNotSame(first, second);
        assertSame(menu, app.activity);
        assertSame(second, OnlineMatchTest.get(app, "mGoogleApiClient"));
    }
}
