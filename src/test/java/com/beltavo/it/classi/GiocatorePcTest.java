package com.beltavo.it.classi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import com.beltavo.it.basegameutils.Costants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The computer's move at each level, and its choice among several takes. */
@RunWith(RobolectricTestRunner.class)
public class GiocatorePcTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Giocatore_Umano umano;

    /** Built as Gioco does, with one view per hand card in hand order. */
    private Giocatore_PC pc(int livello, String mano, String tavolo) {
        Intent intent = new Intent().putExtra(Costants.DIFFICOLTA_PREFERITE, livello)
                .putExtra(Costants.GAME_TYPE, Costants.SINGLE_GAME);
        LinearLayout layout = new LinearLayout(context);
        umano = new Giocatore_Umano("Giocatore 1", new LinearLayout(context));
        Giocatore_PC pc = new Giocatore_PC(new GameParameter(context, intent), layout, umano,
                tavolo.isEmpty() ? new Mazzo() : new Mazzo40(tavolo), new Carta());
        for (Carta c : new Mazzo40(mano).carte) {
            pc.carteInMano.push(c);
            View v = new View(context);
            v.setId(c.getId());
            layout.addView(v);
        }
        return pc;
    }

    private static String gioca(Giocatore_PC pc, boolean beltavoAvversario) {
        return pc.play(beltavoAvversario, -1).second.stampaCarta();
    }

    @Test
    public void facileGiocaUnaCartaDellaMano() {
        Giocatore_PC pc = pc(0, "3c,5b,9s", "2d");
        Pair<Integer, Carta> mossa = pc.play(false, -1);
        assertTrue(mossa.first >= 0 && mossa.first < 3);
        assertSame(pc.carteInMano.carte.get(mossa.first), mossa.second);
    }

    @Test
    public void medioScopaPoiAssoPoiSommaPoiPresaDiretta() {
        assertEquals("7s", gioca(pc(1, "1c,5b,7s", "3d,4c"), false));
        assertEquals("1c", gioca(pc(1, "4b,1c,9s", "4d,6c"), false));
        // an ace already on the table: no sweep, the direct take
        assertEquals("4b", gioca(pc(1, "4b,1c,9s", "1d,4c,6c"), false));
        Giocatore_PC pc = pc(1, "4b,9s,2c", "4c,5d,8b");
        assertEquals("9s", gioca(pc, false));
        // weighing the sums leaves the table as it lies
        assertEquals("4c,5d,8b", pc.carteTerra.printMazzo());
        assertEquals("4b", gioca(pc(1, "4b,2c,6s", "4c,5d,8b"), false));
    }

    @Test
    public void difficileRegolaDelBeltavoEScartoMigliore() {
        // after the opponent's beltavo with two table cards: a card matching neither
        assertEquals("8s", gioca(pc(2, "4b,6s,8s", "4c,6d"), true));
        assertEquals("4b", gioca(pc(2, "4b,6s,8s", "4c,6d"), false));
        // nothing to take: the settebello goes once the other three 7s are out ...
        Giocatore_PC pc = pc(2, "7d,4c", "");
        pc.addCartePrese(new Mazzo40("7c,7b"));
        umano.addCartePrese(new Mazzo40("7s,4b,4s"));
        assertEquals("7d", gioca(pc, false));
        // ... and is kept while one is still out
        pc = pc(2, "7d,4c", "");
        pc.addCartePrese(new Mazzo40("7c,7b"));
        umano.addCartePrese(new Mazzo40("4b,4s"));
        assertEquals("4c", gioca(pc, false));
        // fewer than two 7s out: the card making 7 on the table is kept
        pc = pc(2, "4c,9s", "3b");
        umano.addCartePrese(new Mazzo40("4b,4s,9c,9b"));
        assertEquals("9s", gioca(pc, false));
    }

    @Test
    public void estremoEvitaIValoriInManoAllAvversario() {
        Giocatore_PC pc = pc(3, "4b,6s", "4c,6d");
        umano.setCarteInMano(new Mazzo40("4d"));
        assertEquals("6s", gioca(pc, false));
        pc = pc(3, "5c,8b", "");
        umano.setCarteInMano(new Mazzo40("5s"));
        assertEquals("8b", gioca(pc, false));
    }

    private static ArrayList<Mazzo> prese(String... combinazioni) {
        ArrayList<Mazzo> l = new ArrayList<>();
        for (String c : combinazioni) l.add(new Mazzo40(c));
        return l;
    }

    @Test
    public void sceltaTraPiuPrese() {
        for (int i = 0; i < 10; i++) // the denari, never a random pick
            assertEquals(2, Giocatore_PC.trovaMigliorPresaDiretta(new Mazzo40("3c,3b,3d,3s"), 1));
        Mazzo vuoto = new Mazzo();
        assertEquals(1, Giocatore_PC.trovaMigliorPresaCombinata(prese("5c,2b", "3b,2c,2s", "4c,3s"), vuoto, vuoto, 1));
        // the most cards, and the most denari, against the best so far, not the one before
        assertEquals(0, Giocatore_PC.trovaMigliorPresaCombinata(prese("3b,2c,2s", "7c", "5c,2b"), vuoto, vuoto, 1));
        assertEquals(0, Giocatore_PC.trovaMigliorPresaCombinata(prese("4d,5d", "6c,3b", "8d,1b"), vuoto, vuoto, 2));
        assertEquals(1, Giocatore_PC.trovaMigliorPresaCombinata(prese("5d,4d", "7d,2c"), vuoto, vuoto, 2));
        assertEquals(0, Giocatore_PC.trovaMigliorPresaCombinata(prese("6c,3d", "5d,4d"), vuoto, vuoto, 2));
        // napoli broken (each side holds a card of it): most denari
        assertEquals(1, Giocatore_PC.trovaMigliorPresaCombinata(prese("6c,3d", "5d,4d"),
                new Mazzo40("1d"), new Mazzo40("2d"), 2));
    }
}
