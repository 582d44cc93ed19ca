/*
 * Runs one round of the card game against the computer: it sets up the table and both hands, deals
 * three cards each from a 40-card deck, alternates turns, and sends the players to the score
 * screen once the deck and both hands are empty. The user plays by dragging card views onto the
 * table grid, and the computer plays through an animation. Every card that lands on the grid fires
 * onChildViewAdded, which hands the card to CalcolaPrese and switches the turn. CalcolaPrese
 * reports back through onPlayerFinishedToPlay. When both hands are empty, controllaFineTurno calls
 * controllaPartita again, which deals the next hand or ends the round.
 */
package com.beltavo.it;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.beltavo.it.basegameutils.BeltavoUtils;
import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.GameParameter;
import com.beltavo.it.classi.Giocatore_PC;
import com.beltavo.it.classi.Giocatore_Umano;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.classi.Mazzo40;
import com.beltavo.it.classi.SizeCalculator;
import com.beltavo.it.classi.SoundManager;
import com.beltavo.it.dialog.DialogVisualizzaParziale;
import com.beltavo.it.listener.GamePlayListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class Gioco extends AppCompatActivity implements GamePlayListener, ViewGroup.OnHierarchyChangeListener {

    /**
     * Root layout where the flying card views are placed during animations; they are removed from
     * it once each animation ends.
     */
    public RelativeLayout tavolo;
    /**
     * Grid of face-up table cards; this activity listens for views added to it, and each addition
     * counts as a play.
     */
    public GridLayout layoutTavolo;
    /**
     * Card most recently laid on the table, and the one laid before it; aggiungiCarta shifts them
     * along on every play.
     */
    public Carta ultimaCarta;
    public Carta penultima;
    public Mazzo carteTerra;
    public Mazzo40 mazzo;
    /**
     * Who made the last capture (USER_PRESA, PC_PRESA or NO_PRESA); at the end of the round it
     * decides who receives the cards left on the table.
     */
    public int ultimaPresa;
    public boolean flagBeltavo;

    protected GameParameter gameParameter;
    protected Giocatore_PC avversario;
    public Giocatore_Umano utente;
    /**
     * false means it is the user's turn, true means the computer's; aggiungiCarta and the drag
     * toggling both read it.
     */
    protected boolean turno;
    /**
     * Turn value at the start of the round; it is passed to the next round, which inverts it to
     * pick who starts.
     */
    protected boolean firstToPlay;
    /**
     * Round counter, 1 for a new game; it is carried to the next round through the intent and
     * incremented there.
     */
    protected int partita;
    protected AnimazioneCarte animation;

    private CalcolaPrese prese;
    private MyDragListener myDg;
    private SharedPreferences sharedPref;
    private float velocitaAvversario;//durata in millisecondi della giocata del computer
    private SoundManager sounds;
    private Typeface font;
    /**
     * While set, controllaFineTurno does not start the next deal even if both hands are empty.
     */
    private volatile boolean flagMultipresa;
    private AppEventsLogger logger;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gioco);

        logger = AppEventsLogger.newLogger(this);
        setComponent();

        //imposto la toolbar
        Toolbar toolbar=  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    private void setComponent(){
        flagBeltavo = false;
        flagMultipresa = false;
        tavolo = findViewById(R.id.pagina_principale);
        layoutTavolo = findViewById(R.id.tavolo);
        LinearLayout layoutAvversario, layoutUser;
        RelativeLayout centralContainer = findViewById(R.id.central_container);
        sharedPref = getSharedPreferences(Costants.SETTING, Context.MODE_PRIVATE);
        // The stored speed preference is shifted by one so that 0 still gives a delay; a
        // preference of 2 gives 3 × VELOCITA_BASE seconds, converted to milliseconds.
        velocitaAvversario = (sharedPref.getInt(Costants.VELOCITA_PREFERITE, Costants.VELOCITA_GIOCATA_DEFAULT) + 1) * Costants.VELOCITA_BASE * 1000.0f;
        sounds = new SoundManager(this);
        font = Typeface.createFromAsset(getAssets(), "font.otf");
        gameParameter = new GameParameter(this, getIntent());
        animation = new AnimazioneCarte(this, tavolo, this.gameParameter);
        ultimaCarta = new Carta();
        penultima = new Carta();
        carteTerra = new Mazzo();
        mazzo = new Mazzo40();
        layoutAvversario = findViewById(R.id.avversario);
        layoutUser = findViewById(R.id.user);


        layoutAvversario.setLayoutParams(SizeCalculator.sizeForCardContainer(gameParameter.getDisplayDimension(), layoutAvversario.getLayoutParams()));
        layoutUser.setLayoutParams(SizeCalculator.sizeForCardContainer(gameParameter.getDisplayDimension(), layoutUser.getLayoutParams()));
        centralContainer.setLayoutParams(SizeCalculator.sizeForTavoloContainer(gameParameter.getDisplayDimension(), centralContainer.getLayoutParams()));

        Bundle serializedGiocatori = getIntent().getExtras();
        partita = getIntent().getIntExtra("partita", -1);

        // A partita extra other than -1 means this is a continued game, so the players arrive as
        // parcelables from the score screen; otherwise new players are created.
        if (partita != -1) {

            logger.logEvent(Costants.LOGGER_PARTITA_GIA_COMINCIATA);
            turno = !getIntent().getBooleanExtra("turno", false);//questo mi serve per invertire primo a giocare nelle partite di continuazione partita
            utente = serializedGiocatori.getParcelable("user1");
            avversario = serializedGiocatori.getParcelable("user2");
            // Captured cards and scores are cleared for the new round, and each player starts with
            // an empty card-view list that assegnaCarte fills.
            utente.azzeraCartePrese();
            avversario.azzeraCartePrese();
            utente.azzeraPunteggio();
            avversario.azzeraPunteggio();
            utente.setVistaCarte(new ArrayList<View>());
            avversario.setVistaCarte(new ArrayList<View>());
            utente.setLayoutGiocatore(layoutUser);
            avversario.setLayoutGiocatore(layoutAvversario);
            // The restored computer player is linked to this activity's table deck and to the
            // restored user, just as the new-game constructor does.
            avversario.carteTerra = carteTerra;
            avversario.avversario = utente;
            partita++;

        } else {
            logger.logEvent(Costants.LOGGER_PARTITA_NUOVA);
            utente = new Giocatore_Umano("Giocatore 1", layoutUser);//quando creo il nuovo giocatore durante il gioco faccio vedere le carte
            avversario = new Giocatore_PC(gameParameter, layoutAvversario, utente, carteTerra, ultimaCarta);
            partita = 1;

            // Math.round(Math.random()) is either 0 or 1, so the comparison is true only for 0:
            // the user starts, turno false; on 1 the computer starts.
            if ((int) Math.round(Math.random()) < 0.5) {
                Toast.makeText(Gioco.this, "Inizi Tu!", Toast.LENGTH_LONG).show();
                turno = false;
            } else {
                Toast.makeText(Gioco.this, "Inizia il Computer!", Toast.LENGTH_LONG).show();
                turno = true;
            }
        }

        firstToPlay = turno;

        // The music track follows the round number, with 0 for the first round.
        sounds.startMusic(partita - 1);

        //listener per il drag and drop
        myDg = new MyDragListener(Gioco.this, layoutUser, layoutTavolo, utente.getVistaCarte());
        layoutAvversario.setOnDragListener(myDg);
        layoutTavolo.setOnDragListener(myDg);
        layoutUser.setOnDragListener(myDg);

        prese = new CalcolaPrese(Gioco.this, gameParameter, utente, avversario, animation, this);

        View parziale = findViewById(R.id.parzialeOnGame);
        parziale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogVisualizzaParziale dialog = new DialogVisualizzaParziale(Gioco.this, utente, avversario, false);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
            }
        });

        // Starts the first deal; the deck is full, so the table cards are laid first.
        controllaPartita();
    }

    /**
     * Deals the next hand while the deck has cards, and closes the round when it is empty. A full
     * deck (size 40) means the round has not started yet: the four table cards are laid first, and
     * only then is the grid listener attached. Because of this order, those four additions do not
     * count as plays. After every deal of hands, whoever starts (firstToPlay) gets the first move:
     * the user through drag enabling, or the computer after VELOCITA_GIOCATA_INIZIALE ms.
     */
    protected void controllaPartita() {
        //A inizio partita si mettono le carte in tavola
        if (mazzo.size() == 40) {
            daiCarteTavolo();
            layoutTavolo.setOnHierarchyChangeListener(this);
            ultimaCarta = new Carta();
            penultima = new Carta();
            ultimaPresa = Costants.NO_PRESA;
        }
        if (mazzo.size() > 0) {
            ultimaPresa = Costants.NO_PRESA;
            flagBeltavo = false;
            assegnaCarte();
            TextView carteRimaste = findViewById(R.id.CarteRimaste);
            carteRimaste.setText("Rimaste:" + mazzo.size());
            sounds.daiCarte();
            if (!firstToPlay) {//Se e' il turno dell'utente
                BeltavoUtils.toogleDragListener(true, utente);
            } else {//Se devo giocare io
                BeltavoUtils.toogleDragListener(false, utente);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        giocaComputer();
                    }
                }, Costants.VELOCITA_GIOCATA_INIZIALE);
            }
        } else {
            //Se nel mazzo non ci sono piu' carte
            sounds.stopMusic();
            // Any cards left on the table go to the user only when ultimaPresa is USER_PRESA;
            // every other value gives them to the computer.
            if (carteTerra.size() > 0) {
                if (ultimaPresa == Costants.USER_PRESA) {
                    utente.addCartePrese(carteTerra);
                } else {
                    avversario.addCartePrese(carteTerra);
                }
            }
            // After 1000 ms the score screen receives both players, the settings, the round number
            // and firstToPlay, and then this activity finishes.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sounds.endRound();
                    Intent intent = new Intent(Gioco.this, VisualizzaPunteggio.class);
                    intent.putExtra("user1", utente);
                    intent.putExtra("user2", avversario);
                    intent.putExtra(Costants.CARTE_PREFERITE, gameParameter.getTipoCarte());
                    intent.putExtra(Costants.DIFFICOLTA_PREFERITE, gameParameter.getDifficolta());
                    intent.putExtra("partita", partita);
                    intent.putExtra("turno", firstToPlay);
                    startActivity(intent);
                    finish();
                }
            }, 2 * 500);
        }
    }

    /**
     * Takes the hand card whose id matches the view just added to the grid, looking in the
     * computer's hand when turno is true and in the user's otherwise. That card becomes
     * ultimaCarta, the previous one becomes penultima, and the play goes to CalcolaPrese, which
     * holds this activity as its GamePlayListener.
     */
    public void aggiungiCarta(int idCarta, boolean turno) {
        Carta carta;
        if (turno)
            carta = BeltavoUtils.findCartaById(avversario.carteInMano, idCarta);
        else
            carta = BeltavoUtils.findCartaById(utente.carteInMano, idCarta);
        penultima = ultimaCarta;
        ultimaCarta = carta;
        Log.d("Beltavo","Il giocatore "+this.turno+"\n tira:"+carta.stampaCarta());
        prese.checkPresa(turno, carteTerra, ultimaCarta, penultima, ultimaPresa);
    }

    /**
     * Deals three cards each, alternating user then computer and popping from the deck. Each card
     * is animated toward an x of width/3 + i card widths: with a 1080 px wide display and 150 px
     * cards, i = 1 gives 510. The y is 63% of the height for the user and 7.5% for the computer.
     * The computer's views show the card back. Once dealt, the hands are checked for the special
     * Beltavo/Rondinella combination.
     */
    private void assegnaCarte() {
        Carta tmp;
        int[] coord = new int[2];
        for (int i = 0; i < 3; i++) {
            coord[0] = gameParameter.getDisplayDimension().x / 3 + gameParameter.getCardDimension().x * i;
            //animazione delle carte del banco per il giocatore utente
            tmp = mazzo.pop();
            utente.getVistaCarte().add(BeltavoUtils.linkViewToId(Gioco.this, gameParameter, tmp, 0));
            utente.carteInMano.push(tmp);
            coord[1] = (int) (gameParameter.getDisplayDimension().y * 0.63);
            animation.daiCarte(utente.getLayoutGiocatore(), utente.getVistaCarte().get(i), coord);
            //animazione carte del banco per l'utente avversario
            tmp = mazzo.pop();
            avversario.getVistaCarte().add(BeltavoUtils.linkViewToId(Gioco.this, gameParameter, tmp, 0));
            int dorso = getResources().getIdentifier("bg", "drawable", getPackageName());
            avversario.getVistaCarte().get(i).setBackgroundResource(dorso);
            avversario.carteInMano.push(tmp);
            coord[1] = (int) (gameParameter.getDisplayDimension().y * 0.075);
            animation.daiCarte(avversario.getLayoutGiocatore(), avversario.getVistaCarte().get(i), coord);
        }
        flagBeltavo = BeltavoUtils.checkBeltavoRondinella(utente, avversario, animation);
    }

    private void daiCarteTavolo() {
        Carta tmp;
        int[] coord = new int[2];
        coord[1] = (int) (gameParameter.getDisplayDimension().y * 0.30);
        View vc;
        boolean flagRimescola;
        // Looks at the four cards on top of the deck (indices 39 down to 36). If any value appears
        // exactly three times among them, it shuffles and starts over recursively, so the table is
        // laid only when no such triple exists.
        for (int i = 0; i < 4; i++) {
            flagRimescola = false;
            int valNum = mazzo.carte.get(39 - i).getVal();
            int cnt = 0;
            for (int j = 0; j < 4; j++)
                if (valNum == mazzo.carte.get(39 - j).getVal())
                    cnt++;
            if (cnt == 3) {
                flagRimescola = true;
                i = 5;
            }
            if (flagRimescola) {
                Toast.makeText(Gioco.this, "Rimescolo..", Toast.LENGTH_LONG).show();
                mazzo.mescola();
                daiCarteTavolo();
                return;
            }
        }
        // Each table card gets two views: the real one is added to the grid hidden, and a copy
        // flies into place from x = i card widths + 20% of the width. For example, 2 × 150 + 216 =
        // 516 px on a 1080 px display. When the animation ends, the copy is removed and the real
        // view is shown.
        for (int i = 0; i < 4; i++) {
            tmp = mazzo.pop();
            carteTerra.push(tmp);
            vc = BeltavoUtils.linkViewToId(Gioco.this, gameParameter, tmp, 0);
            coord[0] = (int) (gameParameter.getCardDimension().x * i + gameParameter.getDisplayDimension().x * 0.2);
            final View tmpView = new View(Gioco.this);
            tmpView.setLayoutParams(vc.getLayoutParams());
            tmpView.setBackground(vc.getBackground());
            final View tmpFinal = vc;
            vc.setVisibility(View.INVISIBLE);
            vc.setLayoutParams(SizeCalculator.getCardGridParams(gameParameter.getCardDimension()));
            layoutTavolo.addView(vc);
            animation.daiCarte(coord, tmpView, new Animator.AnimatorListener() {//dai le carte

                public void onAnimationEnd(Animator animation) {
                    tavolo.removeView(tmpView);
                    tmpFinal.setVisibility(View.VISIBLE);
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }
            });
        }
        // The table cards are kept sorted in carteTerra after laying.
        CalcolaPrese.bubbleSort(carteTerra.carte);
    }

    /**
     * Called when a play has been resolved. With no capture, the played card simply stays on the
     * table deck. With a capture, every card in mazzoPresa is removed from the grid and credited
     * to the player, and then so is the played card. The player is the user when turno is false
     * and the computer when it is true.
     */
    public void onPlayerFinishedToPlay(Mazzo mazzoPresa, boolean turno, boolean presa, boolean turnoIA) {
        // A NO_PRESA value is replaced here before the play is handled, so the round-end check no
        // longer sees NO_PRESA.
        if (ultimaPresa == Costants.NO_PRESA)
            ultimaPresa = 2;
        if (!presa) {
            sounds.pushTavolo();
            carteTerra.push(ultimaCarta);
        } else {
            // turno false credits utente, true credits avversario, and the same rule applies to
            // ultimaCarta below.
            while (mazzoPresa.carte.size() > 0) {
                Carta cartaDaTogliere = mazzoPresa.carte.remove(0);
                BeltavoUtils.removeCardFromView(cartaDaTogliere, turno, layoutTavolo, animation);
                if (!turno) {
                    utente.addCartePrese(cartaDaTogliere);
                } else {
                    avversario.addCartePrese(cartaDaTogliere);
                }
            }
            // When turnoIA is set, the computer moves again right away, and the played-card
            // handling below is skipped.
            if (turnoIA) {//se il computer ha fatto solo presa, continua a giocare
                giocaComputer();
                return;
            }
            sounds.popTavolo();
            int[] coord = new int[2];
            // The screen position of the played card's view is read before that view leaves the
            // grid, so the capture animation starts from where the card was.
            View vista = findViewById(ultimaCarta.getId());
            vista.getLocationOnScreen(coord);
            Log.i("Beltavo", turno + " ha preso:" + ultimaCarta.stampaCarta());
            layoutTavolo.removeView(layoutTavolo.findViewById(ultimaCarta.getId()));
            if (!turno) {
                utente.addCartePrese(ultimaCarta);
                ultimaPresa = Costants.USER_PRESA;
                animation.prendiCarte(vista, coord, false);
                utente.addRatio();
            } else {
                avversario.addCartePrese(ultimaCarta);
                ultimaPresa = Costants.PC_PRESA;
                animation.prendiCarte(vista, coord, true);
                avversario.addRatio();
            }
            // ultimaCarta is reset to an empty card, so the next play does not see a captured card
            // as the last one on the table.
            ultimaCarta = new Carta();
        }
    }
    
    /**
     * Lets the computer play when its player object says it is its turn and it still holds cards.
     * play returns the index of the chosen view in the computer's layout and the card itself. When
     * the throw animation ends, a face-up view with the card's id is added to the grid. That
     * addition goes through onChildViewAdded while turno is still true, so it is credited to the
     * computer, and only afterwards is the turn handed back to the user.
     */
    private void giocaComputer() {
        if (avversario.isTurn() && avversario.carteInMano.size() > 0) {
            // The computer weighs the card last laid down, which aggiungiCarta replaces each play.
            avversario.ultimaCarta = ultimaCarta;
            Pair<Integer, Carta> giocata = avversario.play(flagBeltavo, ultimaPresa);
            Log.i("Beltavo", "Velocita di gioco: " + velocitaAvversario);
            final View vista = avversario.getLayoutGiocatore().getChildAt(giocata.first);
            animation.giocaAvversario(giocata.first, giocata.second, vista, avversario.getLayoutGiocatore(), layoutTavolo, avversario.getVistaCarte(), velocitaAvversario, new Animator.AnimatorListener() {//lancia le carte
                public void onAnimationStart(Animator arg0) {

                }

                public void onAnimationRepeat(Animator arg0) {


                }

                public void onAnimationEnd(Animator arg0) {
                    tavolo.removeView(vista);
                    Carta tmp = null;
                    // The hand card is found by matching its id to the view's id; the card's
                    // drawable name is the card type followed by stampaCarta.
                    for (int i = 0; i < avversario.carteInMano.size(); i++) {
                        if (avversario.carteInMano.getMazzo().get(i).getId() == vista.getId()) {
                            tmp = avversario.carteInMano.getMazzo().get(i);
                        }
                    }
                    View vc = new View(Gioco.this);
                    int idCarta = getResources().getIdentifier(gameParameter.getTipoCarte() + tmp.stampaCarta(), "drawable", getPackageName());
                    vc.setBackgroundResource(idCarta);
                    vc.setLayoutParams(SizeCalculator.getCardGridParams(gameParameter.getCardDimension()));
                    vc.setId(tmp.getId());
                    layoutTavolo.addView(vc);
                    BeltavoUtils.toogleDragListener(true, utente);
                    turno = false;
                }

                public void onAnimationCancel(Animator arg0) {
                }
            });
        }
    }

