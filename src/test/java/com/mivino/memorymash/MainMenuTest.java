package com.mivino.memorymash;

import android.app.Activity;

import com.mivino.memorymash.activity.Credits;
import com.mivino.memorymash.activity.HowToPlay;
import com.mivino.memorymash.activity.InstructionDialog;
import com.mivino.memorymash.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppTest {

    @Test
    public void firstOpenOfTheDayRewardsCoins() {
        MainActivity main = start(MainActivity.class);
        assertEquals("0", text(main, R.id.total_coins_main));

        Activity reward = next(main);
        assertTrue(reward instanceof InstructionDialog);
        click(reward, R.id.btn_ins_dialog);
        assertTrue(reward.isFinishing());

        MainActivity again = start(MainActivity.class);
        assertEquals("50", text(again, R.id.total_coins_main));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void howToPlayAndCreditsOpenFromTheMenu() {
        MainActivity main = start(MainActivity.class);
        shadowOf(main).getNextStartedActivity();
        click(main, R.id.howToPlay);
        assertTrue(next(main) instanceof HowToPlay);
        click(main, R.id.credits);
        assertTrue(next(main) instanceof Credits);
    }
}
