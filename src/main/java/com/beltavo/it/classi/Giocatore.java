/*
 * Holds one player's state: the hand and taken-cards piles as Mazzo objects, per-hand bonus
 * counters, a running match total, cumulative statistics and the views used to draw the hand. The
 * per-hand counters feed CalcolaPunti through getBeltavo, getRondinella and getScope.
 * azzeraPunteggio clears them between hands, while puntiTot is cleared only by
 * azzeraPunteggioTotale. Only game data goes into the Parcel; the layout and card views do not, so
 * a restored player has them null.
 */
package com.beltavo.it.classi;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import com.beltavo.it.CalcolaPrese;

import java.util.ArrayList;

import static com.beltavo.it.basegameutils.Costants.GIOCATORE_UMANO;

public class Giocatore implements Parcelable {

    private boolean tipo;
    private String nome;
    public Mazzo carteInMano;
    protected Mazzo cartePrese;
    private int puntiTot; //Punti ottenuti nella partita
    private int puntiScopa;
    /**
     * Rondinella grows by 5 per addRondinella call and beltavo by 1 per addBeltavo call, and both
     * are summed directly into the CalcolaPunti total.
     */
    private int rondinella;
    private int beltavo;
    /**
     * Raised by one per addRatio call and reported as a percentage of 18 by getRatio.
     */
    private double ratio;
    /**
     * Cumulative statistics; each add method sums into them and azzeraPunteggio leaves them
     * untouched.
     */
    private int cartePreseTotali, denariTotali, battutelleTotali, scopeTotali;
    protected boolean isTurn;

    //UI ELEMENTS
    protected LinearLayout layoutGiocatore;
    /**
     * The default constructor leaves both UI fields null, as does the Parcel constructor.
     */
    protected ArrayList<View> vistaCarte;

    public Giocatore() {
        this.tipo = GIOCATORE_UMANO;
        this.nome = "";
        this.carteInMano = new Mazzo();
        this.cartePrese = new Mazzo();
        this.puntiTot = 0;
        this.puntiScopa = 0;
        this.rondinella = 0;
        this.beltavo = 0;
        ratio = 0;
        cartePreseTotali = 0;
        scopeTotali = 0;
        denariTotali = 0;
        battutelleTotali = 0;
    }

    public Giocatore(String nome, boolean tipo, LinearLayout layoutGiocatore) {
        this.tipo = tipo;
        this.nome = nome;
        this.carteInMano = new Mazzo();
        this.cartePrese = new Mazzo();
        this.puntiTot = 0;
        this.puntiScopa = 0;
        this.rondinella = 0;
        this.beltavo = 0;
        ratio = 0;
        cartePreseTotali = 0;
        scopeTotali = 0;
        denariTotali = 0;
        battutelleTotali = 0;

        //Grafica
        this.layoutGiocatore = layoutGiocatore;
        this.vistaCarte = new ArrayList<>();
    }

    //METODI DELLA CLASSE GIOCATORE
    //Setter & getter

    public boolean isTurn() {
        return isTurn;
    }

