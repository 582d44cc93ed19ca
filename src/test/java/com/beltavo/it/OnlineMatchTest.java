/*
 * Runs two RoomActivity screens in one Robolectric process against each other and checks that both
 * keep the same game state. Helpers build the room Intent the way LoginActivity does and start
 * each screen with setup() followed by a looper drain. They also answer the waiting-room result
 * and advance the main looper's virtual clock, so turn timers fire without real waiting. Private
 * fields of RoomActivity, Mazzo and the results dialog are read by reflection through get. Card
 * lists are sorted before comparing, so only their content has to match across screens.
 */
package com.beltavo.it;

import static com.beltavo.it.LoginActivityTest.ANNA;
import static com.beltavo.it.LoginActivityTest.BRUNO;
import static com.beltavo.it.LoginActivityTest.idle;
import static com.beltavo.it.LoginActivityTest.login;
import static com.beltavo.it.LoginActivityTest.next;
import static com.beltavo.it.LoginActivityTest.photo;
import static com.beltavo.it.LoginActivityTest.signIn;
import static com.beltavo.it.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.Giocatore;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.dialog.DialogSceltaCombinazione;
import com.beltavo.it.dialog.DialogVisualizzaParziale;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Online play: two RoomActivity screens of one process play each other through the
 * stand-in room service. Nobody touches a card, so every turn is the app's own 13 s autoplay.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {

    @Before
    public void media() {
        // Every MediaPlayer data source is reported as 600000 ms long with no preparation delay,
        // so sounds the screens play can be prepared under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** RoomActivity keeps the game state in private fields: read them to check both screens agree. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, not its superclasses,
            // so a field inherited from a parent class raises NoSuchFieldException here.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The cast is unchecked, so a wrong T only fails where the caller uses the value, for
            // example when playerType is unboxed with (int).
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field becomes an AssertionError, so the test fails and names
            // the reflective cause.
            throw new AssertionError(e);
        }
    }

    /**
     * who is a field name such as "utente" (this screen's own player) or "avversario" (the
     * opponent); the same person is utente on one screen and avversario on the other, which is why
     * the tests compare them crosswise.
     */
    static Giocatore player(RoomActivity r, String who) {
        return get(r, who);
    }

    static List<String> cards(Object mazzo) {
        List<String> l = new ArrayList<>();
        // Each card is printed with stampaCarta; the casts let callers pass the untyped result of
        // get directly.
        for (int i = 0; i < ((Mazzo) mazzo).size(); i++) l.add(((Mazzo) mazzo).carte.get(i).stampaCarta());
        // Sorting makes the comparison ignore card order, so two screens holding the same cards in
        // different sequences still compare equal.
        Collections.sort(l);
        return l;
    }

    /** The Intent LoginActivity starts RoomActivity with. */
    static Intent roomIntent(GoogleSignInAccount player, int selectionType) {
        // GAME_TYPE is always 1 here, and SELECTION_TYPE is chosen by the caller (2 for quick
        // match, 0 for an inviter with explicit player ids); the account itself travels as the
        // parcelable GAME_CLIENT extra that account reads back.
        return new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("SELECTION_TYPE", selectionType)
                .putExtra("GAME_TYPE", 1).putExtra("username", player.getDisplayName())
                .putExtra("USERID", player.getId()).putExtra("GAME_CLIENT", player);
    }

    static RoomActivity room(Intent intent) {
        // setup() drives the activity through create, start, resume and visible; idle then drains
        // the main looper, so work posted during startup has run before the screen is returned.
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
        idle();
        return room;
    }

    static GoogleSignInAccount account(RoomActivity r) {
        // Returns the account stored under GAME_CLIENT by roomIntent, which the leaderboard and
        // photo checks need.
        return r.getIntent().getParcelableExtra("GAME_CLIENT");
    }

    /** The host's waiting room answers OK once everyone is in. */
    static void waitingRoomOk(RoomActivity... rooms) {
        // Calls onActivityResult directly with RC_WAITING_ROOM and RESULT_OK, the result the
        // waiting-room screen would deliver; no data Intent is passed.
        for (RoomActivity r : rooms) r.onActivityResult(RoomActivity.RC_WAITING_ROOM, Activity.RESULT_OK, null);
    }

    /** Two quick-match players, handshake done: {dealer, other}. */
    static RoomActivity[] quickMatch() {
        // Both screens ask for a quick match (SELECTION_TYPE 2) with the two test accounts, so
        // they are paired with each other.
        RoomActivity a = room(roomIntent(ANNA, 2)), b = room(roomIntent(BRUNO, 2));
        waitingRoomOk(a, b);
        idle();
        // The dealer is decided by the handshake numbers, so the order is read from a's
        // playerType, where 0 marks the dealer; the returned array always puts the dealer first.
        return (int) get(a, "playerType") == 0 ? new RoomActivity[]{a, b} : new RoomActivity[]{b, a};
    }

    static void idleFor(int seconds) {
        // Advances the main looper's clock and runs each delayed message that falls due in that
        // span, so a 13 s autoplay timer fires once 13 or more seconds have been idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void idleUntil(BooleanSupplier done) {
        // Steps one simulated second at a time, for at most 400 seconds, and checks done before
        // each step; if done is still false afterwards, the assertion fails.
        for (int s = 0; s < 400 && !done.getAsBoolean(); s++) idleFor(1);
        assertTrue(done.getAsBoolean());
    }

    static boolean resultsShown(RoomActivity r) {
        Dialog d = get(r, "risultati");
        // risultati is null until the first results dialog is created, so null counts as not
        // shown.
        return d != null && d.isShowing();
    }

    /** Makes the current deal the last of the hand on both screens; the 13 s autoplay plays it out. */
    static void playLastDeal(RoomActivity a, RoomActivity b) {
        ((Mazzo) get(a, "mazzo")).carte.clear();
        ((Mazzo) get(b, "mazzo")).carte.clear();
        // With no cards left to deal, the cards in hand are the last of the hand, and autoplay
        // plays them out until each screen opens its results dialog.
        idleUntil(() -> resultsShown(a) && resultsShown(b));
        // One more drain delivers whatever was posted while the dialogs opened.
        idle();
    }

    /** The winner already has 40 points on both screens; then the last deal is played. */
    static void win(RoomActivity winner, RoomActivity loser) {
        // The winner's player is utente on one screen and avversario on the other, so both are set
        // to keep the two screens agreeing on the total.
        player(winner, "utente").setTotale(40);
        player(loser, "avversario").setTotale(40);
        playLastDeal(winner, loser);
    }

    static boolean shown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs that have the standard android.R.id.message view, such as AlertDialog,
            // can match; other dialogs are skipped.
            TextView m = d.findViewById(android.R.id.message);
            if (m != null && message.equals(m.getText().toString())) return true;
        }
        return false;
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static LeaderboardsClient board(RoomActivity r) {
        return Games.getLeaderboardsClient(r, account(r));
    }

    static long best(RoomActivity r) {
        // getResult() is read at once, so the Task must already be complete; an unfinished Task
        // would throw IllegalStateException here.
        return board(r).loadCurrentPlayerLeaderboardScore(r.getString(R.string.leaderboard_best), 2, 0).getResult().get().getRawScore();
    }

    @Test
    public void quickMatchHandshakeMakesOneDeal() {
        // Storing 0 under carte in the battuttella preferences selects the card style that the
        // loop below checks as Costants.ELENCO_CARTE[0].
        RuntimeEnvironment.getApplication().getSharedPreferences("battuttella", 0).edit().putInt("carte", 0).commit();
        RoomActivity[] p = quickMatch();
        RoomActivity d = p[0], o = p[1];
        // the higher handshake number deals
        assertEquals(0, (int) get(d, "playerType"));
        assertEquals(1, (int) get(o, "playerType"));
        for (RoomActivity r : p) {
            // After the deal, each screen shows 4 cards on the table and 3 in its own hand.
            assertEquals(4, ((ViewGroup) r.findViewById(R.id.tavolo)).getChildCount());
            assertEquals(3, ((ViewGroup) r.findViewById(R.id.user)).getChildCount());
            assertEquals(Costants.ELENCO_CARTE[0], r.gameParameter.getTipoCarte());
        }
        // The table and the deck must be the same on both screens, while the hands must match
        // crosswise: the dealer's utente is the other screen's avversario, and the reverse.
        assertEquals(cards(get(d, "carteTerra")), cards(get(o, "carteTerra")));
        assertEquals(cards(get(d, "mazzo")), cards(get(o, "mazzo")));
        assertEquals(cards(player(d, "utente").carteInMano), cards(player(o, "avversario").carteInMano));
        assertEquals(cards(player(d, "avversario").carteInMano), cards(player(o, "utente").carteInMano));
        onlyTheGameShows(d);
        onlyTheGameShows(o);

        // nobody moves: the dealer's 13 s autoplay plays its first card, and the other screen mirrors it
        idleFor(16);
        Dialog choice = ShadowDialog.getLatestDialog();
        // A card that can take in more than one way opens DialogSceltaCombinazione, and clicking
        // the first option completes the play; when there is no choice, nothing is clicked.
        if (choice instanceof DialogSceltaCombinazione && choice.isShowing()) {
            choice.findViewById(R.id.combinazione1).performClick();
            idleFor(1);
        }
        // Three cards dealt, minus the one autoplayed, leaves 2 in the dealer's hand.
        assertEquals(2, player(d, "utente").carteInMano.size());
        assertEquals(cards(player(d, "utente").carteInMano), cards(player(o, "avversario").carteInMano));
        assertEquals(cards(get(d, "carteTerra")), cards(get(o, "carteTerra")));
    }

    /** Anna picks Bruno from her login screen: {Anna's room, Bruno's login screen, which got the invitation}. */
    static Activity[] invite() {
        // Two login screens sign in as Anna and Bruno, and Anna's screen then opens the opponent
        // picker.
        LoginActivity la = login(null), lb = login(null);
        signIn(la, ANNA);
        signIn(lb, BRUNO);
        la.findViewById(R.id.scegli_avversario).performClick();
        idle();
        // Answers the picker Intent started by Anna's screen with Bruno's id under "players", the
        // way the picker returns a choice.
        shadowOf(la).receiveResult(started(RealTimeMultiplayerClient.ACTION_SELECT_OPPONENTS), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<>(Arrays.asList(BRUNO.getId()))));
        // Choosing an opponent finishes Anna's login screen and starts her RoomActivity, which is
        // built from the recorded Intent.
        assertTrue(la.isFinishing());
        return new Activity[]{room(started(RoomActivity.class.getName())), lb};
    }

    /** The inviter deals: its deck reaches the invitee as 'M'; neither screen shows the waiting one. */
    static void inviterDeals(RoomActivity a, RoomActivity b) {
        // After both waiting-room OKs, the invitee b must be playerType 1, the side that does not
        // deal, and its table must mirror the inviter's.
        waitingRoomOk(a, b);
        idle();
        assertEquals(1, (int) get(b, "playerType"));
        assertEquals(4, ((ViewGroup) b.findViewById(R.id.tavolo)).getChildCount());
        assertEquals(cards(get(a, "carteTerra")), cards(get(b, "carteTerra")));
        assertEquals(cards(get(a, "mazzo")), cards(get(b, "mazzo")));
        onlyTheGameShows(a);
        onlyTheGameShows(b);
    }

    /** Nothing of the waiting screen shows through the game: it is gone. */
    static void onlyTheGameShows(RoomActivity r) {
        // screen_wait must be GONE rather than INVISIBLE, so it takes no layout space behind the
        // game.
        assertEquals(View.GONE, r.findViewById(R.id.screen_wait).getVisibility());
    }

    @Test
    public void invitedPlayerSeesPopupAcceptsAndPlays() {
        Activity[] p = invite();
        LoginActivity lb = (LoginActivity) p[1];
        // The invitation arrives while Bruno's login screen is open, so that screen shows its
        // popup with the inviter's name.
        assertEquals(View.VISIBLE, lb.findViewById(R.id.invitation_popup).getVisibility());
        assertEquals("Anna ,Ti ha invitato a giocare!",
                ((TextView) lb.findViewById(R.id.incoming_invitation_text)).getText().toString());
        lb.findViewById(R.id.button_accept_popup_invitation).performClick();
        Intent accepted = started(RoomActivity.class.getName());
        // Accepting from the popup starts the room with SELECTION_TYPE 1.
        assertEquals(1, accepted.getIntExtra("SELECTION_TYPE", -1));
        inviterDeals((RoomActivity) p[0], room(accepted));
    }

    @Test
    public void invitedPlayerTapsTheNotificationAndPlays() {
        Activity[] p = invite();
        // The same invitation is also posted as a notification, and exactly one must exist.
        List<Notification> posted = shadowOf(p[1].getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // Tapping the notification is reproduced by starting a room from the Intent saved in its
        // content PendingIntent.
        inviterDeals((RoomActivity) p[0], room(shadowOf(posted.get(0).contentIntent).getSavedIntent()));
    }

    @Test
    public void appOpenedFromAnInvitationAcceptsIt() {
        // Anna's room is built but not yet set up, so the callback below is registered before
        // creation sends the invitation to Bruno's id.
        ActivityController<RoomActivity> inviter = Robolectric.buildActivity(RoomActivity.class,
                roomIntent(ANNA, 0).putStringArrayListExtra("EXTRA_PLAYER_IDS", new ArrayList<>(Arrays.asList(BRUNO.getId()))));
        Invitation[] invitation = new Invitation[1];
        // The callback is registered for Bruno, so the invitation Anna's room sends him is
        // captured in the one-element array.
        Games.getInvitationsClient(inviter.get(), BRUNO).registerInvitationCallback(new InvitationCallback() {
            @Override
            public void onInvitationReceived(Invitation i) {
                invitation[0] = i;
            }

            @Override
            public void onInvitationRemoved(String id) {
            }
        });
        inviter.setup();
        idle();
        // Play Games' notification opens the app with the invitation among the extras
        LoginActivity lb = signIn(login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("invitation", invitation[0])), BRUNO);
        Intent accepted = started(RoomActivity.class.getName());
        // The invitation's id reaches the room as invitationId, and the login screen finishes.
        assertEquals(invitation[0].getInvitationId(), accepted.getStringExtra("invitationId"));
        assertTrue(lb.isFinishing());
        room(accepted);
        // Joining through an invitation opens the waiting-room screen next.
        assertEquals(RealTimeMultiplayerClient.ACTION_WAITING_ROOM, next().getAction());
    }

    @Test
    public void roomErrorsGoBackToLogin() {
        RoomActivity r = room(roomIntent(ANNA, 2));
        // Cancelling the waiting room finishes the room and returns to the login screen.
        shadowOf(r).receiveResult(started(RealTimeMultiplayerClient.ACTION_WAITING_ROOM), Activity.RESULT_CANCELED, null);
        assertTrue(r.isFinishing());
        assertNotNull(started(LoginActivity.class.getName()));

        r = room(roomIntent(BRUNO, 2));
        // RESULT_LEFT_ROOM also shows a toast before returning to login.
        shadowOf(r).receiveResult(started(RealTimeMultiplayerClient.ACTION_WAITING_ROOM), GamesActivityResultCodes.RESULT_LEFT_ROOM, null);
        assertEquals("L'utente ha lasciato la stanza.", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());
        assertNotNull(started(LoginActivity.class.getName()));

        // An invitationId the service does not know finishes the room right at startup.
        r = room(roomIntent(ANNA, 1).putExtra("invitationId", "unknown"));
        assertTrue(r.isFinishing());
        assertNotNull(started(LoginActivity.class.getName()));
    }

    // Anna is the dealer here, played by the test through the room service; Bruno's screen gets
    // this deck: table 6c 6s 3c 3s, Bruno 6d 9c 2c, Anna 3b 10c 8c.
    static final String DECK = "1c,1b,1d,1s,2b,2d,2s,3d,4c,4b,4d,4s,5c,5b,5d,5s,6b,7c,7b,7d,7s,8b,8d,8s,9b,9d,9s,10b,10d,10s,"
            + "8c,2c,10c,9c,3b,6d,3s,3c,6s,6c";

    @Test
    public void chosenTakeTravelsAsItsIndex() {
        // Only Bruno has a screen; Anna is played through a client made for her account, and every
        // message Bruno's screen sends her is collected in got.
        RoomActivity b = room(roomIntent(BRUNO, 2));
        List<String> got = new ArrayList<>();
        String[] roomId = new String[1];
        RealTimeMultiplayerClient anna = Games.getRealTimeMultiplayerClient(b, ANNA);
        // The room is created as Anna, and onRoomCreated keeps its id so that messages can be
        // addressed to it.
        anna.create(RoomConfig.builder(new RoomUpdateCallback() {
            @Override
            public void onRoomCreated(int status, Room room) {
                roomId[0] = room.getRoomId();
            }

            @Override
            public void onJoinedRoom(int status, Room room) {
            }

            @Override
            public void onLeftRoom(int status, String id) {
            }

            @Override
            public void onRoomConnected(int status, Room room) {
            }
        }).setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0))
                .setOnMessageReceivedListener(m -> got.add(new String(m.getMessageData()))).build());
        idle();
        waitingRoomOk(b);
        idle();
        // Bruno's participant id in the room is where Anna's messages are sent.
        String to = b.getGoogleGiocatore().getParticipantId();
        // Anna's handshake number is above any Bruno can draw, so she deals
        for (String m : new String[]{"H1001", "M" + DECK, "S3b0"})
            anna.sendReliableMessage(m.getBytes(), roomId[0], to, null);
        // One second delivers the handshake, the deck and Anna's play; in "S3b0" the final 0 picks
        // the first possible take, 3c in table order, so 3s stays on the table.
        idleFor(1);
        // Anna's 3b takes the first of the two 3s she could take
        assertEquals(Arrays.asList("3s", "6c", "6s"), cards(get(b, "carteTerra")));

        // Bruno's turn runs out: his 6d is played, and the choice dialog takes the second 6
        idleFor(15);
        // After Bruno's 13 s autoplay plays 6d, it could take 6c or 6s; combinazione2 picks the
        // second one, 6s, leaving 3s and 6c.
        ShadowDialog.getLatestDialog().findViewById(R.id.combinazione2).performClick();
        idle();
        assertEquals(Arrays.asList("3s", "6c"), cards(get(b, "carteTerra")));
        // The chosen take is sent to Anna as its zero-based index: the card 6d followed by 1 for
        // the second option.
        assertEquals("S6d1", got.get(got.size() - 1));
    }

    @Test
    public void handEndsNextRoundThenWinScoresAndRematch() {
        RoomActivity[] p = quickMatch();
        RoomActivity d = p[0], o = p[1];
        // After the last deal, both results dialogs are open and both screens have scored the
        // hand.
        playLastDeal(d, o);
        // both screens counted the same points for each player
        assertEquals(player(d, "utente").getPuntiTot(), player(o, "avversario").getPuntiTot());
        assertEquals(player(d, "avversario").getPuntiTot(), player(o, "utente").getPuntiTot());

        // after the 15 s countdown the other side deals the next round and says '1'
        idleFor(13);
        // At 13 s into the 15 s countdown, the results are still showing on both screens.
        assertTrue(resultsShown(d) && resultsShown(o));
        // The new round is in place once both dialogs have closed and the deck is back to 30 cards
        // (40 minus 4 on the table and 3 in each hand).
        idleUntil(() -> !resultsShown(d) && !resultsShown(o) && ((Mazzo) get(d, "mazzo")).size() == 30);
        // each countdown stops once it has run out
        idleFor(2);
        for (RoomActivity r : p) {
            Dialog results = get(r, "risultati");
            // The dialog's newGameHandler must hold no pending newGameTask, so the countdown
            // cannot fire a second time.
            assertFalse(((Handler) get(results, "newGameHandler")).hasCallbacks(get(results, "newGameTask")));
        }
        // partita counts rounds and is now 2; the first dealer is now playerType 1, so the deal
        // has passed to the other side.
        assertEquals(2, (int) get(d, "partita"));
        assertEquals(1, (int) get(d, "playerType"));
        assertEquals(cards(get(d, "carteTerra")), cards(get(o, "carteTerra")));

        win(d, o);
        // A finished game sets status 2 on both screens; the winner's best score is 5 and the
        // loser's is 1.
        assertEquals(2, d.getGameStatus());
        assertEquals(2, o.getGameStatus());
        assertEquals(5, best(d));
        assertEquals(1, best(o));

        // the loser asks for a rematch ('R'), the winner agrees ('O'): new game dealt by the asker
        ((Dialog) get(o, "risultati")).findViewById(R.id.rigioca).performClick();
        // The loser's rigioca click sends the request, and the winner's screen shows the
        // rematch_body question.
        idle();
        assertTrue(shown(d.getString(R.string.rematch_body)));
        // The winner's positive button accepts, and both screens reset.
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Each screen's two players start again from 0 points, with game status back to 1.
        for (RoomActivity r : p) {
            assertEquals(0, player(r, "utente").getPuntiTot());
            assertEquals(0, player(r, "avversario").getPuntiTot());
            assertEquals(1, r.getGameStatus());
        }
        // The player who asked for the rematch now deals (playerType 0), and both decks match.
        assertEquals(0, (int) get(o, "playerType"));
        assertEquals(cards(get(d, "mazzo")), cards(get(o, "mazzo")));

        // this game's winner goes to the menu ('E'): the other is told
        win(o, d);
        ((Dialog) get(o, "risultati")).findViewById(R.id.menu).performClick();
        // Pressing menu finishes the screen of o, who won this game, and d shows the
        // opponent_go_back message.
        idle();
        assertTrue(o.isFinishing());
        assertTrue(shown(d.getString(R.string.opponent_go_back)));
    }

    @Test
    public void refusedRematchIsAnnounced() {
        RoomActivity[] p = quickMatch();
        win(p[0], p[1]);
        ((Dialog) get(p[1], "risultati")).findViewById(R.id.rigioca).performClick();
        idle();
        // The winner's negative button refuses: the winner's screen closes, and the asker is shown
        // opponent_refused.
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(p[0].isFinishing());
        assertTrue(shown(p[1].getString(R.string.opponent_refused)));
    }

    @Test
    public void fourthAutoplayLeavesAndTheOpponentIsTold() {
        RoomActivity[] p = quickMatch();
        RoomActivity d = p[0], o = p[1];
        // nobody plays: three autoplays each, then the dealer's fourth turn runs out
        idleUntil(d::isFinishing);
        assertTrue(ShadowToast.showedToast(d.getString(R.string.max_autoplay_body)));
        // the countdown that left stops with the screen
        assertFalse(((Handler) get(d, "autoplayHandler")).hasMessages(0));
        // The hand still holds 3 cards, so the fourth timeout left the game without playing a
        // card.
        assertEquals(3, player(d, "utente").carteInMano.size());
        idle();
        // The other screen is told through the body_disconneting dialog, and its neutral button
        // closes that screen.
        assertTrue(shown(o.getString(R.string.body_disconneting)));
        latest().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(o.isFinishing());
    }

    @Test
    public void partialScoreShowsBothPlayersAndBackAsksFirst() {
        RoomActivity[] p = quickMatch();
        RoomActivity d = p[0], o = p[1];
        // The test accounts' photo URLs end in a number, which is compared with what photo reports
        // for each image view.
        int dPhoto = Integer.parseInt(account(d).getPhotoUrl().getLastPathSegment());
        int oPhoto = Integer.parseInt(account(o).getPhotoUrl().getLastPathSegment());
        // The opponent image on o's screen shows d's photo.
        assertEquals(dPhoto, photo(o.findViewById(R.id.opponentImage)));
        o.findViewById(R.id.parzialeOnGame).performClick();
        Dialog partial = ShadowDialog.getLatestDialog();
        assertTrue(partial instanceof DialogVisualizzaParziale);
        // In the partial-score dialog, utente shows the viewer's own photo and smartphone shows
        // the opponent's.
        assertEquals(oPhoto, photo(partial.findViewById(R.id.utente)));
        assertEquals(dPhoto, photo(partial.findViewById(R.id.smartphone)));

        // Back during an online game first asks go_back_online, and only the positive answer
        // leaves for login.
        o.onBackPressed();
        assertTrue(shown(o.getString(R.string.go_back_online)));
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(o.isFinishing());
        assertNotNull(started(LoginActivity.class.getName()));
    }
}
