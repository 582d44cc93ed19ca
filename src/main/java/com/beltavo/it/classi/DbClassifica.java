/*
 * Opens the local SQLite database holding a Classifica table, with a user name, a games count and
 * a score in each row.
 */
package com.beltavo.it.classi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbClassifica extends SQLiteOpenHelper {

    private static final String DB_NAME = "db_elenco"; // Nome DB
    private static final int DB_VERSION = 1; // VER. DB in uso
    Context currentContext;

    public DbClassifica(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.currentContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String exec_query = "";
        exec_query += "CREATE TABLE Classifica(";
        exec_query += " _id INTEGER PRIMARY KEY,";
        exec_query += " utente TEXT NOT NULL,";
        exec_query += " partite INTEGER NOT NULL,";
        exec_query += " punteggio INTEGER NOT NULL)";
        db.execSQL(exec_query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
