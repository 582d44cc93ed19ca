/*
 * Runs the same capture scenarios through the offline CalcolaPrese and the online
 * CalcolaPrese_Online, which share one Gioco started at medium difficulty. Each scenario goes
 * through gioca, which builds fresh players and a fresh table and plays one card. The callback's
 * results land in the fields preso, presa and mossa, which the assertions then read together with
 * terra and the players' scope counts. Cards are written as value then suit letter, so "7s" is the
 * seven of s and a table is a comma list.
 */
package com.beltavo.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.Giocatore_PC;
import com.beltavo.it.classi.Giocatore_Umano;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.classi.Mazzo40;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Captures by CalcolaPrese (offline, in a Gioco) and CalcolaPrese_Online, side by side. */
@RunWith(RobolectricTestRunner.class)
public class CalcolaPreseTest {
    /**
     * Offline runs first and online second in each loop, so one failure message may come from
     * either variant.
     */
    private static final boolean[] ENTRAMBE = {false, true};
    private Gioco gioco;
    private Giocatore_Umano user;
    private Giocatore_PC pc;
    private Mazzo terra, preso;
    private boolean presa;
    private int mossa;

    @Before
    public void setUp() {
        // A long fake duration lets Robolectric's MediaPlayer prepare the game's sounds instead of
        // failing on unknown data sources.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Intent intent = new Intent().putExtra(Costants.DIFFICOLTA_PREFERITE, Costants.DIFFICOLTA_MEDIO);
        gioco = Robolectric.buildActivity(Gioco.class, intent).setup().get();
    }

    /**
     * Parses a one-card list with Mazzo40 and keeps its only card.
     */
    private static Carta carta(String s) {
        return new Mazzo40(s).carte.get(0);
    }

    /** Plays carta on tavolo with fresh players; returns the reported take as text. */
    private String gioca(boolean online, boolean turno, String tavolo, String giocata, String ultima,
                         int ultimaPresa, int scelta) {
        // New players on every call keep scope counts at zero before each play, so an assertion
        // like getScope() == 1 measures only this play.
        user = new Giocatore_Umano("Giocatore 1", null);
        pc = new Giocatore_PC(gioco.gameParameter, null, user, new Mazzo(), new Carta());
        terra = new Mazzo40(tavolo);
        // These resets keep a previous play's results from leaking. If no callback arrives, preso
        // stays null, presa false and mossa -2, a value no relayed choice uses.
        preso = null;
        presa = false;
        mossa = -2;
        // With no previous card, an empty Carta is passed, so no match with the last laid card can
        // occur.
        Carta precedente = ultima == null ? new Carta() : carta(ultima);
        // Only the online variant takes scelta, the index of the relayed choice, and reports the
        // move through mossa. The offline callback leaves mossa at -2.
        if (online)
            new CalcolaPrese_Online(gioco, gioco.gameParameter, user, pc, gioco.animation,
                    (m, t, p, mv) -> { preso = m; presa = p; mossa = mv; })
                    .checkPresa(turno, terra, carta(giocata), precedente, ultimaPresa, scelta);
        else
            new CalcolaPrese(gioco, gioco.gameParameter, user, pc, gioco.animation,
                    (m, t, p, mv) -> { preso = m; presa = p; })
                    .checkPresa(turno, terra, carta(giocata), precedente, ultimaPresa);
        // Returns the taken cards as a comma list, or null when nothing was taken.
        return preso == null ? null : preso.printMazzo();
    }

    @Test
    public void scopaDoppiaEPresaDellUltimaCarta() {
        for (boolean online : ENTRAMBE) {
            // 3 + 4 = 7 clears the table, so this is a scopa. turno false credits the user and
            // turno true (next play) credits the PC. The taken cards come back as "4b,3c", the
            // reverse of the table order.
            assertEquals("4b,3c", gioca(online, false, "3c,4b", "7s", null, 2, -1));
            assertEquals(0, terra.size());
            assertEquals(1, user.getScope());
            assertEquals(0, pc.getScope());
            gioca(online, true, "3c,4b", "7s", null, 2, -1);
            assertEquals(0, user.getScope());
            assertEquals(1, pc.getScope());
            // a lone card equal to the previous one: double scopa, but not first after a deal
            assertEquals("5c", gioca(online, true, "5c", "5b", "5c", 2, -1));
            assertEquals(2, pc.getScope());
            // The same double match with ultimaPresa -1 scores a single scopa, so -1 marks the
            // first play after a deal.
            gioca(online, true, "5c", "5b", "5c", -1, -1);
            assertEquals(1, pc.getScope());
            // matching the previous card without clearing the table: one point, that card only
            assertEquals("6c", gioca(online, false, "2d,6c", "6s", "6c", 0, -1));
            assertEquals("2d", terra.printMazzo());
            assertEquals(1, user.getScope());
            // With ultimaPresa -1 the match with the previous card earns no point, against one
            // point with 0 just above.
            assertEquals("6c", gioca(online, false, "2d,6c", "6s", "6c", -1, -1));
            assertEquals(0, user.getScope());
        }
    }

