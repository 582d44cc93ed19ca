/*
 * Runs one online two-player card match inside a real-time multiplayer room. It builds a room
 * config for an outgoing invite, an accepted invitation or a quick automatch, then shows the
 * waiting room, and on an OK result lays out the table and players. One side, the master, builds a
 * 40-card deck, sends it as a message and leads; the other side receives it in manageMessage and
 * waits. Every card view added to the table grid fires onChildViewAdded, which evaluates the play
 * through CalcolaPrese_Online, whose callback onPlayerFinishedToPlay moves captured cards and
 * sends the play to the opponent as a one-character-prefixed string. Both players share the fields
 * turno, mazzo, carteTerra, ultimaCarta, ultimaPresa and gameStatus, which room callbacks,
 * handlers and animation listeners all read and write; every exit ends in switchToMainScreen,
 * which starts LoginActivity.
 */
package com.beltavo.it;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beltavo.it.basegameutils.BeltavoUtils;
import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.GameParameter;
import com.beltavo.it.classi.Giocatore_Umano;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.classi.Mazzo40;
import com.beltavo.it.classi.SizeCalculator;
import com.beltavo.it.classi.SoundManager;
import com.beltavo.it.dialog.DialogRisultati;
import com.beltavo.it.dialog.DialogVisualizzaParziale;
import com.beltavo.it.listener.DialogListener;
import com.beltavo.it.listener.OnlinePlayListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements four listener interfaces. OnlinePlayListener receives capture results in
 * onPlayerFinishedToPlay, OnHierarchyChangeListener watches the table grid for played cards,
 * DialogListener starts the next round in dialogConfirmClicked, and
 * OnRealTimeMessageReceivedListener gets the opponent's messages.
 */
public class RoomActivity extends AppCompatActivity implements OnlinePlayListener, ViewGroup.OnHierarchyChangeListener, DialogListener, OnRealTimeMessageReceivedListener {

    /*************** CLOUD VARIABLE ************/
    private RealTimeMultiplayerClient mRealTimeMultiplayerClient;
    /**
     * Holds whichever RoomConfig createRoom, acceptInviteToRoom or startQuickGame built; every
     * later leave() call passes it back together with mRoomId.
     */
    private RoomConfig room;
    /**
     * Request code for the waiting-room activity; onActivityResult switches on it to recognise
     * that result.
     */
    final static int RC_WAITING_ROOM = 10002;
    /**
     * Stays null while no room is known. The creator sets it in onRoomCreated and the joiner in
     * onConnectedToRoom. leaveRoom and onDestroy null it after leaving, so switchToMainScreen does
     * not leave a second time after leaveRoom.
     */
    private String mRoomId;
    /**
     * Set in onConnectedToRoom to the participant whose id differs from mMyId. Every outgoing
     * message is addressed to it, and setUpGame reads its display name and icon, so the room must
     * be connected before the game is set up.
     */
    public Participant googleAvversario;
    public Participant googleGiocatore;
    /**
     * This device's participant id in the room. onConnectedToRoom derives it from the player id
     * passed in the intent, and the quick-game tie-break compares it.
     */
    private String mMyId;

    /**
     * Used by endGame and endTurn to read and submit scores on the best-score leaderboard.
     */
    private LeaderboardsClient leaderboard;
    private AppEventsLogger logger;


    /**
     * Room lifecycle callbacks; all three room builders pass this same instance.
     */
    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {
        // Called when room is created
        @Override
        public void onRoomCreated(int statusCode, Room room) {
            // Runs before the status check, so the wait screen flips on a failed creation too.
            toogleWaitLayout();
            Log.d("Beltavo", "onRoomCreated(" + statusCode + ", " + room + ")");
            // Status 4 opens the Play Games store page through ACTION_VIEW and finishes this
            // activity without switchToMainScreen. Every other non-OK status goes through
            // showGameError.
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e("Beltavo", "*** Error: onRoomCreated, status " + statusCode);
                if (statusCode == 4) {
                    Toast.makeText(RoomActivity.this, "La tua versione del Google Play Giochi è vecchia, sei pregato di aggiornala per giocare!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.play.games"));
                    startActivity(intent);
                    finish();
                } else {
                    showGameError();
                }
                return;
            }

