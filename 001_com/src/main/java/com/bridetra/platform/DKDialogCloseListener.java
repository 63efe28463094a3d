/*
 * A single callback with no arguments or result; the implementer decides what follows the close.
 */
package com.bridetra.platform;

/**
 * Called when a notice dialog was closed, so the caller can go on (for example to the H5 page).
 */
public interface DKDialogCloseListener {

    public void close();
}
