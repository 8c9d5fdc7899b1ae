/*
 * Gives PrefKeys the app's private "memory-mash" SharedPreferences, for reads and edits.
 */
package com.mivino.memorymash.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility Class used to save the data in android preference
 */
public  class PreferenceManager {
    /**
     * Reassigned on every call, so it only holds the most recent lookup.
     */
    private static SharedPreferences sp;

    public static SharedPreferences.Editor getPreferenceEditor(Context context) {
        sp = context.getSharedPreferences("memory-mash", Context.MODE_PRIVATE);
        // Each call returns a new Editor, and changes are kept only after commit or apply.
        return sp.edit();
    }

    public static SharedPreferences getPreferences(Context context) {
        sp = context.getSharedPreferences("memory-mash", Context.MODE_PRIVATE);
        return sp;
    }

}
