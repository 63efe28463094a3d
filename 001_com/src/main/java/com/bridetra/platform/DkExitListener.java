/*
 * A no-argument callback that also carries the DkNoProguard marker type.
 */
package com.bridetra.platform;

import com.bridetra.platform.util.DkNoProguard;

/**
 * Called when the user confirms "exit game" in the exit dialog.
 */
public interface DkExitListener extends DkNoProguard {

    public void exitGame();
}
