/*
 * Drives BeltavoUtils.checkBeltavoRondinella on fixed three-card hands, then checks its boolean
 * result and the beltavo and rondinella counters it leaves on both players. Each case builds one
 * Giocatore per hand with mano and passes the dealer first through controlla. setUp gives every
 * case a fresh Robolectric activity whose content is an empty RelativeLayout, because the check
 * needs an AnimazioneCarte built on an activity, a table view and GameParameter.
 */
package com.beltavo.it.basegameutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.beltavo.it.AnimazioneCarte;
import com.beltavo.it.classi.GameParameter;
import com.beltavo.it.classi.Giocatore;
import com.beltavo.it.classi.Mazzo40;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Beltavo and rondinella after a deal (pesc: the player who deals, nonpesc: the other). */
@RunWith(RobolectricTestRunner.class)
public class BeltavoUtilsTest {
    private AnimazioneCarte animazione;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout tavolo = new RelativeLayout(activity);
        activity.setContentView(tavolo);
        animazione = new AnimazioneCarte(activity, tavolo, new GameParameter(activity, new Intent()));
    }

    private static Giocatore mano(String carte) {
        Giocatore g = new Giocatore();
        g.setCarteInMano(new Mazzo40(carte));
        return g;
    }

    private boolean controlla(Giocatore pesc, Giocatore nonpesc) {
        return BeltavoUtils.checkBeltavoRondinella(pesc, nonpesc, animazione);
    }

    @Test
    public void beltavoAllaCoppiaPiuAlta() {
        // A pair of 5s against a pair of 3s: the holder of the higher pair gets the beltavo, and
        // the result is true only in this first case, where that holder is the dealer.
        Giocatore a = mano("5c,2s,5b"), b = mano("3c,3b,9s");
        assertTrue(controlla(a, b));
        assertEquals(1, a.getBeltavo());
        assertEquals(0, b.getBeltavo());
        a = mano("3c,3b,9s");
        b = mano("5c,2s,5b");
        assertFalse(controlla(a, b));
        assertEquals(0, a.getBeltavo());
        assertEquals(1, b.getBeltavo());
        // Both hands hold a pair of 5s, so neither side gets a beltavo.
        a = mano("5c,5b,2s");
        b = mano("5d,1c,5s");
        assertFalse(controlla(a, b));
        assertEquals(0, a.getBeltavo() + b.getBeltavo());
    }

    @Test
    public void rondinellaBatteIlBeltavo() {
        // Three 2s give a rondinella, which shows as 5 on the counter, and no beltavo goes to
        // either side, even though the other hand holds a pair of 9s.
        Giocatore a = mano("9c,9b,2s"), b = mano("2c,2b,2d");
        assertFalse(controlla(a, b));
        assertEquals(5, b.getRondinella());
        assertEquals(0, a.getRondinella() + a.getBeltavo() + b.getBeltavo());
        // With the sides swapped, the result stays false even though the dealer now holds the
        // rondinella.
        a = mano("2c,2b,2d");
        b = mano("9c,9b,1s");
        assertFalse(controlla(a, b));
        assertEquals(5, a.getRondinella());
        assertEquals(0, b.getRondinella() + b.getBeltavo() + a.getBeltavo());
    }
}
