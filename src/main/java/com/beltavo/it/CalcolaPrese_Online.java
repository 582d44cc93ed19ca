/*
 * Works out what a played card takes from the table in an online match and reports it through an
 * OnlinePlayListener, with a combination index as the last argument. checkPresa tries scopa,
 * direct take, ace takes all and sums of two to four cards in that order, and stops at the first
 * that applies. Each rule rebuilds the shared result field. When several takes are possible, the
 * local turn opens a DialogSceltaCombinazione, while the opponent's turn uses the index passed in
 * as combinazione. isMultiCombination tells checkPresa whether the dialog will report the result
 * itself.
 */
package com.beltavo.it;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.GameParameter;
import com.beltavo.it.classi.Giocatore;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.dialog.DialogSceltaCombinazione;
import com.beltavo.it.listener.OnlinePlayListener;

import java.util.ArrayList;

public class CalcolaPrese_Online {
    private Mazzo result;
    private Context context;
    private Giocatore user,avversario;
    private String tipoCarte;
    private AnimazioneCarte animations;
    private OnlinePlayListener finishPlayListener;
    /**
     * ultimaPresa and opponentCombination are copied from each checkPresa call. isMultiCombination
     * is reset to NO_MULTI there and set to WAIT_FOR_MULTI when a dialog opens.
     */
    private int ultimaPresa,isMultiCombination,opponentCombination;
    
    public CalcolaPrese_Online( Context context, GameParameter gameParameter, Giocatore user, Giocatore avversario, AnimazioneCarte animazioneCarte, OnlinePlayListener finishPlayListener){
        this.context= context;
        this.finishPlayListener = finishPlayListener;
        this.user=user;
        this.avversario=avversario;
        this.tipoCarte=gameParameter.getTipoCarte();
        this.animations=animazioneCarte;
    }
    
    /**
     * combinazione is the opponent's pick. It is read only when turno is true and more than one
     * take is possible: a place in the matching cards for a direct take, or in the combination
     * list for a sum.
     */
    public void checkPresa(Boolean turno, Mazzo carteTerra, Carta cartSelected, Carta lastCard, int ultimaPresa, int combinazione) {
        this.isMultiCombination =Costants.NO_MULTI;
        this.ultimaPresa=ultimaPresa;
        this.opponentCombination=combinazione;
        Boolean info;

        // checkScopa goes first, so a card equal to a lone table card is a scopa, not a direct
        // take.
        info=checkScopa(turno, carteTerra, cartSelected,lastCard);
        if(info){
            finishPlayListener.onPlayerFinishedToPlay(result,turno, info,Costants.NO_COMBINATION);
            return;
        }

        info=checkPresaDiretta(turno, carteTerra, cartSelected);

        if(info){

            // WAIT_FOR_MULTI: the choice dialog sends the result when it is dismissed
            if(isMultiCombination!=Costants.WAIT_FOR_MULTI)
                finishPlayListener.onPlayerFinishedToPlay(result,turno,true,Costants.NO_COMBINATION);
            return;
        }

        info=checkAssoPigliaTutto(turno,carteTerra,cartSelected);
        if(info){
            finishPlayListener.onPlayerFinishedToPlay(result,turno,info,Costants.NO_COMBINATION);
            return;
        }
        info=checkCombinazione(turno, carteTerra, cartSelected);

        if (info) {
            if(isMultiCombination !=Costants.WAIT_FOR_MULTI)
                finishPlayListener.onPlayerFinishedToPlay(result, turno, true, Costants.NO_COMBINATION);
            return;
        }
        // No rule matched: a null result, false, and NO_COMBINATION.
        finishPlayListener.onPlayerFinishedToPlay(null,turno,false, Costants.NO_COMBINATION);
    }

