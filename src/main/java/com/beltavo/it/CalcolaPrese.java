/*
 * Decides what a played card takes from the table cards and reports it through a GamePlayListener.
 * checkPresa tries the rules in a fixed order and stops at the first that applies: scopa, direct
 * take, ace takes all, then sums of two to four cards. Each rule first replaces the shared result
 * field, so the listener gets the cards of the rule that matched, or null when none did. When
 * several takes are possible, the computer's turn picks one through Giocatore_PC; otherwise a
 * DialogSceltaCombinazione asks, and its dismiss listener finishes the take. The static helpers
 * sort cards by value and test the ace, two and three of DENARI.
 */
package com.beltavo.it;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.GameParameter;
import com.beltavo.it.classi.Giocatore;
import com.beltavo.it.classi.Giocatore_PC;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.dialog.DialogSceltaCombinazione;
import com.beltavo.it.listener.GamePlayListener;

import java.util.ArrayList;

public class CalcolaPrese {
    /**
     * Cards taken by the current play; each check method swaps in a new Mazzo before testing, and
     * the dialog dismiss listeners add to this field later.
     */
    private Mazzo result;
    /**
     * The constructor casts the given Context to Gioco, so it must be one; its multipresa flag and
     * controllaFineTurno frame the choice dialogs.
     */
    private Gioco context;
    private int difficolta;
    /**
     * In every check, turno false stands for user and true for avversario, as the scopa counting
     * shows.
     */
    private Giocatore user,avversario;
    private String tipoCarte;
    private AnimazioneCarte animations;
    private GamePlayListener finishPlayListener;
    /**
     * Copied from each checkPresa call; checkScopa awards a scopa for a value match only when it
     * differs from Costants.NO_PRESA.
     */
    private int ultimaPresa;
    
    public CalcolaPrese( Context context, GameParameter gameParameter, Giocatore user, Giocatore avversario, AnimazioneCarte animazioneCarte, GamePlayListener finishPlayListener){
        this.context= (Gioco)context;
        this.finishPlayListener = finishPlayListener;
        this.user=user;
        this.avversario=avversario;
        this.difficolta=gameParameter.getDifficolta();
        this.tipoCarte=gameParameter.getTipoCarte();
        this.animations=animazioneCarte;
    }
    
    /**
     * The order matters. checkScopa runs first, so a card equal to a lone table card scores a
     * scopa before the direct take sees it. checkAssoPigliaTutto runs after the direct take, so an
     * ace facing an ace on the table takes only that ace.
     */
    public void checkPresa(Boolean turno, Mazzo carteTerra,
                           Carta cartSelected,Carta lastCard,int ultimaPresa) {
        this.ultimaPresa=ultimaPresa;
        Log.i("Beltavo", "carte a terra" + carteTerra.toString());
        Boolean info=checkScopa(turno, carteTerra, cartSelected,lastCard);
        if(info){
            // The fourth argument is false on every path of this method; only the dialog dismiss
            // listeners pass true.
            finishPlayListener.onPlayerFinishedToPlay(result,turno, info,false);
            return;
        }

        info=checkPresaDiretta(turno, carteTerra, cartSelected);
        if(info){
            finishPlayListener.onPlayerFinishedToPlay(result,turno, info,false);
            return;
        }
        info=checkAssoPigliaTutto(turno,carteTerra,cartSelected);
        if(info){
            finishPlayListener.onPlayerFinishedToPlay(result,turno,info,false);
            return;
        }
        info=checkCombinazione(turno, carteTerra, cartSelected);
        if (info) {
            finishPlayListener.onPlayerFinishedToPlay(result, turno, info, false);
            return;
        }
        // No rule matched: the listener gets a null result and false.
        finishPlayListener.onPlayerFinishedToPlay(null,turno,false, false);
    }

    /**
     * An ace (value 1) empties the whole table into result, and returns true even when the table
     * is already empty.
     */
    private boolean checkAssoPigliaTutto(Boolean turno, Mazzo carteTerra, Carta cartSelected) {
        result = new Mazzo();
        if(cartSelected.getVal()==1){
            while (carteTerra.size()>0){
                result.carte.add(carteTerra.pop());
            }
            return true;
        }
        return false;
    }

