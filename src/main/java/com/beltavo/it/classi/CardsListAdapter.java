/*
 * Supplies rows for a card-deck chooser list. Each row is the standard dialog item text, restyled
 * with the bundled font and white text, with a card image in front scaled to half the card size
 * from SizeCalculator. The font and card size are fetched once in the constructor and reused by
 * every getView call.
 */
package com.beltavo.it.classi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beltavo.it.R;
import com.beltavo.it.basegameutils.Costants;

import java.util.List;

public class CardsListAdapter extends ArrayAdapter<String> {

    private final Typeface font;
    private Context context;
    private final Point cardDimension;

    public CardsListAdapter(Context context, List<String> carte) {
        super(context, android.R.layout.select_dialog_item, carte);
        this.context = context;
        // Loaded from the asset once per adapter rather than once per row.
        this.font = Typeface.createFromAsset(context.getAssets(), "font.otf");
        SizeCalculator sc = new SizeCalculator(context);
        cardDimension = sc.sizeForCard();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Use super class to create the View
        View v = super.getView(position, convertView, parent);
        TextView tv = v.findViewById(android.R.id.text1);
        tv.setTypeface(font);

        //Put the image on the TextView
        Bitmap bmp = ((BitmapDrawable) ContextCompat.getDrawable(context, Costants.ASSO_CARTE[position])).getBitmap();
        // Halves both sides, e.g. a 200x300 card size gives a 100x150 icon.
        Drawable immagine = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bmp,cardDimension.x/2,cardDimension.y/2, true));
        // From API 17 the image goes on the start side, which follows layout direction; older
        // versions place it on the left.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) tv.setCompoundDrawablesRelativeWithIntrinsicBounds(immagine,null,null,null);
        else tv.setCompoundDrawablesWithIntrinsicBounds(immagine,null,null,null);
        //Add margin between image and text (support various screen densities)
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getContext().getResources().getDisplayMetrics());
        tv.setCompoundDrawablePadding(padding);

        //set colore testo
        tv.setTextColor(ContextCompat.getColor(context, R.color.bianco));
        return v;
    }
}
