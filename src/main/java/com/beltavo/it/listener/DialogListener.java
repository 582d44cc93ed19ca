/*
 * Callback with a single no-argument method for a dialog's confirm action.
 */
package com.beltavo.it.listener;

public interface DialogListener {
    public void dialogConfirmClicked();
}
