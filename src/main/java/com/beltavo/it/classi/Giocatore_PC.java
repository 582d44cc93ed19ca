package com.beltavo.it.classi;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;
import android.widget.LinearLayout;

import com.beltavo.it.CalcolaPrese;

import java.util.ArrayList;

import static com.beltavo.it.basegameutils.Costants.DENARI;
import static com.beltavo.it.basegameutils.Costants.DIFFICOLTA_DIFFICILE;
import static com.beltavo.it.basegameutils.Costants.DIFFICOLTA_ESTREMO;
import static com.beltavo.it.basegameutils.Costants.DIFFICOLTA_FACILE;
import static com.beltavo.it.basegameutils.Costants.DIFFICOLTA_MEDIO;
import static com.beltavo.it.basegameutils.Costants.GIOCATORE_PC;
import static com.beltavo.it.basegameutils.Costants.NO_PRESA;

// Classe specializzata per il pc
public class Giocatore_PC extends Giocatore{
    private int difficolta;
    public Carta ultimaCarta;
    public int ultimaPresa;
    public Mazzo carteTerra;
    public Giocatore_Umano avversario;
    public boolean flagBeltavo;

    /***
     * @param cardTappet layout che contiene le carte del pc
     * @param avversario giocatore avversario del pc
     */
    public Giocatore_PC(GameParameter params , LinearLayout cardTappet,Giocatore_Umano avversario, Mazzo carteTerra , Carta ultimaCarta){
        super("Computer",GIOCATORE_PC,cardTappet);
        this.difficolta = params.getDifficolta();
        this.isTurn = true;
        this.carteTerra = carteTerra;
        this.ultimaCarta = ultimaCarta;
        this.avversario = avversario;

    }

    /***
     *   Il metodo attua la giocata del PC che sceglie automaticamente la carta da mettere.
     *   Riceve parametri utili per conoscere lo stato corrente della partita cosi da poter ragionare sulla mossa migliore da giocare.
     *   @param ultimaPresa è un valore intero che rappresenta l'indice della carta sul tappeto che il pc ha preso nella giocata precedente.
     *    Vale -1 se la giocata precedente non ha concluso con una presa.
     *   @param flagBatt è un parametro che segnala al pc che l'umano ha fatto beltavo nella mossa precedente.
     */
    public Pair<Integer, Carta> play(boolean flagBatt ,int ultimaPresa){
        this.ultimaPresa = ultimaPresa;
        this.flagBeltavo = flagBatt;

        int indiceCartaGiocata = IntelligenzaPC();
        // If no hand card has the id of that view, this default Carta is returned.
        Carta cartaGiocata = new Carta();
        int idCarta;

        for(int i=0;i < carteInMano.size();i++){
            idCarta= carteInMano.getMazzo().get(i).getId();
            // The AI returns a position in carteInMano order, but that position is resolved
            // through the layout child at the same index. The layout children must stay in hand
            // order, or a card other than the evaluated one is played.
            if(idCarta == this.layoutGiocatore.getChildAt(indiceCartaGiocata).getId()){
                cartaGiocata = carteInMano.getMazzo().get(i);
                break;
            }
        }

        return new Pair<>(indiceCartaGiocata,cartaGiocata);
    }

    /***
     *   Questo metodo cura l'IA di gioco, e in base alla difficolta scelta istanzia diversi metodi.
     *   Questo metodo viene invocato al compiere della mossa del pc.
     */
    private int IntelligenzaPC(){

        // Any difficulty outside 0 to 3 leaves this at -1.
        int cartaMossa=-1;

        switch(difficolta){
            case DIFFICOLTA_FACILE : {
                // Uniform index in [0, size); an empty hand gives 0.
                cartaMossa = (int) Math.floor(Math.random() * carteInMano.size()); //gioca carta casuale
            };break;
            case DIFFICOLTA_MEDIO : {
                cartaMossa= livelloMedio();
            };break;
            case DIFFICOLTA_DIFFICILE : {
                cartaMossa = livelloDifficile();
            };break;
            case DIFFICOLTA_ESTREMO : {
                cartaMossa = livelloEstremo();
            };break;
        }

        return cartaMossa;
    }

