/*
 * Plays the Gioco activity through Robolectric as a user would. start launches it with level and
 * deck extras. userCard idles the fake clock until a card of the user's can be dragged, and drag
 * feeds it the touch and drag events a real host would. deal waits for the game to settle, then
 * empties table, hands and taken piles and rigs the deck so a test knows every card dealt next.
 * The tests then cover a whole game up to the score screen, a drag released away from the table,
 * the computer's reply, a reshuffle, the choice dialog and its timeout, the partial score, the
 * music menu, restart and back.
 */
package com.beltavo.it;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.Giocatore;
import com.beltavo.it.classi.Mazzo40;
import com.beltavo.it.classi.SoundManager;
import com.beltavo.it.dialog.DialogSceltaCombinazione;
import com.beltavo.it.dialog.DialogVisualizzaParziale;
import com.beltavo.it.listener.MyTouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GiocoTest {

    @Before
    public void media() {
        // A long fake duration lets the music and sound players prepare and play under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    static Gioco start(Intent i) {
        return Robolectric.buildActivity(Gioco.class, i).setup().get();
    }

    /**
     * "difficolta" is the level and "carte" the deck; tests pass levels 0, 1 and 2 and decks such
     * as "n", "s", "p".
     */
    static Gioco start(int difficolta, String carte) {
        return start(new Intent(RuntimeEnvironment.getApplication(), Gioco.class)
                .putExtra("difficolta", difficolta).putExtra("carte", carte));
    }

    /**
     * Advances Robolectric's main-looper clock by ms, running every delayed task due by then, such
     * as the PC's moves and animations.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The user's first card once it is the user's turn and the card can be dragged, else null. */
    static View ready(Gioco g) {
        // turno false means the user's turn. A card counts as ready only while it is visible and
        // carries the MyTouchListener that makes it draggable.
        View v = g.utente.getVistaCarte().isEmpty() ? null : g.utente.getVistaCarte().get(0);
        return !g.turno && v != null && v.getVisibility() == View.VISIBLE
                && shadowOf(v).getOnTouchListener() instanceof MyTouchListener ? v : null;
    }

    static View userCard(Gioco g) {
        // Polls up to 40 times at 500 ms, so at most 20 simulated seconds, then returns whatever
        // ready gives, possibly null.
        for (int n = 0; n < 40 && ready(g) == null; n++) idle(500);
        return ready(g);
    }

    /** Touches the card, then delivers the drag the host would: start, over the table, drop, end. */
    static void drag(Gioco g, View card) {
        drag(g, card, true);
    }

    /**
     * Without the drop, the card is moved from the table to the corner, where nothing listens, and
     * let go there: that goes through the window, which tells the table the drag has left it.
     */
    static void drag(Gioco g, View card, boolean drop) {
        // ACTION_DOWN reaches MyTouchListener, which starts the drag and hides the card. The
        // visibility check proves the touch was taken.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, card.getVisibility());
        View area = g.findViewById(R.id.central_container);
        // Aims at the centre of the table area in window coordinates, the frame DragEvent
        // positions use.
        int[] p = new int[2];
        area.getLocationInWindow(p);
        float x = p[0] + area.getWidth() / 2f, y = p[1] + area.getHeight() / 2f;
        // Four events: start, a move over the table, then either the drop there or a second move,
        // and the end. With no drop, the third event is moved to the corner (0,0).
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                drop ? DragEvent.ACTION_DROP : DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DRAG_ENDED};
        for (int k = 0; k < actions.length; k++) {
            boolean away = k == 2 && !drop;
            // The card is the local state, as MyTouchListener sets it, and the drop flag becomes
            // the event's result, so the end event says whether a drop happened.
            DragEvent e = DragEvent.obtain(actions[k], away ? 0 : x, away ? 0 : y, 0, 0, 0, card, null, null, null, null, drop);
            // A drop goes through the decor view. Otherwise the events go through ViewRootImpl,
            // which tracks which view the drag is over and tells the table when it leaves; idle(0)
            // runs what each event posts.
            if (drop) g.getWindow().getDecorView().dispatchDragEvent(e);
            else {
                g.getWindow().getDecorView().getViewRootImpl().dispatchDragEvent(e);
                idle(0);
            }
        }
    }

    /** A whole deck whose last cards are tail: the table takes the last 4, then user and PC alternate. */
    static String deck(String tail) {
        List<String> all = new ArrayList<>();
        // Builds all 40 names, values 1 to 10 for each suit letter in "cbds", then moves the tail
        // cards to the end. For tail "5c,5d,5s,7b" the 36 other cards come first and those four
        // last.
        for (char s : "cbds".toCharArray()) for (int v = 1; v <= 10; v++) all.add(v + "" + s);
        all.removeAll(Arrays.asList(tail.split(",")));
        return String.join(",", all) + "," + tail;
    }

    /** Once the game is still, clears table and hands and deals again from the given deck. */
    static void deal(Gioco g, String tail, boolean pcFirst) {
        // Waits for the user's turn so no move or animation is running while the state is
        // replaced.
        userCard(g);
        // Removing the hierarchy listener first keeps the table's listener from reacting to the
        // views being cleared.
        g.layoutTavolo.setOnHierarchyChangeListener(null);
        g.layoutTavolo.removeAllViews();
        g.carteTerra.carte.clear();
        for (Giocatore p : new Giocatore[]{g.utente, g.avversario}) {
            p.carteInMano.carte.clear();
            p.getVistaCarte().clear();
            p.getLayoutGiocatore().removeAllViews();
            p.azzeraCartePrese();
        }
        g.mazzo = new Mazzo40(deck(tail));
        // Both flags take pcFirst; true gives the first play after the deal to the PC.
        g.turno = g.firstToPlay = pcFirst;
        // Lets the game find empty hands and table and deal from the rigged deck; idle(1500) lets
        // the deal finish.
        g.controllaPartita();
        idle(1500);
    }

    /**
     * Compares by stampaCarta text, so a card is found by its name in the player's taken pile.
     */
    static boolean holds(Giocatore p, String carta) {
        for (Carta c : p.getCartePrese().carte) if (c.stampaCarta().equals(carta)) return true;
        return false;
    }

    static void assertTable(Gioco g, String taken, String... left) {
        List<String> t = Arrays.asList(g.carteTerra.printMazzo().split(","));
        // Passes only if every left card is still on the table and taken is not. The failure
        // message shows the table.
        assertTrue(t + "", t.containsAll(Arrays.asList(left)) && !t.contains(taken));
    }

    @Test
    public void userDragsCardsUntilTheScoreScreen() {
        Gioco g = start(1, "n");
        // Setup already idles through the deal, and the computer may have played first.
        assertEquals(30, g.mazzo.size());
        assertEquals(3, g.utente.carteInMano.size());
        assertEquals(3, g.utente.getLayoutGiocatore().getChildCount());
        // If the user plays first, the PC has not played yet, so the table still holds 4 and the
        // PC's hand 3.
        assertTrue(g.firstToPlay || g.carteTerra.size() == 4 && g.avversario.carteInMano.size() == 3);

        // The PC opens with a scopa (10d on 1c,2c,3c,4c); the user drops 7s on the empty table.
        deal(g, "6b,9d,5b,8d,10d,7s,4c,3c,2c,1c", true);
        View v = userCard(g);
        assertTrue(g.carteTerra.size() == 0 && holds(g.avversario, "10d") && holds(g.avversario, "1c"));
        drag(g, v);
        assertEquals("7s", g.carteTerra.printMazzo());
        assertSame(v, g.layoutTavolo.getChildAt(0));
        assertEquals(2, g.utente.carteInMano.size());
        // Three seconds give the PC time to answer, leaving it one of its two cards.
        idle(3000);
        assertEquals(1, g.avversario.carteInMano.size());

        Intent next = null;
        // Plays every ready card and idles 500 ms per round, for at most 600 rounds (300 simulated
        // seconds), until the game starts another activity.
        for (int n = 0; n < 600 && next == null; n++) {
            if ((v = ready(g)) != null) drag(g, v);
            idle(500);
            next = shadowOf(g).getNextStartedActivity();
        }
        assertNotNull("no score screen: the game stopped", next);
        assertEquals(VisualizzaPunteggio.class.getName(), next.getComponent().getClassName());
        assertTrue(g.isFinishing());
        assertEquals(0, g.mazzo.size());
        Giocatore u = next.getParcelableExtra("user1"), pc = next.getParcelableExtra("user2");
        // Every one of the 40 cards ends up in one of the two taken piles.
        assertEquals(40, u.getCartePrese().size() + pc.getCartePrese().size());
        assertEquals("n", next.getStringExtra("carte"));
        assertEquals(1, next.getIntExtra("difficolta", -1));
        // The score screen gets the deck, the level and game number 1, the first game after a
        // start without "partita".
        assertEquals(1, next.getIntExtra("partita", -1));
        VisualizzaPunteggio s = Robolectric.buildActivity(VisualizzaPunteggio.class, next).setup().get();
        assertEquals(String.valueOf(u.getCartePrese().size()), VisualizzaPunteggioTest.text(s, R.id.carteUser));
        // After the first game the partial score equals the total for the PC.
        assertEquals(VisualizzaPunteggioTest.text(s, R.id.parzialePc), VisualizzaPunteggioTest.text(s, R.id.totalePc));
    }

    @Test
    public void cardReleasedAwayFromTheTableGoesBackToTheHand() {
        Gioco g = start(1, "n");
        View card = userCard(g);
        // Counts the table's views before the drag so the check can prove no card was added.
        int onTable = g.layoutTavolo.getChildCount();
        // over the table, then out of it, and let go where nothing takes a drop
        drag(g, card, false);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The released card is visible again and still a child of the user's hand layout.
        assertSame(g.findViewById(R.id.user), card.getParent());
        assertEquals(onTable, g.layoutTavolo.getChildCount());
    }

    @Test
    public void computerAnswersTheCardJustLaid() {
        Gioco g = start(1, "s");
        // Table 9s,8b,10c,6d; the user lays 7s, which takes nothing; the PC holds 10b,7c,3b.
        deal(g, "3b,2c,7c,4s,10b,7s,6d,10c,8b,9s", false);
        // Records the PC's scope count before the play, since the assertion below checks for
        // exactly one more.
        int scope = g.avversario.getScope();
        drag(g, userCard(g));
        idle(3000);
        // Level 1 matches the card just laid (a scopa) before its direct take of 10c.
        assertTrue(holds(g.avversario, "7s") && holds(g.avversario, "7c"));
        // 7c on a table of just the user's 7s clears it, so the PC gains one scopa.
        assertEquals(scope + 1, g.avversario.getScope());
    }

    @Test
    public void threeOfAValueOnTheTableReshuffles() {
        Gioco g = start(0, "s");
        // The rigged table holds three fives (5c, 5d, 5s).
        deal(g, "5c,5d,5s,7b", false);
        assertEquals("Rimescolo..", ShadowToast.getTextOfLatestToast());
        assertEquals(4, g.carteTerra.size());
        // After the reshuffle the table holds four cards again and no value appears three times.
        for (Carta c : g.carteTerra.carte) assertTrue(g.carteTerra.getCountCardByValue(c.getVal()) < 3);
    }

    @Test
    public void choiceDialogTakesTheChosenCardOrTheFirstAfter13s() {
        Gioco g = start(1, "s");
        // Table 9s,8b,4c,4d; the user's first card is 4s, which matches both 4s; the PC holds 10s.
        String tail = "10s,2c,10b,3c,10d,4s,4d,4c,8b,9s";
        deal(g, tail, false);
        // The user's 4s matches 4c and 4d, so the game asks with DialogSceltaCombinazione.
        drag(g, userCard(g));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogSceltaCombinazione && d.isShowing());
        // The second option takes 4d; the dialog closes and 4c stays on the table.
        d.findViewById(R.id.combinazione2).performClick();
        idle(100);
        assertFalse(d.isShowing());
        assertTrue(holds(g.utente, "4d") && holds(g.utente, "4s"));
        assertTable(g, "4d", "9s", "8b", "4c");

        deal(g, tail, false);
        drag(g, userCard(g));
        d = ShadowDialog.getLatestDialog();
        // After 12 s the dialog still shows; after 15 s in all it has closed by itself and the
        // first option, 4c, was taken.
        idle(12000);
        assertTrue(d.isShowing());
        idle(3000);
        assertFalse(d.isShowing());
        assertTrue(holds(g.utente, "4c"));
        assertTable(g, "4c", "9s", "8b", "4d");
    }

    @Test
    public void partialScoreShowsBothPlayers() {
        Gioco g = start(0, "s");
        // Gives the user scope and the PC taken cards so the two rows of the dialog show different
        // numbers.
        g.utente.addScope(5);
        g.avversario.addCartePrese(new Mazzo40("1c,2c,3c"));
        g.findViewById(R.id.parzialeOnGame).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogVisualizzaParziale && d.isShowing());
        Giocatore[] p = {g.utente, g.avversario};
        int[][] ids = {{R.id.carteUser, R.id.scopeUser, R.id.battutelleUser, R.id.totaleUser},
                {R.id.cartePc, R.id.scopePc, R.id.battutellePc, R.id.totalePc}};
        for (int i = 0; i < 2; i++) {
            // For each player the dialog shows taken cards, scope, beltavo plus rondinella in the
            // battutelle field, and the total points, in the order of ids.
            int[] want = {p[i].getCartePrese().size(), p[i].getScope(),
                    p[i].getBeltavo() + p[i].getRondinella(), p[i].getPuntiTot()};
            for (int k = 0; k < 4; k++)
                assertEquals(String.valueOf(want[k]), ((TextView) d.findViewById(ids[i][k])).getText().toString());
        }
    }

    static MediaPlayer music(Gioco g) throws Exception {
        // Reads Gioco's private "sounds" object and its private "musicPlayer" field by reflection.
        Field s = Gioco.class.getDeclaredField("sounds"), m = SoundManager.class.getDeclaredField("musicPlayer");
        s.setAccessible(true);
        m.setAccessible(true);
        return (MediaPlayer) m.get(s.get(g));
    }

    @Test
    public void menuTogglesMusicSwitchesSongAndRestarts() throws Exception {
        Gioco g = start(2, "p");
        idle(100);
        assertTrue(music(g).isPlaying());
        // The musicaon item pauses the music, and a second click resumes it.
        shadowOf(g).clickMenuItem(R.id.musicaon);
        assertFalse(music(g).isPlaying());
        shadowOf(g).clickMenuItem(R.id.musicaon);
        assertTrue(music(g).isPlaying());

        MediaPlayer before = music(g);
        // Switching the song releases the old player, leaving it in END, and plays a new one on
        // the song2 raw resource.
        shadowOf(g).clickMenuItem(R.id.switchcanzone);
        idle(100);
        assertNotSame(before, music(g));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertEquals(DataSource.toDataSource(g, Uri.parse("android.resource://com.beltavo.it/" + R.raw.song2)),
                shadowOf(music(g)).getDataSource());
        assertTrue(music(g).isPlaying());

        // Restart finishes the game and starts it again with "partita" -1. The new Gioco counts
        // that as game 1 and keeps deck "p" and level 2.
        shadowOf(g).clickMenuItem(R.id.restart);
        assertTrue(g.isFinishing());
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(-1, i.getIntExtra("partita", 0));
        Gioco again = start(i);
        assertEquals(1, again.partita);
        assertEquals("p", again.gameParameter.getTipoCarte());
        assertEquals(2, again.gameParameter.getDifficolta());
    }

    @Test
    public void backAsksThenGoesToTheMenu() {
        Gioco g = start(0, "s");
        // Back opens a confirmation dialog and does not finish the game until the positive button
        // is clicked. idle(0) runs the posted work, which finishes Gioco and starts
        // MenuPrincipale.
        g.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertFalse(g.isFinishing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(g.isFinishing());
        assertEquals(MenuPrincipale.class.getName(),
                shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }
}
