/*
 * Checks the VisualizzaPunteggio screen that ends an offline hand: the points it prints for a user
 * and a computer player, the win and loss dialogs at the end of a game, and the screens each
 * choice opens next. Players are built directly with a total, this hand's scope and taken cards,
 * then passed as the extras the screen reads. The continue path round-trips its Intent through a
 * Parcel and starts Gioco from it, so players and decks must survive parceling.
 */
package com.beltavo.it;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.GameParameter;
import com.beltavo.it.classi.Giocatore;
import com.beltavo.it.classi.Giocatore_PC;
import com.beltavo.it.classi.Giocatore_Umano;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.classi.Mazzo40;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VisualizzaPunteggioTest {

    @Before
    public void media() {
        // Every MediaPlayer source is reported as 600000 ms long with no preparation delay, so
        // sounds can be prepared under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** A player with a running total, this hand's scope and taken cards ("" for none). */
    static <G extends Giocatore> G player(G g, int totale, int scope, String prese) {
        // addScope adds to the count, so a fresh player ends up with exactly scope scope for this
        // hand.
        g.setTotale(totale);
        g.addScope(scope);
        // An empty string means no taken cards and is never turned into a Mazzo40.
        if (!prese.isEmpty()) g.addCartePrese(new Mazzo40(prese));
        return g;
    }

    static Giocatore_Umano user(int totale, int scope, String prese) {
        return player(new Giocatore_Umano("Giocatore 1", null), totale, scope, prese);
    }

    static Giocatore_PC pc(int totale, int scope, String prese) {
        // difficolta 3 sets the level the PC plays at and matches the difficolta extra the score
        // screen receives.
        GameParameter level = new GameParameter(RuntimeEnvironment.getApplication(), new Intent().putExtra("difficolta", 3));
        return player(new Giocatore_PC(level, null, null, new Mazzo(), new Carta()), totale, scope, prese);
    }

    /** The score screen as the end of a game opens it. */
    static VisualizzaPunteggio score(Giocatore u, Giocatore pc, int partita) {
        // partita is the number of the game just ended; the players travel as parcelable extras
        // user1 and user2.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VisualizzaPunteggio.class)
                .putExtra("user1", u).putExtra("user2", pc).putExtra("carte", "t")
                .putExtra("difficolta", 3).putExtra("partita", partita).putExtra("turno", false);
        return Robolectric.buildActivity(VisualizzaPunteggio.class, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a, Class<?> cls) {
        // getNextStartedActivity consumes the recorded Intent, so each start is checked once, and
        // a missing start fails the test.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void handPointsTotalsAndContinueWithTheSameComputer() {
        // User: 6 denari, settebello, napoli to the 4, two scope = 8; PC: settanta = 1.
        VisualizzaPunteggio v = score(user(10, 2, "1d,2d,3d,4d,6d,7d"), pc(5, 0, "7c,7b,7s,10c"), 1);
        // No dialog appears, because with totals of 18 and 6 nobody has reached the end.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Rows are user then PC, and columns follow ids: cards, denari, napoli, scope, hand
        // points, previous total, new total; for example, 10 + 8 = 18 and 5 + 1 = 6.
        String[][] want = {{"6", "6", "4", "2", "8", "10", "18"}, {"4", "0", "0", "0", "1", "5", "6"}};
        int[][] ids = {{R.id.carteUser, R.id.denariUser, R.id.napoliUser, R.id.scopeUser, R.id.parzialeUser,
                R.id.precedenteUser, R.id.totaleUser}, {R.id.cartePc, R.id.denariPc, R.id.napoliPc,
                R.id.scopePc, R.id.parzialePc, R.id.precedentePc, R.id.totalePc}};
        for (int p = 0; p < 2; p++)
            for (int k = 0; k < 7; k++) assertEquals(want[p][k], text(v, ids[p][k]));

        v.findViewById(R.id.continua).performClick();
        // continua starts Gioco with partita still 1 and turno false; Gioco raises the game number
        // to 2 when it starts below.
        Intent i = next(v, Gioco.class);
        assertEquals(1, i.getIntExtra("partita", -1));
        assertFalse(i.getBooleanExtra("turno", true));
        // No extra may report a file descriptor, or the Intent could not be used to start the
        // activity.
        assertFalse(i.hasFileDescriptors());
        // neither a player nor a deck claims a file descriptor, whatever its hash code
        for (int n = 0; n < 16; n++)
            assertFalse(new Intent().putExtra("user1", user(0, 0, "")).putExtra("mazzo", new Mazzo()).hasFileDescriptors());
        // On a device the extras cross a parcel: do the same here.
        Parcel p = Parcel.obtain();
        // Writing and reading the Intent back through a Parcel reproduces what happens when it
        // crosses processes on a device.
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        i = Intent.CREATOR.createFromParcel(p);
        // The class loader must be set so the app's Parcelable extras can be read back.
        i.setExtrasClassLoader(Gioco.class.getClassLoader());
        p.recycle();
        Gioco g = GiocoTest.start(i);
        assertEquals(2, g.partita);
        // A turno of false leads to firstToPlay being true, and both totals survive the parcel
        // unchanged.
        assertTrue(g.firstToPlay);
        assertEquals(18, g.utente.getPuntiTot());
        assertEquals(6, g.avversario.getPuntiTot());

        // Table 1c,2c,3c,4c; the PC holds 5b,10d,6b: at its level it takes the scopa with 10d.
        GiocoTest.deal(g, "6b,9d,10d,8d,5b,7s,4c,3c,2c,1c", false);
        // 1c + 2c + 3c + 4c add up to 10, so 10d sweeps the table; repeating the play 8 times
        // shows the choice is made the same way every time.
        for (int n = 0; n < 8; n++) assertEquals("10d", g.avversario.play(false, -1).second.stampaCarta());
    }

    @Test
    public void winAtThirtyTwoSavesTheRecordAndListsIt() {
        VisualizzaPunteggio v = score(user(30, 2, ""), pc(20, 0, ""), 3);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The user reaches 30 + 2 = 32 and wins with the PC at 20.
        assertEquals("Vittoria", shadowOf(d).getTitle().toString());
        // (32 - 20) * 100 - 3 games * 200 + 2 scope * 75
        assertEquals("Hai totalizzato un punteggio di 750", shadowOf(d).getMessage().toString());
        // Once the game is over, continua can no longer be clicked.
        assertFalse(v.findViewById(R.id.continua).isClickable());

        // The neutral button opens a second AlertDialog that asks for a name.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        GiocoTest.idle(0);
        AlertDialog nome = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(d, nome);
        assertTrue(nome.isShowing());
        ((EditText) shadowOf(nome).getView()).setText("Marco");
        // The neutral button on the name dialog saves the record as Marco and starts Risultati.
        nome.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        GiocoTest.idle(0);

        Risultati r = Robolectric.buildActivity(Risultati.class, next(v, Risultati.class)).setup().get();
        ListView list = r.findViewById(R.id.scrollView1);
        // Exactly one record is listed, the one just saved.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String[] want = {"1", "Marco", "3", "750"};
        int[] ids = {R.id.posizione, R.id.nickname, R.id.partite, R.id.punteggio};
        for (int k = 0; k < 4; k++) assertEquals(want[k], ((TextView) row.findViewById(ids[k])).getText().toString());
        r.findViewById(R.id.chiudi).performClick();
        // chiudi leaves Risultati for the main menu.
        next(r, MenuPrincipale.class);
    }

    @Test
    public void lossTieAndBack() {
        // A tie at 32, and 31 with a lead, open no dialog and leave continua enabled.
        VisualizzaPunteggio tie = score(user(32, 0, ""), pc(32, 0, ""), 4);
        VisualizzaPunteggio close = score(user(31, 0, ""), pc(20, 0, ""), 4);
        // Neither screen opens a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(tie.findViewById(R.id.continua).isClickable() && close.findViewById(R.id.continua).isClickable());

        // The PC reaches 30 + 2 = 32, so the user loses.
        VisualizzaPunteggio v = score(user(20, 0, ""), pc(30, 2, ""), 4);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sconfitta", shadowOf(d).getTitle().toString());
        assertFalse(v.findViewById(R.id.continua).isClickable());
        assertEquals("Vai al Menu", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Ricomincia", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Ricomincia starts Gioco with partita -1, which Gioco then starts as game 1.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GiocoTest.idle(0);
        Intent again = next(v, Gioco.class);
        assertEquals(-1, again.getIntExtra("partita", 0));
        assertEquals(1, GiocoTest.start(again).partita);

        // Back first asks for confirmation, and the screen stays open until the positive button is
        // pressed.
        tie.onBackPressed();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(tie.isFinishing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GiocoTest.idle(0);
        assertTrue(tie.isFinishing());
        next(tie, MenuPrincipale.class);
    }
}
