/*
 * Holds the app's shared compile-time constants: suit indices and their one-letter codes, deck
 * codes paired with ace images, timing and scoring values, Intent and preference keys, game-state
 * codes, realtime message tags and log labels. Carta converts suits between the int and char
 * forms. CardsListAdapter indexes ASSO_CARTE by list position. GameParameter reads its Intent
 * extras under these keys, and CalcolaPunti compares card suits against DENARI.
 */
package com.beltavo.it.basegameutils;

import com.beltavo.it.R;

public class Costants {

    public static final boolean DEBUG = false;
    public static final String TAG = "Beltavo";
    /**
     * Suit indices 0 to 3 are what Carta stores in seme; CalcolaPunti checks only DENARI when
     * counting denari, settebello and napoli.
     */
    public static final int COPPE = 0;
    public static final int BASTONI = 1;
    public static final int DENARI = 2;
    public static final int SPADE = 3;
    /**
     * One-letter suit codes: Carta.stampaCarta writes them after the value and convertCharToSeme
     * reads them back, so each letter must stay distinct from the others.
     */
    public static final char C_COPPE = 'c';
    public static final char C_BASTONI = 'b';
    public static final char C_DENARI = 'd';
    public static final char C_SPADE = 's';
    /**
     * Giocatore stores its type as this boolean and parcels it as a byte, 1 for true and 0 for
     * false.
     */
    public static final boolean GIOCATORE_UMANO = false;
    public static final boolean GIOCATORE_PC = true;
    public static final int CARTE_DEFAULT = 5;
    public static final int LINEAR_LAYOUT = 0;
    public static final int GRID_LAYOUT = 0;
    public static final int[] ELENCO_DIFFICOLTA = {0,1,2,3};
    /**
     * Deck codes in the same order as the ace images in ELENCO_ASSO_CARTE and ASSO_CARTE, so index
     * 0 pairs "b" with R.drawable.b1d; reordering one array without the others breaks that
     * pairing.
     */
    public static final String[] ELENCO_CARTE = {"b","f","n","p","s","t"};
    public static final Integer[] ELENCO_ASSO_CARTE = {R.drawable.b1d,R.drawable.f1d,R.drawable.n1d,R.drawable.p1d,R.drawable.s1d,R.drawable.t1d};
    /**
     * CardsListAdapter picks the image at the row's position in this array, so a list of deck
     * names must not have more than these six entries.
     */
    public static final Integer[] ASSO_CARTE = {R.drawable.b1d,R.drawable.f1d,R.drawable.n1d,R.drawable.p1d,R.drawable.s1d,R.drawable.t1d};
    /**
     * Same codes as ELENCO_CARTE; GameParameter falls back to CARTE_SICILIANE when no deck was
     * passed in the Intent.
     */
    public static final String CARTE_BERGAMASCHE = "b";
    public static final String CARTE_FRANCESCI = "f";
    public static final String CARTE_NAPOLETANE = "n";
    public static final String CARTE_PIACENTINE = "p";
    public static final String CARTE_SICILIANE = "s";
    public static final String CARTE_TOSCANE = "t";

    //Computer
    public static final float VELOCITA_BASE = 0.2f;
    public static final int VELOCITA_GIOCATA_DEFAULT = 2;
    public static final int VELOCITA_GIOCATA_DEFAULT_MULTIPLAYER = 800;
    public static final int VELOCITA_GIOCATA_INIZIALE = 2000;
    public static final int PC_PRESA = 1;
    public static final int NO_PRESA = -1;

    public static final int MASTER_PLAYER = 0;
    public static final int SLAVE_PLAYER = 1;
    public static final int USER_PRESA = 0;
    public static final int ULTIMA_PRESA = 2;

    /**
     * Points added in CalcolaPunti come from the player's beltavo, rondinella and scope
     * counters plus one-point items.
     */
    public static final int PUNTI_VITTORIA = 32;
    public static final int VITTORIA_TURNO = 1;
    public static final int SCONFITTA_TURNO = 0;
    public static final int VITTORIA_PARTITA = 5;
    public static final int SCONFITTA_PARTITA = 1;
    public static final int NO_COMBINATION = -1;
    public static final int VIBRATION_DURATE = 500;

