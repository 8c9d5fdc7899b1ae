package com.mivino.memorymash.splash;

/**
 * Interface for generating a splash card on the screen with a certain delay timer
 */
public interface ISplash {
    /**
     * Method to start the splash
     */
    void start();

    /**
     * Method to pause the splash
     */
    void pause();

    /**
     * Method to stop the splash
     */
    void stop();
}
