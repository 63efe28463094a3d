/*
 * Callback that receives an invalid-session report and the module that raised it.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

public interface SessionInvalidListener {
    void onSessionInvalid(final Context context, final SessionController controller);

}
