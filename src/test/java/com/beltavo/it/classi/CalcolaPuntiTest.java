/*
 * Scores hands with CalcolaPunti built on a Giocatore whose captured pile is read from a card
 * list, and checks getPunteggio for cards, denari, settebello, settanta, napoli, sweeps, beltavo
 * and rondinella.
 */
package com.beltavo.it.classi;

import static org.junit.Assert.assertEquals;

import com.beltavo.it.basegameutils.Costants;

import org.junit.Test;

/** Hand points of CalcolaPunti, scored from a player's captured pile and counters. */
public class CalcolaPuntiTest {

    private static Giocatore prese(String carte) {
        Giocatore g = new Giocatore();
        g.addCartePrese(new Mazzo40(carte));
        return g;
    }

    private static int punti(Giocatore g) {
        return new CalcolaPunti(g).getPunteggio();
    }

    @Test
    public void carteOltreVentiEDenariOltreCinque() {
        // 20 cards with 5 denari, no 7 and no napoli: nothing
        Giocatore g = prese("4d,5d,6d,8d,9d,1c,2c,3c,4c,5c,6c,8c,9c,10c,1b,2b,3b,4b,5b,6b");
        assertEquals(0, punti(g));
        // A 21st captured card gives the point for most cards, since more than 20 of the 40 are
        // needed.
        g.addCartePrese(new Carta(8, Costants.BASTONI));
        assertEquals(1, punti(g));
        // A sixth denaro gives the point for denari, since more than 5 of the 10 are needed.
        g.addCartePrese(new Carta(10, Costants.DENARI));
        assertEquals(2, punti(g));
    }

    @Test
    public void settebelloESettanta() {
        assertEquals(1, punti(prese("7d")));
        assertEquals(1, punti(prese("7c,7b,7s")));
        // In these cases, 7c,7b,6s reaches a third suit and scores, while 7c,6c,7b,6b covers only
        // two suits and doesn't.
        assertEquals(1, punti(prese("7c,6c,7b,6b,6s")));
        assertEquals(0, punti(prese("7c,6c,7b,6b")));
    }

    @Test
    public void napoliContaLaScalaDiDenariDallAsso() {
        // Napoli counts denari upward from the ace in any order: 1,2,3 scores 3, a gap stops the
        // count, and 1,2 alone scores nothing.
        assertEquals(3, punti(prese("3d,1d,2d")));
        assertEquals(5, punti(prese("1d,2d,3d,4d,5d")));
        assertEquals(3, punti(prese("1d,2d,3d,5d")));
        assertEquals(0, punti(prese("1d,2d,4d")));
    }

    @Test
    public void scopeBeltavoERondinellaEntranoNelTotale() {
        Giocatore g = prese("7d");
        g.addScope(2);
        g.addBeltavo();
        g.addRondinella();
        assertEquals(1 + 2 + 1 + 5, punti(g));
    }
}
