package com.beltavo.it.listener;

import com.beltavo.it.classi.Mazzo;

/**
 * Tells the caller a player has finished a turn; turnoIA here is a boolean.
 */
public interface GamePlayListener {
    public void onPlayerFinishedToPlay(Mazzo mazzoPresa, boolean turno, boolean presa, boolean turnoIA);
    }
