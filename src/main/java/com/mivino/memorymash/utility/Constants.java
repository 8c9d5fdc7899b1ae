package com.mivino.memorymash.utility;

public class Constants {
    public static final String APP_SHARE_LINK = "https://play.google.com/store/apps/details?id=com.mivino.memorymash";

    /**
     * Activity request codes. Keep them distinct so each returned result can be matched to its
     * dialog.
     */
    public static final int EXIT_DIALOG_REQUEST = 78;
    public static final int GAME_EXITED_DIALOG_REQUEST = 79;
    public static final int CREATE_USERNAME_DIALOG_REQUEST = 80;

    /**
     * everMash user server address. A setting: the everMash.baseUrl system property, else this default.
     */
    public static final String BASE_URL = System.getProperty("everMash.baseUrl", "http://203.0.113.10:8080/everMash");

}
