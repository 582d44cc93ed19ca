/*
 * Shows the saved score table. onCreate reads every row of the Classifica table ordered by
 * punteggio, wraps each row with its index in a LayoutClassifica, and attaches the filled list to
 * the list view through a CustomAdapter. The close button starts the main menu.
 */
package com.beltavo.it;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.beltavo.it.adapter.CustomAdapter;
import com.beltavo.it.classi.DbClassifica;

import java.util.ArrayList;

public class Risultati extends Activity {
	private ListView ls;
	private SQLiteDatabase db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risultati);
		ls = findViewById(R.id.scrollView1);
		ArrayList<LayoutClassifica> results = new ArrayList<LayoutClassifica>();
		// The adapter holds the same list object that the loop below fills; it is attached to the
		// list view only after all rows are added.
		CustomAdapter custom = new CustomAdapter(Risultati.this,R.layout.adapterrisultati, results);
		DbClassifica classifica=new DbClassifica(Risultati.this);
		db=classifica.getReadableDatabase();
		String[] columns ={"partite,utente,punteggio"};
		// With no direction given, the SQL ordering is ascending by punteggio.
		Cursor cursore=db.query("Classifica", columns, null,null, null, null, "punteggio");
		int righe=cursore.getCount();//prendo il numero delle righe del risultato
		cursore.moveToFirst();
		// With an empty table righe is 0, so the loop adds nothing and the list stays empty.
		for(int i=0;i<righe;i++){
		// The first argument is the 0-based row position as text, for example "0" for the first
		// row in punteggio order.
		results.add(new LayoutClassifica( String.valueOf(i),cursore.getString(0),cursore.getString(1), cursore.getString(2)));
		cursore.moveToNext();
		}
		cursore.close();
		db.close();
		
		ls.setAdapter(custom);
		Button chiudi=findViewById(R.id.chiudi);
		chiudi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The main menu is started on top of this screen, which is not finished.
				Intent i= new Intent(Risultati.this,MenuPrincipale.class);
				startActivity(i);
			}
		});
	}
}
