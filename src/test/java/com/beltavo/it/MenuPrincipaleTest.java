/*
 * Tests MenuPrincipale, started as the launcher would start it, and the dialogs its buttons open.
 * clickChild taps a row of the settings and new-game lists the way a touch does, and the tests
 * read back the saved preferences, the dialog messages and the intent that starts Gioco. The last
 * test also starts that Gioco and checks that each card view's background is the drawable for the
 * chosen deck.
 */
package com.beltavo.it;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltavo.it.classi.Carta;
import com.beltavo.it.dialog.DialogImpostazioni;
import com.beltavo.it.dialog.DialogNuovaPartita;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipaleTest {

    @Before
    public void media() {
        // A long fake duration lets the menu's media players prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Starts the launcher activity the way the launcher does. */
    static MenuPrincipale menu() {
        // Resolves the manifest's launcher activity, checks that it is MenuPrincipale and starts
        // it with the same intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.beltavo.it");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MenuPrincipale.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(MenuPrincipale.class, launcher).setup().get();
    }

    static String message(Dialog d) {
        // Fails unless the dialog is showing, then returns its standard message text.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Expands the group and clicks one of its rows, as a tap on the row does. */
    static void clickChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // Expanding only queues the layout; idling creates the child views so getChildAt can find
        // the row.
        GiocoTest.idle(0);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Converts the group and child pair to a flat list position, then to an index among the
        // views on screen, which start at getFirstVisiblePosition.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, child);
    }

    @Test
    public void startShowsTheMenuAndAsksForAnAd() {
        MenuPrincipale m = menu();
        int[] buttons = {R.id.single, R.id.multi, R.id.regole, R.id.about, R.id.impostazioni};
        int[] icons = {R.id.buttonSingle, R.id.buttonMulti, R.id.buttonRegole, R.id.buttonAbout, R.id.buttonImpostazioni};
        String[] words = {"Gioca", "Online", "Regole", "Info", "Impostazioni"};
        for (int i = 0; i < 5; i++) {
            Button b = m.findViewById(buttons[i]);
            assertEquals(words[i], b.getText().toString());
            // Each label and each icon must be shown and clickable.
            assertTrue(b.isShown() && b.hasOnClickListeners());
            assertTrue(m.findViewById(icons[i]).isShown() && m.findViewById(icons[i]).hasOnClickListeners());
        }
        m.findViewById(R.id.buttonImpostazioni).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogImpostazioni);
        // Starting the menu has already created the interstitial ad.
        assertNotNull(m.getmInterstitialAd());
    }

    @Test
    public void rulesFromTheMenuAndFromTheGame() {
        MenuPrincipale m = menu();
        String regole = m.getText(R.string.regole).toString();
        m.findViewById(R.id.regole).performClick();
        assertEquals(regole, message(ShadowDialog.getLatestDialog()));

        Gioco g = GiocoTest.start(0, "s");
        shadowOf(g).clickMenuItem(R.id.regole);
        // The game's rules menu item shows the same text as the menu's rules button.
        assertEquals(regole, message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void about() {
        MenuPrincipale m = menu();
        m.findViewById(R.id.about).performClick();
        assertEquals(m.getText(R.string.about).toString(), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void settingsAreSavedAtOnce() {
        MenuPrincipale m = menu();
        m.findViewById(R.id.impostazioni).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        SharedPreferences pref = m.getSharedPreferences("battuttella", 0);
        ExpandableListView list = d.findViewById(R.id.optionsList);
        // Rows save at once: group 0 row 3 stores level 3, and group 1 row 2 stores deck 2.
        clickChild(list, 0, 3);
        assertEquals(3, pref.getInt("difficolta", -1));
        clickChild(list, 1, 2);
        assertEquals(2, pref.getInt("carte", -1));

        ((SeekBar) d.findViewById(R.id.velocita)).setProgress(3);
        assertEquals(4, pref.getInt("velocita", -1));
        assertEquals("Velocit\u00e0 del pc impostata a 1000 ms", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newGameOpensGiocoWithTheChosenLevelAndDeck() {
        MenuPrincipale m = menu();
        m.findViewById(R.id.single).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogNuovaPartita);
        ExpandableListView list = d.findViewById(R.id.optionsList);
        // Level row 2 and deck row 1. The intent carries level 2 and deck "f".
        clickChild(list, 0, 2);
        clickChild(list, 1, 1);
        d.findViewById(R.id.avvia).performClick();
        assertTrue(m.isFinishing());
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Gioco.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("difficolta", -1));
        assertEquals("f", i.getStringExtra("carte"));

        // The cards on the table and in the user's hand show the chosen deck's faces.
        Gioco g = GiocoTest.start(i);
        int checked = 0;
        // face counts each view that has a card in the hand or on the table. At least the user's
        // three cards must pass.
        for (View v : g.utente.getVistaCarte()) checked += face(g, v, g.utente.carteInMano.findCartaById(v.getId()));
        for (int k = 0; k < g.layoutTavolo.getChildCount(); k++) {
            View v = g.layoutTavolo.getChildAt(k);
            checked += face(g, v, g.carteTerra.findCartaById(v.getId()));
        }
        assertTrue(checked >= 3);

        // the next new game, started untouched, keeps the saved level and deck
        m = menu();
        // With nothing clicked, the dialog starts the game with the level and deck saved by the
        // previous one.
        m.findViewById(R.id.single).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avvia).performClick();
        i = shadowOf(m).getNextStartedActivity();
        assertEquals(2, i.getIntExtra("difficolta", -1));
        assertEquals("f", i.getStringExtra("carte"));
    }

    static int face(Gioco g, View v, Carta c) {
        // A view with no matching card counts 0 and is not checked.
        if (c == null) return 0;
        // The drawable name is "f" plus the card's name, so card "7s" needs drawable "f7s". An id
        // of 0 means no such drawable exists.
        int want = g.getResources().getIdentifier("f" + c.stampaCarta(), "drawable", g.getPackageName());
        assertNotEquals(0, want);
        assertEquals(want, shadowOf(v.getBackground()).getCreatedFromResId());
        return 1;
    }
}
