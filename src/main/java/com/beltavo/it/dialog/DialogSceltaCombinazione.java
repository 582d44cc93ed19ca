/*
 * Shows up to six clickable rows, each holding one candidate capture, and stores the index of the
 * row the player picks in result before closing. One constructor fills the rows for direct
 * captures and the other for combined captures. Both call setComponent first, because it binds the
 * rows and builds the shared card layout parameters that the fill methods use. Building the dialog
 * also starts a countdown that clicks the first row on its own when it reaches zero.
 */
package com.beltavo.it.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavo.it.CalcolaPrese;
import com.beltavo.it.R;
import com.beltavo.it.basegameutils.BeltavoUtils;
import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.classi.SizeCalculator;

import java.util.ArrayList;

public class DialogSceltaCombinazione extends Dialog implements View.OnClickListener{

    /**
     * The order of these ids sets the index reported in result, and combinazione is filled in the
     * same order, so no more than six options can be shown.
     */
    final int[] idCombinazione = {R.id.combinazione1, R.id.combinazione2, R.id.combinazione3, R.id.combinazione4, R.id.combinazione5, R.id.combinazione6};
    private LinearLayout[] combinazione = new LinearLayout[idCombinazione.length];
    private Context context;
    /**
     * This only changes in onClick, so the caller should read it after the dialog is dismissed.
     */
    public int result = Costants.NO_COMBINATION;  //inizializzato a -1 finche' non viene scelta una combinazione
    private LinearLayout.LayoutParams lp;
    private String typeOfCard;
    private TextView countDown;
    /**
     * The no-argument Handler posts to the looper of the thread that builds the dialog, so every
     * countdown tick runs on that thread.
     */
    private final Handler autoplayHandler = new Handler();

    public DialogSceltaCombinazione(Context context,Mazzo carteToRisp, Carta cartaToCatch, String cardPrefix) {
        super(context);
        this.context = context;
        this.typeOfCard = cardPrefix;
        setComponent();
        presaDiretta(carteToRisp, cartaToCatch);
    }

    public DialogSceltaCombinazione(Context context,ArrayList<Mazzo> combinazioneToProgram, Carta cartaToCatch, String cardPrefix) {
        super(context);
        this.context = context;
        this.typeOfCard = cardPrefix;
        setComponent();
        presaCombinata(combinazioneToProgram, cartaToCatch);
    }

    /**
     * For combination i, row i gets a new Mazzo built from that combination's cards plus the card
     * to catch, sorted by bubbleSort and then added from the last index back to the first. For
     * example, a two-card combination gives a row of three cards in reverse sorted order.
     */
    private void presaCombinata(ArrayList<Mazzo> combinazioneToProgram, Carta cartaToCatch){
        View v;
        Mazzo mazzo = new Mazzo();

        for(int i = 0; i < combinazioneToProgram.size(); i++){
            mazzo = new Mazzo(combinazioneToProgram.get(i).getMazzo());
            mazzo.carte.add(cartaToCatch);  //assegno la carta disponibile al mazzo temporaneo, ordino e stampo il tutto
            CalcolaPrese.bubbleSort(mazzo.carte);
            for(int j = mazzo.size() - 1; j >= 0; j--){
                combinazione[i].setPadding(15,15,15,15);
                v = new View(context);
                v.setLayoutParams(lp);
                // The drawable name is the card prefix joined with the card's stampaCarta() text,
                // looked up at runtime in this package.
                int id = context.getResources().getIdentifier(typeOfCard + mazzo.carte.get(j).stampaCarta(), "drawable", context.getPackageName());
                v.setBackgroundResource(id);
                combinazione[i].addView(v);
            }
        }

    }

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects window
     * features requested after content is set.
     */
    public void setComponent(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_combinazione);

        for(int i = 0; i < idCombinazione.length; i++){
            combinazione[i] = findViewById(idCombinazione[i]);
            combinazione[i].setOnClickListener(this);
        }

        // This single LayoutParams object is shared by every card view in every row.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SizeCalculator sizeCalculator = new SizeCalculator(context);
        lp.setMargins(5,5,5,5);

        Point size = sizeCalculator.sizeForCard();
        lp.height = size.y;
        lp.width = size.x;

        BeltavoUtils.Vibrate(context);

        countDown = findViewById(R.id.timer);
        startAutoPlayCountdown();   //inizia il conto alla rovescia dei 13s

    }

    /**
     * Row i shows card i of carteToRisp followed by the card to catch, so each row holds two
     * cards. Rows past carteToRisp.size() stay empty.
     */
    private void presaDiretta(Mazzo carteToRisp, Carta cartaToCatch){
        View[] v = new View[2];
        int id;
        for(int i = 0; i < carteToRisp.size(); i++){
            combinazione[i].setPadding(15,15,15,15);
            v[0] = new View(context);
            v[0].setLayoutParams(lp);
            id = context.getResources().getIdentifier(typeOfCard + carteToRisp.carte.get(i).stampaCarta(), "drawable", context.getPackageName());
            v[0].setBackgroundResource(id);
            combinazione[i].addView(v[0]);
            v[1] = new View(context);
            v[1].setLayoutParams(lp);
            int id2 = context.getResources().getIdentifier(typeOfCard + cartaToCatch.stampaCarta(), "drawable", context.getPackageName());
            v[1].setBackgroundResource(id2);
            combinazione[i].addView(v[1]);
        }
    }

    /**
     * Visibility is flipped rather than set, so the call at the start of the countdown and the one
     * at zero undo each other.
     */
    public void toogleCountdown() {
        if (countDown.getVisibility() == View.VISIBLE)
            countDown.setVisibility(View.GONE);
        else
            countDown.setVisibility(View.VISIBLE);
    }

    private void updateCountDown(String value){
        countDown.setText(value);
    }

    /**
     * The counter sits in a one-element array so the anonymous Runnable can decrement it. The
     * first tick comes after 500 ms and each later one after 1000 ms. With a start value of 3, the
     * labels 3, 2, 1 and 0 appear at 0.5, 1.5, 2.5 and 3.5 s, and the last one triggers the
     * auto-pick.
     */
    private void startAutoPlayCountdown() {
        updateCountDown(String.valueOf(Costants.COUNTDOWN));
        toogleCountdown();
        final int[] time = {Costants.COUNTDOWN};
        Runnable autoplayRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountDown(String.valueOf(time[0]));

                if (time[0] == 0) {
                    autoplayHandler.removeMessages(0);
                    toogleCountdown();
                    // Going through performClick runs onClick, so the automatic choice sets result
                    // to 0 and dismisses the dialog just like a real tap.
                    combinazione[0].performClick();
                    return;
                }
                time[0] -= 1;

                // repeat this runnable  every 1 second
                autoplayHandler.postDelayed(this, 1000L);
            }
        };
        autoplayHandler.postDelayed(autoplayRunnable, 500L);
    }

    /**
     * The clicked view's id is matched against each row, and the matching index becomes result.
     */
    @Override
    public void onClick(View v) {

        autoplayHandler.removeMessages(0); //resetto il countdown nel caso che il giocatore decida la risposta in tempo
        for(int i = 0; i < idCombinazione.length; i++)
            if(v.getId() == combinazione[i].getId()){
                Log.i("Riga di ritorno", String.valueOf(i));
                result = i;
                dismiss();
            }

    }
}
