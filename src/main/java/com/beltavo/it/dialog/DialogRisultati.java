/*
 * Shows the end-of-hand score table for a two-player room game and decides whether the match is
 * over. The constructor binds the views, then writeResult fills the table from both players'
 * Giocatore and CalcolaPunti values and updates their running totals. If one side has reached
 * PUNTI_VITTORIA with the higher total, the dialog switches to the end-of-match panel and tells
 * RoomActivity. Otherwise a countdown closes the dialog by itself and, on the master device, asks
 * RoomActivity to go on. Buttons on the end panel lead back to the menu, ask for a rematch or
 * reopen the score table.
 */
package com.beltavo.it.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavo.it.R;
import com.beltavo.it.RoomActivity;
import com.beltavo.it.basegameutils.BeltavoUtils;
import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.CalcolaPunti;
import com.beltavo.it.classi.Giocatore;
import com.beltavo.it.classi.SoundManager;
import com.google.android.gms.common.images.ImageManager;

public class DialogRisultati extends Dialog implements android.view.View.OnClickListener {

    /**
     * Each view pair below uses index 0 for the local user and index 1 for the opponent.
     */
    private final TextView[] carte = new TextView[2];
    private final TextView[] denari = new TextView[2];
    private final TextView[] scope = new TextView[2];
    private final TextView[] napoli = new TextView[2];
    private final TextView[] precedente = new TextView[2];
    private final TextView[] parziale = new TextView[2];
    private final TextView[] totale = new TextView[2];
    private final TextView[] ratio = new TextView[2];
    private final TextView[] beltavo = new TextView[2];
    private final ImageView[] settebello = new ImageView[2];
    private final ImageView[] settanta = new ImageView[2];
    /**
     * The Context passed in is cast to this type, so the dialog works only when opened from a
     * RoomActivity; any other context throws ClassCastException.
     */
    private final RoomActivity roomActivity;
    private Button continua;
    private TextView countDown;
    private Typeface face;
    /**
     * Handler and Runnable of the self-rescheduling countdown; they are set only when
     * startNewGameCountdown runs.
     */
    private Handler newGameHandler;
    private Runnable newGameTask;
    /**
     * Compared with Costants.MASTER_PLAYER in continueGame to decide whether this device signals
     * the next hand.
     */
    private int playerType;

