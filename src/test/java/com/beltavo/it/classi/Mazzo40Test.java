/*
 * Checks that Mazzo40 reads a comma-separated card list into values and suits, and that
 * getMazzoRimodulato produces a deck whose deals give each side the other's hand. The second case
 * pops both decks in step: the first four pops must match, then distribuisci deals three cards to
 * each side by alternating pops until the deck is empty, comparing the sorted hands crosswise.
 */
package com.beltavo.it.classi;

import static org.junit.Assert.assertEquals;

import com.beltavo.it.basegameutils.Costants;

import org.junit.Test;

import java.util.Arrays;

/** The deck as text ('M' message) and the remodulated deck sent to the other player. */
public class Mazzo40Test {

    @Test
    public void leggeLeCarteDaTesto() {
        Mazzo40 m = new Mazzo40("10d,1c,7s,5b");
        assertEquals(10, m.carte.get(0).getVal());
        assertEquals(Costants.DENARI, m.carte.get(0).getSeme());
        assertEquals(1, m.carte.get(1).getVal());
        assertEquals(Costants.COPPE, m.carte.get(1).getSeme());
        assertEquals("10d,1c,7s,5b", m.printMazzo());
    }

    /** One deal as RoomActivity.assegnaCarte pops it: {utente, avversario}, each sorted. */
    private static String[] distribuisci(Mazzo m) {
        String[] utente = new String[3], avversario = new String[3];
        // The user is popped first, then the opponent. Sorting hides the order within each hand,
        // so only which cards each side receives is compared.
        for (int i = 0; i < 3; i++) {
            utente[i] = m.pop().stampaCarta();
            avversario[i] = m.pop().stampaCarta();
        }
        Arrays.sort(utente);
        Arrays.sort(avversario);
        return new String[]{Arrays.toString(utente), Arrays.toString(avversario)};
    }

    @Test
    public void ilMazzoRimodulatoScambiaLeMani() {
        Mazzo40 mazzo = new Mazzo40();
        String prima = mazzo.printMazzo();
        Mazzo40 altro = new Mazzo40(Mazzo40.getMazzoRimodulato(mazzo).printMazzo());
        // getMazzoRimodulato must leave the source deck unchanged.
        assertEquals(prima, mazzo.printMazzo());
        for (int i = 0; i < 4; i++)
            assertEquals(mazzo.pop().stampaCarta(), altro.pop().stampaCarta());
        while (mazzo.size() > 0) {
            String[] mie = distribuisci(mazzo), sue = distribuisci(altro);
            assertEquals(mie[1], sue[0]);
            assertEquals(mie[0], sue[1]);
        }
        assertEquals(0, altro.size());
    }
}
