/*
 * Implementers must override all four methods.
 */
package com.startends.vkay94.dtpv;

/**
 * Stand-in for the double-tap player library, written from the app's callers: told of each
 * double tap on a DoubleTapPlayerView.
 */
public interface PlayerDoubleTapListener {
    void onDoubleTapStarted(float posX, float posY);

    void onDoubleTapProgressDown(float posX, float posY);

    void onDoubleTapProgressUp(float posX, float posY);

    void onDoubleTapFinished();
}
