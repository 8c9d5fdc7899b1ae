/*
 * A single reply marking that the splash finished; toString returns the constant's name as text.
 */
package com.mivino.memorymash.multiPlayer.status;

public enum  SplashResponse {
    SPLASH_FINISHED("SPLASH_FINISHED");

    String value;

    SplashResponse(String value){
            this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
