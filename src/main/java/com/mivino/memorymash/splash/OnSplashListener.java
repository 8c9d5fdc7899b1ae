/*
 * Receives splash progress: start, each card's drawable id, pause, finish.
 */
package com.mivino.memorymash.splash;

public interface OnSplashListener {
    void onNextSplash(int resourceId);

    void onSplashFinished();

    void onSplashStarted();

    void onSplashPaused();
}
