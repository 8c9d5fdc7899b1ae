/*
 * Two encounter states, active and inactive; toString returns each constant's own name.
 */
package com.mivino.memorymash.multiPlayer.status;

public enum EncounterStatus {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE");
    String value;
    EncounterStatus(String value){
        this.value = value;
    }
    @Override
    public String toString() {
        return value;
    }
}
