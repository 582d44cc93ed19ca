/*
 * Dialog that collects difficulty and card-set choices and launches the Gioco activity with them.
 * Both choices start from saved preferences. Clicking a row in the expandable list updates the
 * field passed to the game and also saves the row index. Pressing start either shows the
 * interstitial ad held by MenuPrincipale and launches when it closes, or launches at once if no ad
 * is loaded. Either way the dialog is dismissed and the menu activity finished.
 */
package com.beltavo.it.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.beltavo.it.Gioco;
import com.beltavo.it.MenuPrincipale;
import com.beltavo.it.R;
import com.beltavo.it.adapter.GameSettingsAdapter;
import com.beltavo.it.basegameutils.Costants;
import com.google.android.gms.ads.AdListener;

public class DialogNuovaPartita extends Dialog implements
        View.OnClickListener {

    private final Context context;
    private Button inizia;
    private final MenuPrincipale menu;

    /**
     * The card-set entry from Costants.ELENCO_CARTE that is sent to the game, picked by the saved
     * index or by the last clicked row.
     */
    private String carteSelezionate;
    /**
     * Read from preferences, like carteSelezionate, and replaced when a difficulty row is clicked.
     */
    private int difficoltaSelezionata;
    private int indexCarteSelezionate;
    private ExpandableListView difficolta;

    public DialogNuovaPartita(Context context, MenuPrincipale menu) {
        super(context);
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.menu = menu;
        this.setContentView(R.layout.dialog_nuova_partita);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "font.otf");
        difficolta = findViewById(R.id.optionsList);
        inizia = findViewById(R.id.avvia);
        SharedPreferences pref = context.getSharedPreferences(Costants.SETTING, Context.MODE_PRIVATE);
        // The fields hold list entries, not indexes: the saved index only picks the entry, so a
        // saved card index of 1 sends ELENCO_CARTE[1] to the game.
        carteSelezionate = Costants.ELENCO_CARTE[pref.getInt(Costants.CARTE_PREFERITE, Costants.CARTE_DEFAULT)];
        // The same default as the row the list marks (GameSettingsAdapter).
        difficoltaSelezionata = Costants.ELENCO_DIFFICOLTA[pref.getInt(Costants.DIFFICOLTA_PREFERITE, 0)];

        difficolta.setAdapter(new GameSettingsAdapter(context));
        difficolta.deferNotifyDataSetChanged();
        difficolta.setSelection(pref.getInt(Costants.DIFFICOLTA_PREFERITE, Costants.DIFFICOLTA_DEFAULT));

        difficolta.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int group, int item, long id) {
                // Group 0 is difficulty and any other group is the card set. Each field changes
                // together with its saved index, so a later start uses the row just clicked.
                if (group == 0) {
                    Log.d("Beltavo", String.valueOf(Costants.ELENCO_DIFFICOLTA[item]));
                    difficoltaSelezionata = Costants.ELENCO_DIFFICOLTA[item];
                    pref.edit().putInt(Costants.DIFFICOLTA_PREFERITE, item).apply();
                } else {
                    carteSelezionate = Costants.ELENCO_CARTE[item];
                    indexCarteSelezionate = item;
                    Log.i("Beltavo", "Carte selezionate : " + carteSelezionate );
                    pref.edit().putInt(Costants.CARTE_PREFERITE, item).apply();
                }
                parent.collapseGroup(group);
                return false;
            }
        });
        difficolta.expandGroup(0);
        inizia.setOnClickListener(this);
        inizia.setTypeface(face);
    }

    @Override
    public void onClick(View v) {
        // Only the start button is registered with this listener, so other views never reach the
        // launch code.
        if (v.getId() == inizia.getId()) {
            // isLoaded is checked first so that a missing ad never blocks the start. The close
            // listener is attached right after show(), and onAdClosed repeats the launch steps.
            if (menu.getmInterstitialAd().isLoaded()) {
                menu.getmInterstitialAd().show();
                // the game starts once the interstitial is closed
                menu.getmInterstitialAd().setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        dismiss();
                        Intent newgame = new Intent(context, Gioco.class);
                        newgame.putExtra(Costants.DIFFICOLTA_PREFERITE, difficoltaSelezionata);
                        newgame.putExtra(Costants.CARTE_PREFERITE, carteSelezionate);
                        context.startActivity(newgame);
                        // Finishing MenuPrincipale means leaving the game does not return to this
                        // menu instance.
                        menu.finish();
                    }
                });
            } else {
                dismiss();
                Intent newgame = new Intent(context, Gioco.class);
                newgame.putExtra(Costants.DIFFICOLTA_PREFERITE, difficoltaSelezionata);
                newgame.putExtra(Costants.CARTE_PREFERITE, carteSelezionate);
                newgame.putExtra(Costants.GAME_TYPE, Costants.SINGLE_GAME);
                context.startActivity(newgame);
                menu.finish();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
