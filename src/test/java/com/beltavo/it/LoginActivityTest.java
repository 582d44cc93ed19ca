/*
 * Tests LoginActivity and the menu's way into it with the Google sign-in and Games screens
 * answered by hand. Each account's photo is a local drawable URI, so the avatar can be checked.
 * next and started pop the activities the app launched. signIn waits for the silent sign-in to
 * fail, then answers the sign-in screen with an account or without one. The tests cover the
 * network check, a failed and a successful sign-in, the opponent selection, a remembered account,
 * the deck choice and the leaderboard.
 */
package com.beltavo.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The photo URI names a drawable by resource id, so photo() can later match it to
     * R.drawable.n1b.
     */
    static final GoogleSignInAccount ANNA = account("p1", "Anna", R.drawable.n1b);
    static final GoogleSignInAccount BRUNO = account("p2", "Bruno", R.drawable.n7d);

    /**
     * Reads from the application's shadow, so it returns activities started by any activity,
     * oldest first, or null when none are left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GoogleSignInAccount account(String id, String name, int photo) {
        return new GoogleSignInAccount(id, name, Uri.parse("android.resource://com.beltavo.it/" + photo));
    }

    /** The drawable resource an ImageView shows (the players' photos are drawables here). */
    static int photo(View image) {
        // Gives the resource id the shown drawable was built from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Pops started activities up to the first with this action or activity class name. */
    static Intent started(String what) {
        // Every intent popped before the match is consumed and lost to later next() calls.
        for (Intent i = next(); i != null; i = next())
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName()))
                return i;
        return null;
    }

    static LoginActivity login(Intent start) {
        return Robolectric.buildActivity(LoginActivity.class, start).setup().get();
    }

    /** Its silent sign-in failed, so the host's sign-in screen answers: with the account, or without (failure). */
    static LoginActivity signIn(LoginActivity login, GoogleSignInAccount account) {
        // Idling lets the silent sign-in fail and launch the sign-in screen. The result goes back
        // to that screen's intent with RESULT_OK; without an account extra the sign-in fails.
        idle();
        Intent data = new Intent();
        if (account != null) data.putExtra(GoogleSignInClient.EXTRA_ACCOUNT, account);
        shadowOf(login).receiveResult(started(GoogleSignInClient.ACTION_SIGN_IN), Activity.RESULT_OK, data);
        idle();
        return login;
    }

    static LoginActivity signIn(GoogleSignInAccount account) {
        // Starts LoginActivity with no intent, then answers its sign-in screen.
        return signIn(login(null), account);
    }

    @Test
    public void multiplayerNeedsANetwork() {
        MenuPrincipale menu = Robolectric.buildActivity(MenuPrincipale.class).setup().get();
        // With a network, the multiplayer button opens LoginActivity.
        menu.findViewById(R.id.multi).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network the ConnectivityManager reports as disconnected, so the next click
        // must find no connection.
        for (NetworkInfo info : cm.getAllNetworkInfo())
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        menu.findViewById(R.id.multi).performClick();
        // Without a network nothing is started; a dialog shows connesione_mancante instead.
        assertNull(next());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.connesione_mancante),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void signInGreetsAndOpensSelectOpponents() {
        LoginActivity failed = signIn(null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(failed.getString(R.string.signin_other_error),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // signed out, a button asks for the sign-in again
        failed.findViewById(R.id.classifiche).performClick();
        idle();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, next().getAction());

        LoginActivity login = signIn(ANNA);
        // The greeting puts "CIAO " and "!" around the account's name, and the avatar shows the
        // account's photo.
        assertEquals("CIAO Anna!", ((TextView) login.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.n1b, photo(login.findViewById(R.id.avatar)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in_layout).getVisibility());

        login.findViewById(R.id.scegli_avversario).performClick();
        idle();
        Intent select = next();
        assertEquals(RealTimeMultiplayerClient.ACTION_SELECT_OPPONENTS, select.getAction());
        // Cancelling the selection shows a toast and starts nothing else.
        shadowOf(login).receiveResult(select, Activity.RESULT_CANCELED, null);
        assertEquals("Nessuna Selezione effettuata", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // the account is remembered: a later LoginActivity signs in silently
        LoginActivity again = login(null);
        idle();
        assertNull(next());
        assertEquals("CIAO Anna!", ((TextView) again.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void deckChoiceIsSaved() {
        LoginActivity login = login(null);
        shadowOf(login).clickMenuItem(R.id.carte);
        ListView decks = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The deck menu lists 6 decks. Picking the one at position 2 stores 2 under "carte" in the
        // "battuttella" preferences.
        assertEquals(6, decks.getAdapter().getCount());
        decks.performItemClick(decks.getAdapter().getView(2, null, decks), 2, 2);
        assertEquals(2, login.getSharedPreferences("battuttella", Context.MODE_PRIVATE).getInt("carte", -1));
    }

    @Test
    public void leaderboardScreen() {
        LoginActivity login = signIn(ANNA);
        login.findViewById(R.id.classifiche).performClick();
        idle();
        Intent board = next();
        assertEquals(LeaderboardsClient.ACTION_LEADERBOARD, board.getAction());
        // The leaderboard screen is asked for the leaderboard_best board.
        assertEquals(login.getString(R.string.leaderboard_best), board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }
}