    public void setTurn(boolean isTurn) {
        this.isTurn = isTurn;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Reads the other pile's carte list directly and pushes its cards in index order.
     */
    public void addCartePrese(Mazzo mazzo) {
        //Aggiungo delle carte alla mia pila di carte prese
        int i;
        for (i = 0; i < mazzo.size(); i++)
            cartePrese.push(mazzo.carte.get(i));
    }

    public void addCartePrese(Carta carta) {
        cartePrese.push(carta);
    }


    public void addRatio() {
        ratio = ratio + 1;
    }

    public int getPuntiTot() {
        return this.puntiTot;
    }

    public void addScope(int punti) {
        this.puntiScopa = puntiScopa + punti;
    }

    public int getScope() {
        return this.puntiScopa;
    }

    public boolean getTipo() {
        return tipo;
    }

    public void azzeraCartePrese() {
        cartePrese = new Mazzo();
    }

    /**
     * Sorts the taken pile in place with CalcolaPrese.bubbleSort on every call, so reading it also
     * changes the stored order.
     */
    public Mazzo getCartePrese() {
        CalcolaPrese.bubbleSort(cartePrese.getMazzo());
        return cartePrese;
    }

    public Mazzo getCarteInMano() {
        return this.carteInMano;
    }

    /**
     * Matches by the stampaCarta text, e.g. "7d", returning the first hand card that matches, or
     * null when none does.
     */
    public Carta findCartaByValue(String nomeCarta) {
        for (int i = 0; i < carteInMano.size(); i++) {
            if (nomeCarta.equals(carteInMano.carte.get(i).stampaCarta())) return carteInMano.carte.get(i);
        }
        return null;
    }

    public void setCarteInMano(Mazzo ct) {
        this.carteInMano = ct;
    }

    /**
     * Adds rather than replaces: puntiTot 10 followed by setTotale(3) gives 13.
     */
    public void setTotale(int punti) {
        this.puntiTot = puntiTot + punti;
    }

    /**
     * Clears only the per-hand counters; puntiTot, both piles and the cumulative totals keep their
     * values.
     */
    public void azzeraPunteggio() {
        rondinella = 0;
        beltavo = 0;
        puntiScopa = 0;
        ratio = 0;
    }

    public void azzeraPunteggioTotale() {
        puntiTot = 0;
    }

    /**
     * Needs at least three cards in hand, or get throws; returns the shared value when the first
     * three cards match, e.g. 5,5,5 gives 5, otherwise 0.
     */
    public int checkRondinella() {
        //Controllo se ho rondinella
        if (carteInMano.carte.get(0).getVal() == carteInMano.carte.get(1).getVal() && carteInMano.carte.get(0).getVal() == carteInMano.carte.get(2).getVal()) {
            return carteInMano.carte.get(0).getVal();
        } else
            return 0;
    }

    /**
     * Returns the value of any matching pair among the first three cards, or 0 if none; for 3,7,3
     * only the third check matches and gives 3, and three equal cards also return that value.
     * Needs at least three cards in hand.
     */
    public int checkBeltavo() {
        //Controllo se ho beltavo
        int value = 0;
        if (carteInMano.carte.get(0).getVal() == carteInMano.carte.get(1).getVal())
            value = carteInMano.carte.get(0).getVal();
        if (carteInMano.carte.get(1).getVal() == carteInMano.carte.get(2).getVal())
            value = carteInMano.carte.get(1).getVal();
        if (carteInMano.carte.get(2).getVal() == carteInMano.carte.get(0).getVal())
            value = carteInMano.carte.get(0).getVal();
        return value;
    }

    public int getBeltavo() {
        return this.beltavo;
    }

    public void addBeltavo() {
        beltavo = beltavo + 1;
    }

    public int getRondinella() {
        return this.rondinella;
    }

    public void addRondinella() {
        rondinella = rondinella + 5;
    }

    public void play() {
    }

    public LinearLayout getLayoutGiocatore() {
        return layoutGiocatore;
    }

    public void setLayoutGiocatore(LinearLayout layoutGiocatore) {
        this.layoutGiocatore = layoutGiocatore;
    }

    public ArrayList<View> getVistaCarte() {
        return vistaCarte;
    }

    public void setVistaCarte(ArrayList<View> vistaCarte) {
        this.vistaCarte = vistaCarte;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nome);
        dest.writeByte(this.tipo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.puntiTot);
        dest.writeInt(this.puntiScopa);
        dest.writeInt(this.beltavo);
        dest.writeInt(this.rondinella);
        dest.writeDouble(this.ratio);
        dest.writeParcelable(this.carteInMano, flags);
        dest.writeParcelable(this.cartePrese, flags);
        dest.writeInt(this.cartePreseTotali);
        dest.writeInt(this.denariTotali);
        dest.writeInt(this.battutelleTotali);
        dest.writeInt(this.scopeTotali);
        dest.writeByte(this.isTurn ? (byte) 1 : (byte) 0);
    }

    protected Giocatore(Parcel in) {
        this.nome = in.readString();
        this.tipo = in.readByte() != 0;
        this.puntiTot = in.readInt();
        this.puntiScopa = in.readInt();
        this.beltavo = in.readInt();
        this.rondinella = in.readInt();
        this.ratio = in.readDouble();
        this.carteInMano = in.readParcelable(Mazzo.class.getClassLoader());
        this.cartePrese = in.readParcelable(Mazzo.class.getClassLoader());
        this.cartePreseTotali = in.readInt();
        this.denariTotali = in.readInt();
        this.battutelleTotali = in.readInt();
        this.scopeTotali = in.readInt();
        this.isTurn = in.readByte() != 0;
    }

    public static final Creator<Giocatore> CREATOR = new Creator<Giocatore>() {
        @Override
        public Giocatore createFromParcel(Parcel source) {
            return new Giocatore(source);
        }

        @Override
        public Giocatore[] newArray(int size) {
            return new Giocatore[size];
        }
    };

    /**
     * Scales ratio to a rounded percentage of 18, e.g. ratio 9 gives 50; Math.round returns a long
     * that is widened to double.
     */
    public double getRatio() {
        return (Math.round(ratio * 100 / 18));
    }

    public int getCartePreseTotali() {
        return cartePreseTotali;
    }

    public void addCartePreseTotali(int prese) {
        cartePreseTotali = cartePreseTotali + prese;
    }

    public int getScopeTotali() {
        return scopeTotali;
    }

    public void addScopeTotali(int scope) {
        scopeTotali = scopeTotali + scope;
    }

    public int getBattutelleTotali() {
        return battutelleTotali;
    }

    public void addBattutelleTotali(int battutelle) {
        battutelleTotali = battutelleTotali + battutelle;
    }

    public int getDenariTotali() {
        return denariTotali;
    }

    public void addDenariTotali(int denari) {
        denariTotali = denariTotali + denari;
    }

}