    /**
     * Collects every table card of the played value together with its table index, so place n in
     * possibili is place indici.get(n) on the table.
     */
    private boolean checkPresaDiretta(boolean turno, Mazzo carteTerra,
                                   Carta cartSelected) {
        result = new Mazzo();
        ArrayList<Integer>indici=new ArrayList<>();
        Mazzo possibili=new Mazzo();
        boolean check=false;
        for(int i=0;i<carteTerra.size();i++){
            Log.d("Beltavo","confronto presa diretta:"+cartSelected.getVal()+"--"+carteTerra.carte.get(i).getVal());
            if(cartSelected.getVal()==carteTerra.carte.get(i).getVal()) {

                indici.add(i);
                possibili.carte.add(carteTerra.carte.get(i));
                check=true;
            }
        }
        if(check){
            Log.d("Beltavo","Possibili carte da prendere:"+possibili.toString());
            if(possibili.size()==1){
                int indice=indici.get(0);
                result.carte.add(carteTerra.carte.remove(indice));
            }
            else {
                // More than one match: on the computer's turn Giocatore_PC picks a place in
                // possibili by difficulty; otherwise a dialog asks.
                if(turno&&avversario.getTipo()){
                    int migliore=Giocatore_PC.trovaMigliorPresaDiretta(possibili,difficolta);
                    // The (int) unboxes the Integer so that ArrayList.remove(int) removes by
                    // position; without it remove(Object) would search the cards for an Integer.
                    result.push(carteTerra.carte.remove((int) indici.get(migliore)));

                }else{
                    // While the dialog is open, the multipresa flag is set and avversario's turn
                    // is off; both are restored on dismiss. checkPresa has already called the
                    // listener with result still empty, and the dismiss listener fills it
                    // afterwards.
                    context.setFlagMultipresa(true);
                    avversario.setTurn(false);
                    final DialogSceltaCombinazione sc=new DialogSceltaCombinazione(context,possibili,cartSelected,tipoCarte);
                    sc.setCancelable(false);
                    sc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    sc.show();
                        sc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                avversario.setTurn(true);
                                // sc.result is the chosen place in possibili, mapped back to the
                                // table through indici.
                                result.carte.add(carteTerra.carte.remove((int) indici.get(sc.result)));

                                context.setFlagMultipresa(false);
                                context.controllaFineTurno();
                                // Only when avversario.getTipo() holds is the listener called a
                                // second time, now with the fourth argument true.
                                if(avversario.getTipo())
                                    finishPlayListener.onPlayerFinishedToPlay(result,turno,true,true);
                            }
                        });
                }
            }
        }
        return check;
    }


    /**
     * Sorts table cards high first, then looks for two, three or four cards, i < j < k < l, whose
     * values add up to the played card. A deeper level is tried only while the partial sum is
     * still below it. Example: played 7 with sorted table 5,4,2,1 gives {5,2} and {4,2,1}; 5+4
     * overshoots, and 5+1 leaves no later card.
     */
    private Boolean checkCombinazione(boolean turno, Mazzo carteTerra,
                                      Carta cartSelected) {
        result = new Mazzo();
        Mazzo appoggio = new Mazzo();
        ArrayList<Mazzo> combo = new ArrayList<>();
        // The sort works in place on getMazzo's list. The later removal from carteTerra compares
        // by reference, so the combinations must hold the very Carta objects of the table.
        appoggio.carte = carteTerra.getMazzo();
        bubbleSort(appoggio.carte);
        for (int i = 0; i < appoggio.size(); i++) {

            // Skips first cards whose value is already above the played card.
            if (cartSelected.getVal() >= appoggio.carte.get(i).getVal()) {

                for (int j = i + 1; j < appoggio.size(); j++) {
                    int somma2 = appoggio.carte.get(i).getVal() + appoggio.carte.get(j).getVal();


                    if (cartSelected.getVal() >= somma2) {
                        if (cartSelected.getVal() == somma2) {
                            Mazzo combinazione = new Mazzo();
                            combinazione.push(appoggio.carte.get(i));
                            combinazione.push(appoggio.carte.get(j));
                            combo.add(combinazione);
                        } else {
                            for (int k = j + 1; k < appoggio.size(); k++) {
                                int somma3 = (appoggio.carte.get(i).getVal() + appoggio.carte.get(j).getVal() + appoggio.carte.get(k).getVal());
                                if (cartSelected.getVal() >= somma3) {
                                    if (cartSelected.getVal() == somma3) {
                                        Mazzo combinazione = new Mazzo();
                                        combinazione.push(appoggio.carte.get(i));
                                        combinazione.push(appoggio.carte.get(j));
                                        combinazione.push(appoggio.carte.get(k));
                                        combo.add(combinazione);
                                    } else {
                                        for (int l = k + 1; l < appoggio.size(); l++) {
                                            int somma4 = (appoggio.carte.get(i).getVal() + appoggio.carte.get(j).getVal() + appoggio.carte.get(k).getVal() + appoggio.carte.get(l).getVal());
                                            if (cartSelected.getVal() >= somma4) {
                                                if (cartSelected.getVal() == somma4) {
                                                    Mazzo combinazione = new Mazzo();
                                                    combinazione.push(appoggio.carte.get(i));
                                                    combinazione.push(appoggio.carte.get(j));
                                                    combinazione.push(appoggio.carte.get(k));
                                                    combinazione.push(appoggio.carte.get(l));
                                                    combo.add(combinazione);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        if (combo.size() > 0) {
            if(combo.size()==1){
                removeMazzoFromCombinazione(combo.remove(0),carteTerra,result);
            }
            else {
                // As for a direct take, the choice goes to Giocatore_PC only on the computer's turn;
                // it weighs both players' taken cards and the difficulty.
                if(turno&&avversario.getTipo()){
                    int migliore= Giocatore_PC.trovaMigliorPresaCombinata(combo,user.getCartePrese(),avversario.getCartePrese(),difficolta);
                    removeMazzoFromCombinazione(combo.remove(migliore),carteTerra,result);
                }else{
                    // Same dialog handling as the direct take; on dismiss, sc.result indexes
                    // combo, whose order follows the enumeration above.
                    context.setFlagMultipresa(true);
                    avversario.setTurn(false);
                    final DialogSceltaCombinazione sc = new DialogSceltaCombinazione(context, combo, cartSelected, tipoCarte);
                    sc.setCancelable(false);
                    sc.show();
                    sc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    sc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            removeMazzoFromCombinazione(combo.remove(sc.result), carteTerra, result);
                            avversario.setTurn(true);
                            context.setFlagMultipresa(false);
                            context.controllaFineTurno();
                            if (avversario.getTipo())
                                finishPlayListener.onPlayerFinishedToPlay(result, turno, true, true);


                        }
                    });
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sums the table values. If the played card equals that sum, the whole table goes to result as
     * a scopa for the player named by turno. It also checks for a double scopa, or a scopa by
     * matching cartaPrecedente's value.
     */
    private Boolean checkScopa(Boolean turno, Mazzo carteTerra, Carta cartaPescata, Carta cartaPrecedente) {
        result=new Mazzo();
        int somma = 0, indice;
        for (indice = 0; indice < carteTerra.size(); indice++) {
            somma = somma + carteTerra.carte.get(indice).getVal();
        }
        if (cartaPescata!=null&&cartaPescata.getVal() == somma) {
            // A double scopa worth 2 needs a single table card, the played value equal to
            // cartaPrecedente's, and ultimaPresa not NO_PRESA. Example: table holds one 6,
            // previous card 6, played 6 gives 2.
            if (cartaPescata.getVal() == cartaPrecedente.getVal()&&carteTerra.size()==1&&ultimaPresa!=Costants.NO_PRESA) {
                if(!turno)
                    user.addScope(2);
                else
                    avversario.addScope(2);
                animations.showAnimation(turno, R.drawable.scopadoppiaanimazione, turno);
            } else {
                if(!turno)
                    user.addScope(1);
                else
                    avversario.addScope(1);
                animations.showAnimation(turno, R.drawable.scopaanimation, turno);
            }
            while(carteTerra.size()>0){
                result.push(carteTerra.pop());
            }
            return true;
        } else {
            // No sum match, but the played value equals cartaPrecedente's and ultimaPresa is not
            // NO_PRESA: one scopa, and only the card returned by pop is taken.
            if (cartaPescata.getVal() == cartaPrecedente.getVal()&&ultimaPresa!=Costants.NO_PRESA) {
                if(!turno)
                    user.addScope(1);
                else
                    avversario.addScope(1);
                result.push(carteTerra.pop());
                animations.showAnimation(turno, R.drawable.scopaanimation, turno);
                return true;
            }
        }


        return false;
    }
    /**
     * Moves into result each card of origin that is the same object (==) as one in objectivo, in
     * origin's order. Cards of equal value that are different objects stay.
     */
    public void removeMazzoFromCombinazione(Mazzo objectivo,Mazzo origin, Mazzo result){
        for(int i=0;i<origin.carte.size();i++){
            for(int j=0;j<objectivo.size();j++){
                if(origin.carte.get(i)==objectivo.carte.get(j)){
                    // The next card moves into place i, so that place is looked at again.
                    result.push(origin.carte.remove(i--));
                    break;
                }
            }
        }
    }


    /**
     * Sorts in place by getVal, highest first, by swapping neighbours; a pass with no swap ends it
     * early. Example: 2,5,1 becomes 5,2,1 in the first pass, and the second pass swaps nothing and
     * stops.
     */
    public static void bubbleSort(ArrayList<Carta> carte) {
        Carta temp;
        for (int i = 0; i < carte.size(); i++) {
            boolean flag = false;
            for (int j = 0; j < carte.size() - 1; j++) {
                if (carte.get(j).getVal() < carte.get(j + 1).getVal())  {   // change to > for ascending sort
                    temp = carte.get(j);
                    carte.set(j, carte.get(j + 1));
                    carte.set(j + 1, temp);
                    flag = true;
                }
            }

            if (!flag) {
                break;
            }
        }
    }

    /**
     * Builds new Carta objects for the 1, 2 and 3 of DENARI. It returns true only when
     * cardsIsPresent reports them for both piles; how a match is made is up to
     * Mazzo.cardsIsPresent.
     */
    public static boolean checkNapoliIsBroken(Mazzo player1, Mazzo player2) {
        ArrayList<Carta>napoli=new ArrayList<>();
        napoli.add(new Carta(1,Costants.DENARI));
        napoli.add(new Carta(2,Costants.DENARI));
        napoli.add(new Carta(3,Costants.DENARI));
        return (player2.cardsIsPresent(napoli)&&player1.cardsIsPresent(napoli));
    }
}