//Rileva quando una carta viene aggiunta al tavolo
    public void onChildViewAdded(View gridLayout, View cartaD) {
        // A card added on the user's turn is resolved with turno still false. The turn then flips
        // to the computer, dragging is blocked, and the computer replies at once.
        if (!turno) {//User
            aggiungiCarta(cartaD.getId(), turno);
            turno = true;
            BeltavoUtils.toogleDragListener(false, utente);
            giocaComputer();
        } else {
            aggiungiCarta(cartaD.getId(), true);
        }
        controllaFineTurno();
    }

    public void onChildViewRemoved(View arg0, View arg1) {

    }

    /**
     * Both hands empty with no multi-capture pending means the hand is over; after 700 ms
     * controllaPartita deals again or ends the round.
     */
    public void controllaFineTurno() {
        if (avversario.carteInMano.size() == 0 && utente.carteInMano.size() == 0 && !flagMultipresa) {//Se sono finite tutte le carte
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controllaPartita();
                }
            }, 700);
        }
    }

    /**
     * Plays the user's first hand card automatically after 1.5 s.
     */
    private void autoPlay() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                playDebug();
            }
        }, 1500);
    }

    public void setFlagMultipresa(boolean b) {
        flagMultipresa = b;
    }

    //metodo che fa fare una mossa automatica
    private void playDebug() {
        // Finds the layout child whose id matches the first hand card and animates it onto the
        // table; the grid addition then goes through onChildViewAdded like a dragged card would.
        Carta tmp = utente.getCarteInMano().getMazzo().get(0);
        for (int i = 0; i < utente.getLayoutGiocatore().getChildCount(); i++) {
            if (utente.getLayoutGiocatore().getChildAt(i).getId() == tmp.getId()) {
                final View vista = utente.getLayoutGiocatore().getChildAt(i);
                animation.giocaUtente(i, tmp, vista, utente.getLayoutGiocatore(), layoutTavolo, utente.getVistaCarte(), new Animator.AnimatorListener() {

                    public void onAnimationStart(Animator arg0) {

                    }

                    public void onAnimationRepeat(Animator arg0) {

                    }

                    public void onAnimationEnd(Animator arg0) {
                        tavolo.removeView(vista);
                        View vc = new View(Gioco.this);
                        int idCarta = getResources().getIdentifier(gameParameter.getTipoCarte() + tmp.stampaCarta(), "drawable", getPackageName());
                        vc.setBackgroundResource(idCarta);
                        vc.setLayoutParams(SizeCalculator.getCardGridParams(gameParameter.getCardDimension()));
                        vc.setId(tmp.getId());
                        layoutTavolo.addView(vc);
                    }

                    public void onAnimationCancel(Animator arg0) {
                    }
                });
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gioco, menu);
        return true;
    }

    /**
     * Metodo che gestisce l'azione del menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items with no case here go straight to the superclass, which is also called after each
        // handled case.
        switch (item.getItemId())
        {
            case R.id.musicaon:
                //Musica di sottofondo
                sounds.switchMusic();
                break;
            case R.id.regole:
                //Regole
                AlertDialog alert = new AlertDialog.Builder(this).create();
                TextView titolo= new TextView(this);

                titolo.setTypeface(font);
                titolo.setTextSize(28);
                titolo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                alert.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.background_dialog_menu));
                alert.setMessage(getResources().getText(R.string.regole));
                titolo.setText("Regole");
                alert.setCustomTitle(titolo);
                alert.show();

                // The message TextView is looked up only after show(), since the AlertDialog
                // builds its views when first shown.
                TextView messaggio = alert.findViewById(android.R.id.message);
                messaggio.setLineSpacing(0, 1);
                messaggio.setTextColor(ContextCompat.getColor(this, R.color.bianco));

                alert.setCancelable(true);
                alert.show();
                break;
            case R.id.switchcanzone:
                //cambia la canzone di sottofondo
                sounds.switchSong();
                break;
            case R.id.restart:
                //Riavvia la partita
                partita = -1;
                utente.azzeraPunteggio();
                avversario.azzeraPunteggio();
                Intent intent = new Intent(this, Gioco.class);
                intent.putExtra("partita", partita);
                intent.putExtra(Costants.DIFFICOLTA_PREFERITE,gameParameter.getDifficolta());
                intent.putExtra(Costants.CARTE_PREFERITE,gameParameter.getTipoCarte());
                intent.putExtra("user1", utente);
                intent.putExtra("user2", avversario);
                intent.putExtra("turno", firstToPlay);
                startActivity(intent);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();//quando esco dall'app la musica si interrompe
        Log.d("Beltavo", "In pause");
        // Music stops when the activity pauses, and the sound resources are released when it
        // stops.
        sounds.stopMusic();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Beltavo", "In resume");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Beltavo", "In stop");
        sounds.release();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation: the first button returns to the main menu and closes the game,
        // and the second only dismisses the dialog.
        BeltavoUtils.makeConfirmDialog(this,R.string.exit, R.string.go_back, R.string.back,R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent menu= new Intent(Gioco.this,MenuPrincipale.class);
                startActivity(menu);
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
