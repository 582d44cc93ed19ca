/*
 * Scores one player's hand from the cards they took plus the bonus counters kept on Giocatore. The
 * Giocatore constructor runs the whole calculation once: it counts cards, denari, sevens and
 * sixes, then setSettanta and setNapoli each add their own points into totale. The getters only
 * read the stored results. The no-argument constructor computes nothing, so its getters return
 * zero or false.
 */
package com.beltavo.it.classi;

import com.beltavo.it.basegameutils.Costants;

import java.util.ArrayList;

public class CalcolaPunti {

    private int napoli = 0;
    private int carte = 0;
    private int denari = 0;
    private int totale = 0;
    private boolean settebello = false;
    private boolean settanta = false;
    private ArrayList<Carta> cartePrese = new ArrayList<>();

    public CalcolaPunti() {
    }

    public CalcolaPunti(Giocatore g) {
        // getCartePrese sorts the taken cards before returning them, so the loop below reads them
        // in sorted order.
        this.cartePrese = g.getCartePrese().getMazzo();
        calcolaPunteggio(g);
    }

    private void calcolaPunteggio(Giocatore g) {
        Boolean[] array = new Boolean[10];
        for (int index = 0; index < 10; index++) array[index] = false;
        Carta c;
        carte = cartePrese.size();
        // More than 20 taken cards earns one point; exactly 20 earns none.
        if (carte > 20) totale++;
        int sette = 0, sei = 0;
        for (int index = 0; index < carte; index++) {
            c = cartePrese.get(index);
            if (c.getSeme() == Costants.DENARI) {
                denari++;
                // Marks denari value v at index v-1, so values must lie between 1 and 10 to fit
                // the array of 10.
                array[c.getVal() - 1] = true;
                if (c.getVal() == 7) settebello = true;
            }
            if (c.getVal() == 7) sette++;
            if (c.getVal() == 6) sei++;
        }
        if (denari > 5) totale++;
        if (settebello) totale++;
        // Both helpers add to totale themselves, so they must run after the counting loop has
        // filled sette, sei and array.
        setSettanta(sette, sei);
        setNapoli(array);
        totale = totale + g.getBeltavo();
        totale = totale + g.getRondinella();
        totale = totale + g.getScope();
    }


    /**
     * Settanta needs three or more sevens, or exactly two sevens with three or more sixes; for
     * example sette 2 and sei 3 sets it and adds one point.
     */
    private void setSettanta(int sette, int sei) {
        if (sette > 2) {
            settanta = true;
        }
        if (sette == 2 && sei > 2) {
            settanta = true;
        }
        if (settanta) {
            totale++;
        }
    }

    /**
     * Counts a run of denari values starting at 1: values 1, 2 and 3 must all be present, then
     * each next value extends the run until the first gap. With denari 1 to 4 but no 5, conta
     * reaches 3 at index 2, index 3 adds one and index 4 breaks, giving napoli 4; missing any of 1
     * to 3 gives 0.
     */
    private void setNapoli(Boolean[] array) {
        int conta = 0;
        for (int index = 0; index < 10; index++) {
            if (index < 3 && array[index] == true) conta++;
            if (index == 3 && conta < 3) {
                conta = 0;
                break;
            }
            if (index >= 3) {
                if (array[index] == true) conta++;
                else break;
            }
        }
        napoli = conta;
        totale += napoli;
    }

    public int getDenari() {
        return denari;
    }

    public int getCarte() {
        return carte;
    }

    public int getNapoli() {
        return napoli;
    }

    public boolean isSettanta() {
        return settanta;
    }

    public boolean isSettebello() {
        return settebello;
    }

    public int getPunteggio() {
        return totale;
    }
}
