/*
 * Stores the last-opened time in preferences and grants the daily reward at most once per rolling
 * 24 hours.
 */
package com.mivino.memorymash.utility;

import android.content.Context;

import java.util.Date;

public class DailyRewardUtil {

    /**
     * A null argument means the current time in milliseconds. The value is stored as given and
     * returned.
     */
    public static long updateLastOpened(Context context, Long dateWithoutTime) {

        if (dateWithoutTime == null) {
            dateWithoutTime = new Date().getTime();
        }

        PrefKeys.LAST_OPENED.setValue(context, dateWithoutTime);

        return dateWithoutTime;
    }


    public static boolean toAwardDailyReward(Context context) {
        boolean toReward = false;
        long current_time = new Date().getTime();
        long thresholdTime = current_time - 24 * 60 * 60 * 1000;

        long lastOpenedTime = (long) PrefKeys.LAST_OPENED.getVaule(context);

        // Because LAST_OPENED defaults to 0, a first run always qualifies. Storing the current
        // time here means the next reward needs another full 24 hours.
        if (lastOpenedTime < thresholdTime) {
            updateLastOpened(context, current_time);
            toReward = true;
        }

        return toReward;
    }
}