    /***
     *   Questo metodo cura l'IA di gioco del livello medio.
     */
    private int livelloMedio(){

        for(int i=0;i< carteInMano.size();i++){

            // Order of rules: sweep, ace, multi-card combination, direct capture, then a random
            // card. The first rule any card meets wins, scanning the hand from index 0.
            if(checkScopa(carteTerra,carteInMano.carte.get(i), ultimaCarta)){
                return i;
            }

        }

        for(int i=0;i< carteInMano.size();i++){

            // An ace is played only when no ace is on the table and the table holds more than one
            // card.
            if(carteInMano.carte.get(i).getVal()==1 && carteTerra.getCountCardByValue(1)==0 && carteTerra.size() > 1){
                return i;
            }

        }

        for(int i=0;i< carteInMano.size();i++){
           if(checkCombinazione(carteTerra,carteInMano.carte.get(i)) ){
               return i;
           }
        }

        for(int i=0;i< carteInMano.size();i++){

            if(checkPresaDiretta(carteTerra,carteInMano.carte.get(i))){
                return i;
            }

        }

        return (int) Math.floor(Math.random() * carteInMano.size()); //gioca carta casuale

    }

    /***
     *   Questo metodo cura l'IA di gioco del livello difficile.
     */
    private int livelloDifficile(){

        // Same order as livelloMedio, with the beltavo rule after the sweep check and
        // bestCardforGames in place of a random card at the end.
        for(int i=0;i< carteInMano.size();i++){

            if(checkScopa(carteTerra,carteInMano.carte.get(i), ultimaCarta)){
                return i;
            }

        }

        // After the opponent's beltavo with exactly two cards on the table, play the first card
        // that matches neither value. If every card matches one, the rules below are tried.
        if(flagBeltavo && this.carteTerra.size()==2) {

            int val1 = carteTerra.carte.get(0).getVal();
            int val2 = carteTerra.carte.get(1).getVal();

            for (int i = 0; i < carteInMano.size(); i++) {
                if (carteInMano.carte.get(i).getVal() != val1 && carteInMano.carte.get(i).getVal() != val2){
                    return i;
                }
            }

        }

        for(int i=0;i< carteInMano.size();i++){
            if(carteInMano.carte.get(i).getVal()==1 && carteTerra.getCountCardByValue(1)==0 && carteTerra.size() > 1){
                return i;
            }
        }

        for(int i=0;i< carteInMano.size();i++){
            if(checkCombinazione(carteTerra,carteInMano.carte.get(i)) ){
                return i;
            }
        }

        for(int i=0;i< carteInMano.size();i++){
            if(checkPresaDiretta(carteTerra,carteInMano.carte.get(i)) ){
                return i;
            }
        }

        return bestCardforGames();

    }

    /***
     *   Questo metodo cura l'IA di gioco del livello estremo.
     */
    private int livelloEstremo(){

        // The opponent's actual hand is copied, so this level chooses with those cards in view.
        ArrayList<Carta> cartePossibiliAvversario = new ArrayList<>();

        for(int i=0; i < avversario.getCarteInMano().size(); i++){
            cartePossibiliAvversario.add(avversario.getCarteInMano().carte.get(i));
        }

        for(int i=0;i< carteInMano.size();i++){
            System.out.println("controllo scopa");
            if(checkScopa(carteTerra,carteInMano.carte.get(i), ultimaCarta)){
                return i;
            }

        }

        if(flagBeltavo && this.carteTerra.size()==2) {

            int val1 = carteTerra.carte.get(0).getVal();
            int val2 = carteTerra.carte.get(1).getVal();

            for (int i = 0; i < carteInMano.size(); i++) {
                System.out.println("controllo beltavo no avversario");
                int cartaGiocata = carteInMano.carte.get(i).getVal();
                // Besides avoiding both table values, the card must not match any value in the
                // opponent's hand.
                if (cartaGiocata != val1 && cartaGiocata != val2 && !isCardInHand(cartePossibiliAvversario,cartaGiocata)){
                    return i;
                }
            }

        }

        for(int i=0;i< carteInMano.size();i++){
            System.out.println("controllo Asso");
            if(carteInMano.carte.get(i).getVal()==1 && carteTerra.getCountCardByValue(1)==0 && carteTerra.size() > 1){
                return i;
            }
        }

        for(int i=0;i< carteInMano.size();i++){
            System.out.println("controllo combinazione");
            Carta cartaGiocata = carteInMano.carte.get(i);
            if(checkCombinazione(carteTerra, cartaGiocata)){
                return i;
            }
        }

        for(int i=0;i< carteInMano.size();i++){
            System.out.println("controllo presa diretta");
            Carta cartaGiocata = carteInMano.carte.get(i);
            // Unlike the lower levels, aces and values the opponent also holds are excluded from
            // direct captures here.
            if(checkPresaDiretta(carteTerra, cartaGiocata) && cartaGiocata.getVal() != 1 && !isCardInHand(cartePossibiliAvversario,cartaGiocata.getVal())){
                return i;
            }
        }

        return bestCardForExtremeGames(cartePossibiliAvversario);

    }