            // save room ID so we can leave cleanly before the game starts.
            mRoomId = room.getRoomId();
            // show the waiting room UI
            showWaitingRoom(room);
        }

        // Called when we have joined the room
        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            // The invited side reaches this callback after join(); only the creating side gets
            // onRoomCreated.
            Log.d("Beltavo", "onJoinedRoom(" + statusCode + ", " + room + ")");
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e("Beltavo", "*** Error: onRoomConnected, status " + statusCode);

                // Status 6500 only adds a toast; it then takes the same error path as any other
                // failure.
                if (statusCode == 6500) {
                    Toast.makeText(RoomActivity.this, "Il tuo avversario non accetta sfide dirette.", Toast.LENGTH_LONG).show();
                }
                showGameError();
                return;
            }

            // show the waiting room UI
            showWaitingRoom(room);
        }

        // Called when we've successfully left the room (this happens a result of voluntarily leaving
        // via a call to leaveRoom(). If we get disconnected, we get onDisconnectedFromRoom()).
        @Override
        public void onLeftRoom(int statusCode, @NonNull String roomId) {
            // we have left the room; return to main screen.
            Log.d("Beltavo", "onLeftRoom, code " + statusCode);
            // Every leave already comes from a screen that is switching or finishing.
            if (!isFinishing())
                switchToMainScreen();
        }

        // Called when the room is fully connected
        @Override
        public void onRoomConnected(int statusCode, Room room) {
            // Only failure is handled here; play starts from the waiting-room result in
            // onActivityResult, not from this callback.
            Log.d("Beltavo", "onRoomConnected(" + statusCode + ", " + room + ")");
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.e("Beltavo", "*** Error: onRoomConnected, status " + statusCode);
                showGameError();
                return;
            }
        }
    };

    // Called when a message from the opponent arrives.
    @Override
    public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {
        // Decodes the bytes with the platform default charset. manageMessage then dispatches on
        // the first character of the text.
        String message = new String(realTimeMessage.getMessageData());
        Log.d("Beltavo", "Message received: " + message + ", by:" + realTimeMessage.getSenderParticipantId() + ",my sender:" + mMyId);
        manageMessage(message);
    }

    private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {
        // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody
        // is connected yet).
        @Override
        public void onConnectedToRoom(Room room) {
            // Resolves both participants and the room id once the room connection is up.
            Log.d("Beltavo", "onConnectedToRoom. Number of partecipant:" + room.getParticipants().size());
            // The player id travels in the intent under USERID; the room maps it to this device's
            // participant id.
            mMyId = room.getParticipantId(getIntent().getStringExtra(Costants.USERID));
            // Every participant whose id differs from mMyId is assigned to googleAvversario, so
            // with more than two participants the last such one is kept.
            for(int i=0;i<room.getParticipants().size();i++){
                if(!room.getParticipants().get(i).getParticipantId().equals(mMyId))
                    googleAvversario=room.getParticipants().get(i);
                else
                    googleGiocatore=room.getParticipants().get(i);
            }
            // The creator already holds the id from onRoomCreated; a joiner gets it only here, and
            // later leave calls and messages need it.
            if (mRoomId == null)
                mRoomId = room.getRoomId();
            Log.d("Beltavo","Room ID: "+mRoomId);
            Log.d("Beltavo","My ID "+mMyId);
            Log.d("Beltavo", "<< CONNECTED TO ROOM>>");
        }

        // Called when we are disconnected from the room.
        @Override
        public void onDisconnectedFromRoom(@Nullable Room room) {
            Log.d("Beltavo", "onDisconnectedFromRoom( " + room + ")");
            // A drop during play marks the game ENDED before showing the dialog, and its button
            // leaves the room. A drop after the game ended goes straight to the main screen. A
            // drop before the start does nothing here.
            if (gameStatus.get() == Costants.GAME_STARTED) {
                gameStatus.set(Costants.GAME_ENDED);
                BeltavoUtils.makeSimpleDialog(RoomActivity.this, getString(R.string.title_disconneting), getString(R.string.body_disconneting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveRoom();
                    }
                });
            } else if (gameStatus.get() == Costants.GAME_ENDED)
                switchToMainScreen();
        }

        // Called when we get a notification that a peer has left the room (that is, we were already connected
        // to it, and now it got disconnected).
        @Override
        public void onPeersDisconnected(@Nullable Room room, @NonNull List<String> list) {
            Log.d("Beltavo", "onPeersDisconnectedFromRoom( " + room + ")");
            // Shown whatever the current gameStatus is; confirming leaves the room.
            BeltavoUtils.makeSimpleDialog(RoomActivity.this, getString(R.string.title_disconneting), getString(R.string.body_disconneting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    leaveRoom();
                }
            });
        }


        @Override
        public void onRoomConnecting(@Nullable Room room) {
            // Only logged; connection progress needs no handling.
            Log.d("Ads", "OnRoomConnecting");
        }

        @Override
        public void onP2PConnected(String s) {
        }

        @Override
        public void onP2PDisconnected(String s) {
        }

        // ignore these
        @Override
        public void onPeerDeclined(@Nullable Room room, @NonNull List<String> list) {
        }

        @Override
        public void onPeerInvitedToRoom(@Nullable Room room, @NonNull List<String> list) {
        }

        @Override
        public void onPeerJoined(@Nullable Room room, @NonNull List<String> list) {
        }

        @Override
        public void onPeerLeft(@Nullable Room room, @NonNull List<String> list) {
        }

        @Override
        public void onPeersConnected(Room room, List<String> peers) {
        }


        @Override
        public void onRoomAutoMatching(@Nullable Room room) {
        }

    };
    /******************************************/


    public boolean gameStart = false;
    /**
     * Card dealing and flying animations, created in setUpGame with the root layout as the stage.
     */
    private AnimazioneCarte animation;
    /**
     * Deck being dealt. The master builds it in generateMazzo and the slave rebuilds it from the
     * received string. A size of 40 in controllaPartita marks a fresh round, and each hand pops 6
     * cards from it.
     */
    private Mazzo40 mazzo;
    /**
     * Local player; its hand views live in the lower card container.
     */
    private Giocatore_Umano utente;
    /**
     * Opponent model; its hand is the real card list, but its views show the card back.
     */
    private Giocatore_Umano avversario;
    private RelativeLayout tavolo;
    /**
     * Model of the cards lying on the table. It grows when a play captures nothing and is emptied
     * by captures or at round end.
     */
    private Mazzo carteTerra;
    /**
     * Last card played, read by checkPresa and onPlayerFinishedToPlay. After a capture it is
     * replaced with an empty Carta.
     */
    private Carta ultimaCarta;
    /**
     * Capture evaluator; it reports back through onPlayerFinishedToPlay on this activity.
     */
    private CalcolaPrese_Online prese;
    /**
     * Who captured last in the round. controllaPartita resets it to NO_PRESA, and at round end
     * only USER_PRESA sends the leftover table cards to the local player.
     */
    private int ultimaPresa;
    private Carta penultima;
    /**
     * Round counter; it stays 0 until setUpGame sets it to 1, which is what onResume checks before
     * touching sounds. The music track index is partita - 1.
     */
    private int partita;
    /**
     * Grid holding the table cards; a view added here counts as a play once the hierarchy listener
     * is attached.
     */
    private GridLayout layoutTavolo;
    /**
     * False while the local player is to play and true while waiting for the opponent, as set in
     * controllaPartita and onChildViewAdded.
     */
    private boolean turno;
    private SharedPreferences sharedPref;
    private TextView countDown;

    private SoundManager sounds;
    private DialogRisultati risultati;
    private LinearLayout screenWait;
    private String userName;
    private Typeface font;
    /**
     * Combination index chosen by the opponent, taken from a multi-selection message; a plain card
     * message resets it to NO_COMBINATION.
     */
    private int opponentCombination;
    protected GameParameter gameParameter;
    private int gameType;
    // 0 not started, 1 in game, 2 leaving
    private AtomicInteger gameStatus;
    // 0 deals and plays first, 1 waits for the opponent's deck
    private int playerType;
    /**
     * 0 means no handshake number has been drawn yet; afterwards it holds a value from 1 to 1000.
     */
    private AtomicInteger quickGameNumber = new AtomicInteger(0);
    /**
     * Automatic plays left before the player is removed from the room; reset at each fresh deal.
     */
    private AtomicInteger maxAutoplayCounter;
    /**
     * Runs the autoplay countdown ticks on the main thread.
     */
    private final Handler autoplayHandler = new Handler();
    protected InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the mode and user name from the intent, shows the wait screen, then builds the
        // Games clients and starts the room flow.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        logger = AppEventsLogger.newLogger(this);
        //Set up the beltavo environment
        gameType = getIntent().getIntExtra(Costants.SELECTION_TYPE, 0);
        //usual operations
        userName = getIntent().getStringExtra(Costants.USER_NAME);
        tavolo = findViewById(R.id.pagina_principale);
        screenWait = findViewById(R.id.screen_wait);
        sharedPref = getSharedPreferences(
                Costants.SETTING, Context.MODE_PRIVATE);
        // The same typeface is applied again to the whole table in setUpGame.
        font = Typeface.createFromAsset(getAssets(), "font.otf");
        TextView waitText = findViewById(R.id.wait);
        waitText.setTypeface(font);
        playWaitAnimation();
        Log.d("Beltavo", "Select players UI succeeded, type:" + gameType);
        //Set up Games API
        GoogleSignInAccount signedInAccount = getIntent().getParcelableExtra(Costants.GAME_CLIENT);
        // Both clients are built from the signed-in account passed in the intent under
        // GAME_CLIENT.
        mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(this, signedInAccount);
        leaderboard = Games.getLeaderboardsClient(this, signedInAccount);
        setUpRoom();
        // The status starts at NOT_STARTED; onBackPressed and the disconnect callback branch on
        // it.
        gameStatus = new AtomicInteger(Costants.GAME_NOT_STARTED);
    }

    /**
     * Gives each of the three wait cards its own fade animation with different timing arguments,
     * so they don't pulse in step.
     */
    private void playWaitAnimation() {
        ImageView cartaAnimata = findViewById(R.id.waitCards1);
        Animation a1 = AnimazioneCarte.fadeInOutAnimation(1000, 0, 7000);
        cartaAnimata.setAnimation(a1);
        cartaAnimata = findViewById(R.id.waitCards2);
        a1 = AnimazioneCarte.fadeInOutAnimation(1000, 1500, 4500);
        cartaAnimata.setAnimation(a1);
        cartaAnimata = findViewById(R.id.waitCards3);
        a1 = AnimazioneCarte.fadeInOutAnimation(1000, 2500, 1000);
        cartaAnimata.setAnimation(a1);
    }

    /**
     * Starts the room flow for the mode. Any other gameType builds no room, and the wait screen
     * stays up.
     */
    private void setUpRoom() {
        switch (gameType) {
            case Costants.SELECT_PLAYERS:
                createRoom();
                break;
            case Costants.INVITATION_RECEIVED:
                acceptInviteToRoom(getIntent().getStringExtra(Costants.INVITATION_ID));
                break;
            case Costants.QUICK_GAMES:
                startQuickGame();
                break;
        }
    }

    /**
     * Only the waiting-room result is handled; other request codes only reach super and the log.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Log.d("Beltavo", "Request Code [ " + requestCode + " ] Response Code [ " + responseCode + " ]");
        switch (requestCode) {
            // OK starts the game. Left-room and cancelled both end in leaveRoom, after a toast and
            // an analytics event.
            case RC_WAITING_ROOM:
                // we got the result from the "waiting room" UI.
                if (responseCode == Activity.RESULT_OK) {
                    // ready to start playing
                    Log.d("Beltavo", "Starting game (waiting room returned OK).");
                    logger.logEvent(Costants.LOGGER_PARTITA_NUOVA_ONLINE_AVVIATA);
                    // Hidden, not toggled: the creator's wait screen already went with onRoomCreated.
                    screenWait.setVisibility(View.GONE);
                    // Needs googleAvversario, which onConnectedToRoom has set by the time the
                    // waiting room returns OK.
                    setUpGame();
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    Toast.makeText(this, "L'utente ha lasciato la stanza.", Toast.LENGTH_LONG).show();
                    logger.logEvent(Costants.LOGGER_AVVERSARIO_LEFT);
                    leaveRoom();
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too.
                    Toast.makeText(this, "Errore generico, riprovare", Toast.LENGTH_LONG).show();
                    logger.logEvent(Costants.LOGGER_TORNA_INDIETRO);
                    leaveRoom();
                }
                break;
        }
    }

    /**
     * isShown also accounts for hidden ancestors, so the toggle follows what is actually on screen
     * rather than the view's own flag.
     */
    public void toogleWaitLayout() {
        if (screenWait.isShown())
            screenWait.setVisibility(View.GONE);
        else
            screenWait.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as the wait layout, applied to the root table layout; setUpGame calls it once to
     * reveal the table.
     */
    private void toogleTavolo() {
        if (tavolo.isShown())
            tavolo.setVisibility(View.GONE);
        else
            tavolo.setVisibility(View.VISIBLE);
    }

    /**
     * Each failure path funnels here; switchToMainScreen also leaves the room when an id is known.
     */
    void showGameError() {
        switchToMainScreen();
    }


    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {
        // The waiting room's result comes back in onActivityResult under RC_WAITING_ROOM. Only the
        // success listener is attached, so a failed intent request shows nothing.
        logger.logEvent(Costants.LOGGER_SALA_ATTESA);
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        mRealTimeMultiplayerClient.getWaitingRoomIntent(room, Integer.MAX_VALUE)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // show waiting room UI
                        startActivityForResult(intent, RC_WAITING_ROOM);
                    }
                });
    }

    // Leave the room and go back to the main screen.
    public void switchToMainScreen() {
        // Leaves only when mRoomId is set; leaveRoom has already nulled it, so the leave happens
        // once on that path. sounds is null until setUpGame, hence the check.
        if (mRoomId != null) {
            mRealTimeMultiplayerClient.leave(room, mRoomId);
        }
        if(sounds!=null)
            sounds.release();
        Intent a = new Intent(this, LoginActivity.class);
        startActivity(a);
        finish();
    }

    // Accept the given invitation.
    void acceptInviteToRoom(String invId) {
        // Joins the room named by an invitation id rather than creating one.
        logger.logEvent(Costants.LOGGER_INVITO_ACCETTATO);
        // accept the invitation
        Log.d("Beltavo", "Accepting invitation: " + invId);
        // Sets an invitation id to accept and no invitees; the same callbacks and message listener
        // are used as for room creation.
        room = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(this)
                .setInvitationIdToAccept(invId)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .build();
        // onComplete fires whether the task succeeded or failed; the real join outcome arrives in
        // onJoinedRoom.
        mRealTimeMultiplayerClient.join(room)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d("Beltavo", "Room joined succesfully: ");
                    }
                });
    }

    public void createRoom() {
        // The extra must be present, since size() is called on it directly.
        ArrayList<String> invitees = getIntent().getStringArrayListExtra("EXTRA_PLAYER_IDS");
        Log.d("Beltavo", "Invitee count: " + invitees.size());

        // get automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = getIntent().getIntExtra("EXTRA_MIN_AUTOMATCH_PLAYERS", 0);
        int maxAutoMatchPlayers = getIntent().getIntExtra("EXTRA_MAX_AUTOMATCH_PLAYERS", 0);

        // Automatch is added only when either bound is positive; otherwise the criteria stay null
        // and only the invitees are asked.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            Log.d("Beltavo", "Automatch criteria: " + autoMatchCriteria);
        }
        Log.d("Beltavo", "Creating room...");
        room = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(this)
                .addPlayersToInvite(invitees)
                .setAutoMatchCriteria(autoMatchCriteria)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .build();
        //keep the screen active during game call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The outcome arrives asynchronously in onRoomCreated.
        mRealTimeMultiplayerClient.create(room);
        Log.d("Beltavo", "Room created, waiting for it to be ready...");
    }

    /**
     * Builds an automatch-only room with no invitees; the dealer is later decided by the number
     * handshake.
     */
    void startQuickGame() {
        // exactly one automatched opponent
        final Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(Costants.MIN_PLAYER, Costants.MAX_PLAYER, 0);
        // build the room config:
        room = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(this)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria)
                .build();
        // create room:
        mRealTimeMultiplayerClient.create(room);
        // Keeps the screen awake for the match, as createRoom does; leaveRoom clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs once, after the waiting room returns OK. It builds the ad, table, players, drag
     * handling and capture logic, then assigns the player's role.
     */
    private void setUpGame() {
        logger.logEvent(Costants.LOGGER_PARTITA_NUOVA_ONLINE);
        // The interstitial is shown as soon as it loads, which can be during the first deal.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitials_online));
        requestNewInterstitial();
        // The role stays -1 until setUpPlayer sets it, or the handshake does for quick games.
        playerType = -1;
        layoutTavolo = findViewById(R.id.tavolo);
        // The table root becomes visible here.
        toogleTavolo();
        sounds = new SoundManager(this);
        gameParameter = new GameParameter(this, getIntent());
        // The preferred-cards index from settings picks a name from ELENCO_CARTE. That name is the
        // prefix of every card drawable looked up later.
        String cardType = Costants.ELENCO_CARTE[sharedPref.getInt(Costants.CARTE_PREFERITE, Costants.CARTE_DEFAULT)];
        Log.d("Beltavo", cardType);
        gameParameter.setTipoCarte(cardType);
        animation = new AnimazioneCarte(this, tavolo, gameParameter);
        ultimaCarta = new Carta();
        penultima = new Carta();
        carteTerra = new Mazzo();
        RelativeLayout centralContainer = findViewById(R.id.central_container);
        LinearLayout layoutCarteAv = findViewById(R.id.avversario);
        LinearLayout layoutCarteUt = findViewById(R.id.user);
        // Both hand containers and the central table are sized from the display dimensions before
        // any card is dealt.
        layoutCarteAv.setLayoutParams(SizeCalculator.sizeForCardContainer(gameParameter.getDisplayDimension(), layoutCarteAv.getLayoutParams()));
        layoutCarteUt.setLayoutParams(SizeCalculator.sizeForCardContainer(gameParameter.getDisplayDimension(), layoutCarteUt.getLayoutParams()));
        centralContainer.setLayoutParams(SizeCalculator.sizeForTavoloContainer(gameParameter.getDisplayDimension(), centralContainer.getLayoutParams()));
        countDown = findViewById(R.id.timer);
        utente = new Giocatore_Umano(userName, layoutCarteUt);
        avversario = new Giocatore_Umano(googleAvversario.getDisplayName(), layoutCarteAv);
        Log.d("Beltavo", userName + " vs " + googleAvversario.getDisplayName());
        TextView view = findViewById(R.id.opponentName);
        view.setSelected(true);
        view.setText(googleAvversario.getDisplayName());
        ImageManager imageManager = ImageManager.create(this);
        ImageView imageView = findViewById(R.id.opponentImage);
        imageManager.loadImage(imageView, googleAvversario.getIconImageUri());
        // Round 1 plays music track 0.
        partita = 1;
        sounds.startMusic(partita - 1);
        // One drag listener serves both hands and the table, so a drop anywhere among them goes
        // through the same handler.
        MyDragListener myDragListener = new MyDragListener(this, layoutCarteUt, layoutTavolo, utente.getVistaCarte());
        layoutCarteAv.setOnDragListener(myDragListener);
        layoutTavolo.setOnDragListener(myDragListener);
        layoutCarteUt.setOnDragListener(myDragListener);
        // The activity is passed in as the play listener; capture results come back through
        // onPlayerFinishedToPlay.
        prese = new CalcolaPrese_Online(this, gameParameter, utente, avversario, animation, this);
        opponentCombination = Costants.NO_COMBINATION;
        findViewById(R.id.parzialeOnGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogVisualizzaParziale parziale = new DialogVisualizzaParziale(RoomActivity.this, utente, avversario, true);
                parziale.setCancelable(true);
                parziale.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                parziale.show();
            }
        });
        // Picks the role, and for the inviting player starts the first deal right away.
        setUpPlayer();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Applied last so the font reaches every view built above.
        BeltavoUtils.overrideFonts(this, font, tavolo);
    }

    /**
     * Builds and loads one interstitial; only onAdLoaded does anything, and it shows the ad at
     * once.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .setBirthday(new GregorianCalendar(1991, 3, 21).getTime())
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * The inviter is master and deals immediately. The invited player is slave and waits for the
     * deck message. A quick game sends a random number and lets manageMessage decide.
     */
    private void setUpPlayer() {
        if (gameType == Costants.SELECT_PLAYERS) {
            playerType = Costants.MASTER_PLAYER;
            generateMazzo();
        } else if (gameType == Costants.INVITATION_RECEIVED) {
            playerType = Costants.SLAVE_PLAYER;
        } else {
            generateMagicNumber();
        }
    }

    /**
     * Builds a new deck and sends its getMazzoRimodulato text after the MAZZO prefix. The local
     * deal through controllaPartita starts only in the reliable-send callback.
     */
    protected void generateMazzo() {
        mazzo = new Mazzo40();
        Log.d("Beltavo", "Mazzo Inviato:" + Mazzo40.getMazzoRimodulato(mazzo).printMazzo());
        playerType = Costants.MASTER_PLAYER;
        BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, Costants.REALTIME_DATA_CHAR_MAZZO + Mazzo40.getMazzoRimodulato(mazzo).printMazzo(), mRoomId, googleAvversario, new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
            @Override
            public void onRealTimeMessageSent(int i, int i1, String s) {
                Toast.makeText(RoomActivity.this, "Inizi tu", Toast.LENGTH_LONG).show();
                controllaPartita();
            }
        });
    }

    /**
     * Starts every hand. A full 40-card deck also begins a round. While cards remain, six are
     * dealt; when the deck is empty, the round is closed.
     */
    protected void controllaPartita() {
        Log.d("Beltavo", userName + "; Tipo di giocatore ," + playerType);
        // Fresh round: four table cards, status STARTED, a new autoplay budget, the table listener
        // attached and the last-card state cleared. Example: 40 cards less 4 on the table leaves
        // 36, which is six hands of 6.
        if (mazzo.size() == 40) {
            gameStart = true;
            daiCarteTavolo();
            gameStatus.set(Costants.GAME_STARTED);
            maxAutoplayCounter = new AtomicInteger(Costants.MAX_AUTOPLAY_COUNTER);
            // Attached after daiCarteTavolo, so the four opening table cards added to the grid are
            // not counted as plays.
            layoutTavolo.setOnHierarchyChangeListener(this);
            ultimaCarta = new Carta();
            penultima = new Carta();
            ultimaPresa = Costants.NO_PRESA;
        }
        // The master leads every hand with drag enabled and the countdown running; the slave waits
        // with drag off until the opponent's card arrives.
        if (mazzo.size() > 0) {
            ultimaPresa = Costants.NO_PRESA;
            assegnaCarte();
            Log.i("Beltavo", "Carte in mano avversario:" + avversario.carteInMano.toString());
            TextView carteRimaste = findViewById(R.id.CarteRimaste);
            carteRimaste.setText("Rimaste:" + mazzo.size());
            if (playerType == Costants.MASTER_PLAYER) {
                turno = false;
                BeltavoUtils.toogleDragListener(true, utente);
                startAutoPlayCountdown();
            } else {
                turno = true;
                BeltavoUtils.toogleDragListener(false, utente);
            }
        } else {
            // Deck exhausted. Table views are removed from index 0 in step with the model list,
            // and each card goes to the last capturer: USER_PRESA to the local player, any other
            // value to the opponent.
            while (carteTerra.carte.size() > 0) {
                Log.d("Beltavo", "Carte a terra:" + carteTerra.printMazzo());
                Carta tmp = carteTerra.carte.remove(0);
                int[] location = new int[2];
                View v = layoutTavolo.getChildAt(0);
                v.getLocationOnScreen(location);
                layoutTavolo.removeView(v);
                if (ultimaPresa == Costants.USER_PRESA) {
                    utente.addCartePrese(tmp);
                    animation.prendiCarte(v, location, false);
                    utente.addRatio();
                } else {
                    avversario.addCartePrese(tmp);
                    animation.prendiCarte(v, location, true);
                    avversario.addRatio();
                }
            }
            sounds.popTavolo();
            sounds.stopMusic();
            sounds.endRound();
            // Detached so no table change is read as a play until the next fresh deal attaches it
            // again.
            layoutTavolo.setOnHierarchyChangeListener(null);
            final Handler handler = new Handler();
            // The 1.5 s delay lets the sweep animations finish. The isFinishing check stops the
            // results dialog from opening after the player has left.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showResult();
                    }
                }
            }, 1500);
        }
    }

    /**
     * Confirming the results starts the next round. After showResult's swap, only the side that is
     * now master deals and also sends NEW_GAME_READY, so the other side advances its round
     * counter.
     */
    @Override
    public void dialogConfirmClicked() {
        setUpNextRound();
        if (playerType == Costants.MASTER_PLAYER) {
            generateMazzo();
            BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, String.valueOf(Costants.REALTIME_DATA_CHAR_NEW_GAME_READY), mRoomId, googleAvversario, null);
        }
        risultati.cancel();
        Log.d("Beltavo", "Dismiss called");
    }

    /**
     * Advances the round counter and switches to that round's music track.
     */
    private void setUpNextRound() {
        partita = partita + 1;
        sounds.startMusic(partita - 1);
    }

    /**
     * Counts down once per second, first tick after 0.5 s. At zero it plays the first hand card,
     * or leaves when the autoplay budget is spent. Example: if COUNTDOWN were 10, ticks show 10
     * down to 0, and 0 appears about 10.5 s after the call. time is a one-element array so the
     * Runnable can decrement it.
     */
    private void startAutoPlayCountdown() {
        updateCountDown(String.valueOf(Costants.COUNTDOWN));
        toogleCountdown();
        final int[] time = {Costants.COUNTDOWN};
        final Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountDown(String.valueOf(time[0]));
                if (time[0] == 0) {
                    toogleCountdown();
                    BeltavoUtils.toogleDragListener(false, utente);
                    autoplayHandler.removeMessages(0);
                    if (maxAutoplayCounter.get() == 0) {
                        Toast.makeText(RoomActivity.this, R.string.max_autoplay_body, Toast.LENGTH_LONG).show();
                        leaveRoom();
                        return;
                    } else {
                        // An ended game makes no automatic play.
                        if (gameStatus.get() == Costants.GAME_ENDED)
                            return;
                        autoPlay();
                        // The budget is per round: controllaPartita resets it at each fresh deal.
                        maxAutoplayCounter.decrementAndGet();
                        toogleCountdown();
                    }
                }
                time[0]--;
                autoplayHandler.postDelayed(this, 1000);
            }
        };
        autoplayHandler.postDelayed(timerRunnable, 500);
    }

    private void updateCountDown(String s) {
        countDown.setText(s);
    }

    /**
     * Swaps role and turn so the other player deals and leads next round, then opens a dialog that
     * can't be cancelled. Per-round captures and points are cleared right after; the totals stay.
     */
    private void showResult() {
        playerType = playerType == Costants.SLAVE_PLAYER ? Costants.MASTER_PLAYER : Costants.SLAVE_PLAYER;
        turno = !turno;
        risultati = new DialogRisultati(this, utente, avversario, sounds, playerType);
        risultati.setCancelable(false);
        risultati.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        risultati.show();
        azzeraPunteggi();
    }

    /**
     * Clears totals and per-round state and goes back to round 1, for a rematch.
     */
    private void azzeraPartita() {
        utente.azzeraPunteggioTotale();
        avversario.azzeraPunteggioTotale();
        partita = 1;
        azzeraPunteggi();
    }

    private void azzeraPunteggi() {
        utente.azzeraCartePrese();
        avversario.azzeraCartePrese();
        utente.azzeraPunteggio();
        avversario.azzeraPunteggio();
    }

    /**
     * Deals four cards from the deck onto the table. Each real view is added hidden to the grid
     * while a copy flies to its spot; at the animation's end the real view is shown and the copy
     * is removed from the root. Example: a display 1000 wide and 2000 high with cards 100 wide
     * targets x = 200, 300, 400, 500 and y = 600.
     */
    private void daiCarteTavolo() {
        int px[] = new int[2];
        px[1] = (int) (gameParameter.getDisplayDimension().y * 0.3);
        for (int i = 0; i < 4; i++) {
            Carta t = mazzo.pop();
            carteTerra.push(t);
            final View v1 = BeltavoUtils.linkViewToId(this, gameParameter, t, 0);
            px[0] = (int) ((i * gameParameter.getCardDimension().x) + gameParameter.getDisplayDimension().x * 0.2);
            final View vi1 = new View(this);
            vi1.setLayoutParams(v1.getLayoutParams());
            vi1.setBackground(v1.getBackground());
            v1.setVisibility(View.INVISIBLE);
            v1.setLayoutParams(SizeCalculator.getCardGridParams(gameParameter.getCardDimension()));
            layoutTavolo.addView(v1);
            animation.daiCarte(px, vi1, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    v1.setVisibility(View.VISIBLE);
                    tavolo.removeView(vi1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Only the model list is sorted; the grid keeps the dealt order.
        CalcolaPrese.bubbleSort(carteTerra.carte);
    }


    /***************************************
     * Generates once a random number from 1 to 1000
     * and sends it to the opponent as handshake;
     * the player with the higher number deals.
     ***************************************/
    private void generateMagicNumber() {
        // The 0 check lets manageMessage call this when the opponent's number arrives first,
        // without sending a second number.
        if (quickGameNumber.intValue() == 0) {
            Random random = new Random();
            quickGameNumber.set(random.nextInt(1000) + 1);
            Log.d("Beltavo", "Numero generato: " + quickGameNumber.intValue());
            BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, String.valueOf(Costants.REALTIME_DATA_CHAR_HANDSHAKE_QUICKGAME) + quickGameNumber, mRoomId, googleAvversario, null);
        }
    }

    /**
     * Deals three rounds of one card to the local player and one to the opponent. It indexes the
     * view lists with i, so both lists are expected to be empty at the start of a hand. Local
     * cards fly to width/3 + i*cardWidth at 63% of the height, opponent cards to 7.5%.
     */
    private void assegnaCarte() {
        int[] px = new int[2];
        for (int i = 0; i < 3; i++) {
            px[0] = (gameParameter.getDisplayDimension().x / 3) + (i * gameParameter.getCardDimension().x);
            Carta t = mazzo.pop();
            utente.getVistaCarte().add(BeltavoUtils.linkViewToId(this, gameParameter, t, 0));
            utente.carteInMano.push(t);
            px[1] = (int) (0.63 * gameParameter.getDisplayDimension().y);
            animation.daiCarte(utente.getLayoutGiocatore(), utente.getVistaCarte().get(i), px);
            t = mazzo.pop();
            avversario.getVistaCarte().add(BeltavoUtils.linkViewToId(this, gameParameter, t, 0));
            // Opponent cards get the bg drawable, so only the back is shown on screen while the
            // model keeps the real card.
            int id = getResources().getIdentifier("bg", "drawable", getPackageName());
            avversario.getVistaCarte().get(i).setBackgroundResource(id);
            avversario.carteInMano.push(t);
            px[1] = (int) (0.075 * gameParameter.getDisplayDimension().y);
            animation.daiCarte(avversario.getLayoutGiocatore(), avversario.getVistaCarte().get(i), px);
        }
        BeltavoUtils.checkBeltavoRondinella(utente, avversario, animation);
    }


    /**
     * Fires for each view added to the table grid. While turno is false the card is the local one:
     * the countdown stops, the play is evaluated and the turn passes with drag disabled. While
     * turno is true the card is the opponent's; simulaGiocoAvversario flips turno back after the
     * addView that triggers this.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (!turno) {
            autoplayHandler.removeMessages(0);
            toogleCountdown();
            aggiungiCarta(child.getId(), turno);
            turno = true;
            BeltavoUtils.toogleDragListener(false, utente);
        } else {
            aggiungiCarta(child.getId(), true);
        }
        // Both hands empty means the hand is over. The 500 ms delay lets the last play settle
        // before controllaPartita deals again or closes the round.
        if (avversario.carteInMano.size() == 0 && utente.carteInMano.size() == 0) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controllaPartita();
                }
            }, 500);
        }
    }

    /**
     * The turno parameter shadows the field and picks the hand: true searches the opponent's
     * cards, false the local ones. The previous last card becomes penultima before checkPresa
     * runs.
     */
    public void aggiungiCarta(int id, boolean turno) {
        Carta tmp;
        if (turno)
            tmp = BeltavoUtils.findCartaById(avversario.carteInMano, id);
        else
            tmp = BeltavoUtils.findCartaById(utente.carteInMano, id);
        penultima = ultimaCarta;
        ultimaCarta = tmp;
        Log.d("Beltavo", "Il giocatore " + this.turno + "\n tira:" + tmp.stampaCarta());
        prese.checkPresa(turno, carteTerra, ultimaCarta, penultima, ultimaPresa, opponentCombination);
    }

    /**
     * Reads the player's current leaderboard entry, adds the win or loss bonus and submits the
     * sum. A missing entry or display score leaves the base at 0.
     */
    public void endGame(boolean vittoria) {
        leaderboard.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_best), 2, 0).addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                long score = 0;
                if (annotatedData.get() != null) {
                    if (annotatedData.get().getDisplayScore() != null)
                        score = annotatedData.get().getRawScore();
                }
                if (vittoria)
                    score += Costants.VITTORIA_PARTITA;
                else
                    score += Costants.SCONFITTA_PARTITA;
                leaderboard.submitScore(getResources().getString(R.string.leaderboard_best), score);
                Toast.makeText(RoomActivity.this, "Il tuo punteggio attuale è " + score, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void endTurn(boolean presa) {
        if (presa)
            leaderboard.submitScore(getResources().getString(R.string.leaderboard_best), 1);
        else
            leaderboard.submitScore(getResources().getString(R.string.leaderboard_best), 1);
    }

    /**
     * Dispatches on the first character of the message; the rest is that message's payload. An
     * empty message would throw at charAt(0). The method always returns null.
     */
    public String manageMessage(String message) {
        char a = message.charAt(0);
        switch (a) {
            // Receiving a deck makes this side slave; the text after the prefix rebuilds the deck.
            case Costants.REALTIME_DATA_CHAR_MAZZO:
                mazzo = new Mazzo40(message.substring(1));
                Log.d("Beltavo", "Mazzo ricevuto :" + mazzo.printMazzo());
                Toast.makeText(this, "Inizia l'avversario! ", Toast.LENGTH_LONG).show();
                playerType = Costants.SLAVE_PLAYER;
                controllaPartita();
                break;
            case Costants.REALTIME_DATA_CHAR_BACK_MAIN_MENU:
                Log.d("Beltavo", "Opponent back");
                // The opponent went back to the menu; the dialog's button returns here too.
                BeltavoUtils.makeSimpleDialog(this, "Disconnessione Avversario", getString(R.string.opponent_go_back), backOnMainMenu());
                break;
            // A plain card play clears any combination left over from an earlier multi-selection.
            case Costants.REALTIME_DATA_CHAR_CARD:
                opponentCombination = Costants.NO_COMBINATION;
                simulaGiocoAvversario(message.substring(1));
                break;
            // Quick-game handshake. If this side has no number yet it draws one first. The higher
            // number deals, and the dealer sends the deck that turns the other side into slave.
            // Example: 700 against 350 deals here; on a tie the lexicographically greater
            // participant id deals.
            case Costants.REALTIME_DATA_CHAR_HANDSHAKE_QUICKGAME:
                int handCheck = Integer.parseInt(message.substring(1));
                Log.d("Beltavo", "Handshake ricevuto " + handCheck);
                if (quickGameNumber.intValue() == 0) {
                    Log.d("Beltavo", "quickGameNumber not yet generated");
                    generateMagicNumber();
                }
                /*******************************************
                 * The player with the higher number deals;
                 * on a tie, the higher participant id
                 *******************************************/
                if (quickGameNumber.intValue() > handCheck || quickGameNumber.intValue() == handCheck
                        && mMyId.compareTo(googleAvversario.getParticipantId()) > 0)
                    generateMazzo();
                break;
            // The card code is 2 or 3 characters. The 2-character split is tried first, and if the
            // rest is not a number the 3-character split is used. Example: prefix+"ab"+"3" gives
            // code "ab", combo 3; prefix+"abc"+"3" fails on "c3" and gives code "abc", combo 3.
            case Costants.REALTIME_DATA_CHAR_MULTI_SELECTION: //type simulation S+Cardcode+ComboIndex
                String cardCode;
                try {
                    opponentCombination = Integer.parseInt(message.substring(3));
                    cardCode = message.substring(1, 3);
                } catch (NumberFormatException n) {
                    opponentCombination = Integer.parseInt(message.substring(4));
                    cardCode = message.substring(1, 4);
                }
                Log.d("Beltavo", "Multi selection card:" + cardCode + ",Combination Index:" + opponentCombination);
                simulaGiocoAvversario(cardCode);
                break;
            // If this side is already in GAME_REMATCH_ASKED, both want a rematch and it confirms
            // at once. After a finished game the user is asked. Other statuses only close the
            // results.
            case Costants.REALTIME_DATA_CHAR_REMATCH_ASKED:
                Log.d("Beltavo", "Rematch asked,game status:" + gameStatus);
                risultati.dismiss();
                if (gameStatus.get() == Costants.GAME_REMATCH_ASKED) {
                    BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, String.valueOf(Costants.REALTIME_DATA_CHAR_CONFIRM_REMATCH), mRoomId, googleAvversario, null);
                } else if (gameStatus.get() == Costants.GAME_ENDED) {
                    BeltavoUtils.makeConfirmDialog(this, R.string.rematch, R.string.rematch_body, R.string.yes,
                            R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, String.valueOf(Costants.REALTIME_DATA_CHAR_CONFIRM_REMATCH), mRoomId, googleAvversario, null);
                                    // The accepting side resets its totals; the asking side resets
                                    // and deals when the confirmation reaches it.
                                    azzeraPartita();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, String.valueOf(Costants.REALTIME_DATA_CHAR_REFUSE_REMATCH), mRoomId, googleAvversario, null);
                                    dialog.dismiss();
                                    switchToMainScreen();
                                }
                            });
                }
                break;
            case Costants.REALTIME_DATA_CHAR_REFUSE_REMATCH:
                Log.d("Beltavo", "Rematch refused");
                BeltavoUtils.makeSimpleDialog(this, "Partita Rifiutata", getString(R.string.opponent_refused), backOnMainMenu());
                break;
            // The confirming side resets and deals the new deck, so the player who asked becomes
            // master.
            case Costants.REALTIME_DATA_CHAR_CONFIRM_REMATCH:
                Log.d("Beltavo", "Rematch confirmed");
                risultati.dismiss();
                azzeraPartita();
                generateMazzo();
                break;
            // Non-dealing side of dialogConfirmClicked: it advances the round counter and closes
            // its results dialog.
            case Costants.REALTIME_DATA_CHAR_NEW_GAME_READY:
                Log.d("Beltavo", "New game ready");
                setUpNextRound();
                risultati.dismiss();
                break;
        }
        return null;
    }

    /**
     * Timeout play: the first card in hand is flown to the table. A fresh view with the card's id
     * is then added to the grid, which fires onChildViewAdded just as a manual drop would.
     */
    private void autoPlay() {
        final Carta tmp = utente.getCarteInMano().getMazzo().get(0);
        for (int i = 0; i < utente.getLayoutGiocatore().getChildCount(); i++)
            if (utente.getLayoutGiocatore().getChildAt(i).getId() == tmp.getId()) {
                final View v = utente.getLayoutGiocatore().getChildAt(i);
                animation.giocaUtente(i, tmp, v, utente.getLayoutGiocatore(), layoutTavolo, utente.getVistaCarte(), new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tavolo.removeView(v);
                        View a = new View(RoomActivity.this);
                        // The drawable name is the card-style prefix followed by the card's
                        // printed code.
                        final int id = RoomActivity.this.getResources().getIdentifier(gameParameter.getTipoCarte() + tmp.stampaCarta(), "drawable", RoomActivity.this.getPackageName());
                        a.setBackgroundResource(id);
                        a.setLayoutParams(SizeCalculator.getCardGridParams(gameParameter.getCardDimension()));
                        a.setId(tmp.getId());
                        layoutTavolo.addView(a);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                break;
            }
    }

    /**
     * Replays the opponent's card found by its code, at the speed set in preferences. The card is
     * added to the grid while turno is still true, so it counts as the opponent's. After that,
     * local drag and the countdown resume.
     */
    private void simulaGiocoAvversario(final String code) {
        final Carta tmp = avversario.findCartaByValue(code);
        int speed = sharedPref.getInt(Costants.VELOCITA_PREFERITE, Costants.VELOCITA_GIOCATA_DEFAULT_MULTIPLAYER);
        for (int i = 0; i < avversario.getLayoutGiocatore().getChildCount(); i++)
            if (avversario.getLayoutGiocatore().getChildAt(i).getId() == tmp.getId()) {
                final View v = avversario.getLayoutGiocatore().getChildAt(i);
                animation.giocaAvversario(i, tmp, v, avversario.getLayoutGiocatore(), layoutTavolo, avversario.getVistaCarte(), speed, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tavolo.removeView(v);
                        View a = new View(RoomActivity.this);
                        final int id = RoomActivity.this.getResources().getIdentifier(gameParameter.getTipoCarte() + tmp.stampaCarta(), "drawable", RoomActivity.this.getPackageName());
                        a.setBackgroundResource(id);
                        a.setLayoutParams(SizeCalculator.getCardGridParams(gameParameter.getCardDimension()));
                        a.setId(tmp.getId());
                        layoutTavolo.addView(a);
                        BeltavoUtils.toogleDragListener(true, utente);
                        turno = false;
                        // No countdown when the local hand is empty; the end-of-hand check in
                        // onChildViewAdded takes over.
                        if (utente.carteInMano.size() > 0)
                            startAutoPlayCountdown();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                break;
            }
    }

    /**
     * Flips the timer's visibility; start, stop and autoplay each call it, so show and hide must
     * stay paired.
     */
    public void toogleCountdown() {
        if (countDown.getVisibility() == View.VISIBLE) {
            countDown.setVisibility(View.GONE);
        } else {
            countDown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    /**
     * Called back by the capture evaluator. A local play (turno false) is sent to the opponent. A
     * capture moves every captured table card, then the played card, to the capturer; otherwise
     * the card joins the table model.
     */
    @Override
    public void onPlayerFinishedToPlay(Mazzo mazzo, boolean turno, boolean presa, int selection) {
        // The first play of a round turns NO_PRESA into 2, which at round end counts as not
        // USER_PRESA.
        if (ultimaPresa == Costants.NO_PRESA)
            ultimaPresa = 2;
        // A combination play sends the multi-selection prefix plus card code plus index, matching
        // the parser in manageMessage; otherwise only the card code is sent.
        if (!turno)
            if (selection != Costants.NO_COMBINATION)
                BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, Costants.REALTIME_DATA_CHAR_MULTI_SELECTION + ultimaCarta.stampaCarta() + String.valueOf(selection), mRoomId, googleAvversario, null);
            else
                BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, Costants.REALTIME_DATA_CHAR_CARD + ultimaCarta.stampaCarta(), mRoomId, googleAvversario, null);
        if (!presa) {
            sounds.pushTavolo();
            carteTerra.push(ultimaCarta);
        } else {
            while (mazzo.carte.size() > 0) {
                Carta tmp = mazzo.carte.remove(0);
                BeltavoUtils.removeCardFromView(tmp, turno, layoutTavolo, animation);
                if (!turno) {
                    utente.addCartePrese(tmp);
                } else {
                    avversario.addCartePrese(tmp);
                }
            }
            sounds.popTavolo();
            int[] location = new int[2];
            // The position is read before the view is removed, so the sweep animation starts where
            // the card lay.
            View v = findViewById(ultimaCarta.getId());
            v.getLocationOnScreen(location);
            Log.i("Beltavo", turno + " ha preso:" + ultimaCarta.stampaCarta());
            layoutTavolo.removeView(layoutTavolo.findViewById(ultimaCarta.getId()));
            if (!turno) {
                utente.addCartePrese(ultimaCarta);
                ultimaPresa = Costants.USER_PRESA;
                animation.prendiCarte(v, location, false);
                utente.addRatio();
            } else {
                avversario.addCartePrese(ultimaCarta);
                ultimaPresa = Costants.PC_PRESA;
                animation.prendiCarte(v, location, true);
                avversario.addRatio();
            }
            // Reset to an empty Carta so the next play sees an empty penultima after a capture.
            ultimaCarta = new Carta();
        }
    }

    public Participant getGoogleAvversario() {
        return googleAvversario;
    }

    public Participant getGoogleGiocatore() {
        return googleGiocatore;
    }

    /**
     * Reuses the offline game menu with its restart item hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gioco, menu);
        MenuItem restartItem = menu.findItem(R.id.restart);
        restartItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Music on/off, next song, or a dialog with the rules text.
        switch (id) {
            case R.id.musicaon:
                sounds.switchMusic();
                break;
            case R.id.switchcanzone:
                sounds.switchSong();
                break;
            case R.id.regole:
                AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style
                        .Theme_Holo_Light_Dialog_MinWidth)).create();
                dialog.setTitle("Regole");
                dialog.setMessage(getResources().getText(R.string.regole));
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Chiudi", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * During play or before the start, a confirmation dialog leads to leaveRoom; after the end the
     * player goes straight back. Any other status ignores the back key.
     */
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                leaveRoom();
            }
        };
        if (gameStatus.get() == Costants.GAME_STARTED)
            BeltavoUtils.makeConfirmDialog(this, R.string.exit, R.string.go_back_online, R.string.back,
                    R.string.close, listener, BeltavoUtils.getNegativeListener());
        else if (gameStatus.get() == Costants.GAME_ENDED)
            switchToMainScreen();
        else if (gameStatus.get() == Costants.GAME_NOT_STARTED)
            BeltavoUtils.makeConfirmDialog(this, R.string.exit, R.string.go_back_not_started, R.string.back,
                    R.string.close, listener, BeltavoUtils.getNegativeListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Beltavo", "In pause");
        // sounds is null until setUpGame.
        if (sounds != null)
            sounds.stopMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Beltavo", "On resume");
        // partita is 0 until setUpGame, so before the game is set up nothing is started.
        if (partita != 0)
            sounds.startMusic(partita - 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Beltavo", "On stop");
        if (sounds != null)
            sounds.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Beltavo", "On Destroy");
        // Leaves the room if this activity ends while still inside one.
        if (mRoomId != null) {
            mRealTimeMultiplayerClient.leave(room, mRoomId);
            mRoomId = null;
        }
    }

    // Leave the room.
    void leaveRoom() {
        // Clears the screen-on flag, marks the game ENDED and leaves, nulling the id so
        // switchToMainScreen does not leave again.
        Log.d("Beltavo", "Leaving room.");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gameStatus.set(Costants.GAME_ENDED);
        if (mRoomId != null) {
            mRealTimeMultiplayerClient.leave(room, mRoomId);
            mRoomId = null;
        }
        switchToMainScreen();
    }

    /**
     * Tells the opponent first, so their side shows the back-to-menu dialog, then leaves.
     */
    public void backToMainMenu() {
        BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, String.valueOf(Costants.REALTIME_DATA_CHAR_BACK_MAIN_MENU), mRoomId, googleAvversario, null);
        switchToMainScreen();
    }

    /**
     * Only sends the request; the opponent's manageMessage answers from its own gameStatus.
     */
    public void askForRematch() {
        BeltavoUtils.sendMessageToPartecipant(mRealTimeMultiplayerClient, String.valueOf(Costants.REALTIME_DATA_CHAR_REMATCH_ASKED), mRoomId, googleAvversario, null);
    }

    public int getGameStatus() {
        return gameStatus.get();
    }

    /**
     * Lets other classes set the status that the rematch branch in manageMessage reads.
     */
    public void setGameStatus(int gameStatus) {
        this.gameStatus.set(gameStatus);
    }

    /**
     * Click listener that returns to the main screen; used by the opponent-left and
     * rematch-refused dialogs.
     */
    public DialogInterface.OnClickListener backOnMainMenu() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switchToMainScreen();
            }
        };
    }
}
