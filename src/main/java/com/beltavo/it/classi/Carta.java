/*
 * Represents one card as an integer value, a suit index from Costants and an id, and converts it
 * to and from a short text form and an Android Parcel. The text form is the value followed by the
 * suit letter, written by stampaCarta and parsed by the String constructor through
 * convertCharToSeme. The parcel carries val, seme and id in that fixed order.
 */
package com.beltavo.it.classi;

import android.os.Parcel;
import android.os.Parcelable;

import static com.beltavo.it.basegameutils.Costants.BASTONI;
import static com.beltavo.it.basegameutils.Costants.COPPE;
import static com.beltavo.it.basegameutils.Costants.C_BASTONI;
import static com.beltavo.it.basegameutils.Costants.C_COPPE;
import static com.beltavo.it.basegameutils.Costants.C_DENARI;
import static com.beltavo.it.basegameutils.Costants.C_SPADE;
import static com.beltavo.it.basegameutils.Costants.DENARI;
import static com.beltavo.it.basegameutils.Costants.SPADE;

public class Carta implements Parcelable {

    /**
     * The no-argument constructor sets all three to -1 to mark a card that holds no real value.
     */
    private int val, seme, id;

    public Carta() {
        //Carta non valida
        this.id = -1;
        this.seme = -1;
        this.val = -1;
    }

    public Carta(String dati) {
        // The first character gives the value and the second the suit, e.g. "7d" gives val 7 and
        // seme DENARI; an unknown suit letter leaves seme at -1.
        val = Character.getNumericValue(dati.charAt(0));
        seme = convertCharToSeme(dati.charAt(1));
        // Carta does not override hashCode, so the id comes from Object's identity hash and is not
        // derived from val or seme.
        id = this.hashCode();
    }

    public Carta(int val, int seme) {
        this.val = val;
        this.seme = seme;
        id = this.hashCode();
    }


    public int getVal() {
        return this.val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public int getSeme() {
        return this.seme;
    }

    public void setSeme(int s) {
        this.seme = s;
    }

    /**
     * Builds the text form, e.g. val 7 with seme DENARI gives "7d"; a suit outside 0 to 3 gives
     * the value followed by "nonInizializzata". Giocatore.findCartaByValue matches cards by this
     * string.
     */
    public String stampaCarta() {
        String nomeSeme = "nonInizializzata";
        switch (seme) {
            case COPPE:
                nomeSeme = String.valueOf(C_COPPE);
                break;
            case BASTONI:
                nomeSeme = String.valueOf(C_BASTONI);
                break;
            case DENARI:
                nomeSeme = String.valueOf(C_DENARI);
                break;
            case SPADE:
                nomeSeme = String.valueOf(C_SPADE);
                break;

        }
        return String.valueOf(val) + nomeSeme;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.val);
        dest.writeInt(this.seme);
        dest.writeInt(this.id);
    }

    private Carta(Parcel in) {
        // this() first sets the -1 defaults, which the three reads then overwrite.
        this();
        this.val = in.readInt();
        this.seme = in.readInt();
        this.id = in.readInt();
    }

    public static final Creator<Carta> CREATOR = new Creator<Carta>() {
        @Override
        public Carta createFromParcel(Parcel source) {
            return new Carta(source);
        }

        @Override
        public Carta[] newArray(int size) {
            return new Carta[size];
        }
    };

    /**
     * Reverses the suit letters used by stampaCarta and returns -1 for any other character.
     */
    public static int convertCharToSeme(char c) {
        switch (c) {
            case C_BASTONI:
                return BASTONI;
            case C_COPPE:
                return COPPE;
            case C_DENARI:
                return DENARI;
            case C_SPADE:
                return SPADE;
            default:
                return -1;
        }
    }

}