    /***
     * @param mazzoTappeto prende in considerazione le carte sul tappeto
     * @param cartaGioco la carta che il Pc potrebbe giocare
     * @param ultimaCarta ultima carta posata a terra
     */
    private Boolean checkScopa(Mazzo mazzoTappeto , Carta cartaGioco, Carta ultimaCarta){

        // A card equal to the last card laid down counts as a sweep only when the previous move
        // was a capture, that is when ultimaPresa is not -1.
        if(cartaGioco.getVal() == ultimaCarta.getVal() && this.ultimaPresa!= NO_PRESA ){ //scopa tramite presa
            return true;
        }

        int somma = 0;
        for(int j=0;j< mazzoTappeto.size();j++){
            somma = somma + mazzoTappeto.carte.get(j).getVal();
        }
        // Example: table 3 and 4 with card 7 gives true. With an empty table the sum is 0.
        if(cartaGioco.getVal() == somma){   //scopa tramite presa doppia o tripla
            return true;
        }

        return false;
    }

    /***
     *   Questo metodo sceglie una carta che l'avversario non puo prendere: getta il 2 o il 3 a denari se la napoli è rotta,
     *   altrimenti la prima carta il cui valore non è in mano all'avversario, altrimenti la carta di valore minore.
     */
    private int bestCardForExtremeGames(ArrayList<Carta> cartePossibiliAvversario){
        int cartaMossa = 0;

        // A single card is returned directly.
        if(carteInMano.size()==1){
            return 0;
        }

        int somma = 0;

        for(int i=0;i< carteTerra.size();i++){
            somma = somma + carteTerra.carte.get(i).getVal();
        }

        for (int i = 0; i < carteInMano.size(); i++) {

            Carta cartaGiocata = carteInMano.carte.get(i);

            // l'avversario ha una carta dello stesso valore
            if(isCardInHand(cartePossibiliAvversario,cartaGiocata.getVal())){
                continue;
            }

            // l'avversario potrebbe fare scopa
            if (cartaGiocata.getVal() + somma <= 10 && isCardInHand(cartePossibiliAvversario,somma+cartaGiocata.getVal())) {
                continue;
            }

            // In this first pass only the 2 or 3 of DENARI can be returned, and only once
            // CalcolaPrese reports the napoli broken. Every other card waits for the second pass.
            if( (cartaGiocata.getVal() == 2 && cartaGiocata.getSeme() ==DENARI) || (cartaGiocata.getVal() == 3 && cartaGiocata.getSeme() == DENARI) ){
                if(CalcolaPrese.checkNapoliIsBroken(cartePrese,avversario.cartePrese)){
                    cartaMossa = i;
                    return cartaMossa;
                }
            }

        }

        for(int j=0; j < carteInMano.size(); j++){ //butto il primo che vede

            if(!isCardInHand(cartePossibiliAvversario,carteInMano.carte.get(j).getVal())){
                cartaMossa = j;
                return cartaMossa;
            }

        }

        // Reached only when the opponent holds every value in this hand. On a tie, the first
        // lowest card is kept.
        cartaMossa = carteInMano.getIndexMinCard();

        return cartaMossa;

    }