    /**
     * An ace (value 1) takes every table card, and returns true even on an empty table.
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
     * Records each matching table card and its table index, so place n in possibili is place
     * indici.get(n) on the table.
     */
    private boolean checkPresaDiretta(boolean turno, Mazzo carteTerra,
                                   Carta cartSelected) {
        result = new Mazzo();
        ArrayList<Integer>indici=new ArrayList<>();
        Mazzo possibili=new Mazzo();
        boolean check=false;
        for(int i=0;i<carteTerra.size();i++){
            if(cartSelected.getVal()==carteTerra.carte.get(i).getVal()) {

                indici.add(i);
                possibili.carte.add(carteTerra.carte.get(i));
                check=true;
            }
        }
        if(check){
            if(possibili.size()==1){
                int indice=indici.get(0);
                result.carte.add(carteTerra.carte.remove(indice));
            }
            else {
                // On the opponent's turn, opponentCombination is the opponent's pick among the
                // matching cards; indici gives its place on the table.
                if(turno){
                    // The (int) makes remove take a position rather than search for an Integer
                    // object.
                    result.push(carteTerra.carte.remove((int) indici.get(opponentCombination)));
                }else{
                    // With WAIT_FOR_MULTI, checkPresa skips its listener call. The dismiss
                    // listener then makes the only call, passing sc.result as the combination
                    // index.
                    isMultiCombination =Costants.WAIT_FOR_MULTI;
                    final DialogSceltaCombinazione sc=new DialogSceltaCombinazione(context,possibili,cartSelected,tipoCarte);
                    sc.setCancelable(false);
                    sc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    sc.show();
                        sc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // sc.result is a place in possibili, turned into a table place
                                // through indici.
                                result.carte.add(carteTerra.carte.remove((int) indici.get(sc.result)));
                                finishPlayListener.onPlayerFinishedToPlay(result,turno,true,sc.result);
                            }
                        });
                }
            }
        }
        return check;
    }


    /**
     * Sorts table cards high first, then looks for two, three or four cards, i < j < k < l, whose
     * values sum to the played card. It goes deeper only while the partial sum is below the
     * target. Example: played 9 with sorted table 6,3,2,1 gives {6,3} and {6,2,1}; 6+1 leaves no
     * later card.
     */
    private Boolean checkCombinazione(boolean turno, Mazzo carteTerra,
                                      Carta cartSelected) {
        result = new Mazzo();
        Mazzo appoggio = new Mazzo();
        ArrayList<Mazzo> combo = new ArrayList<>();
        // Sorted in place, and removal compares by reference, so the combinations hold the table's
        // own Carta objects.
        appoggio.carte = carteTerra.getMazzo();
        bubbleSort(appoggio.carte);
        for (int i = 0; i < appoggio.size(); i++) {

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
                // opponentCombination indexes combo, whose order is set by the sort and the loops
                // above, so both picks count over the same enumeration.
                if(turno){
                    removeMazzoFromCombinazione(combo.remove(opponentCombination),carteTerra,result);
                }else{
                    final DialogSceltaCombinazione sc = new DialogSceltaCombinazione(context, combo, cartSelected, tipoCarte);
                    // Makes checkPresa leave the listener call to the dismiss listener, which
                    // passes sc.result.
                    isMultiCombination =Costants.WAIT_FOR_MULTI;
                    sc.setCancelable(false);
                    sc.show();
                    sc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    sc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            removeMazzoFromCombinazione(combo.remove(sc.result), carteTerra, result);
                            finishPlayListener.onPlayerFinishedToPlay(result,turno,true,sc.result);
                        }
                    });
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The table sum equal to the played card takes everything as a scopa. It is worth 2 when a
     * single table card, the played value equal to cartaPrecedente's, and ultimaPresa not NO_PRESA
     * all hold, as with a lone 4, previous 4 and played 4.
     */
    private Boolean checkScopa(Boolean turno, Mazzo carteTerra, Carta cartaPescata, Carta cartaPrecedente) {
        result=new Mazzo();
        int somma = 0, indice;
        for (indice = 0; indice < carteTerra.size(); indice++) {
            somma = somma + carteTerra.carte.get(indice).getVal();
        }
        if (cartaPescata!=null&&cartaPescata.getVal() == somma) {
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
            // Without a sum match, a played value equal to cartaPrecedente's after a take scores 1
            // and takes just the card that pop returns.
            if (ultimaPresa!=Costants.NO_PRESA&&cartaPescata.getVal() == cartaPrecedente.getVal()) {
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
     * Pulls from origin into result every card that is the same object as one in objectivo. It
     * keeps origin's order and ignores equal values held by different objects.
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
     * Descending in-place sort by getVal that stops after a pass with no swap. Example: 1,3,2
     * gives 3,2,1 after two passes, and a third pass confirms it.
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
}
