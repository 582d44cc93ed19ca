/*
 * Shows a round summary for two players: cards taken, scope, beltavo plus rondinella, and total
 * points. Index 0 of each TextView array is the user and index 1 is the opponent. Touching the
 * layout closes the dialog. When isOnline is true, both players' icons are loaded, which requires
 * the context to be a RoomActivity.
 */
package com.beltavo.it.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltavo.it.R;
import com.beltavo.it.RoomActivity;
import com.beltavo.it.basegameutils.BeltavoUtils;
import com.beltavo.it.classi.Giocatore;
import com.google.android.gms.common.images.ImageManager;

public class DialogVisualizzaParziale extends Dialog {
    private TextView[] scope = new TextView[2];
    private TextView[] carte = new TextView[2];
    private TextView[] beltavo = new TextView[2];
    private TextView[] totale = new TextView[2];

    public DialogVisualizzaParziale(Context context, Giocatore gPlayer, Giocatore gAvversario, boolean isOnline){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_parziale);

        // The font is loaded from assets each time the dialog is built. It is applied to the whole
        // layout and then set again directly on the scope header.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"font.otf");
        BeltavoUtils.overrideFonts(context,tf, findViewById(R.id.dialogParziale));    //setto il FONT

        carte[0] = findViewById(R.id.carteUser);
        carte[1] = findViewById(R.id.cartePc);
        scope[0] = findViewById(R.id.scopeUser);
        scope[1] = findViewById(R.id.scopePc);

        TextView overrideFont = findViewById(R.id.scope);
        overrideFont.setTypeface(tf);

        beltavo[0] = findViewById(R.id.battutelleUser);
        beltavo[1] = findViewById(R.id.battutellePc);
        totale[0] = findViewById(R.id.totaleUser);
        totale[1] = findViewById(R.id.totalePc);


        // This column shows how many cards were captured, not a point value.
        carte[0].setText(String.valueOf(gPlayer.getCartePrese().size()));
        carte[1].setText(String.valueOf(gAvversario.getCartePrese().size()));
        // The beltavo column shows beltavo and rondinella added together.
        beltavo[0].setText(String.valueOf(gPlayer.getBeltavo() + gPlayer.getRondinella()));
        beltavo[1].setText(String.valueOf(gAvversario.getBeltavo() + gAvversario.getRondinella()));
        scope[0].setText(String.valueOf(gPlayer.getScope()));
        scope[1].setText(String.valueOf(gAvversario.getScope()));
        totale[0].setText(String.valueOf(gPlayer.getPuntiTot()));
        totale[1].setText(String.valueOf(gAvversario.getPuntiTot()));


        final RelativeLayout dialogParziale = findViewById(R.id.dialogParziale);
        dialogParziale.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dialog closes on ACTION_DOWN. ACTION_UP is passed to performClick, and
                // returning false leaves the event unconsumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        dismiss();
                        break;

                    case MotionEvent.ACTION_UP :
                        v.performClick();
                        break;
                }
                return false;
            }
        });

        if(isOnline){
            // This cast throws if an online dialog is built with any context other than a
            // RoomActivity.
            RoomActivity activity = (RoomActivity)context;
            ImageManager imgManager = ImageManager.create(activity);
            imgManager.loadImage(findViewById(R.id.smartphone), activity.getGoogleAvversario().getIconImageUri());
            imgManager.loadImage(findViewById(R.id.utente), activity.getGoogleGiocatore().getIconImageUri());
        }

    }
}