    /**
     * Keys for Intent extras and stored settings; GameParameter reads CARTE_PREFERITE, GAME_TYPE
     * and DIFFICOLTA_PREFERITE under these exact strings.
     */
    public static final String GAME_TYPE = "GAME_TYPE";
    public static final String GAME_CLIENT = "GAME_CLIENT";
    public static final String USERID = "USERID";
    public static final String INVITATION_ID = "invitationId";
    public static final String TIPO_CARTE = "TIPO_CARTE";
    public static final String SELECTION_TYPE = "SELECTION_TYPE";
    public static final String SETTING = "battuttella";
    public static final String CARTE_PREFERITE = "carte";
    public static final String DIFFICOLTA_PREFERITE = "difficolta";
    public static final String VELOCITA_PREFERITE = "velocita";
    public static final String USER_NAME = "username";

    /**
     * Values for the GAME_TYPE extra; GameParameter defaults to SINGLE_GAME and reads a difficulty
     * only in that case.
     */
    public static final int SINGLE_GAME = 0;
    public static final int ONLINE_GAME = 1;
    public static final int QUICK_GAMES = 2;
    public static final int GAME_NOT_STARTED = 0;
    public static final int GAME_STARTED = 1;
    public static final int GAME_ENDED = 2;
    public static final int GAME_REMATCH_ASKED = 3;
    public static final int GAME_BACK_MAIN_MENU = 4;

    public static final int NO_MULTI = -1;
    public static final int WAIT_FOR_MULTI = -666;

    public static final int TAVOLO_VUOTO = 0;
    /**
     * Difficulty levels 0 to 3, the same numbers held in ELENCO_DIFFICOLTA.
     */
    public static final int DIFFICOLTA_FACILE = 0;
    public static final int DIFFICOLTA_MEDIO = 1;
    public static final int DIFFICOLTA_DIFFICILE = 2;
    public static final int DIFFICOLTA_ESTREMO = 3;
    public static final int DIFFICOLTA_DEFAULT = 1;
    public static final int MIN_PLAYER = 1;
    public static final int MAX_PLAYER = 1;
    public static final int SELECT_PLAYERS = 0;

    public static final int RC_SELECT_PLAYERS = 10000;
    public static final int NOTIFICATION_ID_INVITED = 666;
    public static final int COUNTDOWN = 13;
    public static final int NEW_GAME_COUNTDOWN = 15;

    /**
     * True means the opponent's turn, the same encoding as GIOCATORE_PC being true.
     */
    public static final boolean TURNO_AVVERSARIO = true;
    public static final boolean TURNO_USER = false;

    /**
     * Single-character tags for realtime data; each is a different character, so a new tag must
     * not reuse one of them.
     */
    public static final char REALTIME_DATA_CHAR_CARD = 'C';
    public static final char REALTIME_DATA_CHAR_MAZZO = 'M';
    public static final char REALTIME_DATA_CHAR_HANDSHAKE_QUICKGAME = 'H';
    public static final char REALTIME_DATA_CHAR_REMATCH_ASKED = 'R';
    public static final char REALTIME_DATA_CHAR_MULTI_SELECTION = 'S';
    public static final char REALTIME_DATA_CHAR_REFUSE_REMATCH = 'N';
    public static final char REALTIME_DATA_CHAR_CONFIRM_REMATCH = 'O';
    public static final char REALTIME_DATA_CHAR_BACK_MAIN_MENU = 'E';
    public static final char REALTIME_DATA_CHAR_NEW_GAME_READY = '1';

    public static final int INVITATION_RECEIVED = 1;

    public static final String LOGGER_PARTITA_NUOVA = "Nuova Partita Offline";
    public static final String LOGGER_PARTITA_NUOVA_ONLINE = "Start online Game";
    public static final String LOGGER_PARTITA_NUOVA_ONLINE_AVVIATA = "Avviata Partita Online";
    public static final String LOGGER_PARTITA_GIA_COMINCIATA = "Continuazione Partita Offline";
    public static final String LOGGER_TORNA_INDIETRO = "Tasto Indietro Premuto";
    public static final String LOGGER_INVITO_ACCETTATO = "Invito accettato";
    public static final String LOGGER_SALA_ATTESA = "Sala Attesa";
    public static final String LOGGER_AVVERSARIO_LEFT = "Avversario Left";
    public static final String LOGGER_AVVIO = "Avvio";

    public static final String PACKAGE = "com.beltavo.it";

    public static final int MAX_AUTOPLAY_COUNTER = 3;

}