    /***
     * @param cartaGioco la carta che si vuole analizzare del proprio mazzo
     * @param mazzoTappeto mazzo di terra dove controllare le possibili combinazioni
     */
    private Boolean checkCombinazione(Mazzo mazzoTappeto , Carta cartaGioco){

        Mazzo mazzoTappetoTemp = new Mazzo();
        // A copy of the table's list, so the sort below leaves carteTerra in its own order.
        mazzoTappetoTemp.carte = new ArrayList<>(mazzoTappeto.getMazzo());


        //mettere in ordine le carte da sinistra vado in ordine verso destra dell'arraylist
        CalcolaPrese.bubbleSort(mazzoTappetoTemp.carte);

        //da sinistra verso destra di indice scelgo una carta,e poi successivimente controllo la somma delle altre carte a destra, per controllare se trovo la combinazione
        for(int i=0; i < mazzoTappetoTemp.size(); i++){
            // Only sets of two, three or four table cards are tried; a single equal card is left
            // to checkPresaDiretta. The >= tests stop a branch once its sum passes the card's
            // value, because adding more positive values can only raise it. Example: a 7 matches
            // table 2 and 5, or 1, 2 and 4.
            if(cartaGioco.getVal() >= mazzoTappetoTemp.carte.get(i).getVal()){

                for (int j=i + 1; j < mazzoTappetoTemp.size(); j++){

                    int somma2 = mazzoTappetoTemp.carte.get(i).getVal() + mazzoTappetoTemp.carte.get(j).getVal();

                    if(cartaGioco.getVal() >= somma2){

                        if(cartaGioco.getVal() == somma2){
                            return true;
                        }

                        for (int k=j + 1; k < mazzoTappetoTemp.size(); k++) {

                            int somma3 = mazzoTappetoTemp.carte.get(i).getVal() + mazzoTappetoTemp.carte.get(j).getVal() + mazzoTappetoTemp.carte.get(k).getVal() ;

                            if (cartaGioco.getVal() >= somma3) {

                                if(cartaGioco.getVal() == somma3){
                                    return true;
                                }

                                for (int l=k + 1; l < mazzoTappetoTemp.size(); l++){

                                    int somma4 = mazzoTappetoTemp.carte.get(i).getVal() + mazzoTappetoTemp.carte.get(j).getVal() + mazzoTappetoTemp.carte.get(k).getVal() + mazzoTappetoTemp.carte.get(l).getVal();

                                    if(cartaGioco.getVal() >= somma4){
                                        if(cartaGioco.getVal() == somma4) {
                                            return true;
                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }


        return false;

    }


    /***
     * @param cartaGioco la carta che si vuole analizzare del proprio mazzo
     * @param mazzoTappeto mazzo di terra dove controllare le possibili prese dirette
     */
    private Boolean checkPresaDiretta(Mazzo mazzoTappeto , Carta cartaGioco){
        for(int k=0;k< mazzoTappeto.size();k++){

            if(cartaGioco.getVal() == mazzoTappeto.carte.get(k).getVal()){
                return true;
            }

        }

        return false;
    }

    /***
     *   Questo metodo analizza la giocata scegliendo quella piu ottimizzata possibile, classificando le carte in base a quante volte
     *   sono gia state prese dai due giocatori.
     *   inoltre fa attenzione a evitare di gettare carte nel caso in cui si possa concorrere a far fare nel caso della napoli o appunto il 7 bello.
     *
     */
    private int bestCardforGames() {
        int cartaMossa = 0;

        // With an empty hand the size check below fails and the random fallback returns 0.
        if(carteInMano.size()==1){
            return 0;
        }

        if(carteInMano.size()>1){

                int somma = 0;

                for(int i=0;i< carteTerra.size();i++){
                    somma = somma + carteTerra.carte.get(i).getVal();
                }

                for (int i = 0; i < carteInMano.size(); i++) {
                    Carta cartaScelta = carteInMano.carte.get(i);

                    int contatore = 0;

                    // contatore counts the cards of this value already captured by both players,
                    // whatever their suit.
                    contatore = contatore + avversario.cartePrese.getCountCardByValue(cartaScelta.getVal());
                    contatore = contatore + this.cartePrese.getCountCardByValue(cartaScelta.getVal());

                    Log.i("Beltavo","La carta " + String.valueOf(cartaScelta.getVal()) +" è uscita " + String.valueOf(contatore) +" volte");


                    if ((cartaScelta.getVal() == 2 && cartaScelta.getSeme() == DENARI) || (cartaScelta.getVal() == 3 && cartaScelta.getSeme() == DENARI)) {

                        if(CalcolaPrese.checkNapoliIsBroken(this.cartePrese,avversario.cartePrese) && contatore > 2){
                            Log.i("Beltavo", "La napoli è rotta, Getto il 2");
                            return i;
                        }
                        else if( this.carteTerra.size() == 0 && contatore > 2){
                            Log.i("Beltavo", "La napoli non è rotta, ma sono usciti giè due 3,Getto il 2");
                            return i;
                        }

                    }
                    else if ((cartaScelta.getVal() == 7 && cartaScelta.getSeme() == DENARI)){

                        if(contatore >2){
                            Log.i("Beltavo", "Sono giè usciti tre 7,Getto il 7 bello");
                            return i;
                        }

                    }
                    else{


                        if(avversario.cartePrese.getCountCardByValue(7)+ 0 + this.cartePrese.getCountCardByValue(7) < 2){ //usciti meno di due 7

                            // While fewer than two 7s have been captured, a card that would bring
                            // the table total to exactly 7 is held back. Example: table sum 4 and
                            // card 3.
                            if(cartaScelta.getVal() + somma != 7){ //non do il 7 ma do un altra carta
                                if(contatore > 1 ){
                                    Log.i("Beltavo", "Non conso sette La mia carta è gia uscita 2 volte");
                                    return i;
                                }
                            }
                            else if(cartaScelta.getVal() == 7 ) { // do un 7
                                if(contatore > 1 ){
                                    Log.i("Beltavo", "Sono giè usciti due 7 ,Getto il 7");
                                    return i;
                                }
                            }
                        }
                        else{

                            // The table total would exceed 10, so no card valued 1 to 10 can take
                            // the whole table by sum.
                            if(cartaScelta.getVal() + somma > 10){ //non conso niente
                                if(contatore > 1 ){
                                    Log.i("Beltavo", "La carta non permette la scopa Getto boh che è uscita giè 2 volte");
                                    return i;
                                }
                            }
                            else if(cartaScelta.getSeme() != DENARI){ //conso una carta diversa da denari
                                if(contatore >1 ){
                                    Log.i("Beltavo", "La carta non è a denari e' uscita 2 volte");
                                    return i;
                                }
                            }
                            else{
                                // A DENARI card that keeps the total at 10 or less needs three
                                // cards of its value already out, not two.
                                if(contatore > 2 ){
                                    return i;
                                }
                            }

                        }
                    }

            }

        }

        Log.i("Beltavo", "Ho fallito a tutti i test");
        cartaMossa = (int) Math.floor(Math.random() * carteInMano.size());
        return cartaMossa;
    }

    private boolean isCardInHand(ArrayList<Carta> possibleCardHand,int carta){

        for(int i=0;i<possibleCardHand.size();i++){
            // Matches on value only; the suit is ignored.
            if(possibleCardHand.get(i).getVal() == carta)
                return true;
        }

        return false;
    }

    /**
     *   Questo metodo in caso di una possibile presa diretta a terra, sceglie la presa migliore possibile;
     *   analizzando la giocata, toccherà prediligere carte a denari.
     *
     */
    public static int trovaMigliorPresaDiretta(Mazzo mazzoPrese,int difficolta){

        int indicePresaIdonea=(int) Math.floor(Math.random() * mazzoPrese.size());

        // With difficolta of 1 or more, the last DENARI card in the list wins. If there is
        // none, the random index stays; an empty list gives 0.
        if(difficolta>=DIFFICOLTA_MEDIO) {
            for (int i = 0; i < mazzoPrese.size(); i++) {   //predilige le carte a denari
                if (mazzoPrese.carte.get(i).getSeme() == DENARI)
                    indicePresaIdonea = i;
            }
        }

        return indicePresaIdonea;
    }

    /**
     *   Questo metodo in caso di dover scegliere una presa tra diverse prese possibili, riceve parametri utili per conoscere lo stato corrente della partita
     *   cosi da poter ragionare sulla mossa migliore da giocare.
     *  @param difficolta è il livello di difficoltà del pc.
     */
    public static int trovaMigliorPresaCombinata(ArrayList<Mazzo> combinazioniPossibili,Mazzo cartePrese,Mazzo cartePreseAvversario,int difficolta){

        // Any difficolta other than 1 or 2 keeps this random index; an empty list gives 0.
        int indiceMossa=(int) Math.floor(Math.random() * combinazioniPossibili.size());

        switch(difficolta){
            case DIFFICOLTA_MEDIO: {
                indiceMossa=0;
                for(int i=1;i<combinazioniPossibili.size();i++){   /*privilegia la presa con più carte*/
                    if(combinazioniPossibili.get(i).size()>combinazioniPossibili.get(indiceMossa).size())
                        indiceMossa=i;
                }
            }break;
            case DIFFICOLTA_DIFFICILE:{
                int[] contatoreCarteDenari=new int[combinazioniPossibili.size()];
                for(int si=0;si<combinazioniPossibili.size();si++){                //analizza tutte le prese possibili
                    contatoreCarteDenari[si]=0;
                    for(int ci=0;ci<combinazioniPossibili.get(si).size();ci++){   //analizza tutte le carte di ogni presa
                        // All three checks below run on one combination before moving to the next.
                        // An earlier combination holding a napoli card is therefore returned
                        // before a later one holding the 7 of DENARI.
                        if(combinazioniPossibili.get(si).carte.get(ci).getVal()==7 && combinazioniPossibili.get(si).carte.get(ci).getSeme()==DENARI){
                            indiceMossa=si;
                            return indiceMossa;                                              //indica la presa esatta
                        }
                    }
                    for(int ci=0;ci<combinazioniPossibili.get(si).size();ci++){
                        // While the napoli is not broken, a combination with the 2 or 3 of DENARI
                        // is taken; once it is broken, any 7 is taken instead.
                        if(!CalcolaPrese.checkNapoliIsBroken(cartePrese,cartePreseAvversario)){  //napoli da fare
                            if((combinazioniPossibili.get(si).carte.get(ci).getVal()==2 ||  combinazioniPossibili.get(si).carte.get(ci).getVal()==3 ) && combinazioniPossibili.get(si).carte.get(ci).getSeme()==DENARI){
                                indiceMossa=si;
                                return indiceMossa;
                            }
                        }
                        else if(combinazioniPossibili.get(si).carte.get(ci).getVal()==7){
                            indiceMossa=si;
                            return indiceMossa;
                        }
                    }
                    for(int ci=0;ci<combinazioniPossibili.get(si).size();ci++){  //prese con più carte a denari
                        if(combinazioniPossibili.get(si).carte.get(ci).getSeme()==DENARI){                     //analizza tutte le carte di ogni presa
                            contatoreCarteDenari[si]+=1;
                        }
                    }
                }
                int indiceMaggioreDenari=0;
                for(int i=1;i<contatoreCarteDenari.length;i++){
                    if(contatoreCarteDenari[i]>contatoreCarteDenari[indiceMaggioreDenari])
                        indiceMaggioreDenari=i;
                }
                indiceMossa=indiceMaggioreDenari;
            }break;
        }
        return indiceMossa;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The Giocatore state and the level. An instance built by CREATOR has null carteTerra,
        // avversario and ultimaCarta until Gioco sets them again.
        super.writeToParcel(out, flags);
        out.writeInt(difficolta);
    }

    public static final Parcelable.Creator<Giocatore_PC> CREATOR = new Parcelable.Creator<Giocatore_PC>() {
        public Giocatore_PC createFromParcel(Parcel in) {
            return new Giocatore_PC(in);
        }

        public Giocatore_PC[] newArray(int size) {
            return new Giocatore_PC[size];
        }
    };

    private Giocatore_PC(Parcel in) {
        super(in);
        this.difficolta = in.readInt();
    }

}
