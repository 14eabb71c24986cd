/*
 * Lists the named states a player can be in, from IDLE through COMPLETED.
 */
package com.teltetro.music.player.state;

public enum PlayerState {
        IDLE,
        RELEASE,
        ERROR,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETED
}