    @Test
    public void presaDirettaAssoESomme() {
        for (boolean online : ENTRAMBE) {
            // A direct match takes the equal card only and leaves the rest of the table in its
            // order.
            assertEquals("6b", gioca(online, false, "3c,6b,2d", "6s", null, 2, -1));
            assertEquals("3c,2d", terra.printMazzo());
            // a direct take is tried before a sum
            assertEquals("7d", gioca(online, false, "5c,2b,7d", "7s", null, 2, -1));
            // the ace takes all, unless an ace on the table takes it directly
            assertEquals("6b,3c", gioca(online, false, "3c,6b", "1s", null, 2, -1));
            // An ace on the table is taken by the played ace and nothing else follows, so 6b
            // stays.
            assertEquals("1c", gioca(online, false, "1c,6b", "1s", null, 2, -1));
            assertEquals("6b", terra.printMazzo());
            // sums of two, three and four cards
            assertEquals("5c,2b", gioca(online, false, "5c,2b,9d", "7s", null, 2, -1));
            assertEquals("4c,2b,1d", gioca(online, false, "4c,2b,1d,9s", "7s", null, 2, -1));
            // 3 + 2 + 1 + 1 = 7 takes four cards and leaves 9c. The table is not cleared, so there
            // is no scopa.
            assertEquals("3d,2b,1c,1s", gioca(online, false, "1c,2b,3d,1s,9c", "7s", null, 2, -1));
            assertEquals("9c", terra.printMazzo());
            assertEquals(0, user.getScope());
            // the chosen sum leaves the table whatever order its cards lie in
            Mazzo tavolo = new Mazzo40("2b,9d,5c"), scelta = new Mazzo(), presi = new Mazzo();
            scelta.push(tavolo.carte.get(2));
            scelta.push(tavolo.carte.get(0));
            if (online) new CalcolaPrese_Online(gioco, gioco.gameParameter, user, pc, gioco.animation, null)
                    .removeMazzoFromCombinazione(scelta, tavolo, presi);
            else new CalcolaPrese(gioco, gioco.gameParameter, user, pc, gioco.animation, null)
                    .removeMazzoFromCombinazione(scelta, tavolo, presi);
            assertEquals("9d", tavolo.printMazzo());
            assertEquals("2b,5c", presi.printMazzo());
            // 9 neither matches nor sums from 3 and 4, so nothing is reported and presa stays
            // false.
            assertNull(gioca(online, false, "3c,4b", "9s", null, 2, -1));
            assertFalse(presa);
        }
    }

    @Test
    public void sceltaDelComputerEDellAvversarioOnline() {
        // offline, level 1: Giocatore_PC picks the denari among the matching cards
        assertEquals("5d", gioca(false, true, "7c,5b,5d,2s", "5s", null, 2, -1));
        assertEquals("7c,5b,2s", terra.printMazzo());
        // online: the relayed choice indexes the matching cards
        assertEquals("5d", gioca(true, true, "7c,5b,5d,2s", "5s", null, 2, 1));
        assertEquals("7c,5b,2s", terra.printMazzo());
        assertEquals("5b", gioca(true, true, "7c,5b,5d,2s", "5s", null, 2, 0));
        assertEquals("7c,5d,2s", terra.printMazzo());
        // several sums: level 1 takes the most cards, online the relayed one
        assertEquals("3b,2d,2s", gioca(false, true, "5c,3b,2d,2s", "7s", null, 2, -1));
        assertEquals("5c", terra.printMazzo());
        assertEquals("5c,2s", gioca(true, true, "5c,3b,2d,2s", "7s", null, 2, 1));
        assertEquals("3b,2d", terra.printMazzo());
    }

    @Test
    public void sceltaDellUtenteNelDialogo() {
        for (boolean online : ENTRAMBE) {
            // The user's play with two matches opens the choice dialog instead of reporting at
            // once. The click picks the second option, and idling runs its result on the main
            // looper.
            gioca(online, false, "7c,5b,5d,2s", "5s", null, 2, -1);
            ShadowDialog.getLatestDialog().findViewById(R.id.combinazione2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("7c,5b,2s", terra.printMazzo());
            assertEquals("5d", preso.printMazzo());
            // Online, the user's choice is also reported as the move index, 1 for the second
            // option.
            if (online) assertEquals(1, mossa);
        }
    }
}
