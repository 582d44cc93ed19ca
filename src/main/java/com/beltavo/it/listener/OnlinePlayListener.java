package com.beltavo.it.listener;

import com.beltavo.it.classi.Mazzo;

/**
 * The online version of the end-of-turn callback; movement is an int instead of a boolean.
 */
public interface OnlinePlayListener {
    public void onPlayerFinishedToPlay(Mazzo roundPrized, boolean scopa, boolean reBello, int movement);
}
