/*
 * Holds the single reply from the response screen, EXIT, whose toString is its name.
 */
package com.mivino.memorymash.multiPlayer.status;

public enum  ResponseScreenResponse {
        EXIT("EXIT");

    String value;
   ResponseScreenResponse(String value){
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
