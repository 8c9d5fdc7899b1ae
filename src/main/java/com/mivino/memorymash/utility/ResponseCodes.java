package com.mivino.memorymash.utility;

/**
 * Codes the everMash user server puts in responseText.code; compare them with getValue().
 */
public enum ResponseCodes {
    NO_USER_FOUND(100),
    EXISTING_USER_FOUND(101),
    USER_SAVED(102),
    FCM_TOKEN_UPDATED(103);

    int value;

    ResponseCodes(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
