/*
 * Collects the settings one game needs at start: card and screen sizes from SizeCalculator, and
 * the deck code, game type and difficulty taken from the launching Intent. Values are read once in
 * the constructor and afterwards only read or replaced through the accessors.
 */
package com.beltavo.it.classi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

import com.beltavo.it.basegameutils.Costants;

import static com.beltavo.it.basegameutils.Costants.CARTE_PREFERITE;
import static com.beltavo.it.basegameutils.Costants.CARTE_SICILIANE;
import static com.beltavo.it.basegameutils.Costants.DIFFICOLTA_PREFERITE;

public class GameParameter {

    protected Point cardDimension;
    protected Point displayDimension;
    protected String tipoCarte;
    protected int difficolta;
    protected int tipoGioco;

    public GameParameter(Context context, Intent intent) {
        SizeCalculator sc = new SizeCalculator(context);
        this.cardDimension = sc.sizeForCard();
        this.displayDimension = sc.getSceenSize();
        tipoCarte = intent.getStringExtra(CARTE_PREFERITE);
        // A missing deck extra falls back to the Sicilian code "s".
        if (tipoCarte == null) tipoCarte = CARTE_SICILIANE;
        this.tipoGioco = intent.getIntExtra(Costants.GAME_TYPE, Costants.SINGLE_GAME);
        // Difficulty is read only for single-player games; for any other type it keeps the field
        // default of 0, and a missing extra also yields 0.
        if(tipoGioco == Costants.SINGLE_GAME) this.difficolta = intent.getIntExtra(DIFFICOLTA_PREFERITE, 0);
    }

    public String getTipoCarte() {
        return tipoCarte;
    }

    public void setTipoCarte(String tipoCarte) {
        this.tipoCarte = tipoCarte;
    }

    public Point getCardDimension() {
        return cardDimension;
    }

    public void setCardDimension(Point cardDimension) {
        this.cardDimension = cardDimension;
    }

    public Point getDisplayDimension() {
        return displayDimension;
    }

    public void setDisplayDimension(Point displayDimension) {
        this.displayDimension = displayDimension;
    }

    public int getDifficolta() {
        return difficolta;
    }

    public void setDifficolta(int difficolta) {
        this.difficolta = difficolta;
    }

    public int getTipoGioco() {
        return tipoGioco;
    }

    public void setTypeOfGame(int tipoGioco) {
        this.tipoGioco = tipoGioco;
    }
}
