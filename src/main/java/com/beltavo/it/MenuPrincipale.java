/*
 * Main menu screen: it styles five buttons with the asset font and sends each button, together
 * with its matching outer view, to one onClick. From there it opens the new single-player game
 * dialog, the online flow in LoginActivity, the rules or about text, or the settings dialog. On
 * creation it initialises the mobile ads library and starts loading an interstitial ad, which
 * other classes can reach through getmInterstitialAd.
 */
package com.beltavo.it;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.beltavo.it.basegameutils.BeltavoUtils;
import com.beltavo.it.dialog.DialogImpostazioni;
import com.beltavo.it.dialog.DialogNuovaPartita;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.GregorianCalendar;

public class MenuPrincipale extends AppCompatActivity implements View.OnClickListener{
    /**
     * Loaded once in onCreate. This class never shows it; it only exposes it through
     * getmInterstitialAd.
     */
    protected InterstitialAd mInterstitialAd;
    private Typeface face;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principale);
        this.setTitle("Beltavo!");
        // The ads library is initialised with the app id before the interstitial is created and
        // loaded.
        MobileAds.initialize(this,  getString(R.string.abdmob_app_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.innertial_inizio));
        requestNewInterstitial();
        setComponent();
    }

    private void requestNewInterstitial() {
        // Each call builds a new request with a fixed birthday targeting value and starts loading
        // it into mInterstitialAd.
        AdRequest adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(1991,3,21).getTime())
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void setComponent(){
        // The font is loaded once here; onClick reuses the field to style its dialog titles.
        face = Typeface.createFromAsset(getAssets(), "font.otf");
        Button Single = findViewById(R.id.single);
        Button Multi = findViewById(R.id.multi);
        Button regole = findViewById(R.id.regole);
        Button about = findViewById(R.id.about);
        Button impost= findViewById(R.id.impostazioni);
        Single.setTypeface(face);
        Multi.setTypeface(face);
        regole.setTypeface(face);
        about.setTypeface(face);
        impost.setTypeface(face);
        // Click listeners
        findViewById(R.id.buttonSingle).setOnClickListener(this);
        findViewById(R.id.buttonMulti).setOnClickListener(this);
        findViewById(R.id.buttonRegole).setOnClickListener(this);
        findViewById(R.id.buttonAbout).setOnClickListener(this);
        findViewById(R.id.buttonImpostazioni).setOnClickListener(this);
        // Text buttons and outer views share this listener, so a tap on either one reaches the
        // same case.
        Single.setOnClickListener(this);
        Multi.setOnClickListener(this);
        regole.setOnClickListener(this);
        about.setOnClickListener(this);
        impost.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // A new title view is built on every click, but only the rules and about cases use it.
        TextView message = new TextView(this);
        message.setTypeface(face);
        message.setTextSize(28);
        message.setGravity(Gravity.CENTER);
        AlertDialog dialog;
        switch (view.getId()) {
            case R.id.buttonSingle:
            case R.id.single: {
            // The dialog gets a context wrapped in the Material light alert theme, with this
            // activity as its second argument.
            DialogNuovaPartita dialogNuovaPartita = new DialogNuovaPartita(new ContextThemeWrapper(this,android.R.style.Theme_Material_Light_Dialog_Alert),this);
            dialogNuovaPartita.setCancelable(true);
            dialogNuovaPartita.show();
            break;
            }
            case R.id.buttonMulti:
            case R.id.multi:{

                // Online play needs a network connection. Without one, only an information dialog
                // is shown and LoginActivity is not started.
                if(!BeltavoUtils.networkConnectionAvailable(this))
                {
                    BeltavoUtils.makeSimpleDialog(this,
                            this.getString(R.string.connesione),
                            this.getString(R.string.connesione_mancante),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface arg0, int arg1)
                                {
                                    arg0.dismiss();
                                }
                            });
                }
                else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            case R.id.buttonRegole:
            case R.id.regole:{
                dialog = new AlertDialog.Builder(this).create();
                dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.background_dialog_menu));
                dialog.setMessage(getResources().getText(R.string.regole));
                message.setText("Regole");
                dialog.setCustomTitle(message);
                dialog.show();
                // The message view is looked up after show, because the dialog's content views are
                // only built once it is shown.
                TextView textView1Dialog = dialog.findViewById(android.R.id.message);
                // Zero extra spacing with a multiplier of 1 keeps normal line spacing for the
                // rules text.
                textView1Dialog.setLineSpacing(0,1);
                // setto il colore del messaggio all'alert
                textView1Dialog.setTextColor(ContextCompat.getColor(this, R.color.bianco));
                dialog.setCancelable(true);
                dialog.show();
                break;
            }
            case R.id.buttonAbout:
            case R.id.about:{
                // Same steps as the rules dialog, without the line-spacing change.
                dialog = new AlertDialog.Builder(this).create();
                dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.background_dialog_menu));
                message.setText("About");
                dialog.setCustomTitle(message);
                dialog.setMessage(getResources().getText(R.string.about));
                dialog.show();
                dialog.setCancelable(true);
                TextView textView1Dialog = dialog.findViewById(android.R.id.message);
                // setto il colore del messaggio all'alert
                textView1Dialog.setTextColor(ContextCompat.getColor(this, R.color.bianco));
                break;
            }
            case R.id.buttonImpostazioni:
            case R.id.impostazioni:{
                // The settings dialog gets this activity as its context and can be dismissed by
                // tapping outside it.
                DialogImpostazioni dialog1 = new DialogImpostazioni(this);
                dialog1.setCancelable(true);
                dialog1.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Gives other classes access to the interstitial loaded in onCreate.
     */
    public InterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }

    @Override
    public void onBackPressed() {
        // Back just closes the menu; nothing else is started in its place.
        this.finish();
    }
}
