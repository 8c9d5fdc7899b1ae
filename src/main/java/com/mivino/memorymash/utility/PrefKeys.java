/*
 * Each constant names one entry in the preference file opened by PreferenceManager and fixes that
 * entry's type and default. getVaule returns the value boxed as an Object for callers to cast.
 * setValue casts its argument to the entry's type and commits at once. The key string is the text
 * given to each constant, which toString returns.
 */
package com.mivino.memorymash.utility;

import android.content.Context;

/**
 * Enum used to save keys used to save the data in the android preference
 */
public enum PrefKeys {

    UNLOCKED_GAME_TYPE("UNLOCKED_GAME_TYPE") {
        @Override
        public Object getVaule(Context context) {
            // Returns the game type "4" when nothing is stored yet.
            return PreferenceManager.getPreferences(context).getString(this.toString(), "4");
        }

        @Override
        public void setValue(Context context, Object object) {
            // Any argument that is not a String throws ClassCastException. commit writes to disk
            // before returning.
            PreferenceManager.getPreferenceEditor(context).putString(this.toString(), (String) object).commit();
        }
    },

    USERNAME("USERNAME") {
        @Override
        public Object getVaule(Context context) {
            return PreferenceManager.getPreferences(context).getString(this.toString(), "Username");
        }

        @Override
        public void setValue(Context context, Object object) {
            PreferenceManager.getPreferenceEditor(context).putString(this.toString(), (String) object).commit();
        }
    },

    DISPLAY_NAME("DISPLAY_NAME") {
        @Override
        public Object getVaule(Context context) {
            return PreferenceManager.getPreferences(context).getString(this.toString(), "Display Name");
        }

        @Override
        public void setValue(Context context, Object object) {
            PreferenceManager.getPreferenceEditor(context).putString(this.toString(), (String) object).commit();
        }
    },

    IS_USER_SAVED("IS_USER_SAVED") {
        @Override
        public Object getVaule(Context context) {
            // Returns false until the flag has been saved.
            return PreferenceManager.getPreferences(context).getBoolean(this.toString(), false);
        }

        @Override
        public void setValue(Context context, Object object) {
            // Unboxing a null argument throws NullPointerException.
            PreferenceManager.getPreferenceEditor(context).putBoolean(this.toString(), (boolean) object).commit();
        }
    },

    TOTAL_COINS("TOTAL_COINS") {
        @Override
        public Object getVaule(Context context) {
            // Returns 0 coins before any have been saved. Callers cast the result with (int).
            return PreferenceManager.getPreferences(context).getInt(this.toString(), 0);
        }

        @Override
        public void setValue(Context context, Object object) {
            PreferenceManager.getPreferenceEditor(context).putInt(this.toString(), (int) object).commit();
        }
    },


    LAST_OPENED("LAST_OPENED") {
        @Override
        public Object getVaule(Context context) {
            // The default of 0 makes the entry look older than any 24-hour threshold in
            // DailyRewardUtil.
            return PreferenceManager.getPreferences(context).getLong(this.toString(), 0l);
        }

        @Override
        public void setValue(Context context, Object object) {
            // The cast is to Long, so a boxed Integer throws ClassCastException. Callers must pass
            // a long value.
            PreferenceManager.getPreferenceEditor(context).putLong(this.toString(), (Long) object).commit();
        }
    };

    /**
     * Used as the preference key through toString.
     */
    String value;

    PrefKeys(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns Object so that each constant can return its own stored type.
     */
    public abstract Object getVaule(Context context);

    public abstract void setValue(Context context, Object object);

}
