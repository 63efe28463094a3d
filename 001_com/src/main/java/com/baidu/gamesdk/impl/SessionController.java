/*
 * Contract for one login module's session: register, reset and name.
 */
package com.baidu.gamesdk.impl;

public interface SessionController {
    void register(final boolean isOn);

    void resetSession();

    String getName();
}
