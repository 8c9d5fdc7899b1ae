/*
 * Drives the main menu from a cleared state. The first open of a day shows a reward dialog and
 * later menus show 50 coins, help and credits open their screens, back asks before leaving, and
 * achievements go through a Google sign-in first. Tests that do not check the reward take the
 * reward screen's start off the queue, so that next sees only what the test causes.
 */
package com.mivino.memorymash;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.mivino.memorymash.activity.Achievements;
import com.mivino.memorymash.activity.ExitGame;

import com.mivino.memorymash.activity.Credits;
import com.mivino.memorymash.activity.HowToPlay;
import com.mivino.memorymash.activity.InstructionDialog;
import com.mivino.memorymash.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppTest {

    @Test
    public void firstOpenOfTheDayRewardsCoins() {
        MainActivity main = start(MainActivity.class);
        // Coins still read 0 while the reward dialog is up; a menu opened after it shows 50 and
        // starts no new reward.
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
        // Takes the daily reward dialog off the queue of started activities, so that next picks up
        // the button's screen.
        shadowOf(main).getNextStartedActivity();
        click(main, R.id.howToPlay);
        assertTrue(next(main) instanceof HowToPlay);
        click(main, R.id.credits);
        assertTrue(next(main) instanceof Credits);
    }

    @Test
    public void backAsksBeforeExitingAndYesGoesOffline() {
        MainActivity main = start(MainActivity.class);
        shadowOf(main).getNextStartedActivity();

        main.onBackPressed();
        Activity no = next(main);
        assertTrue(no instanceof ExitGame);
        // No hands back a result that leaves the menu open; yes sets players/Username/status to
        // OFFLINE, and the menu finishes once it gets that result.
        click(no, R.id.no_btn_mp);
        returnResult(main, no);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        Activity yes = next(main);
        click(yes, R.id.yes_btn_mp);
        assertEquals("OFFLINE", read("players/Username/status"));
        returnResult(main, yes);
        assertTrue(main.isFinishing());
    }

    @Test
    public void achievementsAskForSignInThenShowAndSignOut() {
        MainActivity main = start(MainActivity.class);
        shadowOf(main).getNextStartedActivity();

        click(main, R.id.achievements_main);
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        // A cancelled sign-in gives the try-again toast.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Oops!! Try again later.", toast());

        click(main, R.id.achievements_main);
        signIn = shadowOf(main).getNextStartedActivity();
        // A sign-in result carrying an account opens the achievements view at once.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "player"));
        idle();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(main).getNextStartedActivity().getAction());

        // Once signed in, the button opens the Achievements dialog instead, which can show
        // achievements or sign out; signing out shows a toast, closes the dialog and clears the
        // last signed-in account.
        click(main, R.id.achievements_main);
        Activity achievements = next(main);
        assertTrue(achievements instanceof Achievements);
        click(achievements, R.id.show_acv_dialog);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(achievements).getNextStartedActivity().getAction());
        click(achievements, R.id.sign_out_acv_dialog);
        assertEquals("Signed Out", toast());
        assertTrue(achievements.isFinishing());
        assertEquals(null, GoogleSignIn.getLastSignedInAccount(main));
    }
}