    public DialogRisultati(Context context, Giocatore utente, Giocatore avversario, SoundManager musica, int playerType) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.roomActivity = (RoomActivity) context;
        setContentView(R.layout.activity_punteggio);
        this.playerType = playerType;
        face = Typeface.createFromAsset(roomActivity.getAssets(), "font.otf");
        // Views must be bound before writeResult fills them. writeResult must run before the
        // status check, because a decided match sets GAME_ENDED there and so skips the countdown.
        setComponent();
        writeResult(utente, avversario, musica);
        if (roomActivity.getGameStatus() != Costants.GAME_ENDED) {
            startNewGameCountdown();
        }
    }

    private void setComponent() {
        carte[0] = findViewById(R.id.carteUser);
        carte[1] = findViewById(R.id.cartePc);

        denari[0] = findViewById(R.id.denariUser);
        denari[1] = findViewById(R.id.denariPc);

        scope[0] = findViewById(R.id.scopeUser);
        scope[1] = findViewById(R.id.scopePc);

        napoli[0] = findViewById(R.id.napoliUser);
        napoli[1] = findViewById(R.id.napoliPc);

        parziale[0] = findViewById(R.id.parzialeUser);
        parziale[1] = findViewById(R.id.parzialePc);

        beltavo[0] = findViewById(R.id.battutelleUser);
        beltavo[1] = findViewById(R.id.battutellePc);

        precedente[0] = findViewById(R.id.precedenteUser);
        precedente[1] = findViewById(R.id.precedentePc);

        totale[0] = findViewById(R.id.totaleUser);
        totale[1] = findViewById(R.id.totalePc);

        ratio[0] = findViewById(R.id.ratioUser);
        ratio[1] = findViewById(R.id.ratioPc);

        settebello[0] = findViewById(R.id.settebelloUser);
        settebello[1] = findViewById(R.id.settebelloPc);

        settanta[0] = findViewById(R.id.settantaUser);
        settanta[1] = findViewById(R.id.settantaPc);

        // The restart and continue buttons are hidden; here the next hand is driven by the
        // countdown instead.
        findViewById(R.id.restart).setVisibility(View.GONE);
        findViewById(R.id.continua).setVisibility(View.GONE);

        TextView textTime = findViewById(R.id.textTime);

        textTime.setVisibility(View.VISIBLE);
        textTime.setTypeface(face);

        countDown = findViewById(R.id.timer);
        countDown.setVisibility(View.VISIBLE);

        // Both avatars are loaded from the icon URIs of the two game-services players that
        // RoomActivity holds.
        ImageManager imageManager = ImageManager.create(roomActivity);
        imageManager.loadImage(findViewById(R.id.smartphone), roomActivity.getGoogleAvversario().getIconImageUri());
        imageManager.loadImage(findViewById(R.id.utente), roomActivity.getGoogleGiocatore().getIconImageUri());

        BeltavoUtils.overrideFonts(roomActivity, face, findViewById(R.id.fine));
        BeltavoUtils.overrideFonts(roomActivity, face, findViewById(R.id.principale));

    }

    private void startNewGameCountdown() {

        // The label first shows COUNTDOWN; the task below then overwrites it starting from
        // NEW_GAME_COUNTDOWN.
        updateCountDown(String.valueOf(Costants.COUNTDOWN));
        countDown.setVisibility(View.VISIBLE);

        // A one-element array lets the anonymous Runnable change the count, since captured locals
        // must be effectively final.
        final int[] time = {Costants.NEW_GAME_COUNTDOWN};
        newGameHandler = new Handler();
        newGameTask = new Runnable() {
            @Override
            public void run() {
                // With a start of 3, the label reads 3 at 0.5 s, 2 at 1.5 s, 1 at 2.5 s and 0 at
                // 3.5 s. At 0 the timer hides and continueGame runs without posting the task
                // again.
                updateCountDown(String.valueOf(time[0]));
                if (time[0] == 0) {
                    countDown.setVisibility(View.GONE);
                    continueGame();
                    return;
                }
                time[0]--;
                newGameHandler.postDelayed(this, 1000);
            }
        };
        // The first tick is delayed half a second; later ones follow every 1000 ms on the looper
        // of the thread that built the dialog.
        newGameHandler.postDelayed(newGameTask, 500);
    }

    private void updateCountDown(String time) {
        countDown.setText(time);
    }


    private void writeResult(Giocatore utente, Giocatore avversario, SoundManager musica) {
        ((TextView) findViewById(R.id.nomeUtente)).setText(utente.getNome());
        ((TextView) findViewById(R.id.nomeAvversario)).setText(avversario
                .getNome());

        CalcolaPunti puntiUtente = new CalcolaPunti(utente);
        CalcolaPunti puntiAvversario = new CalcolaPunti(avversario);


        // Only the user's lifetime statistics are added to; the opponent's values are shown but
        // not accumulated.
        utente.addBattutelleTotali(utente.getBeltavo());
        utente.addCartePreseTotali(utente.getCartePrese().size());
        utente.addDenariTotali(puntiUtente.getDenari());
        utente.addScopeTotali(utente.getScope());

        carte[0].setText(String.valueOf(utente.getCartePrese().size()));
        carte[1].setText(String.valueOf(avversario.getCartePrese().size()));

        denari[0].setText(String.valueOf(puntiUtente.getDenari()));
        denari[1].setText(String.valueOf(puntiAvversario.getDenari()));

        // The battutelle column adds the beltavo and rondinella counts together.
        beltavo[0].setText(String.valueOf(utente.getBeltavo()
                + utente.getRondinella()));
        beltavo[1].setText(String.valueOf(avversario.getBeltavo()
                + avversario.getRondinella()));

        scope[0].setText(String.valueOf(utente.getScope()));
        scope[1].setText(String.valueOf(avversario.getScope()));

        // The percent sign is concatenated first, so String.valueOf receives the finished string.
        ratio[0].setText(String.valueOf(utente.getRatio() + "%"));
        ratio[1].setText(String.valueOf(avversario.getRatio() + "%"));

        napoli[0].setText(String.valueOf(puntiUtente.getNapoli()));
        napoli[1].setText(String.valueOf(puntiAvversario.getNapoli()));

        // greyscale filter marks the icons of the player who did not get the point
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(grey);

        // Exactly one settebello icon is greyed: the opponent's when the user holds it, otherwise
        // the user's.
        if (puntiUtente.isSettebello())
            settebello[1].setColorFilter(filter);
        else
            settebello[0].setColorFilter(filter);

        // The settanta icon of the side without it is greyed. When neither side has it both are
        // greyed, and when both have it both are greyed as well.
        if (puntiUtente.isSettanta()) {
            settanta[1].setColorFilter(filter);
        }
        if (puntiAvversario.isSettanta()) {
            settanta[0].setColorFilter(filter);
        }

        if (!puntiAvversario.isSettanta() && !puntiUtente.isSettanta()) {
            settanta[0].setColorFilter(filter);
            settanta[1].setColorFilter(filter);
        }

        // Precedente is read before setTotale and totale after it, so the two columns show
        // getPuntiTot on either side of the setTotale call.
        precedente[0].setText(String.valueOf(utente.getPuntiTot()));
        precedente[1].setText(String.valueOf(avversario.getPuntiTot()));

        parziale[0].setText(String.valueOf(puntiUtente.getPunteggio()));
        parziale[1].setText(String.valueOf(puntiAvversario.getPunteggio()));

        utente.setTotale(puntiUtente.getPunteggio());
        avversario.setTotale(puntiAvversario.getPunteggio());
        int puntiUtenteTot = utente.getPuntiTot();
        int puntiAvversarioTot = avversario.getPuntiTot();

        totale[0].setText(String.valueOf(puntiUtenteTot));
        totale[1].setText(String.valueOf(puntiAvversarioTot));


        // A win needs both the threshold and a strictly higher total. With totals tied at or above
        // PUNTI_VITTORIA neither branch runs, so unless the status was already GAME_ENDED the
        // countdown starts another hand.
        if (puntiUtenteTot >= Costants.PUNTI_VITTORIA && puntiUtenteTot > puntiAvversarioTot) {
            roomActivity.setGameStatus(Costants.GAME_ENDED);
            musica.endGame();
            findViewById(R.id.fine).setVisibility(View.VISIBLE);
            findViewById(R.id.textTime).setVisibility(View.GONE);
            findViewById(R.id.principale).setVisibility(View.GONE);
            // The winning panel keeps the victory text and takes the defeat text out of the
            // layout.
            findViewById(R.id.sconfita).setVisibility(View.INVISIBLE);
            findViewById(R.id.sconfita).setVisibility(View.GONE);
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            // Each action is bound to both a button and a companion view, so either one can be
            // tapped; all of them route to onClick.
            findViewById(R.id.buttonRigioca).setOnClickListener(this);
            findViewById(R.id.rigioca).setOnClickListener(this);
            findViewById(R.id.buttonMenu).setOnClickListener(this);
            findViewById(R.id.menu).setOnClickListener(this);
            findViewById(R.id.buttonRisultati).setOnClickListener(this);
            findViewById(R.id.risultati).setOnClickListener(this);
            roomActivity.endGame(true);
        } else if (puntiAvversarioTot >= Costants.PUNTI_VITTORIA && puntiAvversarioTot > puntiUtenteTot) {
            roomActivity.setGameStatus(Costants.GAME_ENDED);
            musica.endGame();
            findViewById(R.id.fine).setVisibility(View.VISIBLE);
            findViewById(R.id.textTime).setVisibility(View.GONE);
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            findViewById(R.id.principale).setVisibility(View.GONE);
            findViewById(R.id.vittoria).setVisibility(View.GONE);
            findViewById(R.id.buttonRigioca).setOnClickListener(this);
            findViewById(R.id.rigioca).setOnClickListener(this);
            findViewById(R.id.buttonMenu).setOnClickListener(this);
            findViewById(R.id.menu).setOnClickListener(this);
            findViewById(R.id.buttonRisultati).setOnClickListener(this);
            findViewById(R.id.risultati).setOnClickListener(this);
            roomActivity.endGame(false);
        }
    }

    /**
     * Closes the dialog; only the master device calls dialogConfirmClicked, so a single device
     * signals the next hand. Exceptions are logged, so a failure here does not propagate out of
     * the countdown callback.
     */
    public void continueGame() {
        try {
            dismiss();
            if(playerType == Costants.MASTER_PLAYER)
                roomActivity.dialogConfirmClicked();
        } catch (Exception e) {
            Log.e("Beltavo", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so a button and its companion view run the same branch.
        if (v.getId() == findViewById(R.id.buttonMenu).getId()
                || v.getId() == findViewById(R.id.menu).getId()) {
            roomActivity.setGameStatus(Costants.GAME_BACK_MAIN_MENU);
            roomActivity.backToMainMenu();
            dismiss();
        } else if (v.getId() == findViewById(R.id.buttonRigioca).getId()
                || v.getId() == findViewById(R.id.rigioca).getId()) {
            // The dialog stays open and shows the progress indicator after the rematch request.
            roomActivity.setGameStatus(Costants.GAME_REMATCH_ASKED);
            roomActivity.askForRematch();
            findViewById(R.id.progress).setVisibility(View.VISIBLE);

        } else if (v.getId() == findViewById(R.id.buttonRisultati).getId()
                || v.getId() == findViewById(R.id.risultati).getId()) {
            // Shows again the score table that the end-of-match branch hid; the end panel stays
            // visible.
            findViewById(R.id.principale).setVisibility(View.VISIBLE);
        }
    }

}
