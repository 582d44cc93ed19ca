/*
 * Settings dialog that edits three stored preferences: preferred difficulty, preferred card set
 * and computer play speed. The expandable list shows both choices through GameSettingsAdapter. A
 * child click saves the clicked index under the key of its group and collapses that group. The
 * seek bar stores speed as progress plus one and shows a toast with the delay that value gives.
 */
package com.beltavo.it.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavo.it.R;
import com.beltavo.it.adapter.GameSettingsAdapter;
import com.beltavo.it.basegameutils.Costants;

public class DialogImpostazioni extends Dialog {

    private final ExpandableListView difficolta;
	private SeekBar seekBar;

	public DialogImpostazioni(final Context context) {
		super(context);

        // All reads and writes below go through this one private preferences file, which both
        // listeners capture.
        SharedPreferences pref = context.getSharedPreferences(Costants.SETTING, Context.MODE_PRIVATE);

		setTitle("Impostazioni");
		setContentView(R.layout.dialog_impostazioni);
		Typeface face = Typeface.createFromAsset(context.getAssets(), "font.otf");
		TextView text = findViewById(R.id.testo_velocita);
		text.setTypeface(face);

		difficolta = findViewById(R.id.optionsList);
		difficolta.setAdapter(new GameSettingsAdapter(context));
        difficolta.deferNotifyDataSetChanged();
        difficolta.setSelection(pref.getInt(Costants.DIFFICOLTA_PREFERITE, Costants.DIFFICOLTA_DEFAULT));

        difficolta.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int group, int item, long id) {
                // Group 0 holds the difficulty rows and any other group is taken as the card-set
                // list; in both cases the stored value is the child position, not the list entry.
                if (group == 0) {
                    Log.d("Beltavo", String.valueOf(Costants.ELENCO_DIFFICOLTA[item]));
                    pref.edit().putInt(Costants.DIFFICOLTA_PREFERITE, item).apply();
                } else {
                    Log.i("Beltavo", "Carte selezionate : " + Costants.ELENCO_CARTE[item]);
                    pref.edit().putInt(Costants.CARTE_PREFERITE, item).apply();
                }
                parent.collapseGroup(group);
                return false;
            }
        });

		// Marks the saved child of each group, falling back to the first row when nothing is
		// stored.
		difficolta.setSelectedChild(0, pref.getInt(Costants.DIFFICOLTA_PREFERITE, 0), false);
		difficolta.setSelectedChild(1, pref.getInt(Costants.CARTE_PREFERITE, 0), false);
		difficolta.expandGroup(0);


		seekBar = findViewById(R.id.velocita);
		// The bar is zero-based while the stored speed starts at 1, hence the minus one. The
		// listener is attached afterwards, so this initial setProgress neither saves nor shows a
		// toast.
		seekBar.setProgress(pref.getInt(Costants.VELOCITA_PREFERITE, Costants.VELOCITA_GIOCATA_DEFAULT) - 1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				Log.i("Beltavo", String.valueOf(progress));
				// Every change, whether from the user or not, is written synchronously with commit
				// and shown in a toast. For example, progress 0 stores 1 and reports (1 ×
				// VELOCITA_BASE + VELOCITA_BASE) × 1000, which is twice VELOCITA_BASE times 1000,
				// cut to an int.
				int newProgress = progress + 1;
				SharedPreferences.Editor e = pref.edit();
				e.putInt(Costants.VELOCITA_PREFERITE, newProgress);
				e.commit();
				String toast_text = "Velocit\u00e0 del pc impostata a "
						+ (int) ((newProgress * Costants.VELOCITA_BASE + Costants.VELOCITA_BASE) * 1000.0f) + " ms";
				Toast
						.makeText(context, toast_text,
								Toast.LENGTH_SHORT).show();
			}
		});

	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
