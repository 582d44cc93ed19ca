package com.beltavo.it.listener;

import com.beltavo.it.classi.Mazzo;

/**
 * Tells the caller a player has finished a turn; movement here is a boolean.
 */
public interface GamePlayListener {
    public void onPlayerFinishedToPlay(Mazzo roundPrized, boolean scopa, boolean reBello, boolean movement);
    }
