/*
 * Checks game rules through their utilities, with stored preferences set by hand. It covers when
 * the next level unlocks, when the daily reward is due, and how a deal is drawn at random or
 * rebuilt from a stored deal.
 */
package com.mivino.memorymash;

import android.app.Activity;
import android.content.Context;

import com.mivino.memorymash.game.Card;
import com.mivino.memorymash.game.Game;
import com.mivino.memorymash.game.ScoreCard;
import com.mivino.memorymash.utility.DailyRewardUtil;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.PrefKeys;
import com.mivino.memorymash.utility.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameRulesTest extends AppTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the positives count for a level directly in preferences under the key
     * <type>_POSITIVES.
     */
    private static void positives(String type, int value) {
        PreferenceManager.getPreferenceEditor(app()).putInt(type + "_POSITIVES", value).commit();
    }

    private static String unlocked() {
        return (String) PrefKeys.UNLOCKED_GAME_TYPE.getVaule(app());
    }

    @Test
    public void nextTypeUnlocksAtTotalThreeOnlyFromTheHighestUnlockedType() {
        PrefKeys.UNLOCKED_GAME_TYPE.setValue(app(), "5");
        // With level 5 the highest unlocked, totals of 2 and then 1 stay below 3 and leave 5 as
        // the highest unlocked level.
        positives("5", 1);
        ScoreCard five = ScoreCard.getInstance(app(), "5");
        five.updateScores(2, 2);
        assertEquals(2, five.getTotalScore());
        assertEquals("5", unlocked());
        five.updateScores(1, 2);
        assertEquals(1, five.getTotalScore());
        assertEquals("5", unlocked());

        // Reaching a total of 3 on level 4 unlocks nothing, because 4 is not the highest unlocked
        // level.
        positives("4", 2);
        ScoreCard four = ScoreCard.getInstance(app(), "4");
        four.updateScores(3, 3);
        assertEquals(3, four.getTotalScore());
        assertEquals("5", unlocked());

        // Once level 5 itself reaches the threshold, level 6 unlocks.
        positives("5", 3);
        ScoreCard.getInstance(app(), "5").updateScores(4, 4);
        assertEquals("6", unlocked());
    }

    @Test
    public void dailyRewardIsDueAfterAFullDayOnly() {
        // A last open one minute short of a day is not due, while one minute past a day is due;
        // asking again at once gives false, so a true answer is not repeated.
        long day = 24L * 60 * 60 * 1000;
        PrefKeys.LAST_OPENED.setValue(app(), System.currentTimeMillis() - day + 60000);
        assertFalse(DailyRewardUtil.toAwardDailyReward(app()));
        PrefKeys.LAST_OPENED.setValue(app(), System.currentTimeMillis() - day - 60000);
        assertTrue(DailyRewardUtil.toAwardDailyReward(app()));
        assertFalse(DailyRewardUtil.toAwardDailyReward(app()));
    }

    @Test
    public void dealLeavesOutTheAnswerAndStoredDealKeepsEveryCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Deals are random, so twenty rounds are run: each deal of 7 shows 6 distinct cards, and
        // the answer is the one left out, so together they make 1 to 7.
        for (int round = 0; round < 20; round++) {
            Game game = new Game(activity, 7);
            Set<Integer> numbers = new HashSet<>(numbers(game));
            assertEquals(6, game.getRandomizedDeck().size());
            assertEquals(6, numbers.size());
            numbers.add(game.getCorrectAnswer());
            assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7)), numbers);
        }

        // A stored deal given as the text [3, 1, 4] with answer 2 is rebuilt in that order, with
        // matching card images.
        Game stored = new Game(activity, "[3, 1, 4]", "2");
        assertEquals(Arrays.asList(3, 1, 4), numbers(stored));
        assertEquals(GameUtil.getCardResourceId(3), stored.getRandomizedDeck().get(0).getCardResourceId());
        assertEquals(Integer.valueOf(2), stored.getCorrectAnswer());
    }

    private static List<Integer> numbers(Game game) {
        List<Integer> numbers = new ArrayList<>();
        for (Card card : game.getRandomizedDeck()) numbers.add(card.getCardNumber());
        return numbers;
    }
}
