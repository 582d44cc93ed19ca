/*
 * Represents the human player: it passes a name, the GIOCATORE_UMANO type and its card layout to
 * Giocatore, and its play() does nothing. Parceling writes and restores only the Giocatore state.
 */
package com.beltavo.it.classi;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;

import static com.beltavo.it.basegameutils.Costants.GIOCATORE_UMANO;

public class Giocatore_Umano extends Giocatore{

    @Override
    public void play() {}

    public Giocatore_Umano(String nome, LinearLayout cardDesktop){
        super(nome,GIOCATORE_UMANO,cardDesktop);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
    }

    public static final Parcelable.Creator<Giocatore_Umano> CREATOR = new Parcelable.Creator<Giocatore_Umano>() {
        public Giocatore_Umano createFromParcel(Parcel in) {
            return new Giocatore_Umano(in);
        }

        public Giocatore_Umano[] newArray(int size) {
            return new Giocatore_Umano[size];
        }
    };

    /**
     * There are no own fields to read, so the parcel layout is exactly the one Giocatore writes.
     */
    private Giocatore_Umano(Parcel in) {
        super(in);
    }

}
