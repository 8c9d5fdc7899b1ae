package com.mivino.memorymash.utility;

/**
 * Enum used to save keys used to save the data when activity is changed
 */
public enum Keys {

    /**
     * The string values are the extra names. GAME_EXITED_DIALOG_RESPONSE's value differs from its
     * constant name, so use toString(), not name().
     */
    ANSWER("ANSWER"),
    TYPE_OF_GAME("TYPE_OF_GAME"),
    IS_ANSWER_CORRECT("IS_ANSWER_CORRECT"),
    GAME_INVITATION("GAME_INVITATION"),
    SOURCE("SOURCE"),
    EXIT_DIALOG_RESPONSE("EXIT_DIALOG_RESPONSE"),
    GAME_EXITED_DIALOG_RESPONSE("GAME_EXITED_DIALOG"),
    CREATE_USERNAME_DIALOG("CREATE_USERNAME_DIALOG"),
    TITLE_INS("TITLE_INS"),
    TEXT_INS("TEXT_INS"),
    BTN_TEXT_INS("BTN_TEXT_INS");

    String value;

    Keys(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return value;
    }
}
