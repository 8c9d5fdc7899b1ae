/*
 * Plays single-player rounds through the real screens: the menu, the level grid, the explain
 * dialog, the card splash, the response grid and the result dialog. prepare seeds coins and the
 * stored level-4 win count in preferences, so each test knows what the result dialog should show.
 * Tests read the unlocked level back from PrefKeys. They check the level grid both through adapter
 * views and through a real touch on a reused cell.
 */
package com.mivino.memorymash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.mivino.memorymash.activity.InstructionDialog;
import com.mivino.memorymash.activity.MainActivity;
import com.mivino.memorymash.singlePlayer.activity.ResponseActivity;
import com.mivino.memorymash.singlePlayer.activity.SelectGameType;
import com.mivino.memorymash.singlePlayer.activity.SplashCard;
import com.mivino.memorymash.singlePlayer.dialog.ExplainGameDialog;
import com.mivino.memorymash.singlePlayer.dialog.ResponseResultDialog;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.Keys;
import com.mivino.memorymash.utility.PrefKeys;
import com.mivino.memorymash.utility.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SinglePlayerTest extends AppTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * 4_POSITIVES is written under its raw key. With 2 stored, one more right answer at level 4
     * reaches "Next level unlocked!".
     */
    private static void prepare(int coins, int positives4) {
        PrefKeys.LAST_OPENED.setValue(app(), System.currentTimeMillis());
        PrefKeys.TOTAL_COINS.setValue(app(), coins);
        PreferenceManager.getPreferenceEditor(app()).putInt("4_POSITIVES", positives4).commit();
    }

    /**
     * Consumes the next started intent, so a later call sees the one after it.
     */
    private static String startedClass(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void winningRoundUnlocksTheNextLevelAndPaysCoins() throws Exception {
        prepare(10, 2);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.singleplayer);
        Activity select = next(main);
        assertTrue(select instanceof SelectGameType);

        // With only level 4 unlocked, the level grid opens the "Unlock levels" dialog by itself.
        Activity unlockInfo = next(select);
        assertTrue(unlockInfo instanceof InstructionDialog);
        assertEquals("Unlock levels", text(unlockInfo, R.id.title_ins_dialog));
        click(unlockInfo, R.id.btn_ins_dialog);
        assertTrue(unlockInfo.isFinishing());

        clickItem(select, R.id.gameType_st, 0);
        Activity explain = next(select);
        assertTrue(explain instanceof ExplainGameDialog);
        assertTrue(text(explain, R.id.gameInstruction).startsWith("You will see 3 of the cards 1 to 4"));
        click(explain, R.id.playGame);

        final SplashCard splash = (SplashCard) next(explain);
        assertEquals("2", text(splash, R.id.player1_displayName));
        final ImageView card = splash.findViewById(R.id.imageView);
        final Set<Integer> shown = new HashSet<>();
        // Records every card drawable the splash shows until the splash starts its next screen.
        waitFor(() -> {
            if (card.getDrawable() != null) {
                shown.add(shadowOf(card.getDrawable()).getCreatedFromResId());
            }
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Activity response = next(splash);
        assertTrue(response instanceof ResponseActivity);
        // The answer arrives as an intent extra. It is the one card of 1 to 4 that was never
        // shown, so the shown set must equal the other three card resources.
        int answer = response.getIntent().getIntExtra(Keys.ANSWER.toString(), -1);
        Set<Integer> expected = new HashSet<>();
        for (int k = 1; k <= 4; k++) {
            if (k != answer) expected.add(GameUtil.getCardResourceId(k));
        }
        assertEquals(expected, shown);

        // Positions start at 0, so card k sits at position k - 1.
        clickItem(response, R.id.responseGrid_rs, answer - 1);
        Activity result = next(response);
        assertTrue(result instanceof ResponseResultDialog);
        assertEquals("Right! You earned 4 coins.", text(result, R.id.result_text_rd));
        assertEquals("3", text(result, R.id.correct_answer_rd));
        assertEquals("3", text(result, R.id.total_score_rd));
        assertEquals("Next level unlocked!", text(result, R.id.numOfGamesLeft_rd));
        // Coins rise from the seeded 10 by the 4 a level-4 win pays, giving 14. Level 5 becomes
        // unlocked.
        assertEquals("14", text(result, R.id.coins_total_sp));
        assertEquals("5", PrefKeys.UNLOCKED_GAME_TYPE.getVaule(app()));
        // The first FirebaseAnalytics log entry must carry post_score with the level and the new
        // score.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.contains("post_score") && logged.contains("level=4")
                && logged.contains("score=3"));

        click(result, R.id.playGame_rd);
        Activity again = next(result);
        assertTrue(again instanceof SelectGameType);
        // On the return to the grid, the unlock dialog does not open again, and the second cell
        // now shows level 5.
        assertNull(shadowOf(again).getNextStartedActivity());
        GridView grid = again.findViewById(R.id.gameType_st);
        assertEquals("5", text(grid.getAdapter().getView(1, null, grid)));
        tap(result, R.id.mainMenu_rd);
        assertEquals(MainActivity.class.getName(), startedClass(result));
    }

    @Test
    public void wrongAnswerCostsCoinsButNotBelowZero() {
        // Only coins are seeded, with 3. A level-5 loss of 5 would take them to -2, and the result
        // must show 0 instead.
        PrefKeys.TOTAL_COINS.setValue(app(), 3);
        Intent intent = new Intent().putExtra(Keys.ANSWER.toString(), 2)
                .putExtra(Keys.TYPE_OF_GAME.toString(), "5");
        Activity response = start(ResponseActivity.class, intent);
        // Position 0 is card 1, not the answer 2. The checks follow the second click, and they
        // expect the level to stay at 4.
        clickItem(response, R.id.responseGrid_rs, 0);
        clickItem(response, R.id.responseGrid_rs, 0);
        Activity result = next(response);
        assertEquals("Wrong! You lost 5 coins.", text(result, R.id.result_text_rd));
        assertEquals("1", text(result, R.id.wrong_answer_rd));
        assertEquals("-1", text(result, R.id.total_score_rd));
        assertEquals("Win 4 more to unlock the next level.", text(result, R.id.numOfGamesLeft_rd));
        assertEquals("0", text(result, R.id.coins_total_sp));
        assertEquals("4", PrefKeys.UNLOCKED_GAME_TYPE.getVaule(app()));
        tap(result, R.id.mainMenu_rd);
        assertEquals(MainActivity.class.getName(), startedClass(result));
    }

    @Test
    public void levelGridFromTypeSixSkipsTheInstructionAndToastsLockedLevels() {
        prepare(0, 0);
        PrefKeys.UNLOCKED_GAME_TYPE.setValue(app(), "6");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.singleplayer);
        Activity select = next(main);
        // With level 6 already unlocked, the grid opens no unlock dialog.
        assertNull(shadowOf(select).getNextStartedActivity());

        GridView grid = select.findViewById(R.id.gameType_st);
        grid.getAdapter().getCount();
        assertEquals("6", text(grid.getAdapter().getView(2, null, grid)));
        // Position 2 is the unlocked level 6 and shows no toast. Position 3 is locked and shows
        // the locked-level toast.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertNull(toast());
        grid.getAdapter().getView(3, null, grid).performClick();
        assertEquals(app().getString(R.string.level_locked_string), toast());
    }

    @Test
    public void levelCellReusedFromALockedOneOpensItsLevelOnATap() {
        SelectGameType select = start(SelectGameType.class);
        GridView grid = select.findViewById(R.id.gameType_st);
        View cell = grid.getChildAt(0);
        // The same cell view is first bound as locked position 5, which shows no text, and then
        // bound again as level 4 at position 0.
        assertEquals("", text(grid.getAdapter().getView(5, cell, grid)));
        assertEquals("4", text(grid.getAdapter().getView(0, cell, grid)));

        long now = SystemClock.uptimeMillis();
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // A real down and up touch on the reused cell. Idling the looper for a second lets the
        // click run. A level bound from a locked cell must still open its explain dialog and show
        // no toast.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(toast());
        assertTrue(next(select) instanceof ExplainGameDialog);
    }

    private static String text(android.view.View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
