/*
 * Shows the end-of-hand score screen. It reads two Giocatore objects from the launching intent and
 * scores each one with CalcolaPunti. It fills a two-column table with the results and adds this
 * hand's points to each player's running total. onCreate must call setComponent before
 * writeResult, because writeResult writes into the bound views and may start the end-game sound.
 * Continue or restart goes through goToGame and, sometimes after an interstitial ad, through
 * startNewPlay, which relaunches Gioco with the updated players. A win asks for a name, inserts a
 * row into the Classifica table and opens Risultati.
 */
package com.beltavo.it;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavo.it.basegameutils.BeltavoUtils;
import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.CalcolaPunti;
import com.beltavo.it.classi.DbClassifica;
import com.beltavo.it.classi.Giocatore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.GregorianCalendar;

public class VisualizzaPunteggio extends Activity implements View.OnClickListener {

	private Giocatore us1,us2;
	/**
	 * Each array holds two slots: setComponent binds slot 0 to the ...User views and slot 1 to the
	 * ...Pc views, and writeResult writes us1 into slot 0 and us2 into slot 1.
	 */
	private TextView[] carte=new TextView[2], denari =new TextView[2], scope=new TextView[2];
	private TextView[] napoli=new TextView[2], precedente=new TextView[2], parziale =new TextView[2];
	private TextView[] totale=new TextView[2], ratio=new TextView[2], beltavo =new TextView[2];
	private ImageView[] settebello=new ImageView[2],settanta=new ImageView[2];
	private Button continua,ricomincia;
	private MediaPlayer soundEndGame;
	protected InterstitialAd mInterstitialAd;
	/**
	 * Flags for goToGame: RESTART zeroes both players' scores and sends -1 as the match count,
	 * while CONTINUE keeps the scores and forwards the incoming "partita" extra.
	 */
	final boolean CONTINUE=false;
	final boolean RESTART=true;
	/**
	 * The launching intent's extras are kept so startNewPlay can pass the difficulty and card
	 * preferences on to the next game.
	 */
	private Bundle lastGame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punteggio);
		lastGame =getIntent().getExtras();
		us1=lastGame.getParcelable("user1");
		us2=lastGame.getParcelable("user2");
		setComponent();
		writeResult();
	}
	
	private void writeResult(){
		CalcolaPunti puntiUs1=new CalcolaPunti(us1),puntiUs2 =new CalcolaPunti(us2);
        // Only us1 builds up these lifetime counters, and calcolaPunteggio reads them for the
        // final score. The battutelle counter adds getBeltavo alone, while the displayed figure
        // below also adds getRondinella.
        us1.addBattutelleTotali(us1.getBeltavo());
        us1.addCartePreseTotali(us1.getCartePrese().size());
        us1.addDenariTotali(puntiUs1.getDenari());
        us1.addScopeTotali(us1.getScope());
		carte[0].setText(String.valueOf(us1.getCartePrese().size()));
		carte[1].setText(String.valueOf(us2.getCartePrese().size()));
		denari[0].setText(String.valueOf(puntiUs1.getDenari()));
		denari[1].setText(String.valueOf(puntiUs2.getDenari()));
		beltavo[0].setText(String.valueOf(us1.getBeltavo()+us1.getRondinella()));
		beltavo[1].setText(String.valueOf(us2.getBeltavo()+us2.getRondinella()));
		scope[0].setText(String.valueOf(us1.getScope()));
		scope[1].setText(String.valueOf(us2.getScope()));
		ratio[0].setText(String.valueOf(us1.getRatio()+"%"));
		ratio[1].setText(String.valueOf(us2.getRatio()+"%"));
		napoli[0].setText(String.valueOf(puntiUs1.getNapoli()));
		napoli[1].setText(String.valueOf(puntiUs2.getNapoli()));
				
		// Saturation 0 turns the filter grayscale, which is how an icon shows that a player did
		// not take that point.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        
        // Grey out the icons of the player who did not take the point
        if(puntiUs1.isSettebello())settebello[1].setColorFilter(filter); else settebello[0].setColorFilter(filter);
		if(puntiUs1.isSettanta())settanta[1].setColorFilter(filter);
		if(puntiUs2.isSettanta())settanta[0].setColorFilter(filter);
		if(!puntiUs2.isSettanta()&&!puntiUs1.isSettanta()){
			settanta[0].setColorFilter(filter);
			settanta[1].setColorFilter(filter);
		}
		
		// precedente is read before setTotale runs and totale is read after it, so the two columns
		// show the running total before and after this hand.
		precedente[0].setText(String.valueOf(us1.getPuntiTot()));
		precedente[1].setText(String.valueOf(us2.getPuntiTot()));
		parziale[0].setText(String.valueOf(puntiUs1.getPunteggio()));
		parziale[1].setText(String.valueOf(puntiUs2.getPunteggio()));
		us1.setTotale(puntiUs1.getPunteggio());
		us2.setTotale(puntiUs2.getPunteggio());
		int uS1tot=us1.getPuntiTot(), uS2tot =us2.getPuntiTot();
		totale[0].setText(String.valueOf(uS1tot));
		totale[1].setText(String.valueOf(uS2tot));
		
		// A win needs both the PUNTI_VITTORIA threshold and a strictly higher total. With equal
		// totals above the threshold neither dialog opens, and continua stays enabled.
		if(uS1tot>=Costants.PUNTI_VITTORIA&&uS1tot>uS2tot){
			soundEndGame.start();
			continua.setClickable(false);
			continua.setAlpha(0.3f);
			// The score is computed once, before the dialog is built, so the message and the later
			// ranking insert use the same number.
			int punteggio=calcolaPunteggio(uS1tot, uS2tot);
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
            builder.setTitle("Vittoria");
            builder.setMessage("Hai totalizzato un punteggio di "+String.valueOf(punteggio));
            builder.setCancelable(false);
            builder.setNeutralButton("Chiudi", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	soundEndGame.release();
                	dialog.dismiss();
                	// The match count comes from the "partita" extra, which is -1 when the extra
                	// is absent.
                	inserisciNome(getIntent().getIntExtra("partita", -1), punteggio);
                }
            });
			builder.show();
		}
		    
		// This is the loss branch: the dialog offers a restart with zeroed scores or a return to
		// the menu, and the sound is released first in either case.
		if(uS2tot>=Costants.PUNTI_VITTORIA&&uS2tot>uS1tot) {
			soundEndGame.start();
			continua.setClickable(false);
			continua.setAlpha(0.3f);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
            builder.setTitle("Sconfitta");
            builder.setMessage("Non c'è l'hai fatta!\nPunteggio finale:"+String.valueOf(uS1tot)+" - "+String.valueOf(uS2tot));
            builder.setCancelable(false);
            
            builder.setNegativeButton("Ricomincia", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	soundEndGame.release();
                	dialog.dismiss();
                	goToGame(RESTART);
                }
            });
             
            builder.setPositiveButton("Vai al Menu", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	soundEndGame.release();
                	dialog.dismiss();
            		Intent i=new Intent(VisualizzaPunteggio.this,MenuPrincipale.class);
                	startActivity(i);
                }
            });
            builder.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.continua) goToGame(CONTINUE);
		if(v.getId()==R.id.restart) goToGame(RESTART);
	}

	private void goToGame(boolean flag) {
		// On restart -1 is passed forward. On continue the incoming count is passed on unchanged,
		// because nothing in this method increments it.
		int partite = -1;
		if(flag) {
			us1.azzeraPunteggio();
			us2.azzeraPunteggio();
		}
		else partite=getIntent().getIntExtra("partita",-1);
		
		Log.i("info","partite "+String.valueOf(partite)+
        		"battutelle "+us1.getBattutelleTotali()+
        		"carte prese totali "+us1.getCartePreseTotali()+
        		"denari "+us1.getDenariTotali());
        
        // When an ad has loaded, the next game starts only from onAdClosed, so the new screen
        // opens after the ad. Otherwise the game starts at once.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
        	mInterstitialAd.show();
        	final int partita=partite;
        	mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                	startNewPlay(partita);
                }
            });
        }
        else {
        	startNewPlay(partite);
        }
	}
	
	private void startNewPlay(int partite){
		Intent i=new Intent(this,Gioco.class);
		i.putExtra("partita", partite);
		// If a preference is absent, difficulty defaults to 0 and the card preference to whatever
		// getString returns for a missing key.
		i.putExtra(Costants.DIFFICOLTA_PREFERITE,lastGame.getInt(Costants.DIFFICOLTA_PREFERITE, 0));
		i.putExtra(Costants.CARTE_PREFERITE,lastGame.getString(Costants.CARTE_PREFERITE));
		i.putExtra("user1",us1);
		i.putExtra("user2",us2);
		// The "turno" flag is forwarded unchanged, defaulting to false.
		i.putExtra("turno", getIntent().getBooleanExtra("turno",false));
		startActivity(i);
		// finish removes the score screen, so back from the new game does not return to it.
		finish();
	}
	
	/**
	 * The score is the total difference ×100, minus matches ×200, plus battutelle ×40, scope ×75,
	 * cards ×5 and denari ×10. For example, totals 31 vs 20, partite 2, battutelle 3, scope 4,
	 * cards 60, denari 12 give 1100 − 400 + 120 + 300 + 300 + 120 = 1540. A partita of -1 adds
	 * 200.
	 */
	public int calcolaPunteggio(int uS1tot,int uS2tot){
		int partite=getIntent().getIntExtra("partita", -1);
		return ((uS1tot-uS2tot)*100)-((partite*200))+
				((us1.getBattutelleTotali()*40)+us1.getScopeTotali()*75+us1.getCartePreseTotali()*5+
				us1.getDenariTotali()*10);
	}
	
	protected void inserisciNome(final int partite,final int punteggio){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
        builder.setTitle("Inserisci record");
        builder.setMessage("Inserisci il tuo nome");
        builder.setCancelable(false);
        final EditText input=new EditText(this);
        builder.setView(input);
        // The helper is created when the dialog is built, but no database is opened until Ok is
        // pressed.
        final DbClassifica clas=new DbClassifica(this);
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	// The readable handle is discarded. The insert goes through the writable one, with
            	// all three values bound to the placeholders as strings.
            	clas.getReadableDatabase();
            	String nome=input.getText().toString();
            	SQLiteDatabase dbw=clas.getWritableDatabase();
                dbw.execSQL("INSERT INTO Classifica(utente,partite,punteggio) VALUES(?,?,?)",
                		new Object[]{nome, String.valueOf(partite), String.valueOf(punteggio)});
                // Risultati is started without finishing this activity.
                startActivity(new Intent(VisualizzaPunteggio.this, Risultati.class));
            }
        });
        builder.show();
	}
	
	private void setComponent() {
		// One player per screen. An end-of-game dialog button releases it, else onDestroy does.
		soundEndGame=MediaPlayer.create( this, R.raw.endgame);
		soundEndGame.setVolume(1.0f, 1.0f);
		soundEndGame.setLooping(false);
		mInterstitialAd = new InterstitialAd(this);
		// The interstitial is requested here in onCreate, so it has the whole time the score
		// screen is open to load before goToGame checks isLoaded.
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.innertial_ricomincia));
        requestNewInterstitial();
		carte[0]=findViewById(R.id.carteUser);
		carte[1]=findViewById(R.id.cartePc);
		denari[0]=findViewById(R.id.denariUser);
		denari[1]=findViewById(R.id.denariPc);
		scope[0]=findViewById(R.id.scopeUser);
		scope[1]=findViewById(R.id.scopePc);
		napoli[0]=findViewById(R.id.napoliUser);
		napoli[1]=findViewById(R.id.napoliPc);
		parziale[0]=findViewById(R.id.parzialeUser);
		parziale[1]=findViewById(R.id.parzialePc);
		beltavo[0]=findViewById(R.id.battutelleUser);
		beltavo[1]=findViewById(R.id.battutellePc);
		precedente[0]=findViewById(R.id.precedenteUser);
		precedente[1]=findViewById(R.id.precedentePc);
		totale[0]=findViewById(R.id.totaleUser);
		totale[1]=findViewById(R.id.totalePc);
		ratio[0]=findViewById(R.id.ratioUser);
		ratio[1]=findViewById(R.id.ratioPc);
		settebello[0]=findViewById(R.id.settebelloUser);
		settebello[1]=findViewById(R.id.settebelloPc);
		settanta[0]=findViewById(R.id.settantaUser);
		settanta[1]=findViewById(R.id.settantaPc);
		continua=findViewById(R.id.continua);
		continua.setOnClickListener(this);
		ricomincia=findViewById(R.id.restart);
		ricomincia.setOnClickListener(this);
		
		// The asset font is applied to every view under layoutPunteggio, so views added outside
		// that layout keep the default typeface.
		Typeface tf = Typeface.createFromAsset(getAssets(),"font.otf"); 
		BeltavoUtils.overrideFonts(this,tf,findViewById(R.id.layoutPunteggio));
	}
	
	private void requestNewInterstitial() {
        // A fixed calendar value goes in as the request's birthday; the month argument of
        // GregorianCalendar counts from zero.
        GregorianCalendar cal = new GregorianCalendar(1991, 3, 21);
		AdRequest adRequest = new AdRequest.Builder().setBirthday(cal.getTime()).build();
        mInterstitialAd.loadAd(adRequest);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The media player is released when the activity is destroyed. The dialog buttons can
		// already have released it on the win and loss paths.
		soundEndGame.release();
	}

	@Override
    public void onBackPressed() {
        // Back does not leave directly: it asks for confirmation, and because the dialog is
        // cancelable, tapping outside dismisses it and keeps the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("Sei sicuro di voler tornare al menu principale?");
        builder.setCancelable(true);
        builder.setNegativeButton("Chiudi",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
         
        builder.setPositiveButton("Indietro",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent i=new Intent(VisualizzaPunteggio.this,MenuPrincipale.class);
                startActivity(i);
    			// finish runs after the menu is started, so this score screen is not left on the
    			// back stack.
    			finish();
            }
        });
        builder.show();
	}
}
