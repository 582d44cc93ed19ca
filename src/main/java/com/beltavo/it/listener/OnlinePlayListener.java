package com.beltavo.it.listener;

import com.beltavo.it.classi.Mazzo;

/**
 * The online version of the end-of-turn callback; selection is an int instead of a boolean.
 */
public interface OnlinePlayListener {
    public void onPlayerFinishedToPlay(Mazzo mazzoPresa, boolean turno, boolean presa, int selection);
}
